/*
 * Plans a drive route between two points passed in the intent and draws it on the map. The route
 * is shown with its length and time. onCreate wires the title bar and map, then starts an
 * asynchronous AMap route search. onDriveRouteSearched later draws the first path found, or
 * reports no result. The lifecycle overrides forward each stage to the MapView.
 */
package com.belrimex.vbercluser.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.belrimex.util.AMapUtil;
import com.belrimex.view.ForumToast;

import overlay.DrivingRouteOverlay;

/**
 * The built-in navigation ("自带地图"): plans the drive route from (startlat, startlng) to
 * (endlat, endlng) and shows it on the map with its length and driving time.
 */
public class GPSNaviActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    MapView mapView;
    AMap aMap;
    TextView tv_info_gpsnavi;
    private LatLonPoint startPoint, endPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsnavi);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_name.setText("导航");
        titlebar_left.setOnClickListener(this);
        tv_info_gpsnavi = (TextView) findViewById(R.id.tv_info_gpsnavi);

        mapView = (MapView) findViewById(R.id.map_gpsnavi);
        // The MapView must get savedInstanceState here before getMap() is used or the map is
        // drawn.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // The callers put the coordinates as boxed Doubles, which getDoubleExtra reads.
        startPoint = new LatLonPoint(getIntent().getDoubleExtra("startlat", 0),
                getIntent().getDoubleExtra("startlng", 0));
        // A missing extra gives 0, so that point falls at latitude 0, longitude 0.
        endPoint = new LatLonPoint(getIntent().getDoubleExtra("endlat", 0),
                getIntent().getDoubleExtra("endlng", 0));

        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Default driving strategy, with no waypoints, no areas to avoid and an empty road to
        // avoid.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                new RouteSearch.FromAndTo(startPoint, endPoint), RouteSearch.DrivingDefault, null, null, "");
        // Returns at once; the result arrives in onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // A failed code, a null result or an empty path list all fall to the no-result branch.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null
                && result.getPaths().size() > 0) {
            // Only the first path is drawn and measured.
            DrivePath drivePath = result.getPaths().get(0);
            // Removes earlier overlays and markers so only this route remains.
            aMap.clear();
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(this, aMap, drivePath,
                    result.getStartPos(), result.getTargetPos(), null);
            overlay.removeFromMap();
            overlay.addToMap();
            // Moves the camera so the whole route fits on screen.
            overlay.zoomToSpan();
            int dis = (int) drivePath.getDistance();
            // Seconds rounded up to whole minutes: 125 s gives (125+59)/60 = 3, and 0 s gives 0.
            long minutes = (drivePath.getDuration() + 59) / 60;
            // For 12345 m this reads "全程约12.3公里，约3分钟", with 3 as the rounded minutes.
            tv_info_gpsnavi.setText("全程约" + AMapUtil.getFriendlyLength(dis) + "，约" + minutes + "分钟");
        } else {
            tv_info_gpsnavi.setText(getResources().getString(R.string.no_result));
            // The message is both shown in the info line and toasted.
            ForumToast.show(getResources().getString(R.string.no_result));
        }
    }

    /**
     * Only drive routes are searched, so the bus, walk and ride callbacks do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle stage is passed on to the MapView, which needs them to draw and to
        // release the map.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
