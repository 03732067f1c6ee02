/*
 * Robolectric tests of the order detail screen, each against a fresh stub server with the login
 * chosen per test. `open` builds the screen with the same extras the list screens pass and waits
 * until the order has loaded. Each test then taps a control and checks the server's stored order,
 * the toast, the broadcast or the next started activity. The tests cover cancelling, audit pass
 * and refuse, starting a trip, confirming with a new destination and a photographed extra fee, a
 * failed photo upload, sharing, and which buttons each state shows. `open` and `shown` are static
 * and also used by `MapGoingJobTest`.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static com.belrimex.vbercluser.app.Backend.click;
import static com.belrimex.vbercluser.app.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrimex.modle.OrderDetailInfo;
import com.belrimex.util.PreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobTest {

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The detail screen as MyOrderActivity / AuditOrderActivity start it, once its order has loaded. */
    static OrderDetailActivity open(String id, String type, String orderType) throws Exception {
        // The `type` extra chooses the screen's mode, such as `orderlist` or `auditorder`, and
        // with it the button labels.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("type", type).putExtra("id", id).putExtra("orderType", orderType);
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        // Returns only after `orderDetailInfo` is set, so callers see the loaded fields and
        // buttons.
        await(() -> a.orderDetailInfo != null);
        return a;
    }

    static TextView tv(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    static boolean shown(Activity a, int id) {
        // Only `VISIBLE` counts; `INVISIBLE` and `GONE` both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean broadcast(String action) {
        // Looks through every broadcast sent in this test so far, not just the last one.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void cancelAppliedTrip() throws Exception {
        Backend.login("13800000002", "123456");
        OrderDetailActivity a = open("1001", "orderlist", "0");
        click(a, R.id.tv_qxxc_orderdetail);
        await(a::isFinishing);
        assertEquals("行程已取消", getTextOfLatestToast());
        // Cancelling sets state 0 on the server and sends `orderlist`, so the trip list reloads.
        assertEquals("0", server.order("1001").get("State"));
        assertTrue(broadcast("orderlist"));
    }

    @Test
    public void auditPassAndRefuse() throws Exception {
        Backend.login("13800000001", "123456");
        // An auditor account on `auditorder` relabels the two buttons. Passing sets state 2 and
        // sends `OrderAudit`; refusing sets state 0 with `IsRefuse` 1.
        OrderDetailActivity a = open("1001", "auditorder", "0");
        assertEquals("行程审核", text(a, R.id.titlebar_name));
        assertEquals("审核拒绝", text(a, R.id.tv_qxxc_orderdetail));
        assertEquals("审核通过", text(a, R.id.tv_mscf_orderdetail));
        click(a, R.id.tv_mscf_orderdetail);
        await(a::isFinishing);
        assertEquals("2", server.order("1001").get("State"));
        assertTrue(broadcast("OrderAudit"));

        OrderDetailActivity b = open("1012", "auditorder", "0");
        click(b, R.id.tv_qxxc_orderdetail);
        await(b::isFinishing);
        assertEquals("已驳回", getTextOfLatestToast());
        assertEquals("0", server.order("1012").get("State"));
        assertEquals("1", server.order("1012").get("IsRefuse"));
    }

    @Test
    public void startAcceptedTripOpensMapGoing() throws Exception {
        Backend.login("13800000002", "123456");
        OrderDetailActivity a = open("1003", "orderlist", "0");
        click(a, R.id.tv_mscf_orderdetail);
        // Starting an accepted trip changes the state label, sets state 6 on the server and opens
        // the map screen with type `orderdetail`.
        await(() -> "出发中".equals(text(a, R.id.tv_orderstate_myorderlist)));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MapGoingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("orderdetail", next.getStringExtra("type"));
        assertEquals("1003", ((OrderDetailInfo) next.getSerializableExtra("orderDetailInfo")).getId());
        assertEquals("6", server.order("1003").get("State"));
    }

    /** Confirm an ended trip with a new destination and a parking fee with a camera photo. */
    @Test
    public void confirmWithNewDestinationAndPhotoExtra() throws Exception {
        Backend.login("13800000002", "123456");
        // The map city and city code are set before the destination search is opened.
        PreferencesUtils.setStringPreferences("mapCity", "mapCity", "北京市");
        PreferencesUtils.setStringPreferences("mapCityCode", "mapCityCode", "010");
        OrderDetailActivity a = open("1004", "orderlist", "1");
        click(a, R.id.tv_endaddress_myorderlist);
        Intent toSearch = shadowOf(a).getNextStartedActivityForResult().intent;
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("西单");
        ListView results = (ListView) s.findViewById(R.id.lv_search_adrs);
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        shadowOf(results).performItemClick(0);
        // `SearchActivity`'s result intent is passed back to the detail screen with the code 30.
        shadowOf(a).receiveResult(toSearch, 30, shadowOf(s).getResultIntent());
        // `totalDistance` is set once the route to the new destination has been computed.
        await(() -> a.totalDistance != null);

        // a parking fee of 15 with a photo from the camera
        ((Spinner) a.findViewById(R.id.fjh_spinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.et_money_fjh)).setText("15");
        photo(a);
        // After a successful upload, `imageurl` holds the server's path, which starts with
        // `Photo/`.
        await(() -> a.imageurl.startsWith("Photo/"));
        String photo = a.imageurl;

        click(a, R.id.tv_mscf_orderdetail);
        await(a::isFinishing);
        assertEquals("行程已确认", getTextOfLatestToast());
        Map<String, Object> o = server.order("1004");
        assertEquals("9", o.get("State"));
        assertEquals("西单", o.get("EndAddr"));
        // the new route's metres and seconds (start → 西单 at 30 km/h), not the trip's 18.60 km / 42 min
        int m = MapGoingJobTest.metres(39.9836, 116.3160, 39.913169, 116.374186);
        assertEquals(m, Integer.parseInt((String) o.get("TotalDistance")), 1);
        // `TotalLong` is seconds at 30 km/h, which is 8.33 m/s; 10000 m gives 1200 s. The
        // tolerance is 2 s.
        assertEquals(m / (30 / 3.6), Integer.parseInt((String) o.get("TotalLong")), 2);
        Map<?, ?> extra = (Map<?, ?>) ((List<?>) o.get("OrderExtras")).get(0);
        assertEquals("停车费", extra.get("Remark"));
        // The typed 15 is stored with two decimals.
        assertEquals("15.00", extra.get("Amount"));
        assertEquals(photo, extra.get("PhotoPath"));
    }

    /** Takes the extra fee's photo with the camera. */
    private void photo(OrderDetailActivity a) throws Exception {
        click(a, R.id.iv_addpic_fjh);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popview_button1).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The screen chose the output file in the camera intent; the test writes a blank 64×48
        // JPEG there, as a camera would.
        File shot = new File(camera.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(new int[64 * 48], 64, 48, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // `RESULT_OK` is returned with null data, so the photo can only be read from the output
        // file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** An upload that a gateway answers with its error page is shown as failed; no photo is kept. */
    @Test
    public void photoUploadAnsweredWithoutDataFails() throws Exception {
        Backend.login("13800000002", "123456");
        OrderDetailActivity a = open("1004", "orderlist", "1");
        // The server's port is kept so a stand-alone HTTP server can take it over once the stub
        // server has stopped; the app's calls then reach it.
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", server.port());
        server.stop();
        HttpServer gateway = HttpServer.create(address, 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes();
            // Every path answers 502 with an HTML body and no JSON.
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        try {
            photo(a);
            await(() -> "图片上传失败，请重试".equals(getTextOfLatestToast()));
        } finally {
            gateway.stop(0);
            server = Backend.start();
        }
        assertFalse(shown(a, R.id.fl_showpic_fjh));
        // A failed upload keeps no path and leaves the photo frame hidden.
        assertEquals("", a.imageurl);
    }

    @Test
    public void shareConfirmedTripAndOpenTrackPage() throws Exception {
        Backend.login("13800000002", "123456");
        OrderDetailActivity a = open("1005", "orderlist", "0");
        // For order 1005 the detail shows a total of 15.0.
        assertEquals("总计:￥15.0", text(a, R.id.tv_totlemoney_fjh));

        click(a, R.id.titlebar_right);
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        View share = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, share.findViewById(R.id.ll_share_pengyouquan).getVisibility()); // not a private car
        share.findViewById(R.id.ll_share_weichat).performClick();
        // Sharing goes through a chooser; the send intent sits in its `EXTRA_INTENT`, and its text
        // ends with the order's track URL.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/v2/Home/OrderTrack?id=1005"));

        click(a, R.id.ll_glhs_fjh);
        // `peek` waits without consuming the start, so `getNextStartedActivity` still returns it.
        await(() -> WebActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals("行程轨迹", track.getStringExtra("name"));
        assertEquals(server.url() + "/v2/Home/OrderTrack?id=1005", track.getStringExtra("url"));
    }

    /** Which buttons each state shows; a reimbursement without a route needs an amount. */
    @Test
    public void buttonsFollowStateAndType() throws Exception {
        Backend.login("13800000002", "123456");
        // id, orderType, cancel button text or null, main button text or null
        String[][] cases = {
                {"1001", "0", "取消行程", null},
                {"1002", "1", "取消行程", null},
                {"1003", "0", null, "马上出发"},
                {"1004", "1", null, "确认行程"},
                {"1010", "2", null, "确定报销"},
        };
        // A null expectation means that button is hidden; each failure message names the order id.
        for (String[] c : cases) {
            OrderDetailActivity a = open(c[0], "orderlist", c[1]);
            assertTrue(c[0], shown(a, R.id.ll_an_orderdetail));
            assertEquals(c[0], c[2], shown(a, R.id.tv_qxxc_orderdetail) ? text(a, R.id.tv_qxxc_orderdetail) : null);
            assertEquals(c[0], c[3], shown(a, R.id.tv_mscf_orderdetail) ? text(a, R.id.tv_mscf_orderdetail) : null);
        }
        // Orders 1005 to 1007 hide the whole button bar.
        for (String id : new String[]{"1005", "1006", "1007"}) {
            assertFalse(id, shown(open(id, "orderlist", "0"), R.id.ll_an_orderdetail));
        }

        OrderDetailActivity r = open("1010", "orderlist", "2");
        // Reimbursement order 1010 has no route, so the track row is hidden.
        assertFalse(shown(r, R.id.ll_glhs_fjh));
        // Confirming without an amount only shows this toast: the screen stays open and the
        // server's state stays 8.
        click(r, R.id.tv_mscf_orderdetail);
        assertEquals("请输入金额", getTextOfLatestToast());
        assertFalse(r.isFinishing());
        assertEquals("8", server.order("1010").get("State"));
    }
}
