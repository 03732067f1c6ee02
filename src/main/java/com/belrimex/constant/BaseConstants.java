/*
 * Collects app-wide constants and small static helpers: storage paths and preference keys derived
 * from the app name, a check for the running GPS service, window dimming, MD5 hashing, a
 * mobile-number check, a login redirect and accessors for values kept by PreferencesUtils. Each
 * accessor reads one preference whose file and key share a name and falls back to a fixed default
 * when it is absent. gotologin clears the stored token and uses the isloginout flag, so repeated
 * calls open the login screen only once while that flag stays true.
 */
package com.belrimex.constant;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;

import com.belrimex.sys.BaseApplication;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.vbercluser.app.LoginActivity;
import com.sunfusheng.daemon.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseConstants{

    /**
     * Read at class load, so the application instance must exist first; Push_RegisterId and
     * CACHE_SAVE_IMG_PATH are built from this value.
     */
    public static String Save_RootFile = BaseApplication.getInstance().getString(R.string.app_name);

    public static int index = 0;

    public static String AccountManager_NAME= "com.belrimex.vbercluser.app.accountmanager";
    public static final String SharedPreferences_RegisterId = "RegisterId";
    public static String Push_RegisterId = "com.belrimex."+Save_RootFile+".push.registerId";
    public static final String SharedPreferences_LastLogin = "LastLogin";
    public static final String PUSH_TITLE = "通知";
    /**
     * 1024 * 500 = 512000 bytes, i.e. 500 KB.
     */
    public static  final long FILE_IMAGE_MAXSIZE = 1024*500;

    public static final boolean isCancelable = true;

    public static String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory()+ File.separator+Save_RootFile+ File.separator+"Imgs/";

    //连接超时设置时间10s
    public static final int TimeoutConnection = 10000;
    //读取超时15s
    public static final int TimeoutSocket = 15000;

    public static boolean isWorked(Context mContext) {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 1000 running services and matches the GPS service by its full class
        // name; an empty list gives false.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(1000);
        if(runningService.size()>0){
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals("com.belrimex.vbercluser.service.GpsService")){
                    return true;
                }
            }
        }else{
            return false;
        }
        return  false;
    }
    public static void setAlpha(Context context, Float v) {
        // context must be an Activity, since it is cast to reach its window; alpha runs from 0
        // (transparent) to 1 (opaque), so 0.5f makes the window half transparent.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = v;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            // Hashes the UTF-8 bytes of plainText; returns null if MD5 or UTF-8 is unavailable,
            // and a null plainText throws.
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
        for (byte secretByte : secretBytes) {
            // Masking with 0xff maps a negative byte into 0..255, and values below 0x10 get a
            // leading zero so each byte becomes exactly two hex digits: byte -6 gives 250, "fa",
            // and byte 10 gives "0a". The 16-byte digest thus yields 32 lowercase characters.
            int i = secretByte & 0xff;
            if (i < 0x10) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(i));
        }
        return md5code.toString();

    }


    //用于判断手机

    public static boolean isCellphone(String str) {
        // matches needs the whole string to fit: a "1" followed by exactly ten digits, 11
        // characters in all, so a 12-digit string or one with a "+" prefix fails.
        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static void gotologin(Context context) {
        boolean isloginout=PreferencesUtils.getBoolean(context, "isloginout", false);
        if (!isloginout){
            // The flag is set before the login screen starts, so another call while it stays true
            // does nothing; the stored token is overwritten with null.
            PreferencesUtils.putBoolean(context, "isloginout", true);
            PreferencesUtils.setStringPreferences("token", "token", null);
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }

    }
    public static String getToken(){
        String token = "";

        // A missing token gives an empty string; the same pattern below defaults phone and UserId
        // to "", NetFlag to "0" and isPause to "-1".
        if (PreferencesUtils.getStringPreferences("token", "token", null) != null )
        {
            token = PreferencesUtils.getStringPreferences("token", "token", null);
        }
        return token;
    }
    public static String getPhone(){
        String phone = "";

        if (PreferencesUtils.getStringPreferences("phone", "phone", null) != null )
        {
            phone = PreferencesUtils.getStringPreferences("phone", "phone", null);
        }
        return phone;
    }
    public static String getUserId(){
        String UserId = "";

        if (PreferencesUtils.getStringPreferences("UserId", "UserId", null) != null )
        {
            UserId = PreferencesUtils.getStringPreferences("UserId", "UserId", null);
        }
        return UserId;
    }
    public static String getNetFlag(){
        String NetFlag = "0";

        if (PreferencesUtils.getStringPreferences("NetFlag", "NetFlag", null) != null )
        {
            NetFlag = PreferencesUtils.getStringPreferences("NetFlag", "NetFlag", null);
        }
        return NetFlag;
    }
    public static String getisPause(){
        String isPause = "-1";

        if (PreferencesUtils.getStringPreferences("isPause", "isPause", null) != null )
        {
            isPause = PreferencesUtils.getStringPreferences("isPause", "isPause", null);
        }
        return isPause;
    }
}
