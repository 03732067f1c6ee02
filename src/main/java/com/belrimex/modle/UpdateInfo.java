package com.belrimex.modle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The update notice (ApiConfig.checkupdate): newest version code, what it brings, where its APK
 * is.
 */
public class UpdateInfo {

	private int lastVerCode;
	private String updateContent;
	private String apkUrl;

	/**
	 * The notice read from its JSON object, or null for a null object.
	 */
	public static UpdateInfo getFromJsonObject(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return new Gson().fromJson(jsonObject, UpdateInfo.class);
	}

	public int getLastVerCode() {
		return lastVerCode;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
