/*
 * Robolectric tests of the place search screen against a stub ApiServer, logged in before each
 * test. typeKeyword types into the search box and waits until the result list has the expected
 * number of rows, and row reads a row's title. The first test switches city through CityActivity
 * and checks the pick returned to the main screen; the second checks the destination hint and that
 * a keyword matching no place clears the list.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    private ApiServer server;

    /**
     * Each test starts a fresh server and logs in as the same user.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.login("13800000002", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent search(String type, String city, String citycode) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", type).putExtra("city", city).putExtra("citycode", citycode);
    }

    /**
     * Waiting for an exact count keeps a list left from an earlier keyword from passing when the
     * count differs.
     */
    private static ListView typeKeyword(SearchActivity a, String keyword, int expected) throws Exception {
        ((EditText) a.findViewById(R.id.et_search)).setText(keyword);
        ListView results = a.findViewById(R.id.lv_search_adrs);
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() == expected);
        return results;
    }

    private static String row(ListView results, int position) {
        return ((TextView) results.getAdapter().getView(position, null, results).findViewById(R.id.tv_map_title))
                .getText().toString();
    }

    /** Main's start row (type "start", request 10): search in 北京, switch to 上海 in CityActivity, pick. */
    @Test
    public void startSearchInAnotherCityAnswersMain() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, search("start", "北京", null)).setup().get();
        assertEquals("请输入出发地", ((EditText) a.findViewById(R.id.et_search)).getHint().toString());
        // "站" matches two stations in 北京.
        ListView results = typeKeyword(a, "站", 2);
        assertEquals("北京站", row(results, 0));
        assertEquals("北京南站", row(results, 1));

        a.findViewById(R.id.tv_city).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(a).getNextStartedActivityForResult();
        // The city chooser is opened for result 40 and answers with result code 40 as well.
        assertEquals(40, toCity.requestCode);
        assertEquals("北京", toCity.intent.getStringExtra("city"));
        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity.intent).setup().get();
        ExpandableListView cities = city.findViewById(R.id.elist_city);
        await(() -> cities.getExpandableListAdapter() != null);
        cities.performItemClick(null, CityJobTest.rowOf(cities, "上海"), 0);
        assertEquals(40, shadowOf(city).getResultCode());
        Intent chosen = shadowOf(city).getResultIntent();
        assertEquals("上海", chosen.getStringExtra("city"));
        assertEquals("021", chosen.getStringExtra("citycode"));

        // Hands the chooser's result back to the search screen as the system would.
        shadowOf(a).receiveResult(toCity.intent, 40, chosen);
        assertEquals("上海", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
        // The same keyword now searches 上海 and finds one station.
        results = typeKeyword(a, "站", 1);
        assertEquals("上海虹桥站", row(results, 0));
        results.performItemClick(null, 0, 0);
        // The start search answers with result code 10, carrying the name, coordinates and the new
        // city code.
        assertEquals(10, shadowOf(a).getResultCode());
        Intent picked = shadowOf(a).getResultIntent();
        assertEquals("上海虹桥站", picked.getStringExtra("adrs"));
        assertEquals(31.194537, picked.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.320541, picked.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("021", picked.getStringExtra("citycode"));
    }

    /** The destination search's hint; a keyword with no place clears the list. */
    @Test
    public void destinationHintAndNoPlaceClearsTheList() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, search("selectend", "杭州", null)).setup().get();
        assertEquals("请输入目的地", ((EditText) a.findViewById(R.id.et_search)).getHint().toString());
        // A match is shown first, so the cleared list below cannot be just an untouched screen.
        typeKeyword(a, "西湖", 1);
        ((EditText) a.findViewById(R.id.et_search)).setText("没有的地方");
        Backend.until(() -> false, 200);
        // With no place found the adapter is removed, not left holding old rows.
        assertNull(((ListView) a.findViewById(R.id.lv_search_adrs)).getAdapter());
    }
}
