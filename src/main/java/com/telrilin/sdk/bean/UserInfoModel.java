/*
 * The list that Gson reads the saved accounts into; autoLogin uses only its first entry.
 */
package com.telrilin.sdk.bean;

import java.util.List;

/**
 * The saved accounts, most recent first.
 */
public class UserInfoModel {
	private List<UserInfoBean> userInfoBeans;

	public List<UserInfoBean> getUserInfoBeans() {
		return userInfoBeans;
	}

	public void setUserInfoBeans(List<UserInfoBean> userInfoBeans) {
		this.userInfoBeans = userInfoBeans;
	}
}
