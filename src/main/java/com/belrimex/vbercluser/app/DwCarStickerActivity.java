/*
 * Shows the wallet balance on the 单位车贴 screen and links to its detail, recharge and withdrawal
 * screens. GetMyAccountBalance runs on every onResume and stores the parsed BalanceInfo in
 * balanceInfo. onClick reads that field to decide whether withdrawal may open, then passes it to
 * TixianActivity as the "balanceInfo" extra.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.BalanceInfo;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 单位车贴
 */

public class DwCarStickerActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_ky_ct,ll_zxjr;
	private TextView tv_money_ct,tv_mx_ct;
	/**
	 * Set only by a successful balance response. It is null until then, and a failed or rejected
	 * fetch leaves the previous value in place.
	 */
	BalanceInfo balanceInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dwcarsticker);
		initView();
	}
	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("单位车贴");
		titlebar_left.setOnClickListener(this);

		tv_mx_ct=(TextView)findViewById(R.id.tv_mx_ct);
		tv_money_ct=(TextView)findViewById(R.id.tv_money_ct);
		ll_ky_ct=(LinearLayout)findViewById(R.id.ll_ky_ct);
		ll_zxjr=(LinearLayout)findViewById(R.id.ll_zxjr);
		tv_mx_ct.setOnClickListener(this);
		ll_zxjr.setOnClickListener(this);
		ll_ky_ct.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is fetched each time the screen resumes, so returning from recharge or
		// withdrawal reloads it.
		GetMyAccountBalance();
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is made for each click, and the matching case sets its target class; the
		// title-bar case finishes without using it.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.tv_mx_ct://钱包明细
			intent.setClass(this,WalletDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_zxjr:  //在线充值
			intent.setClass(this,WalletRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_ky_ct://可用车贴
			// Withdrawal is allowed only when a balance is loaded and getAmount parses to a value
			// other than exactly 0, while the label shows getAvaliAmount. Double.valueOf throws on
			// text that is not numeric.
			if(balanceInfo == null || (Double.valueOf(balanceInfo.getAmount()))==0){
				ForumToast.show("余额大于零才可提现");
				return;
			}
			intent.setClass(this,TixianActivity.class);
			// Putting a BalanceInfo into the intent needs it to be Serializable or Parcelable,
			// since those are the object overloads putExtra offers.
			intent.putExtra("balanceInfo",balanceInfo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 获取用户钱包余额信息*/
	private void GetMyAccountBalance(){
		Map<String, String> param = new HashMap<String, String>();
		// Logs the parameter map as JSON under the tag "LoginActivity"; the map is empty, so the
		// request carries no parameters.
		Log.d("LoginActivity","param-->"+new Gson().toJson(param));
		String url = ApiConfig.getApiGetUrl("User/GetMyAccountBalance", param);
		getlDialog().show();

		// The TypeToken keeps the generic type DataResult<BalanceInfo>, so the response can be
		// parsed into it despite erasure.
		Type classtype = new TypeToken<DataResult<BalanceInfo>>() {}.getType();
		VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<BalanceInfo>>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getlDialog().dismiss();
				// The toast tells the user whether the device is offline or the request failed
				// some other way.
				if (!NetworkUtils.isNetworkAvailable()) {
					ForumToast.show(getString(R.string.hint_NoNetwork));
				} else {
					ForumToast.show("网络请求失败，请重试");
				}
			}

			@Override
			public void onResponse(DataResult<BalanceInfo> response) {
				getlDialog().dismiss();
				if (response != null) {
					if ("200".equals(response.getRescode())) {
						balanceInfo=response.getData();
						// The label shows getAvaliAmount after a ￥ sign, so "120.00" appears as
						// "￥120.00". The stored balanceInfo is what the withdrawal check reads,
						// through getAmount.
						tv_money_ct.setText("￥"+response.getData().getAvaliAmount());
					} else {
						ForumToast.show(response.getMsg());
						// Codes 401 and 402 show the server message and are then handed to
						// BaseConstants.gotologin.
						if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
							BaseConstants.gotologin(DwCarStickerActivity.this);
						}
					}
				}
			}
		});
	}
}
