/*
 * Shows the user's sticker account balances and links to the screens for bill details, withdrawal,
 * tickets and DwCarSticker. Each resume requests User/GetMyAccountBalance. A "200" reply is stored
 * in balanceInfo and four of its amounts are written to the text views with a yuan sign. onClick
 * reads that stored balanceInfo to decide whether withdrawal may open. Codes 401 and 402 send the
 * user to login through BaseConstants.gotologin.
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
 * 我的车贴
 */

public class MyCarStickerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows the user's car-sticker balances, loaded from User/GetMyAccountBalance each time the
	 * screen resumes.
	 */
	private TextView tv_mx_ct, tv_money_ct, tv_money_gdct, tv_ybx_gdct, tv_dsh_ct;
	/**
	 * The three rows are click targets. ll_dwct_ct and its separator v_dwct_ct are shown or hidden
	 * together, depending on the balance type.
	 */
	private LinearLayout ll_ky_ct, ll_yhq_ct, ll_dwct_ct;
	private View v_dwct_ct;
	/**
	 * Payload of the last "200" reply, null until one arrives. A later failed request leaves the
	 * previous value in place, so the withdrawal check uses the last good data.
	 */
	BalanceInfo balanceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycarsticker);
		// The findViewById calls in initView only work after setContentView has inflated the
		// layout. The title bar fields belong to BaseActivity.
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的车贴");
		titlebar_left.setOnClickListener(this);

		tv_mx_ct = (TextView) findViewById(R.id.tv_mx_ct);
		tv_money_ct = (TextView) findViewById(R.id.tv_money_ct);
		tv_money_gdct = (TextView) findViewById(R.id.tv_money_gdct);
		tv_ybx_gdct = (TextView) findViewById(R.id.tv_ybx_gdct);
		tv_dsh_ct = (TextView) findViewById(R.id.tv_dsh_ct);
		v_dwct_ct = findViewById(R.id.v_dwct_ct);
		ll_ky_ct = (LinearLayout) findViewById(R.id.ll_ky_ct);
		ll_yhq_ct = (LinearLayout) findViewById(R.id.ll_yhq_ct);
		ll_dwct_ct = (LinearLayout) findViewById(R.id.ll_dwct_ct);

		tv_mx_ct.setOnClickListener(this);
		ll_dwct_ct.setOnClickListener(this);
		ll_yhq_ct.setOnClickListener(this);
		ll_ky_ct.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so recharges and withdrawals made meanwhile are shown.
		GetMyAccountBalance();
	}

	@Override
	public void onClick(View v) {
		// One Intent is made per click, and only the branch that starts an activity sets its
		// target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.tv_mx_ct:// 账单明细
			intent.setClass(this, WalletDetailActivity.class);
			startActivity(intent);

			break;
		case R.id.ll_ky_ct:
			// Only an amount equal to zero, or no balance loaded, is stopped here. Any other amount
			// opens TixianActivity, with the whole balanceInfo passed as the "balanceInfo" extra.
			if(balanceInfo == null || Double.valueOf(balanceInfo.getAmount())==0){
				ForumToast.show("余额大于零才可提现");
			}else{
				intent.setClass(this, TixianActivity.class);
				intent.putExtra("balanceInfo", balanceInfo);
				startActivity(intent);
			}
			break;
		case R.id.ll_yhq_ct:
			intent.setClass(this, MyTicketActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_dwct_ct:
			intent.setClass(this, DwCarStickerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void GetMyAccountBalance() {
		Map<String, String> param = new HashMap<String, String>();
		// The parameter map is empty; getApiGetUrl still builds the GET URL from it.
		Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
		String url = ApiConfig.getApiGetUrl("User/GetMyAccountBalance", param);
		// Both callbacks dismiss this dialog first, so every way the request ends closes it.
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<BalanceInfo>>() {
		}.getType();
		VolleyUtil.getObjectApi(url, classtype, true,
				new ResponseListener<DataResult<BalanceInfo>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						getlDialog().dismiss();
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
							if ("200".equals(response
									.getRescode())) {
								// balanceInfo is stored before the views are filled, so a
								// withdrawal click sees the same amounts the screen shows.
								balanceInfo = response.getData();
								tv_money_ct.setText("￥"
										+ response.getData().getAvaliAmount());
								tv_money_gdct.setText("￥"
										+ response.getData().getAllowanceFix());
								tv_ybx_gdct.setText("￥"
										+ response.getData().getFinishAmount());
								tv_dsh_ct.setText("￥"
										+ response.getData().getAuditAmount());
								// A type of "1" shows the DwCarSticker row and its divider; any
								// other value hides both.
								if (balanceInfo.getType().equals("1")) {
									ll_dwct_ct.setVisibility(View.VISIBLE);
									v_dwct_ct.setVisibility(View.VISIBLE);
								} else {
									ll_dwct_ct.setVisibility(View.GONE);
									v_dwct_ct.setVisibility(View.GONE);
								}
							} else {
								// Any code other than "200" shows the server message, and only 401
								// or 402 also open login.
								ForumToast.show(response.getMsg());
								if ("401".equals(response.getRescode())
										|| "402".equals(response.getRescode())) {
									BaseConstants.gotologin(MyCarStickerActivity.this);
								}
							}
						}
					}

				});
	}
}
