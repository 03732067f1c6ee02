/*
 * Generic envelope for a server reply, filled through Gson's @Expose fields: a result code, a
 * message, a paging array, a total and a payload of type T. Codes are strings: "200" is success,
 * "01" to "08" are failures, and "401" and "402" are kept as the LOGIN_GQ constants.
 */
package com.belrimex.constant;

import com.google.gson.annotations.Expose;

public class DataResult<T> {

	public static final String RESULT_OK = "200";//"成功！";
	public static final String RESULT_FAIL = "01";
	public static final String RESULT_PrivateKeyWrong = "02";
	public static final String RESULT_formatWrong = "03";//"格式输入有误！";
	public static final String RESULT_alreadyRegistered = "04";//"该手机号已注册！";
	public static final String RESULT_yzmOutOfTime = "05";//"验证码已过期！";
	public static final String RESULT_yzmWrong = "06";//"验证码有误！";
	public static final String RESULT_yzmisWrong = "07";//"验证码校验有误！";
	public static final String RESULT_sendFailed = "08";

	public static final String LOGIN_GQ = "401";
	public static final String LOGIN_GQ1 = "402";

	public static final Object RESULT_Cache = "-1";

	@Expose
	private String rescode = "";

	@Expose
	private String msg = "";

	@Expose
	private int[] page;

	@Expose
	private T data;

	@Expose
	private String total = "";

	public int[] getPage() {
		// Never returns null: a missing page array is replaced by a stored new int[3] of zeros.
		if(page == null){
			page = new int[3];
		}
		return page;
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPage(int[] page) {
		this.page = page;
	}

	/**
	 * Reads the total field; setTotalval below writes the same field.
	 */
	public String getTotalval() {
		return total;
	}

	public void setTotalval(String total) {
		this.total = total;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
