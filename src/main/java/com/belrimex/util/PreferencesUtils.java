package com.belrimex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrimex.sys.BaseApplication;

/**
 * Shared preferences. The string pair names its file and works on the application context; the
 * boolean pair keeps its values in one fixed file.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "com.belrimex.preferences";

    public static String getStringPreferences(String file, String key, String defValue) {
        SharedPreferences settings = BaseApplication.getInstance()
                .getSharedPreferences(file, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later read gives the default again.
     */
    public static void setStringPreferences(String file, String key, String value) {
        SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
