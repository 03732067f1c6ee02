/*
 * Runs the launch screen: a background task fetches an update descriptor and compares its version
 * code with the installed one. If it is newer, a dialog sends the user to the APK link. Otherwise
 * a one-second timer counts down from 2 and then opens the login or main screen, while a
 * system-info request loads the startup image and saves icon URLs, phone and email to preferences.
 * The skip label, the countdown and a fallback runnable all check isStart, so navigation happens
 * at most once. onDestroy cancels the timer and both handlers' pending work.
 */
package com.belrimex.vbercluser.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.SystemInfo;
import com.belrimex.modle.UpdateInfo;
import com.belrimex.util.HttpUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.BAlertDialog;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {

    private final int DIALOG_NONETWORK = 0;
    private final int DIALOG_VERSIONUPDATE = 1;

    UpdateInfo updateInfo;

    long stime, etime;
    private boolean islogin = false;
    int ret = 1;
    String img_url = "";
    String filePath = "";

    ImageView item_img;
    TextView item_img_tg;

    /**
     * One timer per activity, cancelled in onDestroy; a cancelled Timer cannot be scheduled again.
     */
    private final Timer timer = new Timer();
    private TimerTask task;

    boolean isStart = true;
    String token = "";

    /**
     * Seconds left, shown after the skip label text; both the tick handler and rn decrement it.
     */
    private int time = 2;

    /**
     * Created on the thread that builds the activity, so ticks run on the main thread. The timer
     * thread only sends messages here and never touches views. From time 2, the first tick leaves
     * 1 and the second leaves 0 and navigates. Later ticks drive time negative, but isStart being
     * false blocks a second navigation.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            time--;
            item_img_tg.setText("跳过" + time);

            if (time <= 0 && isStart) {
                isStart = false;
                gotoMainActivity();
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        stime = System.currentTimeMillis();

        item_img = (ImageView) findViewById(R.id.item_img);
        item_img_tg = (TextView) findViewById(R.id.item_img_tg);
        item_img_tg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing isStart first stops a countdown tick or rn that fires later from
                // starting another screen.
                if (isStart) {
                    isStart = false;
                    gotoMainActivity();
                }
            }
        });
        // The update check does blocking network I/O, so it runs in an AsyncTask; the label shows
        // the initial count at once.
        StartRequestTask startRequestTask = new StartRequestTask();
        startRequestTask.execute();
        item_img_tg.setText("跳过" + time);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends new ticks, clearing the handler drops ticks already queued, and
        // removing rn stops the fallback, so nothing navigates from a destroyed activity.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        startHandle.removeCallbacks(rn);
    }

    public class StartRequestTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean result) {
            // When an update exists, the countdown is never scheduled, so the only way on is the
            // dialog's button.
            if (result) {
                UpdateDialog();
            } else {
                task = new TimerTask() {
                    @Override
                    public void run() {

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                // First tick after 1000 ms, then every 1000 ms until onDestroy cancels the timer.
                timer.schedule(task, 1000, 1000);
                // Starts while the countdown is already running, so the screen may change before
                // the startup image arrives.
                GetSystemInfoTask();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any failure here is caught and returns false: network, JSON parsing or the package
            // lookup. The app then carries on as if no update existed.
            boolean isUpdate = false;
            try {
                InputStream is = HttpUtils.readXMLDataFromInternet(ApiConfig.checkupdate);
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                try {
                    // Lines are joined without separators, which is enough for a JSON body.
                    while ((line = in.readLine()) != null)
                        buffer.append(line);
                } finally {
                    in.close();
                }

                String json_update = buffer.toString();
                JsonObject jsonObject_update = JsonMethed.getJsonObject(JsonMethed.getJsonElement(json_update));
                updateInfo = UpdateInfo.getFromJsonObject(jsonObject_update);
                PackageManager pm = getPackageManager();
                PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                if (updateInfo != null) {
                    // For example, lastVerCode 12 against an installed versionCode 11 gives true;
                    // equal or lower codes give false.
                    if (updateInfo.getLastVerCode() > pi.versionCode) {
                        isUpdate = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isUpdate;
        }
    }
    DialogInterface.OnClickListener networkListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface v, int which) {
            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    };
    /**
     * An empty token sends the user to login. Otherwise the main screen opens, getting
     * "type"="push" when the launch intent had any "type" extra, whatever its value. finish()
     * takes the splash off the back stack.
     */
    public void gotoMainActivity() {
        Intent select_i = new Intent();
        if (BaseConstants.getToken().equals("")) {
            select_i.setClass(StartActivity.this, LoginActivity.class);
            startActivity(select_i);
        } else {
            select_i.setClass(StartActivity.this, MainActivity.class);
            if (getIntent().hasExtra("type")) {
                select_i.putExtra("type", "push");
            }
            startActivity(select_i);
        }
        finish();// 页面跳转
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Only called when doInBackground returned true, which requires a non-null updateInfo. The yes
     * button hands the APK URL to any ACTION_VIEW handler and closes this screen.
     */
    protected void UpdateDialog() {
        new BAlertDialog(StartActivity.this, false).setMessage(updateInfo.getUpdateContent(), false)
                .setYesButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getApkUrl()));
                        startActivity(intent);
                        finish();
                    }
                }, false).show();
    }

    private Handler startHandle = new Handler();
    /**
     * This fallback only runs when the system-info request fails while a network is available. It
     * decrements the same time counter as the timer ticks, reposting every 2000 ms until time
     * reaches 0, and navigates through the same isStart guard.
     */
    private Runnable rn = new Runnable() {
        public void run() {
            time--;
            if (time > 0) {
                startHandle.postDelayed(this, 2000);
            } else if (isStart) {
                isStart = false;
                gotoMainActivity();
            }
        }
    };

    /**
     * Sends an empty parameter map; the TypeToken keeps the generic DataResult<SystemInfo> type so
     * the response can be parsed into it.
     */
    private void GetSystemInfoTask() {
        final Map<String, String> param = new HashMap<String, String>();
        String url = ApiConfig.getApiGetUrl("Common/GetSystemInfo", param);
        Type classtype = new TypeToken<DataResult<SystemInfo>>() {
        }.getType();
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<SystemInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no network, only a toast appears and the timer countdown still navigates.
                // Other errors also start rn.
                if (NetworkUtils.isNetworkAvailable() == false) {
                    ForumToast.show(StartActivity.this.getString(R.string.hint_NoNetwork));
                } else {
                    startHandle.post(rn);
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(final DataResult<SystemInfo> response) {
                // Only rescode "200" is handled, and getData() is then used without a null check.
                if (response != null && "200".equals(response.getRescode())) {
                    if (response.getData().getStartupphoto() != null && !response.getData().getStartupphoto().equals("")) {
                        String picUrl;
                        if (response.getData().getStartupphoto().contains("http://")) {
                            picUrl = response.getData().getStartupphoto();
                        } else {
                            picUrl = ApiConfig.urlImage + response.getData().getStartupphoto();
                        }
                        ImageLoader.getInstance().displayImage(picUrl, item_img);

                    }
                    if (response.getData().getCaricon_andriod() != null && !response.getData().getCaricon_andriod().equals("")) {
                        String carIconUrl;
                        if (response.getData().getCaricon_andriod().contains("http://")) {
                            carIconUrl = response.getData().getCaricon_andriod();
                        } else {
                            carIconUrl = ApiConfig.urlImage + response.getData().getCaricon_andriod();
                        }
                        // Each icon URL is saved only when non-empty, under a preference file and
                        // key of the same name. An older value is kept when the server sends
                        // nothing.
                        PreferencesUtils.setStringPreferences("carIconUrl", "carIconUrl", carIconUrl);
                    }
                    if (response.getData().getCaricon_andriod_gcgy() != null && !response.getData().getCaricon_andriod_gcgy().equals("")) {
                        String carIconUrl_gcgy;
                        if (response.getData().getCaricon_andriod_gcgy().contains("http://")) {
                            carIconUrl_gcgy = response.getData().getCaricon_andriod_gcgy();
                        } else {
                            carIconUrl_gcgy = ApiConfig.urlImage + response.getData().getCaricon_andriod_gcgy();
                        }
                        PreferencesUtils.setStringPreferences("carIconUrl_gcgy", "carIconUrl_gcgy", carIconUrl_gcgy);
                    }
                    if (response.getData().getCaricon_andriod_zcgy() != null && !response.getData().getCaricon_andriod_zcgy().equals("")) {
                        String carIconUrl_zcgy;
                        if (response.getData().getCaricon_andriod_zcgy().contains("http://")) {
                            carIconUrl_zcgy = response.getData().getCaricon_andriod_zcgy();
                        } else {
                            carIconUrl_zcgy = ApiConfig.urlImage + response.getData().getCaricon_andriod_zcgy();
                        }
                        PreferencesUtils.setStringPreferences("carIconUrl_zcgy", "carIconUrl_zcgy", carIconUrl_zcgy);
                    }
                    // Phone and email are written on every successful response, even when their
                    // values are null or empty.
                    PreferencesUtils.setStringPreferences("Tele", "Tele", response.getData().getTele());
                    PreferencesUtils.setStringPreferences("Email", "Email", response.getData().getEmail());

                }
            }
        });
    }
}
