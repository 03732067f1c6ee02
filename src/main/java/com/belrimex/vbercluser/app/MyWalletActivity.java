/*
 * Shows the user's account balance and the amount still in transit, loaded from
 * User/GetMyAccountBalance. The load runs each time the screen resumes, so the values are fetched
 * again after returning from the screens opened here. The loaded BalanceInfo is kept in a field.
 * Its type decides whether the recharge button is shown, and its amount gates withdrawal, which
 * hands the object to TixianActivity as an extra. A non-200 result shows the server message, and
 * codes 401 or 402 lead to login.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class MyWalletActivity extends BaseActivity implements View.OnClickListener{

    TextView tv_wdmoney_mywallet;
    TextView tv_money_mywallet;
    TextView tv_tx_mywallet;
    TextView tv_cz_mywallet;
    /**
     * Last successfully loaded balance; it is null until the first 200 response and keeps its
     * value after a failed request.
     */
    BalanceInfo balanceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("我的明细");
        titlebar_right.setText("明细");
        titlebar_right.setOnClickListener(this);
        titlebar_left.setOnClickListener(this);
        tv_wdmoney_mywallet = (TextView) findViewById(R.id.tv_wdmoney_mywallet);
        tv_money_mywallet = (TextView) findViewById(R.id.tv_money_mywallet);
        tv_tx_mywallet = (TextView) findViewById(R.id.tv_tx_mywallet);
        tv_tx_mywallet.setOnClickListener(this);
        tv_cz_mywallet = (TextView) findViewById(R.id.tv_cz_mywallet);
        tv_cz_mywallet.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Fetching on every resume rather than only in onCreate refreshes the balance after
        // returning from the detail, withdraw or recharge screens.
        GetMyAccountBalance();
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        // A single Intent is built up front and is given a target only in the branches that start
        // a screen.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.titlebar_left:
                //返回
                finish();
                break;
            case R.id.titlebar_right:
                //明细
                intent.setClass(this,WalletDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_tx_mywallet:
                //提现
                // A balance not loaded (yet) is refused as a zero one.
                if (balanceInfo == null || Double.valueOf(balanceInfo.getAmount())==0){
                    ForumToast.show("余额大于零才可提现");
                }else {
                    intent.setClass(this, TixianActivity.class);
                    // The whole BalanceInfo is passed, so the withdraw screen gets the balance as
                    // last loaded here.
                    intent.putExtra("balanceInfo", balanceInfo);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cz_mywallet:
                //充值
                intent.setClass(this,WalletRechargeActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * 获取账户余额
     */
    private void GetMyAccountBalance(  ) {
        // No query parameters are sent; the empty map is still passed in to build the URL.
        Map<String, String> param = new HashMap<String, String>();
        Log.d("LoginActivity", "param-->"+new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("User/GetMyAccountBalance", param);
        getlDialog().show();
        Type classtype = new TypeToken<DataResult<BalanceInfo>>() {
        }.getType();
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<BalanceInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                // Errors only inform the user; the displayed values and balanceInfo keep their
                // previous state.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(MyWalletActivity.this.getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<BalanceInfo> response) {
                getlDialog().dismiss();

                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        // The field is set before the views are filled, so a withdraw click works
                        // with the same data that is shown.
                        balanceInfo = response.getData();
                        tv_money_mywallet.setText("￥"+response.getData().getAmount());
                        tv_wdmoney_mywallet.setText("未到款  ￥"+response.getData().getTransitAmount());
                        // A type of "1" shows the recharge button; any other type hides it.
                        if (balanceInfo.getType().equals("1")){
                            tv_cz_mywallet.setVisibility(View.VISIBLE);
                        }else {
                            tv_cz_mywallet.setVisibility(View.GONE);
                        }
                    } else {

                        ForumToast.show(response.getMsg());
                        // Codes 401 and 402 send the user to login after the server message is
                        // shown.
                        if ("401".equals(response.getRescode()) ||
                                "402".equals(response.getRescode())) {
                            //  用户登录过期
                            BaseConstants.gotologin(MyWalletActivity.this);
                        }
                    }
                }
            }
        });
    }
}
