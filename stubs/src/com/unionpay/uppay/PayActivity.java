/*
 * Stand-in for the UnionPay payment plugin's screen (not served by any registry): with no payment
 * server nothing is ever paid, so it finishes at once with RESULT_OK and "pay_result" = "fail".
 * It must be declared in the manifest to be started.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        setResult(RESULT_OK, result);
        finish();
    }
}
