/*
 * Part of the AMap SDK stand-ins (not an SDK class): the small place table they answer from, read
 * from the classpath resource amap/places.tsv (province, city, city code, district, township,
 * name, latitude, longitude). Used for the address of a location fix, reverse geocoding (nearest
 * place) and POI search (name match within a city).
 */
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceTable {
    private static final String RESOURCE = "amap/places.tsv";
    private static List<Place> places;

    private PlaceTable() {
    }

    public static final class Place {
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String township;
        public final String name;
        public final double latitude;
        public final double longitude;

        Place(String[] columns) {
            province = columns[0];
            city = columns[1];
            cityCode = columns[2];
            district = columns[3];
            township = columns[4];
            name = columns[5];
            latitude = Double.parseDouble(columns[6]);
            longitude = Double.parseDouble(columns[7]);
        }

        /** Full address; a city that is its own province (北京市) is named once. */
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + township + name;
        }

        /** Metres from the given point. */
        public float distanceTo(double lat, double lng) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lng));
        }

        /** True for the city's name (with or without 市) or its city code. */
        public boolean inCity(String cityOrCode) {
            return cityOrCode.equals(cityCode) || cityOrCode.equals(city)
                    || cityOrCode.equals(city.replace("市", ""));
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> loaded = new ArrayList<Place>();
            InputStream in = PlaceTable.class.getClassLoader().getResourceAsStream(RESOURCE);
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the classpath");
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    loaded.add(new Place(line.split("\t")));
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + RESOURCE, e);
            }
            places = Collections.unmodifiableList(loaded);
        }
        return places;
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        float bestDistance = Float.MAX_VALUE;
        for (Place place : all()) {
            float d = place.distanceTo(lat, lng);
            if (d < bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }
}
