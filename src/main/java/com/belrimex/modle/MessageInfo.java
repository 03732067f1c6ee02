/*
 * Read-only holder of one message: its text and its creation date as a string.
 */
package com.belrimex.modle;

/**
 * One message of Common/GetMyMessageList.
 */
public class MessageInfo {

	private String Content;
	private String CreationDateString;

	public String getContent() {
		return Content;
	}

	public String getCreationDateString() {
		return CreationDateString;
	}
}
