/*
 * Read-only holder of the four share values (title, text, logo and link), all kept as strings with
 * getters only.
 */
package com.belrimex.modle;

/**
 * What an order's share shows (Common/GetShareContent).
 */
public class ShareInfo {

	private String ShareTitle;
	private String ShareContent;
	private String ShareLogo;
	private String ShareLink;

	public String getShareTitle() {
		return ShareTitle;
	}

	public String getShareContent() {
		return ShareContent;
	}

	public String getShareLogo() {
		return ShareLogo;
	}

	public String getShareLink() {
		return ShareLink;
	}
}
