package com.belrimex.modle;

/**
 * One ledger line of Common/GetUserAccountList; Flag tells income from expense.
 */
public class AccountdetailInfo {

	private String Flag;
	private String Description;
	private String Transamount;
	private String CreationDateString;

	public String getFlag() {
		return Flag;
	}

	public String getDescription() {
		return Description;
	}

	public String getTransamount() {
		return Transamount;
	}

	public String getCreationDateString() {
		return CreationDateString;
	}
}
