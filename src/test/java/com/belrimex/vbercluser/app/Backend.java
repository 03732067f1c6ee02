package com.belrimex.vbercluser.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;

import java.net.URI;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import stubserver.ApiServer;

/**
 * For the job tests: the backend stand-in on the address the build gives the app (api.url),
 * logging in through LoginActivity, waiting for Volley's replies on the main looper, and the
 * user's taps, drags and reading of texts.
 */
public final class Backend {

    private Backend() {
    }

    public static ApiServer start() {
        return ApiServer.start(URI.create(System.getProperty("api.url")).getPort());
    }

    /** Runs the main looper until cond holds (Volley answers from its own threads). */
    public static boolean until(Callable<Boolean> cond, long timeoutMs) throws Exception {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + timeoutMs;
        main.idle();
        while (!cond.call()) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            main.poll(Math.min(left, 100));
            main.idle();
        }
        return true;
    }

    public static void await(Callable<Boolean> cond) throws Exception {
        assertTrue("timed out", until(cond, 10000));
    }

    /** Logs in as the user does, on the login screen; the token, UserId and RoleId are then stored. */
    public static void login(String phone, String password) throws Exception {
        PreferencesUtils.setStringPreferences("token", "token", ""); // wait for this login's token, not an old one
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.tv_code_input)).setText(password);
        ((Button) a.findViewById(R.id.btn_login)).performClick();
        await(() -> !BaseConstants.getToken().isEmpty());
        c.destroy();
    }

    /** Grants location permission and puts the device's GPS fix at (lat, lng). */
    public static void locate(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with the id inside v. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Drags v from height y by dy pixels (positive: down) and lets go. */
    public static void drag(View v, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 8, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Drags the pull list with the id down by 400 px from its first row (refresh). */
    public static void pullDown(Activity a, int id) {
        pull(a, id, true);
    }

    /** Drags the pull list with the id up by 400 px from its last row (next page). */
    public static void pullUp(Activity a, int id) {
        pull(a, id, false);
    }

    private static void pull(Activity a, int id, boolean down) {
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(id);
        ListView lv = pull.getRefreshableView();
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, down ? 10 : pull.getHeight() - 10, down ? 400 : -400);
    }
}
