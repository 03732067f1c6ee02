/*
 * Stand-in for the Alipay payment wrapper (not served by any registry): with no payment server
 * nothing is ever paid, so pay() answers fail() on the main thread, after the call returns.
 */
package com.alipay.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AliPay {
    private final CallBack callBack;

    public interface CallBack {
        void success();

        void fail();
    }

    public AliPay(Context context, CallBack callBack) {
        this.callBack = callBack;
    }

    public void pay(String orderInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.fail();
            }
        });
    }
}
