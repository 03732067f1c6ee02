/*
 * Shows a paged list of orders awaiting either audit or dispatch; the "type" extra chooses which,
 * and "auditorder" means audit. GetAuditOrderList fetches 10 rows of the page named by page from
 * the matching endpoint. onResponse stores the total count and passes the rows to showList, which
 * builds the adapter on the first data and appends later pages. A pull-down and the "OrderAudit"
 * broadcast both reset page, list and adapter and fetch page 1, while a pull-up moves to the next
 * page as long as rows remain. Tapping a row opens the detail or dispatch screen for that order's
 * id.
 */
package com.belrimex.vbercluser.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.OrderInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：行程审核与派单订单列表
 */
public class AuditOrderActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView mPullListView;

	private ListView mXlistView;
	private String type = "";
	CommonAdapter commAdapter;
	/**
	 * The page number is 1-based and names the last page requested. The pull-up handler bumps it
	 * before fetching, and a failed pull-up takes it back.
	 */
	public int page = 1;
	/**
	 * Total row count from the last successful response, kept as a string. It stays empty until
	 * the first response arrives, and until then a pull-up only ends.
	 */
	private String totalVal = "";
	/**
	 * Holds the same rows the adapter shows, so the item click handler can index it by position.
	 */
	private ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
	/**
	 * Shown instead of the list when the server reports a total of "0".
	 */
	LinearLayout nodate_ll;
	TextView nodate_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordelist);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		setBoardCast();
		// Read before initView and the first fetch, because both branch on it.
		type = getIntent().getStringExtra("type");
		initView();
		GetAuditOrderList();
	}

	private void setBoardCast() {
		IntentFilter f = new IntentFilter();
		f.addAction("OrderAudit");
		registerReceiver(mListenerID, f);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mListenerID);
	}

	/**
	 * On an "OrderAudit" broadcast, reloads from page 1 the same way a pull-down does.
	 */
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			page = 1;
			list = null;
			// Clearing commAdapter makes showList build a new adapter on the fresh first page
			// instead of appending to old rows.
			commAdapter = null;
			mXlistView.setAdapter(null);
			GetAuditOrderList();
		}
	};

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		if (type.equals("auditorder")) {
			titlebar_name.setText("行程审核");
		} else {
			titlebar_name.setText("行程派单");
		}
		titlebar_left.setOnClickListener(this);
		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
		nodate_tv = (TextView) findViewById(R.id.nodate_tv);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myorderlist);
		// A pull-up loads more pages, but scrolling to the bottom does not.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(null);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				list = null;
				commAdapter = null;
				mXlistView.setAdapter(null);
				GetAuditOrderList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// This counts rows already requested. With page 2 and a total of 25, 20 < 25, so
				// page 3 is fetched. With page 3, 30 >= 25, so the list ends.
				int currentVal = page * 10;
				page++;
				if (!totalVal.equals("")) {
					int total = Integer.parseInt(totalVal);
					if (currentVal >= total) {
						ForumToast.show("已经到底了哦...");
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					} else {
						GetAuditOrderList();
					}
				} else {
					// Undoes the increment above, so page still names the last page that was
					// requested.
					page--;
					mPullListView.onPullUpRefreshComplete();
				}
			}
		});
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Audit rows open OrderDetailActivity with the row's orderType; dispatch rows open
				// OrderDispatchActivity. Both get the type and the order id.
				if (type.equals("auditorder")) {
					intent.setClass(AuditOrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderType",list.get(position).getOrderType());
				} else {
					intent.setClass(AuditOrderActivity.this, OrderDispatchActivity.class);
				}
				intent.putExtra("type", type);
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void GetAuditOrderList() {
		Map<String, String> param = new HashMap<String, String>();
		// PageSize 10 matches the page * 10 row count that the pull-up handler compares with the
		// total.
		param.put("PageIndex", "" + page);
		param.put("PageSize", "10");
		String url = "";
		if (type.equals("auditorder")) {
			url = ApiConfig.getApiGetUrl("User/GetAuditOrderList", param);
		} else {
			url = ApiConfig.getApiGetUrl("User/GetSendOrderList", param);
		}
		// The dialog is dismissed in both callbacks below.
		getlDialog().show();
		// The anonymous TypeToken subclass keeps the generic type, so Gson can parse the body into
		// a DataResult holding an ArrayList of OrderInfo.
		Type classtype = new TypeToken<DataResult<ArrayList<OrderInfo>>>() {
		}.getType();
		VolleyUtil.getObjectApi(url, classtype, true,
				new ResponseListener<DataResult<ArrayList<OrderInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						getlDialog().dismiss();
						mPullListView.setLastUpdatedLabel(setLastUpdateTime());
						// Both headers are closed, since the request may have come from a pull in
						// either direction or from onCreate.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						// Only a pull-up asks for a page past 1; the next pull-up asks for it again.
						if (page > 1) {
							page--;
						}
						// The toast tells a missing connection apart from a request that failed.
						if (!NetworkUtils.isNetworkAvailable()) {
							ForumToast.show(getString(R.string.hint_NoNetwork));
						} else {
							ForumToast.show("网络请求失败，请重试");
						}
					}

					@Override
					public void onResponse(DataResult<ArrayList<OrderInfo>> response) {
						getlDialog().dismiss();
						mPullListView
								.setLastUpdatedLabel(setLastUpdateTime());
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						if (response != null) {
							// Only rescode "200" counts as success; totalVal then drives the empty
							// view and the next pull-up check.
							if ("200".equals(response.getRescode())) {
								totalVal = response.getTotalval();
								// A total of "0" hides the list and shows an empty message worded
								// for audit or dispatch.
								if (totalVal.equals("0")) {
									nodate_ll.setVisibility(View.VISIBLE);
									mPullListView.setVisibility(View.GONE);
									if (type.equals("auditorder")) {
										nodate_tv
												.setText("您暂无审核的任务");
									} else {
										nodate_tv
												.setText("您暂无派单的任务");
									}
								} else {
									nodate_ll.setVisibility(View.GONE);
									mPullListView.setVisibility(View.VISIBLE);
								}
								// An empty page leaves the shown list unchanged.
								if (response.getData().size() != 0) {
									showList(response.getData());
								}
							} else {
								// On any other code, a pulled-up page is rolled back so it can be
								// requested again, and codes 401 and 402 also send the user to
								// login.
								if (page > 1) {
									page--;
								}
								ForumToast.show(response.getMsg());
								if("401".equals(response.getRescode())||"402".equals(response.getRescode())){
									BaseConstants.gotologin(AuditOrderActivity.this);
								}
							}
						}
					}
				});
	}

	/**
	 * After a reset, the first call adopts result as list and builds the adapter on it, so list
	 * and adapter share one ArrayList. Later calls append result to list, or replace list if it is
	 * null or empty, and pass it to onDateChange.
	 */
	private void showList(ArrayList<OrderInfo> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<OrderInfo>(this, result,
					R.layout.item_myorderlist) {
				@Override
				public void convert(ViewHolder helper, OrderInfo item) {
					helper.setText(R.id.tv_orderid_myorderlist, "订单号："
							+ item.getOrderNum());
					helper.setText(R.id.tv_time_myorderlist, item.getStartTime());
					helper.setText(R.id.tv_startaddress_myorderlist,
							item.getStartAddr());
					helper.setText(R.id.tv_endaddress_myorderlist,
							item.getEndAddr());
					// orderType "0", "1" and "2" select the vehicle-use label; any other value
					// sets no text here.
					if (item.getOrderType().equals("0")) {
						helper.setText(R.id.tv_type_myorderlist, "公车公用");
					} else if (item.getOrderType().equals("1")) {
						helper.setText(R.id.tv_type_myorderlist, "私车公用");
					} else if (item.getOrderType().equals("2")) {
						helper.setText(R.id.tv_type_myorderlist, "租车公用");
					}
					// Each state code sets a label and a color. isRefuse "1" marks a cancelled
					// order, and "2" marks a completed one, as rejected at audit. Codes not listed
					// here set nothing.
					if (item.getState().equals("0")) {
						if(item.getIsRefuse()!=null&&item.getIsRefuse().equals("1")){
							helper.setText(R.id.tv_orderstate_myorderlist, "已取消(审核驳回)");
						}else{
							helper.setText(R.id.tv_orderstate_myorderlist, "已取消");
						}
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.hui));
					} else if (item.getState().equals("1")) {
						helper.setText(R.id.tv_orderstate_myorderlist, "申请中");
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.red));
					} else if (item.getState().equals("2")) {
						helper.setText(R.id.tv_orderstate_myorderlist, "已审核");
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.green));
					} else if (item.getState().equals("3")) {
						helper.setText(R.id.tv_orderstate_myorderlist, "已接单");
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.wblue));
					} else if (item.getState().equals("5")) {
						helper.setText(R.id.tv_orderstate_myorderlist, "进行中");
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.orange));
					}else if (item.getState().equals("6")) {
						helper.setText(R.id.tv_orderstate_myorderlist, "出发中");
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.purple));
					} else if (item.getState().equals("8")) {
						helper.setText(R.id.tv_orderstate_myorderlist, "已结束");
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.hui));
					} else if (item.getState().equals("9")) {
						helper.setText(R.id.tv_orderstate_myorderlist, "已确认");
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.hui));
					} else if (item.getState().equals("10")) {
						if(item.getIsRefuse()!=null&&item.getIsRefuse().equals("2")){
							helper.setText(R.id.tv_orderstate_myorderlist, "已完成(审核驳回)");
						}else{
							helper.setText(R.id.tv_orderstate_myorderlist, "已完成");
						}
						helper.setTextcolor(R.id.tv_orderstate_myorderlist,
								getResources().getColor(R.color.hui));
					}
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			if (list == null || list.size() == 0) {
				list = result;
			} else {
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}
			// With 20 rows shown and a page of 10 appended, onDateChange receives all 30.
			commAdapter.onDateChange(list);
		}
	}
}
