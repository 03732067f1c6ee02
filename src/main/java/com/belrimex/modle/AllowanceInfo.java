/*
 * Read-only holder of one allowance: its name, amount and creation date, all as text, with getters
 * and no setters.
 */
package com.belrimex.modle;

/**
 * One fixed allowance of User/GetUserAllowanceList.
 */
public class AllowanceInfo {

	private String Name;
	private String Amount;
	private String CreationDateString;

	public String getName() {
		return Name;
	}

	public String getAmount() {
		return Amount;
	}

	public String getCreationDateString() {
		return CreationDateString;
	}
}
