/*
 * Builds the settings screen: a push switch saved under the "imageshow" preference and applied
 * through JPush, the image cache size with a confirm popup to clear it, the app version, links to
 * the about, password and real-name pages, and logout. One onClick serves both the screen rows and
 * the popup's two buttons, because initmPopupWindowView registers this activity on them. Logout
 * clears the token and opens LoginActivity, and also stops the GPS tracking pieces when
 * BaseConstants.isWorked returns true.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.util.FileUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.vbercluser.service.GpsService;
import com.belrimex.view.ForumToast;
import com.sunfusheng.daemon.DaemonHolder;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Title: SettingActivity.java Description: 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_version;
	LinearLayout clean_layout;
	LinearLayout gywm_layout;
	LinearLayout xgmm_layout;
	LinearLayout smrz_layout;
	TextView logout_tv;
	private PopupWindow popupwindow;
	//消息
	CheckBox imageshow;
	TextView tv_hc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {

		// The titlebar fields are inherited from BaseActivity; only the left item is active, and
		// it closes the screen.
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("系统设置");
		titlebar_left.setOnClickListener(this);


		imageshow=(CheckBox) findViewById(R.id.imageshow);

		// With no saved value the switch starts on, so push counts as enabled until the user turns
		// it off.
		boolean pushEnabled=PreferencesUtils.getBoolean(this,"imageshow",true);
		if (pushEnabled){
			imageshow.setChecked(true);
		}else{
			imageshow.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not call JPush; only user toggles save the preference and resume or stop push.
		imageshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					PreferencesUtils.putBoolean(SettingActivity.this,"imageshow", true);
					JPushInterface.resumePush(getApplicationContext());
				}else {
					PreferencesUtils.putBoolean(SettingActivity.this,"imageshow", false);
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});




		clean_layout = (LinearLayout) findViewById(R.id.clean_layout);
		gywm_layout = (LinearLayout) findViewById(R.id.gywm_layout);
		xgmm_layout = (LinearLayout) findViewById(R.id.xgmm_layout);
		smrz_layout = (LinearLayout) findViewById(R.id.smrz_layout);
		clean_layout.setOnClickListener(this);
		gywm_layout.setOnClickListener(this);
		xgmm_layout.setOnClickListener(this);
		smrz_layout.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_hc = (TextView) findViewById(R.id.tv_hc);
		logout_tv = (TextView) findViewById(R.id.logout_tv);
		logout_tv.setOnClickListener(this);
		
		try {
			// Bytes are divided by 1024 twice to get megabytes, e.g. 3,145,728 bytes gives 3.00;
			// the pattern keeps two decimals and its trailing space makes the text "3.00 M".
			float sizeMb = (float) (FileUtils.getFolderSize(new File(BaseConstants.CACHE_SAVE_IMG_PATH))/1024.0/1024.0);
			DecimalFormat df=new DecimalFormat("###0.00 ");
			String size=df.format(sizeMb);
			tv_hc.setText(size+"M");
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			tv_version.setText("V" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		// Both popup buttons land here because initmPopupWindowView sets this activity as their
		// listener; each closes the popup first, and only this one clears the cache.
		case R.id.btn_qr_clear: // 清除
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			goToClearCache();
			break;
		case R.id.btn_qx_clear: // 取消
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			break;
		// Acts as a toggle: a showing popup is closed, otherwise a new one is built and shown at
		// the bottom of the screen.
		case R.id.clean_layout: // 清除缓存
			
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);
			}
			
			
			break;
		case R.id.gywm_layout: // 关于我们
			intent.setClass(SettingActivity.this, WebActivity.class);
			intent.putExtra("name", "关于我们");
			intent.putExtra("url", ApiConfig.urlWeb + "Home/AboutUs?name=about");
			startActivity(intent);
			break;
		case R.id.xgmm_layout: // 修改密码
			intent.setClass(SettingActivity.this, ChangePswActivity.class);
			startActivity(intent);
			break;
		case R.id.smrz_layout: // 实名认证
			intent.setClass(SettingActivity.this, WebActivity.class);
			intent.putExtra("name", "实名认证");
			intent.putExtra("url", ApiConfig.urlWeb + "home/RealNameAuthPage");
			startActivity(intent);
			break;
		case R.id.logout_tv:

			// GpsService, the saved OrderId and the daemon are stopped or cleared only when
			// isWorked returns true; the token below is cleared in every case.
			if (BaseConstants.isWorked(SettingActivity.this)){
				Intent intentservice = new Intent(SettingActivity.this, GpsService.class);
				stopService(intentservice);
				PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId","");
				DaemonHolder.isStop = true;
				DaemonHolder.stopService();
			}
			// The stored token is set to null before LoginActivity is opened; this screen is not
			// finished here.
			PreferencesUtils.setStringPreferences("token","token",null);
			intent.setClass(SettingActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 创建清除缓存的确认弹窗
	 */
	protected void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.clearcachedialog,
				null, false);
		
		// The popup fills the whole window, so its root view receives touches that fall outside
		// the dialog's buttons.
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// A touch reaching the root view dismisses the popup and nulls the field; returning false
		// leaves the event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

		Button btton1 = (Button) customView.findViewById(R.id.btn_qx_clear);
		Button btton2 = (Button) customView.findViewById(R.id.btn_qr_clear);
		btton1.setOnClickListener(this);
		btton2.setOnClickListener(this);

	}
	
	/**
	 * 
	 * goToClearCache
	 * @Description 清除缓存
	 * return void
	 */
	protected void goToClearCache(){
		// The image folder is deleted first, then the inherited imageLoader's disk and memory
		// caches are cleared, and the label is reset to zero without measuring the folder again.
		FileUtils.delFile(new File(BaseConstants.CACHE_SAVE_IMG_PATH));
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
		ForumToast.show("清除成功");
		tv_hc.setText("0.00M");
	}
}
