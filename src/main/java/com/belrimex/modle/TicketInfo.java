/*
 * Holds one ticket's data as text, with no parsing or checks. Id, Name, Amount and TypeName start
 * as empty strings and the rest start null, so an unset Code or FullAmount reads null while an
 * unset Amount reads "".
 */
package com.belrimex.modle;

public class TicketInfo {
	private String Id = "";
	private String Name = "";
	private String Code;
	/**
	 * Amount and FullAmount are both text, so comparing them needs numeric parsing; string order
	 * would put "9" after "10".
	 */
	private String Amount = "";
	private String FullAmount;
	/**
	 * The time fields hold whatever strings were set, and this class parses no date format.
	 */
	private String UseTime;
	private String PassTime;
	private String CreationDateString;
	private String StateText;
	private String GetModeName; // 领券方式名称
	private String TypeName = "";// 卡券类型

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getFullAmount() {
		return FullAmount;
	}

	public void setFullAmount(String fullAmount) {
		FullAmount = fullAmount;
	}

	public String getUseTime() {
		return UseTime;
	}

	public void setUseTime(String useTime) {
		UseTime = useTime;
	}

	public String getPassTime() {
		return PassTime;
	}

	public void setPassTime(String passTime) {
		PassTime = passTime;
	}

	public String getCreationDateString() {
		return CreationDateString;
	}

	public void setCreationDateString(String creationDateString) {
		CreationDateString = creationDateString;
	}

	public String getStateText() {
		return StateText;
	}

	public void setStateText(String stateText) {
		StateText = stateText;
	}

	public String getGetModeName() {
		return GetModeName;
	}

	public void setGetModeName(String getModeName) {
		GetModeName = getModeName;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

}
