package com.belrimex.modle;

/**
 * A city of Common/GetCityList: its name and the map city code CityActivity hands back as
 * "citycode".
 */
public class CityInfo {

	private String CityName;
	private String CityCode;

	public String getCityName() {
		return CityName;
	}

	public String getCityCode() {
		return CityCode;
	}
}
