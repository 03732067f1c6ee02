/*
 * Stand-in for the JPush push SDK (not served by any registry): there is no push server, so the
 * lifecycle calls and stopPush/resumePush do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
