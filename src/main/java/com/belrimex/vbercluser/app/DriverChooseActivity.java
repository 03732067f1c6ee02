/*
 * Shows a company's cars or drivers in a pull-to-refresh list and returns the tapped entry to the
 * activity that started this one. The "type" extra read in onCreate picks the branch everywhere.
 * "car" calls GetCompanyCarList, whose response goes to showList with the item_car row layout. Any
 * other value calls GetCompanyDriverList, whose response goes to showList1 with item_driver. Both
 * requests send an empty parameter map, so each fetch asks for the whole list rather than a page.
 * The list field is shared by both show methods and the item click handler, and pulling down
 * clears it and the adapter so the next response rebuilds them.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.DriverInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆/司机列表
 */
public class DriverChooseActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView mPullListView;
	/**
	 * Null until the first non-empty response, and set back to null by pull-down; showList and
	 * showList1 test it to choose between building a new adapter and appending to the current
	 * rows.
	 */
	CommonAdapter commAdapter;
	private ListView mXlistView;

	public int page = 1;
	private String totalVal = "";//总条数
	/**
	 * Rows behind the adapter. Item clicks index into it by position, so it must hold the same
	 * rows, in the same order, that the adapter shows.
	 */
	private ArrayList<DriverInfo> list = new ArrayList<DriverInfo>();
	private String type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordelist);
		// The launching intent must carry a "type" extra, because equals is called on it here and
		// in every branch below; "car" selects vehicles, and any other value selects drivers.
		type=getIntent().getStringExtra("type");
		initView();
		if(type.equals("car")){
			GetCompanyCarList();
		}else{
			GetCompanyDriverList();
		}

	}

	/* 初始化控件，设置标题栏样式 */
	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		if(type.equals("car")){
			titlebar_name.setText("车辆列表");
		}else{
			titlebar_name.setText("司机列表");
		}
		titlebar_left.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myorderlist);
		//设置刷新模式
		mPullListView.setPullLoadEnabled(false);
		// Pull-up and scroll loading are switched off, so only pull-down refresh is used for this
		// whole-list fetch.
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
				// Clearing list and commAdapter and detaching the adapter sends the next response
				// down the commAdapter == null branch, so the refreshed rows replace the old ones
				// instead of being appended after them.
				list = null;
				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				if(type.equals("car")){
					GetCompanyCarList();
				}else{
					GetCompanyDriverList();
				}

			}
			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				int pageSize = page * 10;
			}
		});

		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(type.equals("car")){
//					车辆列表
					Intent intent=new Intent();
					// putExtra needs a Serializable here, so the cast selects that overload. The
					// car branch returns result code 30 and the driver branch 40, each with the
					// tapped row under the "DriverInfo" extra.
					intent.putExtra("DriverInfo",(Serializable) list.get(position));
					setResult(30,intent);
				}else{
//					司机列表
					Intent intent=new Intent();
					intent.putExtra("DriverInfo",(Serializable) list.get(position));
					setResult(40,intent);
				}
				// Finishing right after setResult hands the choice back to the activity that
				// started this one.
				finish();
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


	/**
	 * 企业车辆列表
     */
	private void GetCompanyCarList(){
		Map<String, String> param = new HashMap<String, String>();
		String url = ApiConfig.getApiGetUrl("User/GetCompanyCarList", param);
		getlDialog().show();
		// The TypeToken keeps the full generic type DataResult<ArrayList<DriverInfo>>, which the
		// plain class object would lose to erasure, so the response can be parsed into it.
		Type classtype = new TypeToken<DataResult<ArrayList<DriverInfo>>>() {}.getType();
		VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ArrayList<DriverInfo>>>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getlDialog().dismiss();
				// The refresh indicators are closed on error as well as on success, so a pull-down
				// ends however the request turns out.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// The toast tells the user whether the device is offline or the request failed
				// some other way.
				if (!NetworkUtils.isNetworkAvailable()) {
					ForumToast.show(getString(R.string.hint_NoNetwork));
				} else {
					ForumToast.show("网络请求失败，请重试");
				}
			}
			@Override
			public void onResponse(DataResult<ArrayList<DriverInfo>> response) {
				getlDialog().dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (response != null) {
					// Only rescode "200" counts as success. A total of "0" shows a no-data toast,
					// and an empty data list leaves the rows as they are; after a pull-down that
					// means the list stays blank.
					if ("200".equals(response.getRescode())) {
						totalVal=response.getTotalval();
						if(totalVal.equals("0")){
							ForumToast.show("无数据");
						}
						if(response.getData().size()!=0)
							showList(response.getData());

					} else {
						ForumToast.show(response.getMsg());
						// Codes 401 and 402 show the server message and are then handed to
						// BaseConstants.gotologin.
						if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
							BaseConstants.gotologin(DriverChooseActivity.this);
						}
					}
				}

			}
		});
	}
	/**
	 * On the first data, list becomes the same object that is passed to the adapter constructor.
	 * On later calls, for example 3 rows already held and 2 arriving, the new rows are appended to
	 * make 5, and that list is passed to onDateChange. If list is null or empty, it is replaced by
	 * result instead.
	 */
	private void showList(ArrayList<DriverInfo> result) {

		if (commAdapter == null) {
			list=result;
			commAdapter = new CommonAdapter<DriverInfo>(this,result,R.layout.item_car) {
				@Override
				public void convert(ViewHolder helper, DriverInfo item) {
					helper.setText(R.id.tv_cph_orderdetail,item.getPlateNumber());
					helper.setText(R.id.tv_cartype_orderdetail,item.getModelName());
					helper.setText(R.id.tv_sjname_orderdetail,item.getDriverName());
					helper.setText(R.id.tv_carphone_orderdetail,item.getDriverPhone());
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

	/**
	 * 企业司机列表
	 */
	private void GetCompanyDriverList(){
		Map<String, String> param = new HashMap<String, String>();
		String url = ApiConfig.getApiGetUrl("User/GetCompanyDriverList", param);
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ArrayList<DriverInfo>>>() {}.getType();
		VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ArrayList<DriverInfo>>>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getlDialog().dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (!NetworkUtils.isNetworkAvailable()) {
					ForumToast.show(getString(R.string.hint_NoNetwork));
				} else {
					ForumToast.show("网络请求失败，请重试");
				}
			}
			@Override
			public void onResponse(DataResult<ArrayList<DriverInfo>> response) {
				getlDialog().dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (response != null) {
					if ("200".equals(response.getRescode())) {
						totalVal=response.getTotalval();
						if(totalVal.equals("0")){
							ForumToast.show("无数据");
						}
						if(response.getData().size()!=0)
							showList1(response.getData());

					} else {
						ForumToast.show(response.getMsg());
						if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
							BaseConstants.gotologin(DriverChooseActivity.this);
						}
					}
				}

			}
		});
	}
	private void showList1(ArrayList<DriverInfo> result) {

		if (commAdapter == null) {
			list=result;
			// Does the same job as showList for the driver branch, but binds item_driver and fills
			// only the driver name and phone.
			commAdapter = new CommonAdapter<DriverInfo>(this,result,R.layout.item_driver) {
				@Override
				public void convert(ViewHolder helper, DriverInfo item) {
					helper.setText(R.id.tv_name_driver,item.getDriverName());
					helper.setText(R.id.tv_carphone_driver,item.getDriverPhone());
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
