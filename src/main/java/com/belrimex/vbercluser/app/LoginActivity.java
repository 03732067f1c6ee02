/*
 * Handles sign-in by phone number and password. initView pre-fills the contact line, phone and
 * password from preferences and tracks the remember-password box. onClick checks the inputs before
 * login posts them, with the push registration id, to the "User/Login" API. When the result code
 * is "200", the token, ids and full user record are stored, the user is put into LocalData and
 * MainActivity is opened. Back must be pressed twice within two seconds to leave the app.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.LocalData;
import com.belrimex.modle.UserInfo;
import com.belrimex.sys.BaseApplication;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ToastUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_login;
	private TextView tv_login_kefuphone;
	private TextView tv_login_emails;
	private EditText et_phone;
	private EditText tv_code_input;
	CheckBox cb_log_rememberpsw;
    String type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		type= getIntent().getStringExtra("type");
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left =  (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.INVISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("登录");
		titlebar_left.setOnClickListener(this);
		tv_login_kefuphone = (TextView) findViewById(R.id.tv_login_kefuphone);
		tv_login_emails = (TextView) findViewById(R.id.tv_login_emails);

		// A missing preference shows as an empty value rather than "null" in the label.
		String tele = "";
		if (PreferencesUtils.getStringPreferences("Tele", "Tele", null) != null) {
			tele = PreferencesUtils.getStringPreferences("Tele", "Tele", null);
		}
		tv_login_kefuphone.setText("客服电话：" + tele);

		String email = "";
		if (PreferencesUtils.getStringPreferences("Email", "Email", null) != null) {
			email = PreferencesUtils.getStringPreferences("Email", "Email", null);
		}
		tv_login_emails.setText("电子邮箱：" + email);

		cb_log_rememberpsw = (CheckBox) findViewById(R.id.cb_log_rememberpsw);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_code_input = (EditText) findViewById(R.id.tv_code_input);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		// The phone number and password saved by the last successful login are filled back in.
		String phone = "";
		if (PreferencesUtils.getStringPreferences("phone", "phone", null) != null) {
			phone = PreferencesUtils.getStringPreferences("phone", "phone", null);
		}
		et_phone.setText(phone);

		String password = "";
		if (PreferencesUtils.getStringPreferences("password", "password", null) != null) {
			password = PreferencesUtils.getStringPreferences("password", "password", null);
		}
		tv_code_input.setText(password);
		// The box only sets the flag and its text colour; the flag is read when a login succeeds.
		cb_log_rememberpsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ischecked = true;
					cb_log_rememberpsw.setTextColor(getResources().getColor(R.color.green));
				} else {
					ischecked = false;
					cb_log_rememberpsw.setTextColor(getResources().getColor(R.color.word));
				}
			}
		});
	}
	/**
	 * Starts true, so the password is saved unless the box's state is changed.
	 */
	boolean ischecked=true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_login:
			// The phone format is checked first, then the password, and login runs only when both
			// pass.
			if (!BaseConstants.isCellphone(et_phone.getText().toString())) {
				ToastUtils.show(this, "手机号码为空或格式不正确！");
				return;
			}
			if (tv_code_input.getText().length() == 0) {
				ToastUtils.show(this, "请输入密码！");
				return;
			}
			login();
			break;
		default:
			break;
		}
	}
	private void login()
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("strUserName",et_phone.getText().toString());
		param.put("strPassword", tv_code_input.getText().toString());
		// An empty string is sent when no push registration id has been stored.
		String registration_id = PreferencesUtils.getStringPreferences(BaseConstants.Push_RegisterId, "RegisterId", "");
		param.put("strPushId", registration_id);

		String url = ApiConfig.getApiPostUrl("User/Login");
		// The dialog is dismissed at the start of both callbacks, whether the request succeeds or
		// fails.
		getlDialog().show();
		// A TypeToken keeps the generic DataResult<UserInfo> type so the response body can be
		// parsed into it.
		Type classtype = new TypeToken<DataResult<UserInfo>>(){}.getType();
		VolleyUtil.postObjectApi(url, param, classtype,new ResponseListener<DataResult<UserInfo>>() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				getlDialog().dismiss();
				// A failure with no network shows the no-network message, while any other failure
				// asks the user to retry.
				if(!NetworkUtils.isNetworkAvailable())
				{
					ForumToast.show(getString(R.string.hint_NoNetwork));
				}
				else{
					ForumToast.show("网络请求失败，请重试");
				}
			}

			@Override
			public void onResponse(DataResult<UserInfo> response) {
				getlDialog().dismiss();
				// A null response only closes the dialog and shows nothing.
				if (response != null)
				{
					// The result code is compared as a string; any code other than "200" shows the
					// server's message.
					if ("200".equals(response.getRescode()))
					{
                        ForumToast.show("登录成功");
						if(ischecked)
						{
							PreferencesUtils.setStringPreferences("password", "password",tv_code_input.getText().toString());
						}else
						{
							// Stores null when the box is unchecked, so the next visit pre-fills
							// an empty password.
							PreferencesUtils.setStringPreferences("password", "password", null);
						}
						PreferencesUtils.setStringPreferences("phone", "phone", et_phone.getText().toString());
						PreferencesUtils.setStringPreferences("token", "token", response.getData().getToken());
						PreferencesUtils.setStringPreferences("UserId", "UserId", response.getData().getId());
						PreferencesUtils.setStringPreferences("RoleId", "RoleId", response.getData().getRoleId());
						// Records that the user is logged in, stored as false under "isloginout".
						PreferencesUtils.putBoolean(LoginActivity.this,"isloginout",false);
						LocalData.getInstance().setUserInfo(response.getData());
						// The full user record is also kept as JSON under "LastLogin" in the
						// account preferences.
						PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin",new Gson().toJson(response.getData()));
						Intent select_i = new Intent();
						select_i.setClass(LoginActivity.this, MainActivity.class);
						startActivity(select_i);
						// Finishes so that back from MainActivity does not return to this screen.
						finish();
					}else
					{
						ForumToast.show(response.getMsg());
					}
				}
			}
		});
	}
	/**
	 * Starting at 0 means the first press is always more than two seconds after it, so it only
	 * shows the hint.
	 */
	private long firstTime = 0;
	// Back must be pressed twice within two seconds to exit.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// With a first press at t and a second at t+1500 ms, the gap is not over 2000 ms, so
			// the app exits; a second press at t+2500 ms only shows the hint again.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次就退出系统", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				BaseApplication.getInstance().exit();
				super.finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
