/*
 * Holds one order's data as a plain bean. Every field except the refusal-line flag and the extras
 * list is a String, so numbers, times and codes arrive and leave as text, and callers parse them.
 * Each field is reached only through its own getter and setter, with no checks or conversion.
 * Field names start with a capital letter, so a mapper that matches keys to field names needs keys
 * such as "OrderNum", while bean-property tools see "orderNum". Because the class implements
 * Serializable, writing an instance out also needs the elements of the extras list to be
 * serializable.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailInfo implements Serializable {

	private String Id; // --id
	private String OrderNum; //' -- 订单号
	private String UserId; //' -- 客户号
	private String ResId; //' -- 商家号
	private String UserPhone; // '-- 客户电话
	private String NikeName; //' -- 客户昵称
	/**
	 * Type and UserType are stored as text, so a check against the codes listed on these two lines
	 * compares strings, as in "3".equals(getType()), not ints.
	 */
	private String Type;//` tinyint DEFAULT 0 COMMENT '用户类型',--3:企业用户，4：散客
	private String UserType; // ` tinyint DEFAULT 0 COMMENT '通道类型 1:圆通用户,3:货车帮用户',
	private String StartLng;
	private String StartLat;
	private String StartAddr;
	private String StartTime; // ` datetime COMMENT '用车开始时间',
	private String EndLng;
	private String EndLat;
	private String EndAddr;
	/**
	 * The estimates are decimal text, so they must be parsed before any arithmetic; for example,
	 * Double.parseDouble("90.000") on TotalLong gives 90.0 minutes.
	 */
	private String TotalDistance; // ` decimal(10,3) COMMENT 总预估距离
	private String TotalLong; // ` decimal(10,3) COMMENT 总预估时长--分钟单位
	private String Remark;
	private String BillType; // ` tinyint DEFAULT 0 COMMENT '下单客户端类型（1：客户端，2：手机端）',
	private String OrderType; // ` tinyint DEFAULT NULL COMMENT '订单类型(1-即时用车，2-预约用车)'
	private String State; // ` tinyint DEFAULT 0 COMMENT '订单状态',
	/**
	 * A 22-digit value can exceed the 19-digit maximum of long, so Long.parseLong on it may throw;
	 * as a String the value is kept whole.
	 */
	private String DriverId; // ` decimal(22,0) COMMENT '司机号',
	private String DriverName;
	private String DriverPhone;
	private String PlateNumber;
	/**
	 * IsRefuse, RefuseTime and RefuseRemark are set independently, and nothing here keeps the time
	 * or remark consistent with the flag.
	 */
	private String IsRefuse;// tinyint 司机拒绝时间处理
	private String RefuseTime;
	private String RefuseRemark;
	/**
	 * Since this is text, a test for pausing compares the string against "1"; a null value means
	 * the field was never set.
	 */
	private String IsPause; // 开启暂停计费，0，关闭，1开启,
	private String ExtraMoney;
	/**
	 * RealDistance and RealLong start as empty strings while the other String fields start null,
	 * so until a setter runs these two read "" and a null-only check misses the unset case.
	 */
	private String RealDistance = "";// decimal(11,2) COMMENT '实际距离（公里）',
	private String RealLong = "";// decimal(11,2) COMMENT '实际行驶时间（分钟）',
	/**
	 * This class applies no unit, rounding or format to the price and speed values.
	 */
	private String DistancePrice;
	private String TotalPrice;
	private String AvgSpeed;

	public String getRealDistance() {
		return RealDistance;
	}

	public void setRealDistance(String realDistance) {
		RealDistance = realDistance;
	}

	public String getRealLong() {
		return RealLong;
	}

	public void setRealLong(String realLong) {
		RealLong = realLong;
	}

	public String getIsPause() {
		return IsPause;
	}

	public void setIsPause(String isPause) {
		IsPause = isPause;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getResId() {
		return ResId;
	}

	public void setResId(String resId) {
		ResId = resId;
	}

	public String getUserPhone() {
		return UserPhone;
	}

	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}

	public String getNikeName() {
		return NikeName;
	}

	public void setNikeName(String nikeName) {
		NikeName = nikeName;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getStartLng() {
		return StartLng;
	}

	public void setStartLng(String startLng) {
		StartLng = startLng;
	}

	public String getStartLat() {
		return StartLat;
	}

	public void setStartLat(String startLat) {
		StartLat = startLat;
	}

	public String getStartAddr() {
		return StartAddr;
	}

	public void setStartAddr(String startAddr) {
		StartAddr = startAddr;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndLng() {
		return EndLng;
	}

	public void setEndLng(String endLng) {
		EndLng = endLng;
	}

	public String getEndLat() {
		return EndLat;
	}

	public void setEndLat(String endLat) {
		EndLat = endLat;
	}

	public String getEndAddr() {
		return EndAddr;
	}

	public void setEndAddr(String endAddr) {
		EndAddr = endAddr;
	}

	public String getTotalDistance() {
		return TotalDistance;
	}

	public void setTotalDistance(String totalDistance) {
		TotalDistance = totalDistance;
	}

	public String getTotalLong() {
		return TotalLong;
	}

	public void setTotalLong(String totalLong) {
		TotalLong = totalLong;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getBillType() {
		return BillType;
	}

	public void setBillType(String billType) {
		BillType = billType;
	}

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getDriverId() {
		return DriverId;
	}

	public void setDriverId(String driverId) {
		DriverId = driverId;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getDriverPhone() {
		return DriverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		DriverPhone = driverPhone;
	}

	public String getPlateNumber() {
		return PlateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}

	public String getIsRefuse() {
		return IsRefuse;
	}

	public void setIsRefuse(String isRefuse) {
		IsRefuse = isRefuse;
	}

	public String getRefuseTime() {
		return RefuseTime;
	}

	public void setRefuseTime(String refuseTime) {
		RefuseTime = refuseTime;
	}

	public String getRefuseRemark() {
		return RefuseRemark;
	}

	public void setRefuseRemark(String refuseRemark) {
		RefuseRemark = refuseRemark;
	}

	public String getExtraMoney() {
		return ExtraMoney;
	}

	public void setExtraMoney(String extraMoney) {
		ExtraMoney = extraMoney;
	}

	/**
	 * The getter returns the stored list itself, not a copy, so changes made through it alter this
	 * order's extras; it is null until setOrderExtras runs.
	 */
	public ArrayList<OrderExtrasInfo> getOrderExtras() {
		return OrderExtras;
	}

	public void setOrderExtras(ArrayList<OrderExtrasInfo> orderExtras) {
		OrderExtras = orderExtras;
	}

	private ArrayList<OrderExtrasInfo> OrderExtras;

	public String getDistancePrice() {
		return DistancePrice;
	}

	public void setDistancePrice(String distancePrice) {
		DistancePrice = distancePrice;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public String getAvgSpeed() {
		return AvgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		AvgSpeed = avgSpeed;
	}

	/**
	 * 判断是否有效轨迹
	 */
	private boolean IsNoLine;

	/**
	 * The flag defaults to false. Under bean naming these accessors expose a property called
	 * noLine, while field-based mapping sees the name IsNoLine.
	 */
	public boolean isNoLine() {
		return IsNoLine;
	}

	public void setNoLine(boolean noLine) {
		IsNoLine = noLine;
	}
}
