/*
 * Robolectric tests for the trip map screens, run against a stub API server that is started and
 * logged into before each test. Each test creates or opens an order through the same backend calls
 * the app makes. It builds the map screen from the intent the app would produce, then feeds it
 * either phone GPS fixes or driver positions sent to the server. It advances the main looper past
 * the screens' 10 s reload and checks what the map drew and what the server stored. `setUp` must
 * finish (server, login, then the GPS preparation) before any screen is built. Distances are
 * checked with `metres`, which sums AMap line distances so its totals can be compared with the
 * server's distance fields.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static com.belrimex.vbercluser.app.Backend.click;
import static com.belrimex.vbercluser.app.Backend.text;
import static com.belrimex.vbercluser.app.OrderDetailJobTest.open;
import static com.belrimex.vbercluser.app.OrderDetailJobTest.shown;
import static com.belrimex.vbercluser.service.GpsServiceJobTest.fix;
import static com.belrimex.vbercluser.service.GpsServiceJobTest.stopped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.OrderDetailInfo;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.vbercluser.service.GpsService;
import com.belrimex.vbercluser.service.GpsServiceJobTest;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.daemon.DaemonHolder;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MapGoingJobTest {

    /**
     * Provider name passed to every `fix`, so each simulated location arrives as a GPS location.
     */
    private static final String GPS = LocationManager.GPS_PROVIDER;
    private ApiServer server;
    /**
     * Application used for shadow lookups of popup windows and started services across the whole
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server per test; `tearDown` stops whichever instance the field holds at the end.
        server = Backend.start();
        Backend.login("13800000003", "123456");
        GpsServiceJobTest.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polylines and markers asserted in the tests are read from the AMap behind the screen's
     * `map_going` view.
     */
    private static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map_going)).getMap();
    }

    /**
     * Sets the intent's component to the screen class first, so intents built without one (as
     * `goNow` returns) still target the screen. `setup()` then takes it through create, start and
     * resume.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent i) {
        return Robolectric.buildActivity(screen, i.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Relies on the tap opening a popup: the OK button is looked up in the latest popup window, so
     * if no popup was ever shown this throws instead of arriving.
     */
    private void arrive(Activity a) {
        click(a, R.id.tv_ddzd_mapgoing);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok_finish).performClick();
    }

    /** Great-circle metres along lat, lng pairs, as the route and the trip screens measure. */
    static int metres(double... p) {
        // The loop steps one lat, lng pair at a time and needs a following pair (`k + 3 <
        // length`). Six values give segments 0–1 and 1–2 and stop at k = 4. Fewer than four values
        // give 0, and the sum is truncated by the int cast, not rounded.
        double m = 0;
        for (int k = 0; k + 3 < p.length; k += 2) {
            m += AMapUtils.calculateLineDistance(new LatLng(p[k], p[k + 1]), new LatLng(p[k + 2], p[k + 3]));
        }
        return (int) m;
    }

    private static String orderId() {
        // Returns null only when the key was never written. After a pause the screen leaves an
        // empty string, which the first test checks.
        return PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", null);
    }

    @Test
    public void goNowTripDrawsPhoneTrackPausesAndFinishesOnDetail() throws Exception {
        // The order is applied with a real destination, so the trip opens on `MapGoingActivity`.
        Intent i = goNow("39.9484", "116.3398");
        String id = ((OrderDetailInfo) i.getSerializableExtra("orderDetailInfo")).getId();
        MapGoingActivity a = start(MapGoingActivity.class, i);
        assertFalse(shown(a, R.id.ll_sj_mapgoing));
        // Starting the screen stores the order's id in the account preferences.
        assertEquals(id, orderId());

        // Three fixes give a track of three points and two segments for `metres(pts)`.
        double[] pts = {39.9836, 116.3160, 39.9750, 116.3200, 39.9650, 116.3260};
        for (int k = 0; k < pts.length; k += 2) {
            fix(GPS, 5, pts[k], pts[k + 1], true);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the screen's 10 s reload
        // Earlier reloads may have drawn a shorter line, so the wait is on the last polyline
        // holding all three points.
        await(() -> !map(a).getPolylines().isEmpty()
                && map(a).getPolylines().get(map(a).getPolylines().size() - 1).getPoints().size() == 3);
        Polyline track = map(a).getPolylines().get(map(a).getPolylines().size() - 1);
        // A phone-tracked track is drawn green; the server-tracked trip in the next test is drawn
        // blue.
        assertEquals(a.getResources().getColor(R.color.green), track.getColor());

        // Pausing sets `IsPause` to 1 on the server, stops `GpsService`, raises the daemon stop
        // flag and blanks the stored order id. The second tap undoes each of these.
        click(a, R.id.tv_stop_mapgoing);
        await(() -> "开始".equals(text(a, R.id.tv_stop_mapgoing)));
        assertEquals("1", server.order(id).get("IsPause"));
        assertEquals(GpsService.class.getName(), stopped());
        assertTrue(DaemonHolder.isStop);
        assertEquals("", orderId());
        click(a, R.id.tv_stop_mapgoing);
        await(() -> "暂停".equals(text(a, R.id.tv_stop_mapgoing)));
        assertEquals("0", server.order(id).get("IsPause"));
        assertFalse(DaemonHolder.isStop);
        assertEquals(id, orderId());

        // Arriving ends the trip: state 8 on the server, one stored position per fix, the cached
        // `PositionList` removed and the GPS service stopped.
        arrive(a);
        await(a::isFinishing);
        assertEquals("行程已结束", getTextOfLatestToast());
        Map<String, Object> o = server.order(id);
        assertEquals("8", o.get("State"));
        // `RealDistance` is the truncated metres shown as kilometres with two decimals.
        // `Locale.ROOT` keeps the decimal point a dot whatever the default locale is.
        assertEquals(String.format(Locale.ROOT, "%.2f", metres(pts) / 1000.0), o.get("RealDistance"));
        assertEquals(3, server.positions(id).size());
        assertNull(PreferencesUtils.getStringPreferences("PositionList", "PositionList", null));
        assertEquals(GpsService.class.getName(), stopped());
        assertOpensDetail(a, id);
    }

    @Test
    public void callDriverThenServerTrackedTripShowsDriverAndTrack() throws Exception {
        // Order 1008 is opened from the order list; its detail shows the driver and a phone icon
        // that starts a call.
        OrderDetailActivity d = open("1008", "orderlist", "0");
        assertEquals("司机：钱师傅", text(d, R.id.tv_car_orderdetail));
        click(d, R.id.iv_phone_orderdetail);
        Intent call = shadowOf(d).getNextStartedActivity();
        // Action and number are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_CALL + " tel:13900000002", call.getAction() + " " + call.getDataString());
        assertEquals("查看详情", text(d, R.id.tv_mscf_orderdetail));
        click(d, R.id.tv_mscf_orderdetail);
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(MapGoingActivity.class.getName(), i.getComponent().getClassName());
        // Built through a controller so the test can pause and resume the screen later.
        ActivityController<MapGoingActivity> c = Robolectric.buildActivity(MapGoingActivity.class, i).setup();
        MapGoingActivity a = c.get();
        assertFalse(shown(a, R.id.ll_an_mapgoing));
        assertEquals("京B67890", text(a, R.id.tv_cph_mapgoing));
        assertEquals("钱师傅", text(a, R.id.tv_sjm_mapgoing));
        await(() -> !map(a).getPolylines().isEmpty());
        Polyline track = map(a).getPolylines().get(0);
        // The server-tracked trip draws one polyline with a point for every position the server
        // holds for the order.
        assertEquals(server.positions("1008").size(), track.getPoints().size());
        assertEquals(a.getResources().getColor(R.color.blue), track.getColor());
        // No service is started here, unlike the phone-tracked trip, where `GpsService` runs.
        assertNull(shadowOf(app).getNextStartedService());

        // the car moves on; the reply that comes after the screen is left puts the one car at the
        // track's new end, and no further reload runs until the screen is back
        int drawn = map(a).getPolylines().size();
        drive("1008", 40.05, 116.56);
        // The screen ends paused while the reply to the last reload is still on its way.
        c.pause().resume().pause();
        await(() -> map(a).getPolylines().size() > drawn);
        double start = track.getPoints().get(0).latitude;
        // Markers at the track's starting latitude are excluded; exactly one other marker must
        // remain, the car at the new end.
        assertEquals(1, map(a).getMapScreenMarkers().stream().filter(m -> m.getPosition().latitude != start).count());
        int paused = map(a).getPolylines().size();
        drive("1008", 40.07, 116.59);
        // Twenty seconds covers two reload periods; while the screen is paused, no polyline may be
        // added within `until`'s 500 limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(Backend.until(() -> map(a).getPolylines().size() > paused, 500));
        // Resuming restarts the reloads, and the second driven point gets drawn.
        c.resume();
        await(() -> map(a).getPolylines().size() > paused);
    }

    /** The driver's phone sends a point of the order's track (Common/PositionSubmit). */
    private static void drive(String order, double lat, double lng) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("OrderId", order);
        p.put("Lat", String.valueOf(lat));
        p.put("Lng", String.valueOf(lng));
        // The reply is awaited inside `post` but not checked; only its arrival matters.
        MyOrderJobTest.post("Common/PositionSubmit", p, new TypeToken<DataResult>() {}.getType());
    }

    /** Main's "go now" (User/OrderGoNowApply) and the trip screen intent it makes from the reply. */
    private static Intent goNow(String endLat, String endLng) throws Exception {
        Map<String, String> p = new HashMap<>();
        // A fixed start point; the tests that send fixes use the same coordinates for the first
        // fix.
        p.put("StartLat", "39.983424");
        p.put("StartLng", "116.316294");
        p.put("EndLat", endLat);
        p.put("EndLng", endLng);
        p.put("OrderType", "1");
        p.put("BillType", "1");
        DataResult<OrderDetailInfo> r = MyOrderJobTest.post("User/OrderGoNowApply", p,
                new TypeToken<DataResult<OrderDetailInfo>>() {}.getType());
        // The intent carries no component, so callers set the screen class themselves.
        return new Intent().putExtra("type", "main").putExtra("orderDetailInfo", r.getData());
    }

    private void assertOpensDetail(Activity a, String id) {
        // After finishing, the trip screen starts the detail of the same order with `orderType` 1.
        Intent d = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(id, d.getStringExtra("id"));
        assertEquals("1", d.getStringExtra("orderType"));
    }

    /** No destination; the end is the last fix, sent with the route from the start to it. */
    @Test
    public void tripWithoutDestinationFinishesWithDrivenRoute() throws Exception {
        // The car icon URL points at the stub server; the track is drawn only after this icon has
        // loaded.
        PreferencesUtils.setStringPreferences("carIconUrl", "carIconUrl", server.url() + "/v2/Image/sys/car.png");
        // The order is applied with end coordinates 0.0, 0.0 and opened on `MapGoingOneActivity`.
        Intent i = goNow("0.0", "0.0");
        String id = ((OrderDetailInfo) i.getSerializableExtra("orderDetailInfo")).getId();
        ActivityController<MapGoingOneActivity> c = Robolectric.buildActivity(MapGoingOneActivity.class,
                i.setClass(app, MapGoingOneActivity.class)).setup();
        MapGoingOneActivity a = c.get();
        assertFalse(shown(a, R.id.ll_dh_mapgoing));
        arrive(a); // before the first fix: no end point yet
        // With no fix yet the screen has no end point, so arriving only shows this toast and the
        // trip goes on.
        assertEquals("正在定位当前位置，请稍候！", getTextOfLatestToast());
        // The first fix is at the order's start; the second becomes the trip's end.
        fix(GPS, 5, 39.983424, 116.316294, true);
        fix(GPS, 5, 39.913169, 116.374186, true);

        // the track, drawn once the car icon has loaded, is reloaded every 10 s also after the
        // screen was left and shown again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> !map(a).getPolylines().isEmpty());
        int drawn = map(a).getPolylines().size();
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After a pause and resume, the next 10 s reload still adds a polyline.
        assertTrue(map(a).getPolylines().size() > drawn);

        // One millisecond more so the gap is strictly longer than the guard.
        Thread.sleep(a.MIN_CLICK_DELAY_TIME + 1); // past the double-tap guard
        arrive(a);
        await(a::isFinishing);
        Map<String, Object> o = server.order(id);
        assertEquals("8", o.get("State"));
        assertEquals("北京市西城区西长安街街道西单", o.get("EndAddr"));
        assertEquals("010", o.get("EndZipCode"));
        // The stored end latitude is the last fix's, to within 1e-9.
        assertEquals(39.913169, Double.parseDouble((String) o.get("EndLat")), 1e-9);
        int m = metres(39.983424, 116.316294, 39.913169, 116.374186);
        // `TotalDistance` is within 1 metre of the start-to-end sum; `RealDistance` is the same
        // metres as kilometres with two decimals.
        assertEquals(m, Integer.parseInt((String) o.get("TotalDistance")), 1);
        assertEquals(String.format(Locale.ROOT, "%.2f", m / 1000.0), o.get("RealDistance"));
        // The server holds one position per fix.
        assertEquals(2, server.positions(id).size());
        assertOpensDetail(a, id);
    }
}
