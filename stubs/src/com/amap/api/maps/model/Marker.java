/*
 * Stand-in for the AMap maps SDK (not served by any registry): a marker on an AMap. Showing its
 * info window asks the map's InfoWindowAdapter for the view, as the map does when it draws it.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Marker {
    private final AMap map;
    private final List<Marker> layer;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private float rotateAngle;

    /** Made by AMap.addMarker; layer is the map's marker list. */
    public Marker(AMap map, List<Marker> layer, MarkerOptions options) {
        this.map = map;
        this.layer = layer;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public void remove() {
        layer.remove(this);
    }

    public void showInfoWindow() {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.getInfoWindow(this) == null) {
            adapter.getInfoContents(this);
        }
    }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
