/*
 * Robolectric tests of the route and navigation map screens against a stub ApiServer started for
 * each test. A planned route is reached from the booking screen, an order's recorded track is
 * shown from an order intent, and a drive route is reached through the trip screen's map chooser.
 * Each ends by checking, through assertRoute, that the map holds one polyline and two markers at
 * its start and end.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.belrimex.modle.OrderDetailInfo;
import com.google.gson.Gson;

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
public class RouteJobTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so order and track data start the same in
     * every test.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    /**
     * Coordinates are compared to within 1e-6 degrees.
     */
    private static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    /** One line from start to end, with a marker at each end. */
    private static void assertRoute(AMap map, double startLat, double startLng, double endLat, double endLng) {
        // Exactly one line: a second polyline, such as a redraw left on the map, fails the check.
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        List<LatLng> points = lines.get(0).getPoints();
        assertAt(startLat, startLng, points.get(0));
        assertAt(endLat, endLng, points.get(points.size() - 1));
        // Markers are matched by order, so the start marker must be added before the end marker.
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertAt(startLat, startLng, markers.get(0).getPosition());
        assertAt(endLat, endLng, markers.get(1).getPosition());
    }

    /** SqycActivity's "查看路线" for the start from Main and the end from the search (type "endadrs"). */
    @Test
    public void plannedRouteFromBooking() throws Exception {
        Backend.login("13800000002", "123456");
        // These static fields hold the booking's start point and order type; they are set before
        // SqycActivity is built, and the route's start is checked against them below.
        MainActivity.OrderType = "1";
        MainActivity.time = "";
        MainActivity.startlat = 39.908722;
        MainActivity.startlng = 116.397499;
        MainActivity.startaddress = "天安门";
        // The end point arrives as the search screen's reply would carry it, with type "endadrs"
        // and both city codes 010.
        Intent fromSearch = new Intent(RuntimeEnvironment.getApplication(), SqycActivity.class)
                .putExtra("type", "endadrs").putExtra("endlng", 116.316294).putExtra("endlat", 39.983424)
                .putExtra("endadrs", "中关村大街").putExtra("citycode", "010").putExtra("Endcitycode", "010");
        SqycActivity sqyc = Robolectric.buildActivity(SqycActivity.class, fromSearch).setup().get();
        TextView estimate = sqyc.findViewById(R.id.tv_lx_lc);
        // The estimate is filled asynchronously; waiting for it keeps the route screen from being
        // opened without one.
        await(() -> estimate.getText().length() > 0);
        sqyc.findViewById(R.id.ll_look_lx).performClick();
        Intent toRoute = shadowOf(sqyc).getNextStartedActivity();
        assertEquals("sqyc", toRoute.getStringExtra("type"));

        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, toRoute).setup().get();
        TextView length = route.findViewById(R.id.tv_cc_route);
        await(() -> length.getText().length() > 0);
        // The route screen shows the same distance text the booking screen estimated.
        assertEquals(estimate.getText().toString(), length.getText().toString());
        assertEquals("天安门", ((TextView) route.findViewById(R.id.tv_cfd_route)).getText().toString());
        assertEquals("中关村大街", ((TextView) route.findViewById(R.id.tv_mddroute)).getText().toString());
        assertRoute(map(route, R.id.map_route), 39.908722, 116.397499, 39.983424, 116.316294);
    }

    /** An order's recorded track (order 1004, four points): one line, start and end markers, centred on the start. */
    @Test
    public void orderTrackWithStartAndEndMarkers() throws Exception {
        Backend.login("13800000002", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("type", "order").putExtra("OrderId", "1004").putExtra("OrderType", "1")
                .putExtra("realdistance", "18.60");
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        AMap map = map(route, R.id.map_route);
        // The track is fetched asynchronously; a polyline appears once it has been drawn.
        await(() -> !map.getPolylines().isEmpty());
        assertEquals("实际车程约18.60公里", ((TextView) route.findViewById(R.id.tv_cc_route)).getText().toString());
        List<Map<String, Object>> track = server.positions("1004");
        // One polyline point per recorded position, in the server's order.
        assertEquals(track.size(), map.getPolylines().get(0).getPoints().size());
        Map<String, Object> first = track.get(0);
        Map<String, Object> last = track.get(track.size() - 1);
        assertRoute(map, (Double) first.get("Lat"), (Double) first.get("Lng"), (Double) last.get("Lat"), (Double) last.get("Lng"));
        assertEquals(route.getResources().getColor(R.color.green), map.getPolylines().get(0).getColor());
        // The camera is centred on the first track point at zoom 16.
        assertAt((Double) first.get("Lat"), (Double) first.get("Lng"), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
    }

    /** "自带地图" in MapGoingActivity's chooser opens GPSNaviActivity from the fix to the order's end. */
    @Test
    public void navigationFromTripChooserShowsDriveRoute() throws Exception {
        Backend.login("13800000003", "123456");
        // Sets the device fix that becomes the navigation's start point.
        Backend.locate(39.96, 116.332);
        // A Gson round trip turns the server's order map into the OrderDetailInfo the trip screen
        // expects as an extra.
        OrderDetailInfo order = new Gson().fromJson(new Gson().toJson(server.order("1009")), OrderDetailInfo.class);
        Intent trip = new Intent(RuntimeEnvironment.getApplication(), MapGoingActivity.class)
                .putExtra("type", "orderdetail").putExtra("orderDetailInfo", order);
        MapGoingActivity going = Robolectric.buildActivity(MapGoingActivity.class, trip).setup().get();
        // Waiting for the fix means the navigation intent carries the located start.
        await(() -> going.isLoc);
        going.findViewById(R.id.tv_dh_mapgoing).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView maps = chooser.getContentView().findViewById(R.id.mlv_pop_map);
        assertEquals("自带地图", maps.getAdapter().getItem(0));
        maps.performItemClick(null, 0, 0);
        Intent toNavi = shadowOf(going).getNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), toNavi.getComponent().getClassName());

        GPSNaviActivity navi = Robolectric.buildActivity(GPSNaviActivity.class, toNavi).setup().get();
        TextView info = navi.findViewById(R.id.tv_info_gpsnavi);
        await(() -> info.getText().toString().startsWith("全程约"));
        // The route runs from the fix set above to the end point of order 1009.
        assertRoute(map(navi, R.id.map_gpsnavi), 39.96, 116.332, 39.9484, 116.3398);
    }
}
