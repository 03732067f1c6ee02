package com.belrimex.modle;

/**
 * Reply of Payment/PaySubmit: the signed order string handed to the payment SDK.
 */
public class alipayRsaSignInfo {

	private String Content;

	public String getContent() {
		return Content;
	}
}
