/*
 * Pairs a label string with a list of positions. The list is stored and returned without copying,
 * and both fields start null.
 */
package com.belrimex.modle;

import java.util.ArrayList;

public class OrderLinesInfo {
	private String labtip;

	public ArrayList<PositionInfo> getList() {
		return list;
	}

	public void setArrayList(ArrayList<PositionInfo> list) {
		this.list = list;
	}

	private ArrayList<PositionInfo> list;

	public String getLabtip() {
		return labtip;
	}

	public void setLabtip(String labtip) {
		this.labtip = labtip;
	}
}
