package com.belrimex.view;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

import overlay.DrivingRouteOverlay;

/**
 * The drive route overlay of RouteActivity: DrivingRouteOverlay, with the line optionally in
 * the traffic colour. The route carries no traffic data, so a colourful line shows every road as
 * clear (green).
 */
public class DriveRouteColorfulOverLay extends DrivingRouteOverlay {
	private static final int COLOR_CLEAR = 0xFF1DA362;

	private boolean colorfulLine = false;

	public DriveRouteColorfulOverLay(AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
									 List<LatLonPoint> throughPointList) {
		super(null, amap, path, start, end, throughPointList);
	}

	public void setIsColorfulline(boolean colorful) {
		colorfulLine = colorful;
	}

	@Override
	protected int getRouteColor() {
		return colorfulLine ? COLOR_CLEAR : super.getRouteColor();
	}
}
