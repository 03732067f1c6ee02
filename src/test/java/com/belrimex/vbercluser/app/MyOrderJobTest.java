/*
 * Robolectric tests of the "my trips" list against a stub server, logged in before each test. One
 * test checks each row's state label and colour and the detail intent a row opens. The other adds
 * trips through `post` until the list spans two pages, pages through them, and then sends the
 * `orderlist` broadcast to reset the list to page 1. `post` and `rowText` are static and also used
 * by the other job tests: `post` sends a backend call as the app does and blocks until its reply
 * arrives.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static com.belrimex.vbercluser.app.Backend.pullUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.DataResult;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderJobTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.login("13800000002", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String rowText(ListView lv, int pos, int id) {
        // The row is built fresh with no view to recycle, so it always reflects the adapter's item
        // at that position.
        View row = lv.getAdapter().getView(pos, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myTripsShowStateLabelsAndOpenDetail() throws Exception {
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_myorderlist)).getRefreshableView();
        // This account starts with 8 trips.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 8);

        // newest first: 1010 … 1001, each with the label and colour of its state
        String[] labels = {"已结束", "已取消(审核驳回)", "已完成", "已确认", "已结束", "已接单", "已审核", "申请中"};
        // Colours are paired with the labels above by index; finished and cancelled states share
        // `hui`.
        int[] colors = {R.color.hui, R.color.hui, R.color.hui, R.color.hui, R.color.hui, R.color.wblue,
                R.color.green, R.color.red};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], rowText(lv, i, R.id.tv_orderstate_myorderlist));
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(a.getResources().getColor(colors[i]),
                    ((TextView) row.findViewById(R.id.tv_orderstate_myorderlist)).getCurrentTextColor());
        }
        assertEquals("租车公用", rowText(lv, 0, R.id.tv_type_myorderlist));


        // Row 1 opens order 1007 with type `orderlist` and `orderType` 0.
        shadowOf(lv).performItemClick(1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("orderlist", next.getStringExtra("type"));
        assertEquals("1007", next.getStringExtra("id"));
        assertEquals("0", next.getStringExtra("orderType"));
    }

    /** A backend call as the app makes it (with the user's token); its reply. */
    static <T> DataResult<T> post(String path, Map<String, String> p, Type type) throws Exception {
        // Holds the reply until it arrives; `await` polls this until it is set.
        AtomicReference<DataResult<T>> r = new AtomicReference<>();
        VolleyUtil.postObjectApi(ApiConfig.getApiPostUrl(path), p, type, new ResponseListener<DataResult<T>>() {
            @Override
            public void onResponse(DataResult<T> d) {
                r.set(d);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
            }
        });
        await(() -> r.get() != null);
        return r.get();
    }

    /** 13 trips: a page of 10, a pull-up adds 3, the next pull-up ends; "orderlist" reloads page 1. */
    @Test
    public void pullUpLoadsNextPageUntilTotalAndBroadcastReloads() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("OrderType", "1");
        // Five new applications on top of the account's 8 trips make 13.
        for (int i = 0; i < 5; i++) {
            post("User/OrderApply", p, DataResult.class);
        }
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_myorderlist)).getRefreshableView();
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);

        pullUp(a, R.id.lv_myorderlist);
        await(() -> lv.getAdapter().getCount() == 13);
        // The last of the 13 rows (index 12) is a newly applied trip.
        assertEquals("申请中", rowText(lv, 12, R.id.tv_orderstate_myorderlist));

        pullUp(a, R.id.lv_myorderlist);
        // Once all 13 rows are loaded, the next pull-up only shows this toast.
        assertEquals("已经到底了哦...", getTextOfLatestToast());

        // a trip changed elsewhere: the broadcast brings page 1 back
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("orderlist"));
        // `page == 1` confirms the broadcast reset paging, not just the row count.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 && a.page == 1);
    }
}
