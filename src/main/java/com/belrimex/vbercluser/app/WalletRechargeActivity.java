/*
 * Lets the user enter an amount, pick one of two payment channels by tapping their icons, and
 * submit a top-up. Tapping an icon sets the shared type field, and the submit button reads it to
 * choose between two request methods. Both methods post to the same endpoint and differ only in
 * PayType. On success the reply's content string goes either to AliPay or, as tn, to the UnionPay
 * plugin. The plugin's outcome returns through onActivityResult, and the AliPay outcome through
 * its callback.
 */
package com.belrimex.vbercluser.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.AliPay;
import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.alipayRsaSignInfo;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述 ：在线加入
 */
public class WalletRechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_money_cz;//金额
    private TextView tv_cz;//提交
    /**
     * Selected channel, either "zfb" or "yl"; onClick switches it and the submit button reads it,
     * so it stays "zfb" until the other icon is tapped.
     */
    private String type = "zfb";
    private  ImageView iv_zfb ;
    private ImageView iv_yl;
    /**
     * Holds the latest created instance, set in onCreate; AliPay is built with this reference, so
     * a payment can only start after onCreate has run.
     */
    public static WalletRechargeActivity context = null;
    private static final int SDK_UNIONPAY_FLAG = 200;
    /**
     * Request code that onActivityResult matches to recognise the UnionPay plugin's result.
     */
    private static final int RequestCode_UnionPay=10;
    /**
     * Passed unchanged as the mode argument of every UnionPay plugin launch in PaymentYl.
     */
    private final String mMode = "00";


    /**
     * Launches the plugin's PayActivity with the transaction number tn from the server reply; the
     * outcome arrives later in onActivityResult, not as a return value.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
       UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walletrecharge);
        // Must be set before any payment starts, since AliPay is built with this static reference.
        context = this;
        initView();
    }


    /**
     * 初始化UI
     */
    private void initView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_left.setOnClickListener(this);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("在线加入");
        et_money_cz=(EditText) findViewById(R.id.et_money_cz);
        tv_cz=(TextView) findViewById(R.id.tv_cz);
        iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
        iv_yl = (ImageView) findViewById(R.id.iv_yl);
        tv_cz.setOnClickListener(this);
        iv_zfb.setOnClickListener(this);
        iv_yl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two icon cases swap the selected and unselected drawables so the checked look
        // matches type. The submit case only checks that the amount is non-empty, so text such as
        // "0" is sent to the server as typed.
        switch (v.getId()){
            case R.id.iv_yl:
                type = "yl";
                iv_zfb.setImageResource(R.drawable.sqyc_wxz);
                iv_yl.setImageResource(R.drawable.sqyc_xz);
                break;
            case R.id.iv_zfb:
                type = "zfb";
                iv_zfb.setImageResource(R.drawable.sqyc_xz);
                iv_yl.setImageResource(R.drawable.sqyc_wxz);
                break;
            case R.id.titlebar_left: //返回图标
                finish();
                break;
            case R.id.tv_cz://充值
                if(et_money_cz.getText().toString().length()==0){
                    ForumToast.show("请输入加入金额！");
                }else{
                    // Any type other than "zfb" takes the UnionPay path.
                    if(type.equals("zfb")){
                        PaymentPaySubmitTask();
                    }else {
                        PaymentYl();
                    }
                }
                break;
        }
    }
    /**
     * 支付宝支付
     */
    private void PaymentPaySubmitTask(){
        Map<String,String> param = new HashMap<>();
        // PayType 0 selects this channel; PaymentYl posts the same fields with PayType 3.
        param.put("PayType","0");
        param.put("TransAmount",et_money_cz.getText().toString());//交易金额
        param.put("TransType","1");//交易类型
        Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiPostUrl("Payment/PaySubmit");
        // Both callbacks dismiss this dialog, so it closes whether the request fails or succeeds.
        getlDialog().show();
        Type classtype = new TypeToken<DataResult<alipayRsaSignInfo>>(){}.getType();
        VolleyUtil.postObjectApi(url,param,classtype,new ResponseListener<DataResult<alipayRsaSignInfo>>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                // Connectivity is checked after the failure to choose the message: no network
                // gives the hint_NoNetwork string, otherwise a generic retry message.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<alipayRsaSignInfo> response) {
                getlDialog().dismiss();
                if (response != null) {
                    // Only rescode "200" counts as success; any other code shows the server's msg.
                    // A null or empty content on success leaves the screen unchanged with no
                    // message.
                    if ("200".equals(response.getRescode())) {
                        if (response.getData().getContent()!=null&&!response.getData().getContent().equals("")){
                            String rsaContent = response.getData().getContent();
                            // The content string is passed unchanged as the order info for
                            // AliPay.pay.
                            AliPay(rsaContent);
                        }
                    } else {
                        ForumToast.show(response.getMsg());
                    }
                }
            }
        });
    }
    /**
     * 银联支付
     */
    private void PaymentYl(){
        Map<String,String> param = new HashMap<>();
        param.put("PayType","3");
        param.put("TransAmount",et_money_cz.getText().toString());//交易金额
        param.put("TransType","1");//交易类型
        Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiPostUrl("Payment/PaySubmit");
        getlDialog().show();
        Type classtype = new TypeToken<DataResult<alipayRsaSignInfo>>(){}.getType();
        VolleyUtil.postObjectApi(url,param,classtype,new ResponseListener<DataResult<alipayRsaSignInfo>>() {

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
            public void onResponse(DataResult<alipayRsaSignInfo> response) {
                getlDialog().dismiss();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        if (response.getData().getContent()!=null&&!response.getData().getContent().equals("")){
                            // The same content field that PaymentPaySubmitTask sends to AliPay is
                            // read here as the UnionPay transaction number.
                            String tn = response.getData().getContent();
                            doStartUnionPayPlugin(WalletRechargeActivity.this, tn, mMode);
                        }
                    } else {
                        ForumToast.show(response.getMsg());
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with the UnionPay request code is handled. pay_result is compared
        // ignoring case, so "SUCCESS" also shows the success toast, and any value other than the
        // three shows nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode_UnionPay:
                    if (data != null) {
                        String str = data.getExtras().getString("pay_result");
                        if (str.equalsIgnoreCase("success")) {
                            ForumToast.show("加入成功");
                        } else if (str.equalsIgnoreCase("fail")) {
                            ForumToast.show("加入失败！");
                        } else if (str.equalsIgnoreCase("cancel")) {
                            ForumToast.show("用户取消了支付");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 支付
     *
     */
    private void AliPay( String infoRsa) {
        // Success shows a toast and closes this screen; the fail callback is empty, so a failed
        // payment leaves the screen open with no message.
        AliPay aliPay = new AliPay(context, new AliPay.CallBack() {
            @Override
            public void success() {
                ForumToast.show("加入成功！");
                finish();
            }

            @Override
            public void fail() {}
        });
        aliPay.pay(infoRsa);
    }
}
