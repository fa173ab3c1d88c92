/*
 * Hands the game the logged-in User; a failed login has no method here.
 */
package com.telrilin.sdk.callbacK;

import com.telrilin.sdk.bean.User;

public interface LoginCallBack {
	void loginSuccess(User user);
}
