package com.belrimex.modle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The user as stored at login (the JSON of UserInfo), read back by LocalData.
 */
public class UserInfos extends UserInfo {

	/**
	 * The user read from its JSON object, or null for a null object.
	 */
	public static UserInfos getFromJsonObject(JsonObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return new Gson().fromJson(jsonObject, UserInfos.class);
	}
}
