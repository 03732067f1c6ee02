/*
 * Exercises the audit and dispatch screens as user 13800000001 against the stub backend. The first
 * test opens both lists from the main menu and follows a row into dispatch. It then audits an
 * order from its detail screen and waits for both lists to reload with the new counts. The second
 * test dispatches order 1002: it picks a car and a driver through DriverChooseActivity, hands each
 * pick back as an activity result, and reads the stored order from the server.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static com.belrimex.vbercluser.app.Backend.click;
import static com.belrimex.vbercluser.app.Backend.text;
import static com.belrimex.vbercluser.app.OrderDetailJobTest.tv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belrimex.pullrefresh.PullToRefreshListView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DispatchJobTest {

    /**
     * A fresh stub server per test, so each test starts from the server's seed orders.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both the order lists and the driver picker use the same pull list id, so one helper serves
     * every screen here.
     */
    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_myorderlist)).getRefreshableView();
    }

    /**
     * Clicks the menu row, takes the intent Main started, and builds that screen from it.
     * Robolectric does not start the activity on its own.
     */
    private static AuditOrderActivity openFromMenu(MainActivity main, int position) {
        shadowOf(main.listview).performItemClick(position);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(AuditOrderActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(AuditOrderActivity.class, i).setup().get();
    }

    @Test
    public void auditAndDispatchListsFromMenuReloadAfterAudit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu rows 3 and 4 both open AuditOrderActivity; the intent they pass sets it up as the
        // audit list or the dispatch list, as the titles show.
        AuditOrderActivity audit = openFromMenu(main, 3);
        AuditOrderActivity send = openFromMenu(main, 4);
        assertEquals("行程审核", text(audit, R.id.titlebar_name));
        assertEquals("行程派单", text(send, R.id.titlebar_name));
        // Both lists fill from separate server replies, so the test waits until both adapters are
        // set.
        await(() -> list(audit).getAdapter() != null && list(send).getAdapter() != null);
        assertEquals(2, list(audit).getAdapter().getCount());
        assertEquals(1, list(send).getAdapter().getCount());

        // Row 0 of the dispatch list is order 1002, and a tap opens the dispatch screen with that
        // id.
        shadowOf(list(send)).performItemClick(0);
        Intent toDispatch = shadowOf(send).getNextStartedActivity();
        assertEquals(OrderDispatchActivity.class.getName(), toDispatch.getComponent().getClassName());
        assertEquals("1002", toDispatch.getStringExtra("id"));

        // audit 1012 from the list: both lists reload on "OrderAudit"
        shadowOf(list(audit)).performItemClick(0);
        Intent toDetail = shadowOf(audit).getNextStartedActivity();
        assertEquals("1012", toDetail.getStringExtra("id"));
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        await(() -> d.orderDetailInfo != null);
        // After the audit, 1012 leaves the audit list and joins the dispatch list, so the counts
        // go from 2 and 1 to 1 and 2.
        click(d, R.id.tv_mscf_orderdetail);
        await(() -> list(audit).getAdapter() != null && list(audit).getAdapter().getCount() == 1
                && list(send).getAdapter() != null && list(send).getAdapter().getCount() == 2);
    }

    /** A car without a driver keeps 派单 disabled until a driver is chosen; then User/OrderSend. */
    @Test
    public void dispatchWithChosenCarAndDriver() throws Exception {
        // The same extras the dispatch list puts on the intent it starts, built by hand so the
        // screen opens directly.
        Intent i = new Intent().putExtra("type", "sendorder").putExtra("id", "1002");
        OrderDispatchActivity a = Robolectric.buildActivity(OrderDispatchActivity.class, i).setup().get();
        await(() -> a.orderDetailInfo != null);
        assertEquals("派单", text(a, R.id.tv_qxxc_orderdetail));
        // The button reads 派单 but cannot be tapped while the order has no driver.
        assertFalse(tv(a, R.id.tv_qxxc_orderdetail).isClickable());

        // Choosing only a car (row 2) leaves the button disabled, because the car comes without a
        // driver.
        choose(a, R.id.ll_xzc_orderdetail, "car", 2);
        assertFalse(tv(a, R.id.tv_qxxc_orderdetail).isClickable());
        choose(a, R.id.ll_sj_orderdetail, "driver", 2);
        assertEquals("孙师傅", text(a, R.id.tv_sjname_orderdetail));
        assertTrue(tv(a, R.id.tv_qxxc_orderdetail).isClickable());

        // The tap sends the order; the screen finishes only after the reply, so the test waits for
        // that before it reads the toast and the stored order.
        click(a, R.id.tv_qxxc_orderdetail);
        await(a::isFinishing);
        assertEquals("派单成功", getTextOfLatestToast());
        // Reads the order as the stub server now stores it: State "3" and the chosen plate, driver
        // name and phone.
        Map<String, Object> o = server.order("1002");
        assertEquals("3", o.get("State"));
        assertEquals("京C24680", o.get("PlateNumber"));
        assertEquals("孙师傅", o.get("DriverName"));
        assertEquals("13900000003", o.get("DriverPhone"));
    }

    /** Taps the picker, picks row pos in DriverChooseActivity and hands its result back. */
    private static void choose(OrderDispatchActivity a, int picker, String type, int pos) throws Exception {
        a.findViewById(picker).performClick();
        // Takes the request the picker tap made and checks that it asked for the expected list
        // type.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type, r.intent.getStringExtra("type"));
        DriverChooseActivity c = Robolectric.buildActivity(DriverChooseActivity.class, r.intent).setup().get();
        // The picker is built apart from the dispatch screen and loads its rows from the server.
        // The test waits for all 3 rows before it taps one.
        await(() -> list(c).getAdapter() != null && list(c).getAdapter().getCount() == 3);
        shadowOf(list(c)).performItemClick(pos);
        // Delivers the picker's result code and intent to the dispatch screen by hand, since the
        // two activities were built separately.
        shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }
}
