package com.belrimex.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.belrimex.sys.BaseApplication;

/**
 * Screen measures in pixels.
 */
public class ScreenUtils {

    private static ScreenUtils instance;

    public static ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    /**
     * Width of the screen in pixels, read each time (it changes with the orientation).
     */
    public int getWidth() {
        DisplayMetrics metrics = BaseApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Height of the status bar in pixels, from the system's status_bar_height dimension; 0 when
     * the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
