/*
 * Lists the user's trips, ten per page, from User/GetUserOrderList in a pull-to-refresh list. The
 * refresh listener, the broadcast receiver, the network callbacks and showList all share page,
 * list, commAdapter and totalVal. A pull-down, or an "orderlist" or "Jpush" broadcast, resets page
 * to 1 and drops the list and adapter, so the next showList builds a fresh adapter. A pull-up
 * advances page, and showList appends the new rows. Failed requests step page back so the same
 * page is asked for again; tapping a row opens OrderDetailActivity for that order.
 */
package com.belrimex.vbercluser.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的行程
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Inner ListView of mPullListView; the adapter and the item click listener are set on it.
	 */
	private ListView mXlistView;
	/**
	 * One-based page number sent as PageIndex. It names the last page fetched, or the page being
	 * fetched.
	 */
	public int page = 1;
	TextView nodate_tv;
	PullToRefreshListView mPullListView;
	CommonAdapter commAdapter;
	LinearLayout nodate_ll;
	/**
	 * Total record count from the last "200" response. It stays empty until such a response
	 * arrives, and while empty, pull-up fetches nothing and only ends.
	 */
	private String totalVal = "";
	/**
	 * Rows the adapter shows: the first page's array, with later pages appended. Refreshes set it
	 * to null.
	 */
	private ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordelist);
		setBoardCast();
		initView();
		// Only the first load starts here; later loads come from pull gestures and broadcasts.
		GetUserOrderList();
	}

	/**
	 * One receiver is registered with two filters, so either action triggers the same full reload.
	 */
	private void setBoardCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("orderlist");
		registerReceiver(mListenerID, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("Jpush");
		registerReceiver(mListenerID, filter2);
	}

	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			page = 1;
			// list and commAdapter are cleared together, so showList builds a new adapter from the
			// first page instead of appending to old rows.
			list = null;
			commAdapter = null;
			mXlistView.setAdapter(null);
			GetUserOrderList();
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in setBoardCast; without it the receiver would stay
		// registered after the activity is destroyed.
		unregisterReceiver(mListenerID);
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的行程");
		titlebar_left.setOnClickListener(this);

		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
		nodate_tv = (TextView) findViewById(R.id.nodate_tv);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myorderlist);
		// More rows load only on a pull-up gesture, not when the list scrolls to its end.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(null);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						list = null;
						// Until the reply arrives, the list view has no adapter and shows nothing.
						commAdapter = null;
						mXlistView.setAdapter(null);
						GetUserOrderList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// requestedRows is the number of rows already requested before the page
						// advances. With page 2 and a total of 25, requestedRows is 20, so page 3
						// (rows 21 to 25) is fetched. On the next pull, requestedRows is 30, which
						// is more than 25, so the end toast shows.
						int requestedRows = page * 10;
						page++;
						if (!totalVal.equals("")) {
							int val = Integer.parseInt(totalVal);
							// The >= stops an exact fit: with a total of 20 and page 2,
							// requestedRows is 20, so no page 3 is requested.
							if (requestedRows >= val) {
								ForumToast.show("已经到底了哦...");
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							} else {
								GetUserOrderList();
							}
						} else {
							// This undoes the advance, so page still names the last page fetched.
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
				intent.setClass(MyOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("type", "orderlist");
				// position indexes list directly, so list must hold the same rows, in the same order,
				// as the adapter shows.
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("orderType", list.get(position).getOrderType());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left:
				finish();
				break;

			default:
				break;
		}
	}

	private void GetUserOrderList() {

		Map<String, String> param = new HashMap<String, String>();
		// PageSize must stay equal to the 10 used in onPullUpToRefresh, or the end-of-list check
		// would count rows wrongly.
		param.put("PageIndex", page + "");
		param.put("PageSize", "10");
		Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
		String url = ApiConfig.getApiGetUrl("User/GetUserOrderList", param);
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ArrayList<OrderInfo>>>() {
		}.getType();
		VolleyUtil.getObjectApi(url, classtype, true,
				new ResponseListener<DataResult<ArrayList<OrderInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						getlDialog().dismiss();
						// Both pull states are ended whatever gesture started the request, because
						// the callback cannot tell which one did.
						mPullListView.setLastUpdatedLabel(setLastUpdateTime());
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						// Only a pull-up asks for a page past 1; the next pull-up asks for it again.
						if (page > 1) {
							page--;
						}
						if (!NetworkUtils.isNetworkAvailable()) {
							ForumToast.show(getString(R.string.hint_NoNetwork));
						} else {
							ForumToast.show("网络请求失败，请重试");
						}
					}

					@Override
					public void onResponse(
							DataResult<ArrayList<OrderInfo>> response) {
						getlDialog().dismiss();
						mPullListView.setLastUpdatedLabel(setLastUpdateTime());
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						if (response != null) {
							if ("200".equals(response
									.getRescode())) {
								// totalVal is refreshed on every "200" reply, and a total of "0"
								// swaps the list for the empty-state panel.
								totalVal = response.getTotalval();
								if (totalVal.equals("0")) {
									nodate_ll.setVisibility(View.VISIBLE);
									mPullListView.setVisibility(View.GONE);
									nodate_tv.setText("您暂无行程");
								} else {
									nodate_ll.setVisibility(View.GONE);
									mPullListView.setVisibility(View.VISIBLE);
								}
								// An empty page leaves the rows as they are. After a reset, the
								// adapter stays null and the view stays empty.
								if (response.getData().size() != 0) {
									showList(response.getData());
								}
							} else {
								// An error code on a later page steps page back as well, so the
								// next pull-up retries that page.
								if (page > 1) {
									page--;
								}
								ForumToast.show(response.getMsg());
								if ("401".equals(response.getRescode())
										|| "402".equals(response.getRescode())) {
									BaseConstants.gotologin(MyOrderActivity.this);
								}
							}
						}
					}

				});

	}

	/**
	 * With no adapter (first load or after a reset), result becomes list and feeds a new adapter.
	 * Otherwise result's rows are appended to list, and list is handed to the adapter again. For
	 * example, two pages of ten leave twenty rows.
	 */
	private void showList(ArrayList<OrderInfo> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<OrderInfo>(
					MyOrderActivity.this, result, R.layout.item_myorderlist) {
				@Override
				public void convert(ViewHolder helper, OrderInfo item) {
					helper.setText(R.id.tv_orderid_myorderlist,
							"订单号：" + item.getOrderNum());
					helper.setText(R.id.tv_time_myorderlist, item.getStartTime());
					helper.setText(R.id.tv_startaddress_myorderlist,
							item.getStartAddr());
					helper.setText(R.id.tv_endaddress_myorderlist,
							item.getEndAddr());
					// Only order types "0", "1" and "2" set the type label; any other code sets no
					// text here.
					if (item.getOrderType().equals("0")) {
						helper.setText(R.id.tv_type_myorderlist,
								"公车公用");
					} else if (item.getOrderType().equals("1")) {
						helper.setText(R.id.tv_type_myorderlist,
								"私车公用");
					} else if (item.getOrderType().equals("2")) {
						helper.setText(R.id.tv_type_myorderlist,
								"租车公用");
					}
					// Only states 0, 1, 2, 3, 5, 6, 8, 9 and 10 set a label and colour. isRefuse
					// changes the label only for state "0" (value "1") and state "10" (value "2").
					if (item.getState().equals("0")) {
						if (item.getIsRefuse() != null
								&& item.getIsRefuse().equals("1")) {
							helper.setText(R.id.tv_orderstate_myorderlist,
									"已取消(审核驳回)");
						} else {
							helper.setText(R.id.tv_orderstate_myorderlist,
									"已取消");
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

					} else if (item.getState().equals("6")) {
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
						if (item.getIsRefuse() != null
								&& item.getIsRefuse().equals("2")) {
							helper.setText(R.id.tv_orderstate_myorderlist,
									"已完成(审核驳回)");
						} else {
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
				// Pages are appended in arrival order, which keeps list's positions matching the
				// rows shown, as onItemClick requires.
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}
	}


}
