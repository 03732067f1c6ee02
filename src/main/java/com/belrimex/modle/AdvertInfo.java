package com.belrimex.modle;

/**
 * One banner of Common/GetAdvertList: picture, title and the page it opens.
 */
public class AdvertInfo {

	private String Title;
	private String AdPhoto;
	private String Linkurl;

	public String getTitle() {
		return Title;
	}

	public String getAdPhoto() {
		return AdPhoto;
	}

	public String getLinkurl() {
		return Linkurl;
	}
}
