package com.belrimex.modle;

/**
 * The logged-in user as User/Login and User/GetUserInfo return it; also stored as JSON under
 * (AccountManager_NAME, "LastLogin"). The IsOpen flags are "1" when the menu entry shows.
 */
public class UserInfo {

	private String Id;
	private String Token;
	private String RoleId;
	private String Photo;
	private String NikeName;
	private String CompanyName;
	private String Dept;
	private String Job;
	private String IsOpenGc;
	private String IsOpenSc;
	private String IsOpenZc;

	public String getId() {
		return Id;
	}

	public String getToken() {
		return Token;
	}

	public String getRoleId() {
		return RoleId;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getNikeName() {
		return NikeName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public String getDept() {
		return Dept;
	}

	public String getJob() {
		return Job;
	}

	public String getIsOpenGc() {
		return IsOpenGc;
	}

	public String getIsOpenSc() {
		return IsOpenSc;
	}

	public String getIsOpenZc() {
		return IsOpenZc;
	}
}
