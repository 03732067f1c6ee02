/*
 * Stand-in for the AMap search SDK (not served by any registry): one straight leg of a drive
 * route, with its length in great-circle metres and its time in seconds at 30 km/h.
 */
package com.amap.api.services.route;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveStep {
    /** The fixed driving speed, in metres per second (30 km/h). */
    static final float SPEED_M_PER_S = 30f / 3.6f;

    private final List<LatLonPoint> polyline;
    private final float distance;

    DriveStep(LatLonPoint from, LatLonPoint to) {
        polyline = Arrays.asList(from, to);
        distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
    }

    public List<LatLonPoint> getPolyline() {
        return new ArrayList<LatLonPoint>(polyline);
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return distance / SPEED_M_PER_S;
    }
}
