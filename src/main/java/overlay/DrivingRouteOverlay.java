/*
 * Keeps the route, endpoints and through points from the constructor. addToMap turns them into
 * AMap objects and records every marker and polyline it creates, so removeFromMap can take them
 * off again. routePoints builds one start-steps-end list, used both for the line and for the
 * camera bounds. Subclasses override getRouteColor to recolour the line. setNodeIconVisibility
 * only takes effect if called before addToMap.
 */
package overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.belrimex.vbercluser.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a drive route on an AMap: the path's steps as one polyline, a start and an end marker,
 * a marker at each through point and (unless hidden) at each step node. removeFromMap takes off
 * what addToMap drew; zoomToSpan moves the camera over the route.
 */
public class DrivingRouteOverlay {
    private static final int ROUTE_COLOR = 0xFF2F7FE0;
    private static final float ROUTE_WIDTH = 18f;

    protected final AMap mAMap;
    private final DrivePath drivePath;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    private final List<LatLonPoint> throughPointList;
    /**
     * These lists track what addToMap created. Calling addToMap twice without removeFromMap draws
     * the route twice, and both copies are tracked and removed together.
     */
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private boolean nodeIconVisible = true;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.mAMap = amap;
        this.drivePath = path;
        this.startPoint = start;
        this.endPoint = end;
        this.throughPointList = throughPointList;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** Colour of the route line. */
    protected int getRouteColor() {
        return ROUTE_COLOR;
    }

    public void addToMap() {
        // The colour is read only here, so changing a subclass's colour setting after addToMap
        // does not recolour a line already drawn.
        PolylineOptions options = new PolylineOptions().color(getRouteColor()).width(ROUTE_WIDTH);
        for (LatLng point : routePoints()) {
            options.add(point);
        }
        polylines.add(mAMap.addPolyline(options));

        List<DriveStep> steps = drivePath.getSteps();
        if (nodeIconVisible) {
            // Starts at index 1, so the first step gets no node marker. Each later step gets one
            // at the first point of its polyline, and a step with an empty polyline gets none.
            for (int i = 1; i < steps.size(); i++) {
                List<LatLonPoint> line = steps.get(i).getPolyline();
                if (!line.isEmpty()) {
                    addMarker(line.get(0), R.drawable.amap_car);
                }
            }
        }
        // A null list is allowed and simply adds no through-point markers.
        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                addMarker(point, R.drawable.jsxc_cfdd);
            }
        }
        // The start point uses the same icon as the through points.
        addMarker(startPoint, R.drawable.jsxc_cfdd);
        addMarker(endPoint, R.drawable.jsxc_dddd);
    }

    /**
     * Harmless before addToMap or when called twice, because the lists are then empty.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : routePoints()) {
            builder.include(point);
        }
        // 50 is the padding in pixels kept between the route bounds and the map's edges.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /** Start, the points of every step in order (repeats dropped), end. */
    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        addPoint(points, startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                addPoint(points, point);
            }
        }
        addPoint(points, endPoint);
        return points;
    }

    private static void addPoint(List<LatLng> points, LatLonPoint point) {
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        // Only consecutive repeats are dropped: A,A,B,A becomes A,B,A. When one step ends on the
        // next step's first point, that joint is therefore added once.
        if (points.isEmpty() || !sameLatLng(points.get(points.size() - 1), latLng)) {
            points.add(latLng);
        }
    }

    private static boolean sameLatLng(LatLng a, LatLng b) {
        // Exact double equality, so points that differ only slightly are both kept.
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    private void addMarker(LatLonPoint point, int icon) {
        markers.add(mAMap.addMarker(new MarkerOptions()
                .position(new LatLng(point.getLatitude(), point.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(icon))));
    }
}
