/*
 * Drives the city picker against the stub backend after logging in. The test opens CityActivity as
 * the search screen would, waits for the city list to arrive, and checks that cities are grouped
 * under their first letter with every group expanded. It then touches the side letter bar at the
 * height of a chosen letter and checks where the list jumps and what letter the popup shows.
 * Finally it taps the current-city row and checks the result code and extras.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CityJobTest {

    /**
     * The bar's letters top to bottom: 27 symbols, each given an equal band of the bar's height,
     * so a letter's index here picks its touch height.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server, and it must be running before login sends its
        // request to it.
        server = Backend.start();
        Backend.login("13800000002", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list position of the city row with the given name. */
    static int rowOf(ExpandableListView list, String name) {
        // Walks every group and child until the name matches, then turns the (group, child) pair
        // into the row position the ListView uses, which counts the group headers too.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (name.equals(adapter.getChild(g, c))) {
                    return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        // A missing city fails the test at once with its name, instead of returning a position
        // that cannot be valid.
        throw new AssertionError(name + " not listed");
    }

    private static MotionEvent touch(View bar, int action, char letter) {
        // Touches the middle of the letter's band. With a 270 px bar, 'S' has index 18, so y =
        // 18.5 * 270 / 27 = 185.
        float y = (LETTERS.indexOf(letter) + 0.5f) * bar.getHeight() / LETTERS.length();
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, y, 0);
    }

    /**
     * Cities come grouped under the first pinyin letter of their name, groups in letter order;
     * the letter bar jumps the list to a letter's group and shows the letter, a letter without
     * cities leaves the list where it is; the current city row answers 40 with what came in.
     */
    @Test
    public void citiesGroupedByPinyinAndLetterBarJumpsToGroup() throws Exception {
        // Carries the current city and its code in the way the search screen passes them, so the
        // current-city row has something to hand back.
        Intent fromSearch = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class)
                .putExtra("city", "北京").putExtra("citycode", "010");
        CityActivity a = Robolectric.buildActivity(CityActivity.class, fromSearch).setup().get();
        ExpandableListView list = a.findViewById(R.id.elist_city);
        View bar = a.findViewById(R.id.assort_city);
        // The adapter is set only once the city list has come back from the server, so the test
        // waits for it before checking the bar and the groups.
        await(() -> list.getExpandableListAdapter() != null);
        assertEquals(View.VISIBLE, bar.getVisibility());

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<Object> groups = new ArrayList<Object>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            groups.add(adapter.getGroup(g));
            assertTrue(list.isGroupExpanded(g));
        }
        // "#" comes first, ahead of the letters, and only letters that have cities form a group.
        assertEquals(Arrays.asList("#", "B", "C", "D", "G", "H", "J", "N", "Q", "S", "T", "W", "X", "Z"), groups);
        int s = groups.indexOf("S");
        assertEquals(Arrays.asList("上海", "深圳", "苏州", "沈阳"), Arrays.asList(adapter.getChild(s, 0),
                adapter.getChild(s, 1), adapter.getChild(s, 2), adapter.getChild(s, 3)));
        // a Latin name goes under its (upper-case) letter, a name starting with a digit under "#"
        int x = groups.indexOf("X");
        assertEquals(Arrays.asList("西安", "xiamen"), Arrays.asList(adapter.getChild(x, 0), adapter.getChild(x, 1)));
        assertEquals("1号城", adapter.getChild(0, 0));

        // Lets pending layout and posts run first, so the list has rows to scroll to when the bar
        // is touched.
        shadowOf(Looper.getMainLooper()).idle();
        bar.dispatchTouchEvent(touch(bar, MotionEvent.ACTION_DOWN, 'S'));
        shadowOf(Looper.getMainLooper()).idle();
        // The flat position of the S group header, which must become the first visible row after
        // the jump.
        int groupS = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(s));
        assertEquals(groupS, list.getFirstVisiblePosition());
        PopupWindow letter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView shown = letter.getContentView().findViewById(R.id.content);
        assertTrue(letter.isShowing());
        assertEquals("S", shown.getText().toString());

        // No city starts with A, so the popup changes to "A" but the list stays on S.
        bar.dispatchTouchEvent(touch(bar, MotionEvent.ACTION_MOVE, 'A'));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(groupS, list.getFirstVisiblePosition());
        assertEquals("A", shown.getText().toString());
        // Lifting the finger hides the letter popup.
        bar.dispatchTouchEvent(touch(bar, MotionEvent.ACTION_UP, 'A'));
        assertFalse(letter.isShowing());

        // The current-city row finishes with result code 40 and passes back the city and code it
        // was started with.
        a.findViewById(R.id.tv_currentcity).performClick();
        assertEquals(40, shadowOf(a).getResultCode());
        assertEquals("北京", shadowOf(a).getResultIntent().getStringExtra("city"));
        assertEquals("010", shadowOf(a).getResultIntent().getStringExtra("citycode"));
        assertTrue(a.isFinishing());
    }
}
