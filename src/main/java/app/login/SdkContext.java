/*
 * Holds the process-wide SDK state as a lazily created singleton. init loads the settings file,
 * creates UserManager, OrderManager, LoginManager and the callback holder, and points both static
 * dispatchers at the login manager. Later calls store the game's callback in the holder and send
 * the request through UserManager. These include switch, logout, bind zone and role info.
 * showToolBar and hideToolBar add and remove one floating icon on the activity's window. destroy
 * tears everything down and clears the singleton, so the next getInstance starts fresh and init
 * must run again.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.telrilin.sdk.R;
import com.telrilin.sdk.api.ConfigManager;
import com.telrilin.sdk.api.OrderManager;
import com.telrilin.sdk.api.UserManager;
import com.telrilin.sdk.bean.PropertiesBean;
import com.telrilin.sdk.bean.User;
import com.telrilin.sdk.bean.UserInfoBean;
import com.telrilin.sdk.callbacK.GameBindZoneCallBack;
import com.telrilin.sdk.callbacK.IDispatcherCallback;
import com.telrilin.sdk.callbacK.InitCallBack;
import com.telrilin.sdk.callbacK.LoginCallBack;
import com.telrilin.sdk.callbacK.LogoutCallBack;
import com.telrilin.sdk.callbacK.SwitchCallback;
import com.telrilin.sdk.newgooglepay.BillingHelper;
import com.telrilin.sdk.newgooglepay.NewGooglePayActivty;
import com.telrilin.sdk.utils.service.CountTimeService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The SDK's state from initSDK to destroySDK: the game's settings, the managers that talk to the
 * server, the login manager and the game's callbacks.
 */
public class SdkContext {
	/** Receives ConfigManager's and OrderManager's replies; a pay activity takes it with attach. */
	public static IDispatcherCallback callback;
	/** Receives UserManager's replies that it does not handle itself. */
	public static IDispatcherCallback dispatcherCallback;
	private static SdkContext instance;

	private Activity activity;
	private PropertiesBean gameBean;
	private UserManager accountManager;
	private OrderManager payHandler;
	private LoginManager loginManager;
	private CallbackHolder callbacks;
	private String isAbroad;
	/**
	 * Names of the third-party logins to offer; until setThirdArr is called the array is empty,
	 * and the window shows no third-party buttons.
	 */
	String[] thirdArr = new String[]{};
	/**
	 * Set true by LoginManager on a successful login and false by logout; switchAccount leaves it
	 * unchanged.
	 */
	boolean loggedIn;
	private ImageView floatView;

	public static synchronized SdkContext getInstance() {
		if (instance == null) {
			instance = new SdkContext();
		}
		return instance;
	}

	public static void attach(IDispatcherCallback dispatcher) {
		callback = dispatcher;
	}

	public void init(Activity activity, String appKey, String keyCode, InitCallBack initCallBack) {
		this.activity = activity;
		// The settings come from the assets folder; if the file is missing, init stops with an
		// IllegalStateException before any manager is created.
		try (Reader reader = new InputStreamReader(activity.getAssets().open("zgames_sdk.json"), "UTF-8")) {
			gameBean = new Gson().fromJson(reader, PropertiesBean.class);
		} catch (IOException e) {
			throw new IllegalStateException("The SDK's settings file zgames_sdk.json is missing", e);
		}
		// The arguments override any appKey or appId in the file; keyCode is stored as the appId.
		gameBean.setAppKey(appKey);
		gameBean.setAppId(keyCode);
		accountManager = new UserManager(activity);
		payHandler = new OrderManager(activity);
		loginManager = new LoginManager(activity, initCallBack);
		callbacks = new CallbackHolder();
		// Both dispatchers start at the login manager; a pay activity can later replace callback
		// through attach.
		callback = loginManager;
		dispatcherCallback = loginManager;
		new ConfigManager(activity);
	}

	public void autoLogin(LoginCallBack loginCallBack) {
		loginManager.autoLogin(loginCallBack);
	}

	public void showLogin(LoginCallBack loginCallBack) {
		loginManager.showLogin(loginCallBack);
	}

	public void switchAccount(SwitchCallback switchCallback) {
		callbacks.setSwitchCallback(switchCallback);
		// A switch sends the same logout request as logout, but it stores a SwitchCallback and
		// leaves loggedIn unchanged.
		logOut();
	}

	public void logout(LogoutCallBack logoutCallBack) {
		callbacks.setExitCallback(logoutCallBack);
		loggedIn = false;
		logOut();
	}

	private void logOut() {
		UserInfoBean user = accountManager.getUserBean();
		// With no current user, a blank account is sent, with userId 0, account type 0 and the
		// third-party flag 0.
		if (user == null) {
			user = new UserInfoBean(null, null, 0, null, null);
		}
		// The flag passed after thirdPartyId is 0 for a password account and 1 otherwise;
		// subChannel must parse as an int.
		accountManager.logOut(user.getUserId(), String.valueOf(CountTimeService.getOnlineTime()),
				user.getAccountType(), user.getThirdPartyId(), user.getThirdPartyId() == null ? 0 : 1,
				Integer.parseInt(gameBean.getSubChannel()));
	}

	public void showToolBar() {
		// There is only ever one icon: repeated calls from onResume add nothing while the icon is
		// shown.
		if (floatView == null) {
			floatView = new ImageView(activity);
			floatView.setId(R.id.z_float);
			floatView.setImageResource(R.drawable.z_float);
			((ViewGroup) activity.getWindow().getDecorView()).addView(floatView,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
		}
	}

	public void hideToolBar() {
		if (floatView != null) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
			floatView = null;
		}
	}

	public void submitGameUserInfo(GameBindZoneCallBack callback, String roleName, String roleId,
			String roleBalance, String roleLevel, String vipLevel, String zoneName, String zoneId,
			String guildName, int direction) {
		// Uses the same slot as bindZone, so whichever of the two calls came last owns the
		// callback.
		callbacks.setBindZoneCallback(callback);
		accountManager.submitGameUserInfo(roleId, roleName, roleBalance, roleLevel, vipLevel, zoneId,
				zoneName, guildName, direction);
	}

	/**
	 * Binds the role's zone, and starts the pay activity with no payment so that it reports a
	 * purchase that was paid and not yet reported.
	 */
	public void bindZone(GameBindZoneCallBack callback, String zoneId, String roleId, String roleLevel) {
		callbacks.setBindZoneCallback(callback);
		accountManager.bindZone(zoneId, roleId, roleLevel);
		// Starts the pay activity with only roleId and zoneId and no payParamBean extra, unlike
		// the start from PayManager.
		activity.startActivity(new Intent(activity, NewGooglePayActivty.class)
				.putExtra("roleId", roleId).putExtra("zoneId", zoneId));
	}

	public User getUserInfo() {
		// Null before init or before any login; otherwise a new User holding the current id, name
		// and token.
		UserInfoBean user = accountManager == null ? null : accountManager.getUserBean();
		return user == null ? null : new User(user.getUserId(), user.getUserName(), user.getToken());
	}

	public void destroy() {
		if (loginManager != null) {
			loginManager.dismiss();
		}
		hideToolBar();
		// Billing is disconnected and the online-time counter reset, so a later init starts with
		// neither.
		BillingHelper.disconnect();
		CountTimeService.reset();
		callback = null;
		dispatcherCallback = null;
		// Clearing instance drops every manager and callback with it; getInstance after this
		// returns a new SdkContext that has not been initialized.
		instance = null;
	}

	public PropertiesBean getGameBean() {
		return gameBean;
	}

	public UserManager getAccountManager() {
		return accountManager;
	}

	public OrderManager getPayHandler() {
		return payHandler;
	}

	public LoginManager getLoginManager() {
		return loginManager;
	}

	public CallbackHolder getCallbacks() {
		return callbacks;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setIsAbroad(String isAbroad) {
		this.isAbroad = isAbroad;
	}

	public void setThirdArr(String[] thirdArr) {
		this.thirdArr = thirdArr;
	}
}
