/*
 * Stand-in for ShareSDK (not served by any registry): nothing to set up, since sharing goes
 * through Android's share chooser (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
