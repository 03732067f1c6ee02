/*
 * Response envelope that carries a result code, a message and a list of GroupDetail records. Each
 * record mixes group-level values, such as name, creator and rates, with stock-level values, such
 * as stock id, name and percentage. Every field is a public String or list with a matching getter
 * and setter, so the object can be filled either by assignment or through the accessors. No method
 * here checks or converts any value.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

public class GroupList implements Serializable {

	/**
	 * rescode and msg are kept as raw strings, and nothing in this class interprets the code.
	 */
	public String rescode;
	/**
	 * data is null until set, and its elements are of the nested GroupDetail type below, not
	 * GroupValue.GroupDetail.
	 */
	public List<GroupDetail> data;
	public String msg;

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

	/**
	 * This is a static nested class, so instances are created without an enclosing GroupList.
	 */
	public static class GroupDetail {
		/**
		 * Row starts with a capital letter, and its setter takes row and assigns Row without this,
		 * since the names differ.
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
		/**
		 * totleRate, syRate, weekRate and dayRate hold rates as text, and no format is enforced
		 * here.
		 */
		public String totleRate;
		public String syRate;
		public String weekRate;
		public String dayRate;
		/**
		 * groupid is a separate field from groupID, so any mapping that matches names by exact
		 * case fills them independently.
		 */
		public String groupid;
		public String stockid;
		public String stockname;
		public String percentage; // 单只股票持仓比例
		/**
		 * risefall and nowPrice are strings as well, so any numeric comparison needs parsing by
		 * the caller.
		 */
		public String risefall;
		public String groupPerPass;
		public String nowPrice;
		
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

		public String getNowPrice() {
			return nowPrice;
		}

		public void setNowPrice(String nowPrice) {
			this.nowPrice = nowPrice;
		}
		

	}

}
