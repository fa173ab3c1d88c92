/*
 * Builds the SDK's account requests and sends each one as a signed POST form to a path under the
 * game bean's base URL, then routes the reply. The requests cover login, registration, third-party
 * login, password reset, logout, zone binding, and role and online-time reports. Each public
 * request method stores an operator code in the shared operator field and passes the same code to
 * reply(), so onComplete and onFault can switch on it when the async response arrives. Codes 14,
 * 29 and 48 are handled here; every other code goes to SdkContext.dispatcherCallback. Requests
 * that read userBean need setUserBean to have been called first.
 */
package com.telrilin.sdk.api;

import app.login.FacebookLoginManager;
import app.login.GoogleLoginManager;
import app.login.SdkContext;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.telrilin.sdk.bean.PropertiesBean;
import com.telrilin.sdk.bean.UserInfoBean;
import com.telrilin.sdk.bean.param.BindZoneFormBean;
import com.telrilin.sdk.bean.param.UserFormBean;
import com.telrilin.sdk.utils.ChannelUtil;
import com.telrilin.sdk.utils.DateUtil;
import com.telrilin.sdk.utils.DeviceUtil;
import com.telrilin.sdk.utils.encrypt.CryptogramUtil;
import com.telrilin.sdk.utils.http.HttpConnectionUtil;
import com.telrilin.sdk.utils.http.NetWorkUtils;
import com.telrilin.sdk.utils.string.LogUtil;
import com.telrilin.sdk.utils.string.ResourceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息管理
 * 
 */
public class UserManager implements HttpConnectionUtil.HttpConnectionCallback {
	public static final String TAG = UserManager.class.getName();
	/**
	 * Game configuration taken from SdkContext once, at construction; every request reads its base
	 * URL, appKey, appId, channels and SDK version from it.
	 */
	private PropertiesBean mGameBean;
	private Activity context;
	/**
	 * Operator code of the latest request, -1 until one is sent; reply() rewrites it before each
	 * dispatch so the switch sees the code of the request being answered.
	 */
	private int operator = -1;

	/**
	 * Logged-in user supplied through setUserBean; it is null until then, so bindZone,
	 * submitGameUserInfo and submitOnlineTime throw NullPointerException if called earlier.
	 */
	private UserInfoBean userBean;

	public UserManager(Activity context) {
		this.context = context;
		this.mGameBean = SdkContext.getInstance().getGameBean();
	}

	/**
	 * Fills a UserFormBean with the caller's account fields plus the device and channel data that
	 * login and registration share; source is always 1 and a null exInfo becomes an empty string.
	 * The local userBean shadows the field, which stays untouched.
	 */
	private UserFormBean buildUserForm(int operator, String userName,
			String password, String thirdPartyId, String email, int userType,
			int accountType, int userChannel, String exInfo) {
		UserFormBean userBean = new UserFormBean();
		userBean.setOperator(operator);
		userBean.setAppKey(mGameBean.getAppKey());
		userBean.setUserName(userName);
		userBean.setPassword(password);
		userBean.setSource(1);
		userBean.setThirdPartyId(thirdPartyId);
		userBean.setEmail(email);
		userBean.setUserType(userType);
		userBean.setAccountType(accountType);
		userBean.setUserChannel(userChannel);
		// Both channel strings must parse as integers, otherwise NumberFormatException is thrown
		// here and no request is sent.
		userBean.setAdvSubChannel(Integer.parseInt(ChannelUtil.getChannel(
				context, "900008")));
		userBean.setAdvChannel(Integer.parseInt(mGameBean.getAdvChannel()));
		// Network flag: 0 on Wi-Fi, 1 for any other connection.
		userBean.setNetwork(NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		userBean.setModel(android.os.Build.MODEL);
		userBean.setOperatorOs("android" + android.os.Build.VERSION.RELEASE);
		userBean.setDeviceNo(DeviceUtil.getTerminalId(context));
		userBean.setDevice(DeviceUtil.getLocalMacAddress(context));
		userBean.setExInfo(exInfo == null ? "" : exInfo);
		userBean.setVersion(DeviceUtil.getVersion(context));
		userBean.setSdkVersion(mGameBean.getSdkVersion());
		return userBean;
	}

	/**
	 * 绑定facebook账号
	 */
	public void bindFacebookAccount(int userId, String userName, String password) {
		// Operator 47 has no branch of its own, so its reply goes to dispatcherCallback.
		operator = 47;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/fbuser");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", mGameBean.getAppKey());
		params.put("userId", userId);
		params.put("source", 1);
		params.put("userName", userName);
		params.put("password", password);
		params.put("deviceNo", DeviceUtil.getTerminalId(context));
		params.put("advChannel", Integer.parseInt(mGameBean.getAdvChannel()));
		// Signature is the MD5 of "1" + userName + password + appKey + appId joined with no
		// separator; the leading 1 is the same value sent as source.
		String sign = CryptogramUtil.encryptMD5(new StringBuffer()
				.append(1).append(userName).append(password)
				.append(mGameBean.getAppKey()).append(mGameBean.getAppId())
				.toString());
		params.put("sign", sign);
		HttpConnectionUtil.asyncConnect(buffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

	/**
	 * 绑定区服
	 * 
	 * @param zoneId
	 *            区服
	 * @param roleId
	 *            游戏角色id
	 * @param level
	 *            等级
	 */
	public void bindZone(String zoneId, String roleId, String level) {
		// Operator 14 routes the reply to the bind-zone callback's bindSuccess or bindFail.
		operator = 14;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/bdZone");
		BindZoneFormBean bindBean = new BindZoneFormBean();
		bindBean.setAppKey(mGameBean.getAppKey());
		bindBean.setUserId(userBean.getUserId());
		bindBean.setGameZoneId(zoneId);
		bindBean.setSource(1);
		bindBean.setNetwork(NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		bindBean.setModel(android.os.Build.MODEL);
		bindBean.setOperatorOs("android" + android.os.Build.VERSION.RELEASE);
		bindBean.setDeviceNo(DeviceUtil.getTerminalId(context));
		bindBean.setRoleId(roleId);
		bindBean.setLevel(level);
		bindBean.setVersion(DeviceUtil.getVersion(context));
		// channelID comes from the sub channel, not advChannel, and must be numeric.
		bindBean.setChannelID(Integer.parseInt(mGameBean.getSubChannel()));
		bindBean.setSdkVersion(mGameBean.getSdkVersion());
		HttpConnectionUtil.asyncConnect(buffer.toString(),
				bindBean.getParamMaps(mGameBean.getAppId()),
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

	/**
	 * 忘记密码
	 * 
	 * @param userName
	 */
	public void forgetPwd(String userName) {
		// Operator 44 has no branch of its own; its reply goes to dispatcherCallback.
		operator = 44;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/rpwd");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", mGameBean.getAppKey());
		params.put("userName", userName);
		// Sign example: for userName "player1" the MD5 input is "player1" followed directly by
		// appKey and then appId.
		String sign = CryptogramUtil.encryptMD5(new StringBuffer()
				.append(userName).append(mGameBean.getAppKey())
				.append(mGameBean.getAppId()).toString());
		params.put("sign", sign);
		HttpConnectionUtil.asyncConnect(buffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

	public UserInfoBean getUserBean() {
		return userBean;
	}

	/**
	 * 注销
	 * 
	 * @param userId
	 * @param onlineTime
	 * @param accountType
	 * @param thirdPartyId
	 * @param userType
	 * @param userChannel
	 */
	public void logOut(int userId, String onlineTime, int accountType,
			String thirdPartyId, int userType, int userChannel) {
		// Operator 29 reply: on success, if SdkContext still reports a login, the game is told to
		// switch account and Google and Facebook are signed out; otherwise the game is told to
		// exit and the SDK is destroyed.
		operator = 29;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/lout");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", mGameBean.getAppKey());
		params.put("userId", userId);
		params.put("thirdPartyId", thirdPartyId);
		params.put("userType", userType);
		params.put("accountType", accountType);
		params.put("userChannel", userChannel);
		// Unlike in login, advChannel is sent here as the raw string, with no integer parsing.
		params.put("advChannel", mGameBean.getAdvChannel());
		params.put("source", 1);
		params.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		params.put("model", android.os.Build.MODEL);
		params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		params.put("deviceNo", DeviceUtil.getTerminalId(context));
		params.put("device", DeviceUtil.getLocalMacAddress(context));
		params.put("onlineTime", onlineTime);
		// Only userId, appKey and appId are signed; onlineTime and the device fields are not part
		// of the MD5 input.
		String sign = CryptogramUtil.encryptMD5(new StringBuffer()
				.append(userId).append(mGameBean.getAppKey())
				.append(mGameBean.getAppId()).toString());
		params.put("sign", sign);
		HttpConnectionUtil.asyncConnect(buffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

	/**
	 * 账号登录
	 * 
	 * @param userName
	 *            用户名
	 * @param psd
	 *            密码
	 * @param accuontType
	 *            帐号类型
	 */
	public void login(String userName, String psd, int accuontType) {
		// Operator 1; buildUserForm receives userType 1, an empty third-party id and email, and
		// the sub channel as userChannel.
		operator = 1;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/loggedin");
		// This local form shadows the userBean field, which this call does not change.
		UserFormBean userBean = buildUserForm(
				1, userName, psd, "", "", 1,
				accuontType, Integer.parseInt(mGameBean.getSubChannel()), null);
		HttpConnectionUtil.asyncConnect(buffer.toString(),
				userBean.getParamMaps(mGameBean.getAppId()),
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

	/**
	 * Hands a reply to onComplete or onFault with the operator of the request
	 * that it answers, since a later request may have changed it meanwhile.
	 */
	private HttpConnectionUtil.HttpConnectionCallback reply(final int operator) {
		return new HttpConnectionUtil.HttpConnectionCallback() {
			@Override
			public void onComplete(String data, Object object) {
				UserManager.this.operator = operator;
				UserManager.this.onComplete(data, object);
			}

			@Override
			public void onFault() {
				UserManager.this.operator = operator;
				UserManager.this.onFault();
			}
		};
	}

	@Override
	public void onComplete(String data, Object object) {
		LogUtil.d(TAG, data);

		// The operator here is the one reply() restored for this response; register and thirdLogin
		// use caller-chosen codes, so their replies land in default unless the caller picks 14, 29
		// or 48.
		switch (operator) {
		case 14:
			LogUtil.d(TAG, "response bindzone===" + data);
			SdkContext.getInstance().getCallbacks().getBindZoneCallback()
					.bindSuccess();
			break;

		case 29:
			LogUtil.d(TAG, "login out ===" + data);

			// The login state is read when the reply arrives, not when logOut was called.
			if (SdkContext.getInstance().isLoggedIn()) {
				// 已登录，通知游戏切换账号
				SdkContext.getInstance().getCallbacks().getSwitchCallback()
						.onSwitchAccount();

				GoogleLoginManager.getInstance().signOut();
				FacebookLoginManager.getInstance().logOut();
			} else {
				// 未登录，通知游戏退出
				SdkContext.getInstance().getCallbacks().getExitCallback()
						.closePrograme();

				// Tears down SdkContext through the public facade after the game has been told to
				// close.
				ZGamesSDKApi.destroySDK();
			}

			break;
		// Online-time replies are only logged; nothing is forwarded to the game.
		case 48:
			Log.d(TAG, "online time:::::::: " + data);
			break;
		default:
			// dispatcherCallback is a static field that may be null, in which case replies for
			// other operators are dropped.
			if (SdkContext.dispatcherCallback != null) {
				SdkContext.dispatcherCallback.onFinished(operator, data);
			}

			break;
		}

	}

	@Override
	public void onFault() {
		switch (operator) {
		case 14:
			LogUtil.d(TAG, "response bindzone fault===");
			SdkContext.getInstance().getCallbacks().getBindZoneCallback()
					.bindFail();
			break;

		case 29:
			LogUtil.d(TAG, "login out fault  ===");

			// On logout failure the game is still told to switch account, but the login check and
			// the Google and Facebook sign-outs are skipped.
			SdkContext.getInstance().getCallbacks().getSwitchCallback()
					.onSwitchAccount();

			break;

		default:
			if (SdkContext.dispatcherCallback != null) {
				// Every fault in this branch reports the same not-connected string resource id,
				// whatever the cause.
				SdkContext.dispatcherCallback.onFault(operator,
						ResourceUtil.getStringId(context, "error_net_not_connected"));
			}
			
			break;
		}

	}

	/**
	 * 注册
	 * 
	 * @param operator
	 * @param userName
	 * @param accountPsd
	 * @param accuontType
	 */
	public void register(int operator, String userName, String accountPsd,
			int accuontType, String nickName, String advChannel,
			String exInfo) {
		// The caller chooses the operator; 2 gives userType 0 and any other value gives userType
		// 1, while the path is the same either way.
		this.operator = operator;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl());
		int userType = 0;
		if (operator == 2) {
			buffer.append("user/restration");
			userType = 0;
		} else {
			buffer.append("user/restration");
			userType = 1;
		}
		UserFormBean userBean = buildUserForm(operator, userName, accountPsd,
				"", "", userType, accuontType,
				Integer.parseInt(mGameBean.getSubChannel()), exInfo);
		// nickName is set afterwards because buildUserForm has no parameter for it.
		userBean.setNickName(nickName);
		HttpConnectionUtil.asyncConnect(buffer.toString(),
				userBean.getParamMaps(mGameBean.getAppId()),
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

	/**
	 * 修改密码
	 * 
	 * @param password
	 * @param verifyCode
	 * @param userId
	 * @param key
	 */
	public void resetPass(String password, String verifyCode, int userId,
			String key) {
		// Operator 32 has no branch of its own; its reply goes to dispatcherCallback.
		operator = 32;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/respswd");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", mGameBean.getAppKey());
		params.put("verifyCode", verifyCode);
		params.put("password", password);
		params.put("userId", userId);
		params.put("key", key);
		// Sign input is password + userId + appKey + appId; for example, userId 42 puts "42"
		// directly after the password text.
		String sign = CryptogramUtil.encryptMD5(new StringBuffer()
				.append(password).append(userId)
				.append(mGameBean.getAppKey()).append(mGameBean.getAppId())
				.toString());
		params.put("sign", sign);
		HttpConnectionUtil.asyncConnect(buffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

	public void setUserBean(UserInfoBean userBean) {
		this.userBean = userBean;
	}

	public void submitGameUserInfo(String roleId, String roleName,
			String roleBalance, String level, String vipLevel, String zoneId,
			String zoneName, String guildName, int submitType) {
		// Uses operator 14 like bindZone, so this reply also triggers the bind-zone callback's
		// bindSuccess or bindFail.
		this.operator = 14;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/subgui");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", mGameBean.getAppKey());
		params.put("userId", userBean.getUserId());
		params.put("advChannel", mGameBean.getAdvChannel());
		params.put("roleId", roleId);
		params.put("roleName", roleName);
		params.put("roleBalance", roleBalance);
		params.put("level", level);
		params.put("vipLevel", vipLevel);
		params.put("gameZoneId", zoneId);
		params.put("gameZoneName", zoneName);
		params.put("guildName", guildName);
		params.put("submitType", submitType);
		// The signing order differs from the other requests: userId, appId, zoneId, then appKey.
		String sign = CryptogramUtil.encryptMD5(new StringBuffer()
				.append(userBean.getUserId()).append(mGameBean.getAppId())
				.append(zoneId).append(mGameBean.getAppKey()).toString());
		params.put("sign", sign);
		HttpConnectionUtil.asyncConnect(buffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}


	public void submitOnlineTime(long onlineTime, int logoutId) {
		operator = 48;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/submitOnline");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", mGameBean.getAppKey());
		params.put("userId", userBean.getUserId());
		params.put("onlineTime", onlineTime);
		// clientTime is the device's local clock at send time, in yyyy-MM-dd HH:mm:ss form.
		params.put("clientTime",
				DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		params.put("source", 1);
		params.put("type", logoutId);
		params.put("advChannel", mGameBean.getAdvChannel());
		// advSubChannel is sent here as the unparsed channel string, while buildUserForm parses
		// the same value to an integer.
		params.put("advSubChannel",
				ChannelUtil.getChannel(context, "900008"));
		params.put("deviceNo", DeviceUtil.getTerminalId(context));
		params.put("device", DeviceUtil.getLocalMacAddress(context));
		params.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		params.put("model", android.os.Build.MODEL);
		params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		params.put("version", DeviceUtil.getVersion(context));
		params.put("sdkVersion", mGameBean.getSdkVersion());
		String sign = CryptogramUtil.encryptMD5(new StringBuffer()
				.append(userBean.getUserId()).append(mGameBean.getAppKey())
				.append(mGameBean.getAppId()).toString());
		params.put("sign", sign);

		HttpConnectionUtil.asyncConnect(buffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

	/**
	 * 第三方账号登录
	 * @param userName	用户名
	 * @param password
	 *            密码
	 * @param operator
	 * @param thirdPartyId	第三方账号Id
	 * @param email
	 * @param userChannel
	 * @param nickName	 	昵称
	 */
	public void thirdLogin(String userName, String password, int operator,
			String thirdPartyId, String email, int userChannel, String nickName) {
		// The caller's operator serves as the routing code and is also sent as both the operator
		// and accountType values.
		this.operator = operator;
		StringBuffer buffer = new StringBuffer(mGameBean.getUrl())
				.append("user/thirdLogin");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("operator", this.operator);
		params.put("userName", userName);
		params.put("password", password);
		params.put("appKey", mGameBean.getAppKey());
		params.put("source", 1);
		params.put("thirdPartyId", thirdPartyId);
		params.put("nickName", nickName);
		params.put("email", email);
		// userType is fixed at 1 for third-party accounts.
		params.put("userType", 1);
		params.put("accountType", operator);
		params.put("userChannel", userChannel);
		params.put("advChannel", mGameBean.getAdvChannel());
		params.put("advSubChannel",
				ChannelUtil.getChannel(context, "900008"));
		params.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		params.put("model", android.os.Build.MODEL);
		params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		params.put("deviceNo", DeviceUtil.getTerminalId(context));
		params.put("device", DeviceUtil.getLocalMacAddress(context));

		// Sign input is "1" + email + "1" + userChannel + appKey + appId; with userChannel 3 the
		// text after email reads "13". StringBuffer appends a null email as the text null.
		String sign = CryptogramUtil.encryptMD5(new StringBuffer()
				.append(1).append(email).append(1).append(userChannel)
				.append(mGameBean.getAppKey()).append(mGameBean.getAppId())
				.toString());
		params.put("sign", sign);
		HttpConnectionUtil.asyncConnect(buffer.toString(), params,
				HttpConnectionUtil.HttpMethod.POST, null, reply(operator));
	}

}
