/*
 * Read-only holder of a car and its driver: ids, plate, model, driver name and phone, all as text.
 * Because it is Serializable, a whole object can be placed in an intent extra.
 */
package com.belrimex.modle;

import java.io.Serializable;

/**
 * A company car with its driver (User/GetCompanyCarList, User/GetCompanyDriverList); travels
 * in intents.
 */
public class DriverInfo implements Serializable {

	private String Id;
	private String DriverId;
	private String PlateNumber;
	private String ModelName;
	private String DriverName;
	private String DriverPhone;

	public String getId() {
		return Id;
	}

	public String getDriverId() {
		return DriverId;
	}

	public String getPlateNumber() {
		return PlateNumber;
	}

	public String getModelName() {
		return ModelName;
	}

	public String getDriverName() {
		return DriverName;
	}

	public String getDriverPhone() {
		return DriverPhone;
	}
}
