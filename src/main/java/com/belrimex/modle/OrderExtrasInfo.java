package com.belrimex.modle;

import java.io.Serializable;

/**
 * One extra charge of an order (OrderDetailInfo.OrderExtras; sent as User/OrderAddExtras'
 * Extras): its kind in Remark, the amount, the uploaded photo's server path (PhotoPath) and the
 * photo's path on the phone (Path). Travels in intents inside OrderDetailInfo.
 */
public class OrderExtrasInfo implements Serializable {

	private String OrderId;
	private String PhotoPath;
	private String Path;
	private String Amount;
	private String Remark;

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
}
