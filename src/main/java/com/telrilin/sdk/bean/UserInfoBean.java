/*
 * The account record that the SDK logs in with and saves. It is built with a name, password,
 * account type, third-party id and email. On a successful login, LoginManager completes it with
 * the server's userId, name and token. userId stays 0 until then. A null thirdPartyId is what
 * makes the SDK send a password login instead of a third-party one.
 */
package com.telrilin.sdk.bean;

/**
 * An account as the SDK logs it in and saves it: thirdPartyId is null for a password account.
 */
public class UserInfoBean {
	private int userId;
	private String userName;
	private String password;
	private String token;
	private int accountType;
	private String thirdPartyId;
	private String email;

	public UserInfoBean(String userName, String password, int accountType,
			String thirdPartyId, String email) {
		this.userName = userName;
		this.password = password;
		this.accountType = accountType;
		this.thirdPartyId = thirdPartyId;
		this.email = email;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getThirdPartyId() {
		return thirdPartyId;
	}

	public String getEmail() {
		return email;
	}
}
