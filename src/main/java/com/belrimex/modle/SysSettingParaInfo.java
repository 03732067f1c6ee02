/*
 * Holds one setting, ordertimespan, as text. It starts empty, so reads before any set return ""
 * rather than null.
 */
package com.belrimex.modle;

public class SysSettingParaInfo {
	private String ordertimespan = "";

	public String getOrdertimespan() {
		return ordertimespan;
	}

	public void setOrdertimespan(String ordertimespan) {
		this.ordertimespan = ordertimespan;
	}

}
