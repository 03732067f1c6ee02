/*
 * Holder for one push message: five private String fields (code, content, method, type and extra
 * value) reached only through plain getters and setters, with no parsing or checks.
 */
package com.belrimex.modle;

/**
 * JPush 推送消息
 */
public class JpushInfo {
	/** 自定义消息id */
    private String pushcode;
    /** 消息内容 */
    private String pushmsg;
    /** 推送消息方式 */
    private String pushkey;
    /** 推送消息类型 */
    private String pushtype;
    /** 消息附加值 */
    private String pushExtra;
    /**
     * pushExtra is stored as one string, and any structure inside it is left to callers to decode.
     */
    public String getPushExtra() {
		return pushExtra;
	}
	public void setPushExtra(String pushExtra) {
		this.pushExtra = pushExtra;
	}
	public String getPushcode() {
		return pushcode;
	}
	public void setPushcode(String pushcode) {
		this.pushcode = pushcode;
	}
	public String getPushmsg() {
		return pushmsg;
	}
	public void setPushmsg(String pushmsg) {
		this.pushmsg = pushmsg;
	}
	public String getPushtype() {
		return pushtype;
	}
	public void setPushtype(String pushtype) {
		this.pushtype = pushtype;
	}
	public String getPushkey() {
		return pushkey;
	}
	public void setPushkey(String pushkey) {
		this.pushkey = pushkey;
	}
}
