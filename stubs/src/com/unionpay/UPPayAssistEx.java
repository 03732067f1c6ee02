/*
 * Stand-in for the UnionPay payment plugin (not served by any registry): there is no payment
 * server, so no payment can succeed. startPayByJAR starts the given pay activity for request code
 * 10 with the order's tn and mode; the stand-in PayActivity answers "fail".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
