/*
 * Stand-in for the JPush push SDK (not served by any registry): there is no push server, so the
 * lifecycle calls do nothing and stopPush/resumePush only switch the stopped state that
 * isPushStopped reports.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
