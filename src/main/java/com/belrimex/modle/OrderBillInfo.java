/*
 * One order row within a BillInfo list: order number, start and end addresses, price, remark, type
 * and type text, refusal state and remark, a line URL and a creation time, all held as public
 * Strings with matching getters and setters.
 */
package com.belrimex.modle;

public class OrderBillInfo {
	public String OrderNum;
	public String StartAddr;
	public String EndAddr;
	/**
	 * TotalPrice is text, so sums or comparisons need parsing first.
	 */
	public String TotalPrice;
	public String Remark;
	public String OrderType;
	public String OrderTypeText;
	
	/**
	 * RefuseState and RefuseRemark are set independently, and nothing here keeps them consistent.
	 */
	public String RefuseState;
	public String RefuseRemark;
	public String LineUrl;
	public String CreateTime;

	public String getOrderNum() {
		return OrderNum;
	}
	/**
	 * Setters take lower-case parameters and assign the capitalised fields, so no this qualifier
	 * is needed.
	 */
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getStartAddr() {
		return StartAddr;
	}
	public void setStartAddr(String startAddr) {
		StartAddr = startAddr;
	}
	public String getEndAddr() {
		return EndAddr;
	}
	public void setEndAddr(String endAddr) {
		EndAddr = endAddr;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getOrderType() {
		return OrderType;
	}
	public void setOrderType(String orderType) {
		OrderType = orderType;
	}
	public String getOrderTypeText() {
		return OrderTypeText;
	}
	public void setOrderTypeText(String orderTypeText) {
		OrderTypeText = orderTypeText;
	}
	public String getRefuseState() {
		return RefuseState;
	}
	public void setRefuseState(String refuseState) {
		RefuseState = refuseState;
	}
	public String getRefuseRemark() {
		return RefuseRemark;
	}
	public void setRefuseRemark(String refuseRemark) {
		RefuseRemark = refuseRemark;
	}
	public String getLineUrl() {
		return LineUrl;
	}
	public void setLineUrl(String lineUrl) {
		LineUrl = lineUrl;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
		
}
