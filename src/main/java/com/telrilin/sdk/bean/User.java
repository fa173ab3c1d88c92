/*
 * Read-only view of the logged-in player given to the game: its id, name and token, built fresh by
 * SdkContext.getUserInfo.
 */
package com.telrilin.sdk.bean;

/**
 * The logged-in player as the game sees it.
 */
public class User {
	private int userId;
	private String userName;
	private String token;

	public User(int userId, String userName, String token) {
		this.userId = userId;
		this.userName = userName;
		this.token = token;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}
}
