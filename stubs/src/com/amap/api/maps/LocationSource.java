/*
 * Stand-in for the AMap maps SDK (not served by any registry): the source of "my location" that
 * AMap.setMyLocationEnabled activates and deactivates.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
