package com.belrimex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON parsing of the server's replies and other small helpers.
 */
public class CommonUtils {

    /**
     * Preferences file of the session cookie.
     */
    public static final String SETTING_NAME = "com.belrimex.setting";

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Turns json into the given type; fields map by name, dates use datePattern. Malformed JSON
     * throws Gson's (unchecked) JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Type type, String datePattern) {
        Gson gson = new GsonBuilder().setDateFormat(datePattern).create();
        return gson.fromJson(json, type);
    }

    /**
     * Whether the QQ client is installed.
     */
    public static boolean isQQClientAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
