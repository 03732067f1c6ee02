/*
 * Shows the user's withdrawal records as a paged list of ten per page. Pull down reloads from page
 * 1 and pull up loads the next page. Both gestures end in GetWithDrawRecordList, which builds its
 * GET request from the shared page field. On success it stores the server's total in totalVal and
 * passes the rows to showList. showList builds the adapter on the first page and appends later
 * pages to the same list. Pull down clears list and adapter so the next reply starts a fresh
 * adapter. totalVal gates pull up, and page is stepped back when a later page fails.
 */
package com.belrimex.vbercluser.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.WithdrawDetailInfo;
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

public class WithdrawDetailsActivity extends BaseActivity implements View.OnClickListener{
	CommonAdapter commAdapter;
	PullToRefreshListView mPullListView;
	LinearLayout nodate_ll;
	TextView nodate_tv;
	/**
	 * 1-based page number sent as PageIndex; each page holds 10 rows, matching the PageSize sent
	 * and the page*10 check in pull up.
	 */
	public int page = 1;
	private ListView mXlistView;
	/**
	 * Total row count as text from the last successful reply; empty until the first reply arrives,
	 * and pull up uses it to decide whether another page exists.
	 */
	private String totalVal = "";
	/**
	 * Rows shown so far; after the first page it is the same list handed to the adapter, and later
	 * pages are appended to it.
	 */
	private ArrayList<WithdrawDetailInfo> list = new ArrayList<WithdrawDetailInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordelist);
		initView();
		GetWithDrawRecordList();

	}

	private void initView() {

		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("查询明细");
		titlebar_left.setOnClickListener(this);
		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
		nodate_tv = (TextView) findViewById(R.id.nodate_tv);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myorderlist);
		// Pull up to load more is on but loading on scroll is off, so only the gesture fetches the
		// next page.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(null);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing both list and commAdapter sends the reply down showList's first-page
				// branch, which builds a new adapter, so no old rows are kept.
				page=1;
				list = null;
				commAdapter = null;
				mXlistView.setAdapter(null);
				GetWithDrawRecordList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 已加载条数达到总数时不再请求下一页
				int currentVal = page*10;
				// currentVal counts rows already loaded before the increment. With page 2 and
				// total 25, 20 < 25, so page 3 is requested. With total 20, 20 >= 20 shows the end
				// toast.
				page++;
				if (!totalVal.equals("")) {
					int total= Integer.parseInt(totalVal);
					if (currentVal >= total) {
						ForumToast.show("已经到底了哦...");
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}else{
						GetWithDrawRecordList();
					}
				} else {
					// With no total yet the next page is unknown, so page returns to its old value
					// and only the pull-up indicator is closed.
					page--;
					mPullListView.onPullUpRefreshComplete();
				}


			}
		});

	}

	@Override
	public void onClick(View v) {
	switch (v.getId()){
		case R.id.titlebar_left:  //返回图标
			finish();
			break;
		}
	}


	/**
	 * 请求提现记录列表
	 */
	private void GetWithDrawRecordList() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("PageIndex", page + "");
		param.put("PageSize", "10");
		Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
		// page is read while building the URL, so it must already hold the page to fetch.
		String url = ApiConfig.getApiGetUrl("Common/GetWithDrawRecordList", param);
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ArrayList<WithdrawDetailInfo>>>(){}.getType();
		VolleyUtil.getObjectApi(url,classtype,true,new ResponseListener<DataResult<ArrayList<WithdrawDetailInfo>>>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getlDialog().dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				// Both indicators are closed on every reply, since either gesture may have started
				// this request.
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
			public void onResponse(DataResult<ArrayList<WithdrawDetailInfo>> response) {
				getlDialog().dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (response != null) {
					if("200".equals(response.getRescode())){
						totalVal=response.getTotalval();
						// A total of "0" swaps the list for the empty-state view; any other total
						// shows the list. An empty data array then calls nothing, so rows already
						// shown stay.
						if (totalVal.equals("0")) {
							nodate_ll.setVisibility(View.VISIBLE);
							mPullListView.setVisibility(View.GONE);
							nodate_tv.setText("您暂无查询明细");
						}else{
							nodate_ll.setVisibility(View.GONE);
							mPullListView.setVisibility(View.VISIBLE);
						}
						if (response.getData().size() != 0){
							showList(response.getData());
						}
					}else{
						// As in onErrorResponse, a failed later page steps page back so the next
						// pull up asks for the same page. Codes 401 and 402 also open login after
						// the message.
						if (page > 1) {
							page--;
						}
						ForumToast.show(response.getMsg());
						if ("401".equals(response.getRescode())||"402".equals(response.getRescode())) {
							BaseConstants.gotologin(WithdrawDetailsActivity.this);
						}
					}
				}

			}
		});

	}


	@SuppressWarnings("unchecked")
	private void showList(ArrayList<WithdrawDetailInfo> result) {

		// First page, or the first reply after a pull down: the reply becomes both list and the
		// adapter's data.
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<WithdrawDetailInfo>(this, result, R.layout.item_withdrawdetail){
				@Override
				public void convert(ViewHolder helper, WithdrawDetailInfo item) {
					helper.setText(R.id.tv_withdraw_time,item.getCreationDateString());
					helper.setText(R.id.tv_withdraw_name,item.getName());
					helper.setText(R.id.tv_taxfee,"税金：-"+item.getTaxfee());
					helper.setText(R.id.tv_chargeFee,"手续费：-"+item.getChargeFee());
					// State picks the reason colour: 0, 3 and 5 red, 1, 2 and 4 orange, 6 green.
					// Only state 6 shows SucAmount instead of Amount. A state outside 0 to 6 sets
					// neither the amount nor the reason.
					switch (item.getState()){
						case 0:
							helper.setText(R.id.tv_withdraw_money, "-" + item.getAmount());
							helper.setText(R.id.tv_withdraw_reason,item.getResultInfo());
							helper.setTextcolor(R.id.tv_withdraw_reason,getResources().getColor(R.color.red));
							break;
						case 1:
							helper.setText(R.id.tv_withdraw_money, "-" + item.getAmount());
							helper.setText(R.id.tv_withdraw_reason,item.getResultInfo());
							helper.setTextcolor(R.id.tv_withdraw_reason,getResources().getColor(R.color.orange));
							break;
						case 2:
							helper.setText(R.id.tv_withdraw_money, "-" + item.getAmount());
							helper.setText(R.id.tv_withdraw_reason,item.getResultInfo());
							helper.setTextcolor(R.id.tv_withdraw_reason,getResources().getColor(R.color.orange));
							break;
						case 3:
							helper.setText(R.id.tv_withdraw_money, "-" + item.getAmount());
							helper.setText(R.id.tv_withdraw_reason,item.getResultInfo());
							helper.setTextcolor(R.id.tv_withdraw_reason,getResources().getColor(R.color.red));
							break;
						case 4:
							helper.setText(R.id.tv_withdraw_money, "-" + item.getAmount());
							helper.setText(R.id.tv_withdraw_reason,item.getResultInfo());
							helper.setTextcolor(R.id.tv_withdraw_reason,getResources().getColor(R.color.orange));
							break;
						case 5:
							helper.setText(R.id.tv_withdraw_money, "-" + item.getAmount());
							helper.setText(R.id.tv_withdraw_reason,item.getResultInfo());
							helper.setTextcolor(R.id.tv_withdraw_reason,getResources().getColor(R.color.red));
							break;
						case 6:
							helper.setText(R.id.tv_withdraw_money, "-" + item.getSucAmount());
							helper.setText(R.id.tv_withdraw_reason,item.getResultInfo());
							helper.setTextcolor(R.id.tv_withdraw_reason,getResources().getColor(R.color.green));
							break;
					}
				}
			};
			mXlistView.setAdapter(commAdapter);
		}else{
			// A null or empty list is replaced by the reply. Otherwise the new rows are appended,
			// for example 10 shown plus 5 received gives 15, and the adapter is given the whole
			// list.
			if (list == null || list.size() == 0) {
				list = result;
			}else{

				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}


	}
}
