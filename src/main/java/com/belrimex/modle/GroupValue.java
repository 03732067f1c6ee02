/*
 * Response envelope like GroupList, carrying a result code, a message, a list of group records and
 * an extra list zs of day and dayRate pairs. Its nested GroupDetail is a separate type from
 * GroupList.GroupDetail: it drops nowPrice and adds isBuy and lowBuyMoney. All values are Strings
 * or lists, exposed both as public fields and through plain getters and setters, with no checks or
 * conversions.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

public class GroupValue implements Serializable {

	/**
	 * rescode and msg are stored as received, and nothing here interprets them.
	 */
	public String rescode;
	public List<GroupDetail> data;
	public String msg;
	/**
	 * zs is null until set and holds GroupZs entries, each pairing one day with its dayRate.
	 */
	public List<GroupZs> zs;

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public List<GroupDetail> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(List<GroupDetail> data) {
		this.data = data;
	}

	public List<GroupZs> getZs() {
		return zs;
	}

	public void setZs(List<GroupZs> zs) {
		this.zs = zs;
	}

	/**
	 * This is a static nested class, so code can create it without an enclosing GroupValue. It
	 * shares its simple name with GroupList.GroupDetail, so imports must pick the right one.
	 */
	public static class GroupDetail {
		/**
		 * Capitalised Row is assigned by setRow without this, because the parameter name differs
		 * in case.
		 */
		public String Row;
		public String groupID;
		public String groupName;
		public String createUserID;
		public String createUserName;
		public String createDate;
		public String riskValue;
		public String buyNumber;
		public String marketValue;
		public String groupPhoto;
		public String totleRate;
		public String syRate;
		public String weekRate;
		public String dayRate;

		/**
		 * groupid is kept apart from groupID, so a mapper matching names by exact case treats them
		 * as two fields.
		 */
		public String groupid;
		public String stockid;
		public String stockname;
		public String percentage; // 单只股票持仓比例
		public String risefall;
		public String groupPerPass;
		/**
		 * isBuy is a string, not a boolean, so callers compare its text rather than test it
		 * directly.
		 */
		public String isBuy; // 是否购买
		/**
		 * lowBuyMoney is text too and must be parsed before it is compared with an amount.
		 */
		public String lowBuyMoney; // 最低炒股金额

		public String getRow() {
			return Row;
		}

		public void setRow(String row) {
			Row = row;
		}

		public String getGroupID() {
			return groupID;
		}

		public void setGroupID(String groupID) {
			this.groupID = groupID;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getCreateUserID() {
			return createUserID;
		}

		public void setCreateUserID(String createUserID) {
			this.createUserID = createUserID;
		}

		public String getCreateUserName() {
			return createUserName;
		}

		public void setCreateUserName(String createUserName) {
			this.createUserName = createUserName;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getRiskValue() {
			return riskValue;
		}

		public void setRiskValue(String riskValue) {
			this.riskValue = riskValue;
		}

		public String getBuyNumber() {
			return buyNumber;
		}

		public void setBuyNumber(String buyNumber) {
			this.buyNumber = buyNumber;
		}

		public String getMarketValue() {
			return marketValue;
		}

		public void setMarketValue(String marketValue) {
			this.marketValue = marketValue;
		}

		public String getGroupPhoto() {
			return groupPhoto;
		}

		public void setGroupPhoto(String groupPhoto) {
			this.groupPhoto = groupPhoto;
		}

		public String getTotleRate() {
			return totleRate;
		}

		public void setTotleRate(String totleRate) {
			this.totleRate = totleRate;
		}

		public String getSyRate() {
			return syRate;
		}

		public void setSyRate(String syRate) {
			this.syRate = syRate;
		}

		public String getWeekRate() {
			return weekRate;
		}

		public void setWeekRate(String weekRate) {
			this.weekRate = weekRate;
		}

		public String getDayRate() {
			return dayRate;
		}

		public void setDayRate(String dayRate) {
			this.dayRate = dayRate;
		}

		public String getGroupid() {
			return groupid;
		}

		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}

		public String getStockid() {
			return stockid;
		}

		public void setStockid(String stockid) {
			this.stockid = stockid;
		}

		public String getStockname() {
			return stockname;
		}

		public void setStockname(String stockname) {
			this.stockname = stockname;
		}

		public String getPercentage() {
			return percentage;
		}

		public void setPercentage(String percentage) {
			this.percentage = percentage;
		}

		public String getRisefall() {
			return risefall;
		}

		public void setRisefall(String risefall) {
			this.risefall = risefall;
		}

		public String getGroupPerPass() {
			return groupPerPass;
		}

		public void setGroupPerPass(String groupPerPass) {
			this.groupPerPass = groupPerPass;
		}

		public String getIsBuy() {
			return isBuy;
		}

		public void setIsBuy(String isBuy) {
			this.isBuy = isBuy;
		}

		public String getLowBuyMoney() {
			return lowBuyMoney;
		}

		public void setLowBuyMoney(String lowBuyMoney) {
			this.lowBuyMoney = lowBuyMoney;
		}

	}

	/**
	 * GroupZs is a static nested pair of strings, and its dayRate is independent of
	 * GroupDetail.dayRate.
	 */
	public static class GroupZs {
		public String day;
		public String dayRate;

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public String getDayRate() {
			return dayRate;
		}

		public void setDayRate(String dayRate) {
			this.dayRate = dayRate;
		}

	}

}
