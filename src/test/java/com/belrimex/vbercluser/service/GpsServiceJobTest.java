/*
 * Robolectric tests that run GpsService the way the app's daemon does, feed it simulated location
 * fixes, and check which fixes are stored in preferences and uploaded to a local API server. setUp
 * starts the server, logs in and calls prepare, which must run before fix, because fix relies on
 * the static running and clock fields that prepare resets. fix builds a GpsService once, reuses it
 * for fixes that are not sent, and destroys it after a sent fix so the next fix starts a new one.
 * track sets the preferences and daemon flag that decide whether the service keeps tracking.
 */
package com.belrimex.vbercluser.service;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belrimex.constant.BaseConstants;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.vbercluser.app.Backend;
import com.belrimex.vbercluser.app.LoginActivity;
import com.belrimex.vbercluser.app.R;
import com.belrimex.vbercluser.app.SettingActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.daemon.DaemonHolder;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceJobTest {

    /**
     * The service controller kept between fix calls; null means the next fix has to build and
     * create a new GpsService.
     */
    private static ServiceController<GpsService> running;
    /**
     * Base time for fix timestamps; each fix adds 1000 ms, so fixes are one second apart and
     * always later than the last one.
     */
    private static long clock;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Uploads need a token, because the server answers any call outside its open list,
        // position uploads included, with rescode 401.
        Backend.login("13800000003", "123456");
        prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Location granted; no service running; no points kept from another test. */
    public static void prepare() {
        shadowOf(app()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        running = null;
        clock = System.currentTimeMillis();
        for (String f : new String[]{"lat1", "lng1", "lat2", "lng2"}) {
            // Zeroes the service's static last-point fields, so the first fix in a test is not
            // measured against a point from an earlier test.
            ReflectionHelpers.setStaticField(GpsService.class, f, 0d);
        }
    }

    /** The device moves; the daemon's next start (now or a minute on) takes the fix; a sent fix's 200 stops it. */
    public static void fix(String provider, float accuracy, double lat, double lng, boolean sent) throws Exception {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(clock += 1000);
        // Fires the fix on the shadow LocationManager before the service is started, so the
        // service can read it when it runs.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Intent start = shadowOf(app()).getNextStartedService();
        if (start == null) {
            // No start is queued yet, so the main looper is advanced 60 s to let the daemon's
            // periodic restart fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            start = shadowOf(app()).getNextStartedService();
        }
        // If no start is queued even after 60 s, start is null and this line throws, which fails
        // the test.
        assertEquals(GpsService.class.getName(), start.getComponent().getClassName());
        if (running == null) {
            running = Robolectric.buildService(GpsService.class, start).create();
        }
        // Delivers the daemon's intent as a start command; idling the looper afterwards runs the
        // work the service posted.
        running.withIntent(start).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        if (sent) {
            // A fix that is sent makes the service stop itself, so the test waits for that stop
            // and then destroys the controller.
            await(() -> GpsService.class.getName().equals(stopped()));
            running.destroy();
            running = null;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String stopped() {
        Intent i = shadowOf(app()).getNextStoppedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static List<Map<String, Object>> stored() {
        // An absent list reads as "[]" and gives an empty list; Gson turns the stored numbers into
        // Double, which is why IsPause compares as 0.0.
        return new Gson().fromJson(PreferencesUtils.getStringPreferences("PositionList", "PositionList", "[]"),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    /** As the trip screens start tracking. */
    private static void track(String orderId) {
        PreferencesUtils.setStringPreferences("isPause", "isPause", "0");
        PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", orderId);
        DaemonHolder.isStop = false;
        DaemonHolder.startService();
    }

    /** The daemon (re)starts the service; a fix 30 m (GPS), 50 m (Wi-Fi), 100 m (cell) from the last is stored and sent. */
    @Test
    public void daemonKeepsServiceRunningAndFarEnoughFixesAreStoredAndSent() throws Exception {
        // The count is taken first because the seeded server may already hold points for order
        // 1009.
        int before = server.positions("1009").size();
        track("1009");
        double lat = 39.9000;
        // The factor is 1 / 111195 because one degree of latitude is about 111195 m.
        double m = 1 / 111195.0; // degrees of latitude per metre
        // Each distance is measured from the last stored fix: 25 m is under 30 (kept back), 35 m
        // is sent; 80 − 35 = 45 is under 50, 90 − 35 = 55 is sent; 180 − 90 = 90 is under 100, 195
        // − 90 = 105 is sent.
        fix(LocationManager.GPS_PROVIDER, 5, lat, 116.3, true);
        fix(LocationManager.GPS_PROVIDER, 5, lat + 25 * m, 116.3, false);
        fix(LocationManager.GPS_PROVIDER, 5, lat + 35 * m, 116.3, true);
        fix(LocationManager.NETWORK_PROVIDER, 40, lat + 80 * m, 116.3, false);
        fix(LocationManager.NETWORK_PROVIDER, 40, lat + 90 * m, 116.3, true);
        fix(LocationManager.NETWORK_PROVIDER, 800, lat + 180 * m, 116.3, false);
        fix(LocationManager.NETWORK_PROVIDER, 800, lat + 195 * m, 116.3, true);
        List<Map<String, Object>> p = stored();
        assertEquals(4, p.size());
        assertEquals("1009", p.get(3).get("OrderId"));
        assertEquals(0.0, p.get(3).get("IsPause"));
        assertEquals(lat + 35 * m, (Double) p.get(1).get("Lat"), 1e-9);
        assertEquals(lat + 90 * m, (Double) p.get(2).get("Lat"), 1e-9);
        assertEquals(lat + 195 * m, (Double) p.get(3).get("Lat"), 1e-9);
        // After the four uploads, no fifth one may reach the server within the 500 ms given to
        // Backend.until.
        assertFalse(Backend.until(() -> server.positions("1009").size() > before + 4, 500));
        assertEquals(lat + 195 * m, (Double) server.positions("1009").get(before + 3).get("Lat"), 1e-9);
    }

    /** A first fix the server never got: the next fix, however near, is sent. */
    @Test
    public void unsentFirstFixIsFollowedByTheNextOne() throws Exception {
        track("1009");
        // With the server stopped, the first fix cannot be uploaded.
        server.stop();
        fix(LocationManager.GPS_PROVIDER, 5, 39.9, 116.3, false);
        // The condition never holds, so this only waits out the 500 ms.
        Backend.until(() -> false, 500);
        // The new server starts from its seed with an empty token map, so the app must log in
        // again.
        server = Backend.start();
        Backend.login("13800000003", "123456");
        // 0.0001° is about 11 m, well under the 30 m GPS distance, yet the fix is still expected
        // to be sent.
        fix(LocationManager.GPS_PROVIDER, 5, 39.9001, 116.3, true);
        List<Map<String, Object>> sent = server.positions("1009");
        assertEquals(39.9001, (Double) sent.get(sent.size() - 1).get("Lat"), 1e-9);
    }

    /** No order id stops the daemon from the service; logging out stops a running service. */
    @Test
    public void serviceStopsWithoutOrderAndOnLogout() throws Exception {
        // An empty order id makes the service stop the daemon and itself at its first start.
        track("");
        fix(LocationManager.GPS_PROVIDER, 5, 39.9, 116.3, false);
        assertTrue(DaemonHolder.isStop);
        assertEquals(GpsService.class.getName(), stopped());

        track("1009");
        // Removes the start queued by track, so it does not count as a later event.
        shadowOf(app()).getNextStartedService();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), GpsService.class);
        // Makes ActivityManager report GpsService as running, so the logout path finds a service
        // to stop.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.logout_tv).performClick();
        assertEquals(GpsService.class.getName(), stopped());
        assertTrue(DaemonHolder.isStop);
        assertEquals("", PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
