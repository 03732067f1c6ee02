package com.belrimex.modle;

/**
 * One GPS fix of an order's track: stored by GpsService in the PositionList preference and
 * returned by the server's track calls. IsPause is the pause flag ("isPause" preference) the fix
 * was taken under; fixes with the same flag form one run of the track. PosDate is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class PositionInfo {

	private String OrderId;
	private double Lat;
	private double Lng;
	private float Speed;
	private float Degree;
	private String PosDate;
	private String Duration;
	private int IsPause;
	private String CreationDateString;

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	public float getSpeed() {
		return Speed;
	}

	public void setSpeed(float speed) {
		Speed = speed;
	}

	public float getDegree() {
		return Degree;
	}

	public void setDegree(float degree) {
		Degree = degree;
	}

	public String getPosDate() {
		return PosDate;
	}

	public void setPosDate(String posDate) {
		PosDate = posDate;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public int getIsPause() {
		return IsPause;
	}

	public void setIsPause(int isPause) {
		IsPause = isPause;
	}

	public String getCreationDateString() {
		return CreationDateString;
	}
}
