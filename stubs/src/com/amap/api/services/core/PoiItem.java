/*
 * Stand-in for the AMap search SDK (not served by any registry): a place found by PoiSearch.
 * The snippet is its district and township.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final LatLonPoint latLonPoint;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String cityCode;

    public PoiItem(String title, LatLonPoint latLonPoint, String snippet, String provinceName,
                   String cityName, String cityCode) {
        this.title = title;
        this.latLonPoint = latLonPoint;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
