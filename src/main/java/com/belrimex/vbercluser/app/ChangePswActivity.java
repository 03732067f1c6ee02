/*
 * Lets the user change their password. The back button closes the screen; the submit button runs
 * validate, which, once every check passes, posts the old and new password and the stored push
 * registration id. The base class loading dialog is shown for the request and dismissed in both
 * callbacks. A 200 result clears the stored token and opens the login screen; any other result
 * shows the server's message.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.UserInfo;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener {

    Button btn_changepswd;
    private EditText et_oldpswd, et_newpswd, et_newpswd_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepsw);
        initView();
    }

    private void initView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("修改密码");
        titlebar_left.setOnClickListener(this);

        et_oldpswd = (EditText) findViewById(R.id.et_oldpswd);
        et_newpswd = (EditText) findViewById(R.id.et_newpswd);
        et_newpswd_again = (EditText) findViewById(R.id.et_newpswd_again);
        btn_changepswd = (Button) findViewById(R.id.btn_changepswd);
        btn_changepswd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent select_i = new Intent();
        switch (v.getId()) {
            case R.id.btn_changepswd:
                validate();
                break;
            case R.id.titlebar_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 验证密码输入
     */
    public void validate() {
        // The checks run in order, and only the first one that fails shows a toast. For example, a
        // new password of "12345" stops at the length check, while "123456" passes it. The request
        // is sent only when every check passes.
        if (et_oldpswd.getText().toString().trim().equals("")) {
            ForumToast.show("请输入原密码");
        } else if (et_newpswd.getText().toString().trim().equals("")) {
            ForumToast.show("请输入新密码");
        } else if (et_newpswd.getText().toString().trim().length()<6) {
            ForumToast.show("密码必须大于6位");
        } else if (et_newpswd_again.getText().toString().trim().length()==0) {
            ForumToast.show("请再次输入新密码");
        } else if (!et_newpswd.getText().toString().trim().equals(et_newpswd_again.getText().toString().trim())) {
            ForumToast.show("两次密码输入不一致");
        } else
            gotoChangePsw();
    }

    private void gotoChangePsw() {

        Map<String, String> param = new HashMap<>();
        param.put("oldPassword", et_oldpswd.getText().toString());
        // Trimmed, so the value sent is the one validate checked for length and match.
        param.put("newPassword", et_newpswd.getText().toString().trim());
        // Falls back to the given default when no registration id has been stored.
        String registration_id = PreferencesUtils
                .getStringPreferences(BaseConstants.Push_RegisterId,
                        "RegisterId", "");
        param.put("strPushId", registration_id);
        // 只记录参数名，不记录密码
        Log.d("LoginActivity", "login param-->" + new Gson().toJson(param.keySet()));
        String url = ApiConfig.getApiPostUrl("User/PasswordModity");
        getlDialog().show();
        // The anonymous TypeToken subclass keeps the generic type, so Gson can parse the body into
        // DataResult of UserInfo.
        Type classtype = new TypeToken<DataResult<UserInfo>>() {
        }.getType();
        VolleyUtil.postObjectApi(url, param, classtype, new ResponseListener<DataResult<UserInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                // Tells the user apart whether the device is offline or the request failed for
                // another reason.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<UserInfo> response) {
                getlDialog().dismiss();
                // On a null response the dialog is only dismissed and nothing is shown.
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        ForumToast.show("修改成功");
                        // Clears the saved token, so the next session needs a fresh login with the
                        // new password.
                        PreferencesUtils.setStringPreferences("token", "token", null);
                        Intent select_i = new Intent();
                        select_i.setClass(ChangePswActivity.this, LoginActivity.class);
                        startActivity(select_i);
                        // Finishing keeps the back button from returning to this screen after the
                        // login screen opens.
                        finish();
                    } else {
                        ForumToast.show(response.getMsg());
                    }
                }
            }
        });
    }

}
