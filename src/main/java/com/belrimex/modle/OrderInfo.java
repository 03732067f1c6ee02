package com.belrimex.modle;

/**
 * One row of the order lists, and the trip under way (Common/GetMyOnwayOrderDetails). Codes
 * are text: State, OrderType, IsRefuse, IsPause.
 */
public class OrderInfo {

	private String Id;
	private String OrderNum;
	private String StartTime;
	private String StartAddr;
	private String EndAddr;
	private String OrderType;
	private String State;
	private String IsRefuse;
	private String IsPause;

	public String getId() {
		return Id;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getStartAddr() {
		return StartAddr;
	}

	public String getEndAddr() {
		return EndAddr;
	}

	public String getOrderType() {
		return OrderType;
	}

	public String getState() {
		return State;
	}

	public String getIsRefuse() {
		return IsRefuse;
	}

	public String getIsPause() {
		return IsPause;
	}
}
