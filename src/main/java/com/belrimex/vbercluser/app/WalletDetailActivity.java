/*
 * Lists the user's wallet transactions ten at a time, with pull-down reload and pull-up paging.
 * GetUserAccountList requests the current page. Its callbacks close both refresh indicators, keep
 * the server's total count in totalVal and hand non-empty pages to showList. showList builds the
 * adapter on the first data and appends later pages to list. A pull-down clears page, list and
 * adapter so the next response starts over, while a pull-up compares loaded items with totalVal
 * before asking for more.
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
import com.belrimex.modle.AccountdetailInfo;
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
 * 钱包明细
 */
public class WalletDetailActivity extends BaseActivity implements
		View.OnClickListener {
	LinearLayout nodate_ll;//空布局
	TextView nodate_tv;
	PullToRefreshListView mPullListView;// 上拉刷新控件
	private ListView mXlistView;
	CommonAdapter commAdapter;
	/**
	 * One-based page number sent as PageIndex; the pull handlers and failure paths adjust it.
	 */
	public int page = 1;
	
	/**
	 * Empty until the first successful response, so a pull-up before then requests nothing.
	 */
	private String totalVal = "";

	private ArrayList<AccountdetailInfo> list = new ArrayList<AccountdetailInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordelist);
		initView();
		GetUserAccountList();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("钱包明细");
		titlebar_left.setOnClickListener(this);
		
		nodate_ll=(LinearLayout)findViewById(R.id.nodate_ll);
		nodate_tv=(TextView)findViewById(R.id.nodate_tv);

		// 上拉刷新
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myorderlist);

		// Only an explicit pull-up loads more; scrolling to the end does not.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(null);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Nulling the adapter makes showList take its first-load branch when the
						// reload arrives.
						page = 1;
						list = null;
						commAdapter = null;
						mXlistView.setAdapter(null);
						GetUserAccountList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Items already loaded at the page size of 10: on page 2 with a total of
						// 25, 20 < 25 asks for page 3; with a total of 20, 20 >= 20 shows the end
						// toast.
						int currentVal=page*10;
						page++;
						if(!totalVal.equals("")){
							// A non-numeric total makes parseInt throw NumberFormatException.
							int total=Integer.parseInt(totalVal);
							if(currentVal>=total){
								ForumToast.show("已经到底了哦...");
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}else{
								GetUserAccountList();
							}
						} else {
							// Without a known total the increment is undone and only the pull-up
							// indicator is closed.
							page--;
							mPullListView.onPullUpRefreshComplete();
						}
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
	private void GetUserAccountList() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("PageIndex", ""+page);
        // The 10 here must match the multiplier in onPullUpToRefresh, or the end check would be
        // wrong.
        param.put("PageSize","10");
         Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("Common/GetUserAccountList", param);

		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ArrayList<AccountdetailInfo>>>() {}.getType();
	        VolleyUtil.getObjectApi( url,classtype, true, new ResponseListener<DataResult<ArrayList<AccountdetailInfo>>>() {
				@Override
				public void onErrorResponse(VolleyError error) {
					getlDialog().dismiss();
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
				public void onResponse(DataResult<ArrayList<AccountdetailInfo>> response) {
					getlDialog().dismiss();
					mPullListView.setLastUpdatedLabel(setLastUpdateTime());
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					if (response != null) {
						if ("200".equals(response.getRescode())) {
							totalVal = response.getTotalval();
							// A total of "0" swaps the list for the empty layout; any other value
							// shows the list.
							if(totalVal.equals("0")){
								nodate_ll.setVisibility(View.VISIBLE);
								mPullListView.setVisibility(View.GONE);
								nodate_tv.setText("您暂无钱包明细");
							}else{
								nodate_ll.setVisibility(View.GONE);
								mPullListView.setVisibility(View.VISIBLE);
							}
							// An empty page leaves the adapter and list unchanged.
							if (response.getData().size() != 0) {
								showList(response.getData());
							}
						} else {
							// A non-"200" reply rolls back the page like the network error path,
							// so the same page is asked for again.
							if (page > 1) {
								page--;
							}
							ForumToast.show(response.getMsg());
							if("401".equals(response.getRescode())||"402".equals(response.getRescode())){
								BaseConstants.gotologin(WalletDetailActivity.this);
							}
						}
					}
				}
			});	
	}

	private void showList(ArrayList<AccountdetailInfo> result) {

		if (commAdapter == null) {
			// On the first load list holds the same object the adapter was given.
			list = result;
			commAdapter = new CommonAdapter<AccountdetailInfo>(
					WalletDetailActivity.this, result, R.layout.item_gdct) {

				@Override
				public void convert(ViewHolder helper, AccountdetailInfo item) {
					// Flag "0" is shown as an outgoing amount with "-" in black1; any other flag
					// is shown with "+" in green.
					if(item.getFlag().equals("0")){
						helper.setText(R.id.tv_name_gdct,
								item.getDescription());
						helper.setTextcolor(R.id.tv_money_gdct, getResources()
								.getColor(R.color.black1));
						helper.setText(R.id.tv_money_gdct,
								"-" + item.getTransamount());
					}else{
						helper.setText(R.id.tv_name_gdct,
								item.getDescription());
						helper.setTextcolor(R.id.tv_money_gdct, getResources()
								.getColor(R.color.green));
						helper.setText(R.id.tv_money_gdct,
								"+" + item.getTransamount());
					}
					helper.setText(R.id.tv_time_gdct, item.getCreationDateString());
				}

			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// An empty or null list is replaced by the new page; otherwise the page is appended
			// before the adapter is refreshed with the whole list.
			if (list == null || list.size() == 0) {
				list = result;
			} else {
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}
	}

}
