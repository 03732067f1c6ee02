/*
 * Stand-in for the AMap search SDK (not served by any registry): the address of a place from the
 * stand-ins' place table.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceTable;

public class RegeocodeAddress {
    private final PlaceTable.Place place;

    RegeocodeAddress(PlaceTable.Place place) {
        this.place = place;
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getTownship() {
        return place.township;
    }

    /** The parts above, then the place's name: they are its prefix (a city that is its own province included). */
    public String getFormatAddress() {
        return getProvince() + getCity() + getDistrict() + getTownship() + place.name;
    }

    public String getCityCode() {
        return place.cityCode;
    }
}
