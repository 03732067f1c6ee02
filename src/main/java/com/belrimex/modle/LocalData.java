package com.belrimex.modle;

import com.belrimex.constant.BaseConstants;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 配置
 */
public class LocalData {

	/**
	 * 配置文件版本
	 */
	String config_version = "";

	/**
	 * 单例
	 */
	private static LocalData instance;

	/**
	 * Created on the first call and then kept in the static field, so every later call gets the
	 * same instance.
	 */
	public static LocalData getInstance() {
		if (instance == null)
			instance = new LocalData();
		return instance;
	}

	public void setUserInfo(UserInfo obj) {
		userInfo = obj;
	}

	public UserInfo getUserInfo() {
		if (userInfo == null)
			userInfo = getUserInfos();
		return userInfo;
	}

	/**
	 * 用户结构
	 */
	UserInfo userInfo = null;

	// 用户信息
	UserInfos userInfos = null;

	/**
	 * The cached value is returned as is. While it is null, each call rereads the "LastLogin"
	 * preference. A missing or empty stored string leaves the result null, so callers must handle
	 * null. After setUserInfos(null), the next call reloads from preferences.
	 */
	public UserInfos getUserInfos() {

		if (userInfos == null) {
			// 从本地偏好设置中读取上次登录的用户信息
			String jsonString_lastLogin = PreferencesUtils.getStringPreferences(
					BaseConstants.AccountManager_NAME, BaseConstants.SharedPreferences_LastLogin, null);

			if (jsonString_lastLogin != null && !jsonString_lastLogin.equals("")) {
				JsonElement jsonElement_lastLogin = JsonMethed.getJsonElement(jsonString_lastLogin);
				JsonObject jsonObject_lastLogin = JsonMethed.getJsonObject(jsonElement_lastLogin);
				userInfos = UserInfos.getFromJsonObject(jsonObject_lastLogin);
			}

		}
		return userInfos;
	}

	public void setUserInfos(UserInfos obj) {
		userInfos = obj;
	}

	/**
	 * 配置版本
	 */
	public String getConfig_version() {
		return config_version;
	}

	/**
	 * 配置版本号
	 */
	public void setConfig_version(String config_version) {

		// A null argument is ignored, so config_version keeps its last value. Because it starts as
		// "", the getter never returns null.
		if (config_version != null)
			this.config_version = config_version;
	}
}
