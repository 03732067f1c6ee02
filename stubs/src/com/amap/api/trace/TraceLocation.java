/*
 * Stand-in for the AMap trace SDK (not served by any registry): one recorded point of a track.
 */
package com.amap.api.trace;

public class TraceLocation {
    private double latitude;
    private double longitude;
    private float bearing;
    private float speed;
    private long time;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
