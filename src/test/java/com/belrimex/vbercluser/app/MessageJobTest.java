/*
 * Robolectric tests of the message list, each run against a fresh stub server. The list loads
 * pages of 10: a pull-up appends the next page until the server's total is reached, and a
 * pull-down reloads page 1. `rows` counts the adapter's items so the tests can wait for each load.
 * One test covers the dot on Main's title bar, which shows while there are messages and clears
 * once they have been read. Another stops and restarts the server to show that a failed pull does
 * not advance paging. A third covers the empty view.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static com.belrimex.vbercluser.app.Backend.pullDown;
import static com.belrimex.vbercluser.app.Backend.pullUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.modle.MessageInfo;
import com.belrimex.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    private ApiServer server;
    /**
     * Set in `setUp`, where the shadows used to find started activities are read.
     */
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

    private static int rows(PullToRefreshListView v) {
        // The list inside the pull-to-refresh wrapper holds the adapter.
        ListView list = v.getRefreshableView();
        // Counts 0 while no adapter is set, so waits can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void messagesPageByPageUntilTheEndAndMainDotClears() throws Exception {
        Backend.login("13800000002", "123456");
        // Clears earlier starts (such as those from login) so the next started activity is the one
        // Main's title button opens.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        View dot = main.findViewById(R.id.titlebar_right_dian);
        await(() -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.titlebar_right).performClick();
        // Main is paused here so that resuming it later reloads the dot.
        mc.pause();

        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        PullToRefreshListView list = (PullToRefreshListView) m.findViewById(R.id.lv_message);
        // The first page holds 10 messages, newest first.
        await(() -> rows(list) == 10);
        MessageInfo first = (MessageInfo) list.getRefreshableView().getAdapter().getItem(0);
        assertEquals("您的行程YC202401011002已审核通过，等待派车。", first.getContent());

        pullUp(m, R.id.lv_message);
        // The second page holds the remaining 2, so the total is 12.
        await(() -> rows(list) == 12);
        pullUp(m, R.id.lv_message);
        // Once all 12 are shown, a further pull-up only shows this toast, and the row count stays
        // 12.
        assertEquals("已经到底了哦...", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list));

        pullDown(m, R.id.lv_message);
        // A pull-down drops back to the first page of 10.
        await(() -> rows(list) == 10);

        // the messages were read: back on Main the dot is gone
        mc.resume();
        await(() -> dot.getVisibility() == View.GONE);
    }

    /** A pull that fails (no server, then the restarted server's 401) is fetched again by the next pull. */
    @Test
    public void failedPullsAreFetchedAgainByTheNextPull() throws Exception {
        Backend.login("13800000002", "123456");
        // The server is stopped before the screen is built, so its first load fails; the wait is
        // for the loading dialog to close.
        server.stop();
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) m.findViewById(R.id.lv_message);
        await(() -> !m.getlDialog().isShowing());
        // nothing loaded yet: the pull-up ends at once, so a pull-down can follow
        pullUp(m, R.id.lv_message);
        server = Backend.start();
        // The server is started again and the account logged in through `WalletJobTest.login`; the
        // pull-down then loads the first page.
        WalletJobTest.login("13800000002");
        pullDown(m, R.id.lv_message);
        await(() -> rows(list) == 10);

        server.stop();
        // This pull-up fails with no server, and the next one fails on the restarted server.
        // Neither moves the list on, so after a full login the third pull-up still fetches page 2
        // and reaches 12.
        pullUp(m, R.id.lv_message);
        await(() -> !m.getlDialog().isShowing());
        server = Backend.start();
        pullUp(m, R.id.lv_message);
        await(() -> !m.getlDialog().isShowing());
        Backend.login("13800000002", "123456");
        pullUp(m, R.id.lv_message);
        await(() -> rows(list) == 12);
    }

    @Test
    public void noMessagesShowsEmptyView() throws Exception {
        // This account has no messages, so the list is hidden and the empty view shows its text.
        Backend.login("13800000003", "123456");
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View empty = m.findViewById(R.id.nodate_ll);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("您暂无消息", ((TextView) m.findViewById(R.id.nodate_tv)).getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.lv_message).getVisibility());
    }
}
