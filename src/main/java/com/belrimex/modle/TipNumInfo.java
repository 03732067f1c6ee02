/*
 * Holds counts and a mark as strings, with plain getters and setters and no defaults, so every
 * field reads null until it is set.
 */
package com.belrimex.modle;

public class TipNumInfo {
	// "tipnumAllowAnce":"0",//任务提醒未领取
	// "tipnumOrder":"0",//任务提醒进行中和被提醒
	// "tipnumAudit":"0",//BT_Recruitment待团长审核LIST
	// "tipnumSend":"0",//BT_Recruitment待业务发运LIST
	private String tipnumAllowAnce;
	/**
	 * Counts arrive as text such as "0", so adding them needs Integer.parseInt on each field, and
	 * a null field must be skipped because parseInt throws on it.
	 */
	private String tipnumOrder;
	private String tipnumAudit;
	private String tipnumSend;
	/**
	 * Unlike the four keys described above, these two have no description in the key list; like
	 * the others, they are null until set.
	 */
	private String tipnumAccount;
	private String msgMark;

	public String getTipnumAllowAnce() {
		return tipnumAllowAnce;
	}

	public void setTipnumAllowAnce(String tipnumAllowAnce) {
		this.tipnumAllowAnce = tipnumAllowAnce;
	}

	public String getTipnumOrder() {
		return tipnumOrder;
	}

	public void setTipnumOrder(String tipnumOrder) {
		this.tipnumOrder = tipnumOrder;
	}

	public String getTipnumAudit() {
		return tipnumAudit;
	}

	public void setTipnumAudit(String tipnumAudit) {
		this.tipnumAudit = tipnumAudit;
	}

	public String getTipnumSend() {
		return tipnumSend;
	}

	public void setTipnumSend(String tipnumSend) {
		this.tipnumSend = tipnumSend;
	}

	public String getTipnumAccount() {
		return tipnumAccount;
	}

	public void setTipnumAccount(String tipnumAccount) {
		this.tipnumAccount = tipnumAccount;
	}

	public String getMsgMark() {
		return msgMark;
	}

	public void setMsgMark(String msgMark) {
		this.msgMark = msgMark;
	}
}
