package com.belrimex.modle;

import java.io.Serializable;

/**
 * Account balance (User/GetMyAccountBalance) with the withdrawal terms; travels in intents.
 * Amounts are text, the fee rates numbers (FeePer and TaxFeePer in percent).
 */
public class BalanceInfo implements Serializable {

	private String Type;
	private String Amount;
	private String TransitAmount;
	private String AvaliAmount;
	private String AllowanceFix;
	private String FinishAmount;
	private String AuditAmount;
	private String LowWdAmount;
	private double FeePer;
	private double Fee;
	private double TaxFeePer;

	public String getType() {
		return Type;
	}

	public String getAmount() {
		return Amount;
	}

	public String getTransitAmount() {
		return TransitAmount;
	}

	public String getAvaliAmount() {
		return AvaliAmount;
	}

	public String getAllowanceFix() {
		return AllowanceFix;
	}

	public String getFinishAmount() {
		return FinishAmount;
	}

	public String getAuditAmount() {
		return AuditAmount;
	}

	public String getLowWdAmount() {
		return LowWdAmount;
	}

	public double getFeePer() {
		return FeePer;
	}

	public double getFee() {
		return Fee;
	}

	public double getTaxFeePer() {
		return TaxFeePer;
	}
}
