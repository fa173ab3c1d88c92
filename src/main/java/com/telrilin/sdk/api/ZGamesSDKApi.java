/*
 * Static entry points the game calls; each method forwards straight to the SdkContext singleton,
 * or to PayManager for payment and activity results, and this class keeps no state of its own.
 * showToolBar and dismissToolBar also call CountTimeService's onResume and onStop, tying that
 * service to the toolbar's visibility. destroySDK is also called by UserManager when a logout
 * reply arrives and no login remains.
 */
package com.telrilin.sdk.api;

import app.login.PayManager;
import app.login.SdkContext;

import android.app.Activity;
import android.content.Intent;

import com.telrilin.sdk.bean.User;
import com.telrilin.sdk.bean.param.PayParamBean;
import com.telrilin.sdk.callbacK.GameBindZoneCallBack;
import com.telrilin.sdk.callbacK.InitCallBack;
import com.telrilin.sdk.callbacK.LoginCallBack;
import com.telrilin.sdk.callbacK.LogoutCallBack;
import com.telrilin.sdk.callbacK.PayCallBack;
import com.telrilin.sdk.callbacK.SwitchCallback;
import com.telrilin.sdk.utils.service.CountTimeService;

public class ZGamesSDKApi {

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param appKey
	 * @param keyCode
	 * @param callback
	 */
	public static void initSDK(Activity context, String appKey, String keyCode,
			InitCallBack callback) {
		SdkContext.getInstance().init(context, appKey, keyCode, callback);
	}

	/**
	 * 自动登录
	 * 
	 * @param callback
	 */
	public static void autoLogin(LoginCallBack callback) {
		SdkContext.getInstance().autoLogin(callback);
	}

	/**
	 * 弹出登录窗口
	 * 
	 * @param loginCallback
	 */
	public static void showLogin(LoginCallBack loginCallback) {
		SdkContext.getInstance().showLogin(loginCallback);

	}

	/**
	 * 释放SDK资源
	 */
	public static void destroySDK() {
		// Besides game calls, UserManager reaches this after a successful logout reply when
		// SdkContext no longer reports a login.
		SdkContext.getInstance().destroy();
	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param payParamBean
	 *            支付参数
	 * @param callback
	 *            支付回调
	 */
	public static void startPay(Activity context, PayParamBean payParamBean,
			PayCallBack callback) {
		PayManager.getInstance().pay(context, payParamBean, callback);
	}

	/**
	 * 切换账号
	 * 
	 * @param switchCallback
	 *            切换账号回调
	 */
	public static void switchAccount(SwitchCallback switchCallback) {
		SdkContext.getInstance().switchAccount(switchCallback);
	}

	/**
	 * 显示浮标
	 */
	public static void showToolBar() {
		SdkContext.getInstance().showToolBar();

		// Runs after the toolbar is shown, so CountTimeService resumes each time the toolbar
		// returns; dismissToolBar stops it at the matching point.
		CountTimeService.onResume();
	}

	/**
	 * 隐藏浮标
	 */
	public static void dismissToolBar() {
		SdkContext.getInstance().hideToolBar();

		CountTimeService.onStop();
	}

	/**
	 * 游戏登出
	 */
	public static void logout(LogoutCallBack callback) {
		SdkContext.getInstance().logout(callback);
	}

	/**
	 * 提交游戏角色信息
	 * 
	 * @param callback
	 * @param roleName
	 * @param roleId
	 * @param roleBalance
	 * @param roleLevel
	 * @param vipLevel
	 *            VIP等级
	 * @param zoneName
	 * @param zoneId
	 * @param guildName
	 * @param direction
	 */
	public static void submitGameUserInfo(GameBindZoneCallBack callback,
			String roleName, String roleId, String roleBalance,
			String roleLevel, String vipLevel, String zoneName, String zoneId,
			String guildName, int direction) {
		// The argument order differs from UserManager.submitGameUserInfo (roleName before roleId,
		// zoneName before zoneId); SdkContext receives them in this order.
		SdkContext.getInstance().submitGameUserInfo(callback, roleName, roleId,
				roleBalance, roleLevel, vipLevel, zoneName, zoneId, guildName,
				direction);
	}

	/**
	 * 绑定游戏区服
	 * 
	 * @param callback
	 * @param zoneId
	 *            区服ID
	 * @param roleId
	 *            角色ID
	 * @param roleLevel
	 *            角色等级
	 */
	public static void bindZone(GameBindZoneCallBack callback, String zoneId,
			String roleId, String roleLevel) {
		SdkContext.getInstance().bindZone(callback, zoneId, roleId, roleLevel);
	}

	/**
	 * 获取用户信息
	 */
	public static User getUserInfo() {
		return SdkContext.getInstance().getUserInfo();
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// PayManager sees activity results only if the host Activity forwards its onActivityResult
		// here.
		PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
