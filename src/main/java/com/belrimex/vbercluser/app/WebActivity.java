/*
 * Shows a web page named by the intent inside this screen, under a title bar whose back button
 * finishes the activity.
 */
package com.belrimex.vbercluser.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page of extra "url" under a title bar titled with extra "name"; back finishes.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    WebView wv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the right slot's space, so the title stays centred.
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        // A missing "name" extra leaves the title empty.
        titlebar_name.setText(getIntent().getStringExtra("name"));
        titlebar_left.setOnClickListener(this);

        wv_web = (WebView) findViewById(R.id.wv_web);
        // Links open inside this screen rather than in a browser.
        wv_web.setWebViewClient(new WebViewClient());
        // The page loads from the "url" extra after the client is set, so its links stay in this
        // WebView.
        wv_web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before super.onDestroy releases its resources while the activity
        // is still being torn down.
        wv_web.destroy();
        super.onDestroy();
    }
}
