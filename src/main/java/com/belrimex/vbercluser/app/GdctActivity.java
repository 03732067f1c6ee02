/*
 * Pages through the user's 固定车贴 records, ten per request, in a pull-to-refresh list. onCreate
 * loads page 1, and pulling down resets page, list and adapter and loads page 1 again. Pulling up
 * advances page and loads it only while the rows requested so far are below the server total kept
 * in totalVal. GetUserAllowanceList sends page as PageIndex, takes page back when a request fails
 * or is rejected, and passes each non-empty result to showList. showList builds the adapter on the
 * first data and appends rows after that. A server total of "0" swaps the list for the empty-state
 * view.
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
import com.belrimex.modle.AllowanceInfo;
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
 * 固定车贴
 */

public class GdctActivity extends BaseActivity implements View.OnClickListener{

	PullToRefreshListView mPullListView;
	/**
	 * Null until the first non-empty page arrives, and reset to null by pull-down; showList uses
	 * that to choose between building a new adapter and appending.
	 */
	CommonAdapter commAdapter;
	private ListView mXlistView;
	/**
	 * Empty-state views, shown in place of the list when the server reports a total of "0".
	 */
	LinearLayout nodate_ll;
	TextView nodate_tv;

	/**
	 * The 1-based page index last requested, sent as PageIndex.
	 */
	public int page = 1;
	/**
	 * The server total as text, replaced on every successful response; pull-up parses it to decide
	 * whether more pages remain.
	 */
	private String totalVal = "";//总条数
	/**
	 * Rows behind the adapter, growing by one page per successful pull-up.
	 */
	private ArrayList<AllowanceInfo> list = new ArrayList<AllowanceInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordelist);
		initView();
		GetUserAllowanceList();
	}
	/* 初始化控件，设置标题栏样式 */
	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("固定车贴");
		titlebar_left.setOnClickListener(this);

		nodate_ll =(LinearLayout)findViewById(R.id.nodate_ll);
		nodate_tv =(TextView)findViewById(R.id.nodate_tv);

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myorderlist);
		//设置刷新模式
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(null);

		// 下拉上拉监听
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				page = 1;
				// Clearing list and commAdapter and detaching the adapter makes the page-1
				// response rebuild the rows instead of appending to the old ones.
				list = null;
				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				GetUserAllowanceList();
			}
			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentVal is the row count already requested, taken before page advances. With a
				// total of 25, pulls at page 1 and 2 (10 and 20 rows) load more, and at page 3 (30
				// > 25) the bottom toast shows.
				int currentVal = page * 10;
				// page advances before the checks, so it also increases at the end of the list.
				page++;
				// totalVal stays "" until the first successful response; before then a pull-up only
				// ends, and takes its page back.
				if(totalVal.equals("")){
					page--;
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				// parseInt throws NumberFormatException if the server total is not a whole number.
				int total = Integer.parseInt(totalVal);
				// 上拉加载
				if (currentVal >= total) {
					ForumToast.show("已经到底了哦...");
					// Both indicators are closed, so the pull-up gesture ends even though nothing
					// is requested.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				} else {
					// The incremented page goes out as PageIndex; if the request fails, the error
					// handler lowers page again.
					GetUserAllowanceList();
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
	/** 获取用户固定车贴列表*/
	private void GetUserAllowanceList(){
		Map<String, String> param = new HashMap<String, String>();
		// PageIndex starts at 1, and the PageSize of 10 must match the 10 used for currentVal on
		// pull-up.
		param.put("PageIndex",""+page);
		param.put("PageSize","10");
		Log.d("LoginActivity","param-->"+new Gson().toJson(param));
		String url = ApiConfig.getApiGetUrl("User/GetUserAllowanceList", param);
		getlDialog().show();
		// The TypeToken keeps the generic type DataResult<ArrayList<AllowanceInfo>>, so the
		// response can be parsed into it despite erasure.
		Type classtype = new TypeToken<DataResult<ArrayList<AllowanceInfo>>>() {}.getType();
		VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ArrayList<AllowanceInfo>>>() {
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
			public void onResponse(DataResult<ArrayList<AllowanceInfo>> response) {
				getlDialog().dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (response != null) {
					if ("200".equals(response.getRescode())) {
						totalVal=response.getTotalval();
						// A total of "0" hides the list and fills the empty-state text; any other
						// total shows the list again, so a later refresh that finds records
						// restores it.
						if(totalVal.equals("0")){
							nodate_ll.setVisibility(View.VISIBLE);
							mPullListView.setVisibility(View.GONE);
							nodate_tv.setText(getResources().getString(R.string.gdct_nodata));
						}else{
							nodate_ll.setVisibility(View.GONE);
							mPullListView.setVisibility(View.VISIBLE);
						}
						// An empty page is not passed on, so the rows already shown stay
						// unchanged.
						if(response.getData().size()!=0)
							showList(response.getData());

					} else {
						// A server rejection also takes back the page a pull-up advanced, the same
						// as a network error.
						if (page > 1) {
							page--;
						}
						ForumToast.show(response.getMsg());
						if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
							// Codes 401 and 402 show the server message and are then handed to
							// BaseConstants.gotologin.
							BaseConstants.gotologin(GdctActivity.this);
						}
					}
				}

			}
		});
	}
	/**
	 * On page 1, list becomes the same object that is passed to the adapter constructor. Each
	 * later page is appended, so pages of 10 and 10 give 20 rows, and the grown list goes to
	 * onDateChange. If list is null or empty at that point, it is replaced by the new page
	 * instead.
	 */
	private void showList(ArrayList<AllowanceInfo> result) {

		if (commAdapter == null) {
			list=result;
			commAdapter = new CommonAdapter<AllowanceInfo>(this,result,R.layout.item_gdct) {
				@Override
				public void convert(ViewHolder helper, AllowanceInfo item) {
					helper.setText(R.id.tv_name_gdct,item.getName());
					helper.setText(R.id.tv_time_gdct,item.getCreationDateString());
					helper.setText(R.id.tv_money_gdct,item.getAmount());
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			if(list != null&&list.size()!=0){
				for(int i=0;i<result.size();i++){
					list.add(result.get(i));
				}
			}else {
				list=result;
			}
			commAdapter.onDateChange(list);
		}
	}
}
