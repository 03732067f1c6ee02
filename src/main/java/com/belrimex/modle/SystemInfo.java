/*
 * Holds system-wide settings as public String fields, each also wrapped by a getter and setter, so
 * direct field access and accessor calls have the same effect. The first four fields start as
 * empty strings, while the Android and gcgy/zcgy icon fields start null, so readers must handle
 * both cases.
 */
package com.belrimex.modle;

/**
 * 系统设置
 */
public class SystemInfo {
	/**
	 * 启动图片
	 */
	public String startupphoto = "";

	public String getStartupphoto() {
		return startupphoto;
	}

	public void setStartupphoto(String startupphoto) {
		this.startupphoto = startupphoto;
	}

	/**
	 * 平台车辆图标
	 * **/
	public String caricon = "";

	public String getCaricon() {
		return caricon;
	}

	public void setCaricon(String caricon) {
		this.caricon = caricon;
	}

	/**
	 * 平台热线
	 * **/
	public String Tele = "";

	public String getTele() {
		return Tele;
	}

	public void setTele(String tele) {
		Tele = tele;
	}

	/**
	 *平台邮箱
	 * **/
	public String Email = "";

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	/**
	 * 平台安卓车辆图标
	 */
	public String caricon_andriod;

	/**
	 * Unlike caricon, this field starts null, so an unset value reads as null rather than "".
	 */
	public String getCaricon_andriod() {
		return caricon_andriod;
	}

	public void setCaricon_andriod(String caricon_andriod) {
		this.caricon_andriod = caricon_andriod;
	}

	/**
	 * These three icon fields have no description and start null; their getters return null until
	 * set.
	 */
	public String caricon_gcgy;
	public String caricon_andriod_gcgy;
	public String caricon_andriod_zcgy;

	public String getCaricon_gcgy() {
		return caricon_gcgy;
	}

	public void setCaricon_gcgy(String caricon_gcgy) {
		this.caricon_gcgy = caricon_gcgy;
	}

	public String getCaricon_andriod_gcgy() {
		return caricon_andriod_gcgy;
	}

	public void setCaricon_andriod_gcgy(String caricon_andriod_gcgy) {
		this.caricon_andriod_gcgy = caricon_andriod_gcgy;
	}

	public String getCaricon_andriod_zcgy() {
		return caricon_andriod_zcgy;
	}

	public void setCaricon_andriod_zcgy(String caricon_andriod_zcgy) {
		this.caricon_andriod_zcgy = caricon_andriod_zcgy;
	}
}
