/*
 * Stand-in for the AMap location SDK (not served by any registry): a fix (error code 0) with the
 * address, city and city code of the nearest place in the stand-ins' place table, or a failure
 * (nonzero error code and its text). Its type is GPS (1), or for a network fix Wi-Fi (5), or cell
 * (6) when the fix is 500 m or coarser.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.PlaceTable;

public class AMapLocation extends Location {
    static final int LOCATION_SUCCESS = 0;
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    static final int LOCATION_TYPE_GPS = 1;
    static final int LOCATION_TYPE_WIFI = 5;
    static final int LOCATION_TYPE_CELL = 6;
    /** A network fix this coarse comes from cell towers rather than Wi-Fi. */
    static final float CELL_ACCURACY_M = 500;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String address = "";

    /** A fix from the device, placed by the place table. */
    AMapLocation(Location fix) {
        super(fix);
        locationType = !LocationManager.NETWORK_PROVIDER.equals(fix.getProvider()) ? LOCATION_TYPE_GPS
                : fix.getAccuracy() >= CELL_ACCURACY_M ? LOCATION_TYPE_CELL : LOCATION_TYPE_WIFI;
        PlaceTable.Place place = PlaceTable.nearest(fix.getLatitude(), fix.getLongitude());
        province = place.province;
        city = place.city;
        cityCode = place.cityCode;
        district = place.district;
        address = place.formatAddress();
    }

    /** A failure. */
    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
