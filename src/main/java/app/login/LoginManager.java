/*
 * Receives the replies to UserManager's requests and owns the login window. showLogin, autoLogin
 * or a third-party result first records the game's LoginCallBack and the account in pending, and
 * then the request goes to UserManager. onFinished completes the request. A login-type reply with
 * code 200 fills pending from the server data, makes it the current user, saves it and reports
 * success. Any other reply shows its msg, and a failed auto login falls back to the window.
 * pending and auto are shared between a request and its reply, so a new request overwrites the one
 * under way.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telrilin.sdk.R;
import com.telrilin.sdk.api.UserManager;
import com.telrilin.sdk.bean.UserInfoBean;
import com.telrilin.sdk.bean.UserInfoModel;
import com.telrilin.sdk.callbacK.IDispatcherCallback;
import com.telrilin.sdk.callbacK.InitCallBack;
import com.telrilin.sdk.callbacK.LoginCallBack;
import com.telrilin.sdk.utils.sharedprefer.SharedPreferUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own dispatcher and its login window. It logs a player in from the window, a saved
 * account or a third-party sign-in, and shows the text of every other reply and fault.
 */
public class LoginManager implements IDispatcherCallback {
	private Activity activity;
	private InitCallBack callback;
	private LoginCallBack loginCallBack;
	private Dialog dialog;
	/** The account whose login is under way. */
	private UserInfoBean pending;
	/** The login under way is the auto login of a saved account. */
	private boolean auto;

	LoginManager(Activity activity, InitCallBack callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public InitCallBack getCallback() {
		return callback;
	}

	void showLogin(LoginCallBack loginCallBack) {
		this.loginCallBack = loginCallBack;
		auto = false;
		// Closes any window that is still open, so a second showLogin never stacks two dialogs.
		dismiss();
		dialog = new Dialog(activity);
		dialog.setContentView(R.layout.z_login);
		final EditText account = dialog.findViewById(R.id.z_account);
		final EditText password = dialog.findViewById(R.id.z_password);
		final UserManager userManager = SdkContext.getInstance().getAccountManager();
		// The window's login uses account type 1 and no third-party id, so login sends a password
		// login.
		dialog.findViewById(R.id.z_login).setOnClickListener(v -> login(
				new UserInfoBean(account.getText().toString(), password.getText().toString(), 1, null, null)));
		dialog.findViewById(R.id.z_register).setOnClickListener(v -> {
			// Register also goes through pending, so its reply, operator 2, is completed by
			// onFinished in the same way as a login.
			pending = new UserInfoBean(account.getText().toString(), password.getText().toString(), 1, null, null);
			userManager.register(2, pending.getUserName(), pending.getPassword(), 1, pending.getUserName(),
					SdkContext.getInstance().getGameBean().getAdvChannel(), null);
		});
		dialog.findViewById(R.id.z_forget).setOnClickListener(
				v -> userManager.forgetPwd(account.getText().toString()));
		ViewGroup third = dialog.findViewById(R.id.z_third);
		// Only the names google and facebook get a button; any other name in thirdArr is skipped.
		for (String name : SdkContext.getInstance().thirdArr) {
			final ThirdLoginManager manager = "google".equals(name) ? GoogleLoginManager.getInstance()
					: "facebook".equals(name) ? FacebookLoginManager.getInstance() : null;
			if (manager != null) {
				Button button = new Button(activity);
				button.setText(name);
				button.setOnClickListener(v -> manager.login(activity));
				third.addView(button);
			}
		}
		dialog.show();
	}

	/**
	 * Logs in the account saved first, or opens the login window when none is saved.
	 */
	void autoLogin(LoginCallBack loginCallBack) {
		String saved = activity.getSharedPreferences("z_account", Context.MODE_PRIVATE).getString("userInfo", "");
		if (saved.equals("")) {
			showLogin(loginCallBack);
			return;
		}
		this.loginCallBack = loginCallBack;
		// auto is set before the request, so onFinished picks the matching save call and reopens
		// the window if the login fails.
		auto = true;
		// Only the first saved account is tried.
		login(new Gson().fromJson(saved, UserInfoModel.class).getUserInfoBeans().get(0));
	}

	void login(UserInfoBean user) {
		pending = user;
		UserManager userManager = SdkContext.getInstance().getAccountManager();
		// A null thirdPartyId marks a password account. Any other account is third-party, and its
		// login also sends subChannel, which must parse as an int.
		if (user.getThirdPartyId() == null) {
			userManager.login(user.getUserName(), user.getPassword(), user.getAccountType());
		} else {
			userManager.thirdLogin(user.getUserName(), user.getPassword(), user.getAccountType(),
					user.getThirdPartyId(), user.getEmail(),
					Integer.parseInt(SdkContext.getInstance().getGameBean().getSubChannel()), user.getUserName());
		}
	}

	void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onFinished(int operator, String result) {
		// 1 login, 2 register, 3 and 4 the Google and Facebook logins.
		boolean login = operator >= 1 && operator <= 4;
		try {
			JSONObject json = new JSONObject(result);
			// Only code 200 on operators 1 to 4 counts as a login; a 200 on any other operator
			// falls to the else branch and only shows its msg.
			if (login && json.getInt("code") == 200) {
				JSONObject data = json.getJSONObject("data");
				// The saved and current account take the server's id, name and token, not what was
				// typed.
				pending.setUserId(data.getInt("userId"));
				pending.setUserName(data.getString("userName"));
				pending.setToken(data.getString("token"));
				SdkContext sdk = SdkContext.getInstance();
				sdk.getAccountManager().setUserBean(pending);
				sdk.loggedIn = true;
				if (auto) {
					SharedPreferUtil.updateSharedPrefer(activity, pending);
				} else {
					SharedPreferUtil.setSharedPrefer(activity, pending);
				}
				// The window closes before the callback, so the game's loginSuccess runs with the
				// window already gone.
				dismiss();
				loginCallBack.loginSuccess(sdk.getUserInfo());
			} else {
				Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				// Only a failed auto login reopens the window; after a failed window login the
				// window stays as it is.
				if (login && auto) {
					showLogin(loginCallBack);
				}
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is only printed; no callback fires.
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int operator, int stringId) {
		// stringId is a string resource id, shown through the Toast overload that takes a
		// resource.
		Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
	}
}
