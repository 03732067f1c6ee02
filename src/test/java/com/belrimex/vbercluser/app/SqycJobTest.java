/*
 * Books car orders on SqycActivity against a stub API server, reaching the screen two ways. One
 * way is from MainActivity's destination search; the other is from Main's time picker, with
 * MainActivity's static fields set by hand. Each test starts the server and logs in before it
 * runs, and stops the server afterwards. The finished order is read back from the server by id to
 * check what was posted. The pick helper drives SearchActivity, and the picker wheels are turned
 * by dragging a PickerView by whole rows.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.view.PickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
public class SqycJobTest {

    /**
     * Toast text shown when the picked time is too soon. The tests compare it with the latest
     * toast both to require it and to rule it out.
     */
    private static final String LEAD_TIME_MESSAGE = "用车时间须在当前时间的30分钟之后！";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for every test, followed by a login, so every order is placed by the same
        // user.
        server = Backend.start();
        Backend.login("13800000002", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks the first place found for the keyword on a search screen started with the given intent. */
    static SearchActivity pick(Intent toSearch, String keyword) throws Exception {
        // Types the keyword and waits for a non-empty result adapter before clicking row 0.
        // Callers read the chosen place from the search screen's next started activity or from its
        // result.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        ListView results = search.findViewById(R.id.lv_search_adrs);
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        return search;
    }

    /**
     * Returns the drawable resource id the submit button was created from, which the tests use as
     * its enabled or disabled look.
     */
    private static int background(SqycActivity a) {
        return shadowOf(a.findViewById(R.id.tv_sqyc_submit).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bookFromMainDestinationPostsOrderAndOpensMyOrders() throws Exception {
        // The location is fixed before MainActivity starts, so the start address shown in tv_start
        // gets filled in; the wait below holds until it is non-empty.
        Backend.locate(39.908722, 116.397499);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView start = main.findViewById(R.id.tv_start);
        await(() -> start.getText().length() > 0);
        main.findViewById(R.id.btn_gcgy).performClick();
        main.findViewById(R.id.ll_end_address).performClick();
        SearchActivity search = pick(shadowOf(main).getNextStartedActivity(), "北京站");

        // SqycActivity is built from the intent the search screen started, which carries the
        // picked destination.
        SqycActivity sqyc = Robolectric.buildActivity(SqycActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TextView estimate = sqyc.findViewById(R.id.tv_lx_lc);
        // The route estimate text appears only after the route answer arrives, so this wait guards
        // the visibility and submit steps that follow.
        await(() -> estimate.getText().toString().startsWith("车程约"));
        assertEquals(View.VISIBLE, sqyc.findViewById(R.id.ll_gc_select).getVisibility());
        sqyc.findViewById(R.id.ll_gsdc).performClick();
        // the time: a year from now on the picker's year wheel (one row up), then OK
        sqyc.findViewById(R.id.ll_select_time_sqyc).performClick();
        // The picker is a PopupWindow. Idling the main looper lets it lay out, so the year wheel
        // has a real height to divide.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        PickerView years = picker.getContentView().findViewById(R.id.pv_year);
        // The row height is taken as a fifth of the wheel's height. The drag starts three rows
        // down and moves by minus one row; for example, a 500-pixel wheel gives rows of 100, a
        // start at 300 and a move of -100.
        float row = years.getHeight() / 5f;
        Backend.drag(years, row * 3, -row);
        shadowOf(Looper.getMainLooper()).idle();
        picker.getContentView().findViewById(R.id.tv_picok).performClick();
        ((EditText) sqyc.findViewById(R.id.et_ccly)).setText("去北京站接客户");
        // Submit is pressed only after ordertimespan is loaded, the value that the second test
        // shows drives the lead-time rule.
        await(() -> !sqyc.ordertimespan.isEmpty());
        sqyc.findViewById(R.id.tv_sqyc_submit).performClick();
        // The screen finishes once the order is accepted; its next started activity must then be
        // MyOrderActivity.
        await(sqyc::isFinishing);

        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(sqyc).getNextStartedActivity().getComponent().getClassName());
        // The order is read back under id 1013, and the second test expects no order 1014, so each
        // test posts a single order. StartAddr must equal the text Main showed in tv_start.
        Map<String, Object> order = server.order("1013");
        assertEquals("1", order.get("State"));
        assertEquals(start.getText().toString(), order.get("StartAddr"));
        assertEquals("北京站", order.get("EndAddr"));
        assertEquals("0", order.get("OrderType"));
        assertEquals("1", order.get("BillType"));
        assertEquals("去北京站接客户", order.get("Remark"));
        // StartTime must begin with next year followed by a dash, which is the year the wheel was
        // turned to.
        assertTrue(((String) order.get("StartTime")).startsWith(
                (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-"));
    }

    /**
     * Entered from Main's time picker (OrderType "1"): submit is enabled only with time, remark,
     * start and end; a time sooner than ordertimespan (30 in the seed) minutes is refused with its
     * message, one exactly that far ahead is booked with BillType "1".
     */
    @Test
    public void submitNeedsAllFieldsAndTheMinimumLeadTime() throws Exception {
        // Matches the time text the screen shows and parses: no leading zeros on month, day or
        // hour, and no seconds, as in the "-2-29 " check below.
        SimpleDateFormat picked = new SimpleDateFormat("yyyy-M-d H:mm");
        // These statics are set before the screen is built, as Main's picker would leave them;
        // OrderType "1" is expected again in the posted order.
        MainActivity.OrderType = "1";
        MainActivity.time = picked.format(new Date());
        MainActivity.startlat = 39.908722;
        MainActivity.startlng = 116.397499;
        MainActivity.startaddress = "天安门";
        MainActivity.city = "北京";
        MainActivity.citycode = "010";
        Intent fromPicker = new Intent().putExtra("type", "time").putExtra("citycode", "010");
        SqycActivity sqyc = Robolectric.buildActivity(SqycActivity.class,
                fromPicker.setClass(RuntimeEnvironment.getApplication(), SqycActivity.class)).setup().get();
        await(() -> !sqyc.ordertimespan.isEmpty());
        // Entered this way with no end address, both the selection row and the route row are
        // hidden; the route row shows once an end is picked.
        assertEquals(View.GONE, sqyc.findViewById(R.id.ll_gc_select).getVisibility());
        assertEquals(View.GONE, sqyc.findViewById(R.id.ll_look_lx).getVisibility());
        EditText remark = sqyc.findViewById(R.id.et_ccly);
        TextView submit = sqyc.findViewById(R.id.tv_sqyc_submit);
        TextView time = sqyc.findViewById(R.id.tv_select_time_sqyc);

        // a later leap year on the picker has its 29 February among its dates
        Calendar day = Calendar.getInstance();
        // Steps up from next year to the first multiple of 4. For example, when next year leaves
        // remainder 2 after division by 4, the loop adds 2.
        int leap = day.get(Calendar.YEAR) + 1;
        while (leap % 4 != 0) {
            leap++;
        }
        sqyc.findViewById(R.id.ll_select_time_sqyc).performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        PickerView years = wheels.findViewById(R.id.pv_year);
        float row = years.getHeight() / 5f;
        // Moves the year wheel up one row per year, starting one row down, so it turns by leap
        // minus this year rows.
        Backend.drag(years, row, -row * (leap - day.get(Calendar.YEAR)));
        shadowOf(Looper.getMainLooper()).idle();
        day.set(Calendar.YEAR, leap); // the date wheel keeps today's date selected
        // DAY_OF_YEAR is now counted within the leap year, where 29 February is day 60, so the
        // wheel turns by DAY_OF_YEAR - 60 rows toward earlier dates. From 1 March, day 61, that is
        // one row back.
        Backend.drag(wheels.findViewById(R.id.pv_date), row, row * (day.get(Calendar.DAY_OF_YEAR) - 60));
        shadowOf(Looper.getMainLooper()).idle();
        wheels.findViewById(R.id.tv_picok).performClick();
        assertTrue(time.getText().toString().startsWith(leap + "-2-29 "));

        remark.setText("开会");
        // With only time and remark filled, the submit keeps the xuanze_hui drawable. Pressing it
        // must not reach the lead-time message, because start and end are not yet complete.
        assertEquals(R.drawable.xuanze_hui, background(sqyc));
        submit.performClick();
        assertNotEquals(LEAD_TIME_MESSAGE, ShadowToast.getTextOfLatestToast());

        sqyc.findViewById(R.id.ll_end_address_sqyc).performClick();
        // The end address is requested for a result with request code 200 and type "end_sqyc". The
        // search screen's result code and intent are then fed back through receiveResult.
        ShadowActivity.IntentForResult end = shadowOf(sqyc).getNextStartedActivityForResult();
        assertEquals(200, end.requestCode);
        assertEquals("end_sqyc", end.intent.getStringExtra("type"));
        SearchActivity search = pick(end.intent, "西单");
        shadowOf(sqyc).receiveResult(end.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("西单", ((TextView) sqyc.findViewById(R.id.tv_end_address_sqyc)).getText().toString());
        assertEquals(View.VISIBLE, sqyc.findViewById(R.id.ll_look_lx).getVisibility());
        TextView estimate = sqyc.findViewById(R.id.tv_lx_lc);
        await(() -> estimate.getText().toString().startsWith("车程约"));
        // Once time, remark, start and end are all set, the drawable is xuanze_lv. Clearing the
        // remark returns it to xuanze_hui and resets the counter to 0/100, and retyping restores
        // it.
        assertEquals(R.drawable.xuanze_lv, background(sqyc));
        remark.setText("");
        assertEquals(R.drawable.xuanze_hui, background(sqyc));
        assertEquals("0/100", ((TextView) sqyc.findViewById(R.id.tv_ccly_num)).getText().toString());
        remark.setText("开会");
        assertEquals(R.drawable.xuanze_lv, background(sqyc));

        // The formatted time drops seconds, so a minute rollover between formatting and the
        // screen's check could shift the difference by a minute. At second 58 or later, the test
        // first waits 3 seconds into the next minute.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
            Thread.sleep(3000);
        }
        // One minute short of the lead time is refused; the exact lead time is accepted and ends
        // the screen, so the boundary value itself passes.
        time.setText(picked.format(new Date(System.currentTimeMillis() + 29 * 60000L)));
        submit.performClick();
        assertEquals(LEAD_TIME_MESSAGE, ShadowToast.getTextOfLatestToast());
        time.setText(picked.format(new Date(System.currentTimeMillis() + 30 * 60000L)));
        submit.performClick();
        await(sqyc::isFinishing);
        Map<String, Object> order = server.order("1013");
        assertEquals("西单", order.get("EndAddr"));
        assertEquals("1", order.get("OrderType"));
        assertEquals("1", order.get("BillType"));
        // TotalDistance comes from the route found after the end address was set, so it is a
        // positive integer string.
        assertTrue(Integer.parseInt((String) order.get("TotalDistance")) > 0);
        // The refused submit posted nothing, so no second order exists.
        assertNull(server.order("1014"));
    }
}
