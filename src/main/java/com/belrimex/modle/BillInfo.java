/*
 * Bill summary that holds four totals as strings and a list of per-order rows of type
 * OrderBillInfo, reachable both as public fields and through accessors.
 */
package com.belrimex.modle;

import java.util.ArrayList;

public class BillInfo {
	/**
	 * The totals are strings, so callers must parse them before doing arithmetic.
	 */
	public String totalDistance;
	public String totalUseCount;
	public String totalTime;
	public String totalAmount;
	/**
	 * This field stays null until setList is called or the field is assigned directly.
	 */
	public ArrayList<OrderBillInfo> list;
	
	public String getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}	
	public String getTotalUseCount() {
		return totalUseCount;
	}
	public void setTotalUseCount(String totalUseCount) {
		this.totalUseCount = totalUseCount;
	}		
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public ArrayList<OrderBillInfo> getList() {
		return list;
	}
	public void setList(ArrayList<OrderBillInfo> list) {
		this.list = list;
	}
	
}
