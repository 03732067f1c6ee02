/*
 * Opens MainActivity as a logged-in user at a fixed GPS fix, with the stub backend, and checks
 * what each account sees and can start. openMain logs in, grants location and sets the last known
 * fix, then waits until the start address names 天安门. It clears the started-activity queue so each
 * test sees only the screens it starts itself. The tests cover the menu badges and avatar,
 * resuming an unfinished trip with tracking, the double-back exit, booking a trip with and without
 * a destination, and direct reimbursement. The orders they create are checked through the server's
 * own record.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.modle.OrderDetailInfo;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.vbercluser.service.GpsService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sunfusheng.daemon.DaemonHolder;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainJobTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, puts the device at Tiananmen and opens Main as Login does. */
    private MainActivity openMain(String phone) throws Exception {
        Backend.login(phone, "123456");
        // Unlike Backend.locate, this sets a last known fix before Main opens, so Main can read a
        // location as soon as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.908722);
        fix.setLongitude(116.397499);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView start = (TextView) m.findViewById(R.id.tv_start);
        // The address comes from a lookup on the fix, so the test waits until it arrives before it
        // returns.
        await(() -> start.getText().toString().contains("天安门"));
        // what login and the permission request started is set aside: each test awaits its own screen
        shadowOf(app).clearNextStartedActivities();
        return m;
    }

    /**
     * Builds a fresh view for the menu row (no view to reuse) and takes its badge, so it reads the
     * adapter's current counts.
     */
    private static TextView badge(ListView menu, int row) {
        return (TextView) menu.getAdapter().getView(row, null, menu).findViewById(R.id.left_num);
    }

    private View popup(int id) {
        // Every popup check reads the most recently shown popup window.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void mainLocatesAndShowsAuditorMenuWithBadges() throws Exception {
        // Emptying the image memory cache first means the avatar await below can only pass once
        // Main has loaded the picture.
        ImageLoader.getInstance().clearMemoryCache();
        MainActivity m = openMain("13800000001");
        assertEquals("天安门", ((TextView) m.findViewById(R.id.tv_start_address)).getText().toString());
        assertEquals("北京", MainActivity.city);
        assertEquals("010", MainActivity.citycode);
        assertEquals(39.908722, MainActivity.startlat, 1e-6);

        ListView menu = (ListView) m.findViewById(R.id.listView_leftmenu);
        // This account gets 6 menu rows; the badge checks below go by those row positions.
        assertEquals(6, menu.getAdapter().getCount());
        // seed: 2 allowances, 1 own open trip, 2 trips to audit, 1 to dispatch
        await(() -> "2".equals(badge(menu, 3).getText().toString()));
        assertEquals("2", badge(menu, 0).getText().toString());
        assertEquals("1", badge(menu, 2).getText().toString());
        assertEquals("1", badge(menu, 4).getText().toString());
        // Rows whose count is zero hide their badge instead of showing "0".
        assertEquals(View.GONE, badge(menu, 1).getVisibility());
        assertEquals(View.GONE, badge(menu, 5).getVisibility());

        String avatar = ApiConfig.urlImageSource + "Avatar/admin.png";
        await(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    @Test
    public void tripUnderWayResumesTrackingAndBackTwiceExits() throws Exception {
        // Set to stopped first, so seeing it flip to false proves that Main started the daemon for
        // the trip under way.
        DaemonHolder.isStop = true;
        MainActivity m = openMain("13800000003");
        // This account gets only 4 menu rows; its seed trip 1009 is still under way, so Main
        // stores its id and starts GpsService.
        assertEquals(4, ((ListView) m.findViewById(R.id.listView_leftmenu)).getAdapter().getCount());
        await(() -> !DaemonHolder.isStop);
        assertEquals("1009", PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "OrderId", ""));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GpsService.class.getName(), service.getComponent().getClassName());

        // The first back shows the hint and keeps Main open; a second back right after it finishes
        // Main.
        m.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次就退出系统", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
    }

    @Test
    public void goNowWithAndWithoutDestination() throws Exception {
        MainActivity m = openMain("13800000002");
        // The message dot appears only after the server's reply, so the test waits for it before
        // starting a booking.
        await(() -> m.findViewById(R.id.titlebar_right_dian).getVisibility() == View.VISIBLE);

        // 预约用车 mode: the popup's "choose destination" goes through the search screen
        m.findViewById(R.id.btn_zjbg).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.iv_yjcf).getVisibility());
        m.findViewById(R.id.iv_yjcf).performClick();
        popup(R.id.tv_select_end).performClick();
        ShadowActivity.IntentForResult search = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("selectend", search.intent.getStringExtra("type"));
        // Clears the search screen's start, so awaitStarted below returns the trip screen Main
        // opens after the result.
        shadowOf(app).clearNextStartedActivities();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("首都国际机场");
        ListView rows = (ListView) s.findViewById(R.id.lv_search_adrs);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Picks the first suggestion; the search screen then sets its result for Main.
        rows.performItemClick(null, 0, 0);
        shadowOf(m).receiveResult(search.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        Intent going = awaitStarted();
        assertEquals(MapGoingActivity.class.getName(), going.getComponent().getClassName());
        assertEquals("main", going.getStringExtra("type"));
        Map<String, Object> order = server.order(((OrderDetailInfo) going.getSerializableExtra("orderDetailInfo")).getId());
        // The new order is stored with State "6" and OrderType "1", ends at the chosen place,
        // starts at the fix's latitude, and its TotalDistance is above 20000.
        assertEquals("6", order.get("State"));
        assertEquals("1", order.get("OrderType"));
        assertEquals("首都国际机场", order.get("EndAddr"));
        assertEquals("39.908722", order.get("StartLat"));
        assertTrue(Integer.parseInt((String) order.get("TotalDistance")) > 20000);

        // "go directly" has no destination: the one-point trip screen
        m.findViewById(R.id.iv_yjcf).performClick();
        // With no destination chosen, Main opens the one-point trip screen, and the stored order
        // has an empty EndAddr.
        popup(R.id.tv_owne).performClick();
        going = awaitStarted();
        assertEquals(MapGoingOneActivity.class.getName(), going.getComponent().getClassName());
        order = server.order(((OrderDetailInfo) going.getSerializableExtra("orderDetailInfo")).getId());
        assertEquals("", order.get("EndAddr"));
        assertEquals("6", order.get("State"));
    }

    @Test
    public void reimburseOpensOrderDetail() throws Exception {
        MainActivity m = openMain("13800000002");
        // 即停即走 opens its popup at once, relabelled
        m.findViewById(R.id.btn_zcbg).performClick();
        // This mode hides the time and address row, and the popup's button is relabelled 直接报销.
        assertEquals(View.GONE, m.findViewById(R.id.ll_select_time_address).getVisibility());
        TextView reim = (TextView) popup(R.id.tv_owne);
        assertEquals("直接报销", reim.getText().toString());
        reim.performClick();
        Intent detail = awaitStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Reimbursement creates an OrderType "2" order in State "8" for UserId "2", and opens its
        // detail screen with that id and type.
        assertEquals("2", detail.getStringExtra("orderType"));
        Map<String, Object> order = server.order(detail.getStringExtra("id"));
        assertEquals("2", order.get("OrderType"));
        assertEquals("8", order.get("State"));
        assertEquals("2", order.get("UserId"));
    }

    private Intent awaitStarted() throws Exception {
        // A one-element array lets the lambda hand out the intent it popped. Each poll removes one
        // started activity, so this returns the first one started after the last clear.
        Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }
}
