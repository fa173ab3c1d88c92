/*
 * Base of the Google and Facebook logins, configured by a provider name and an account type. login
 * starts the sign-in screen for a result under request code 9000 plus the account type, which
 * gives 9003 for Google and 9004 for Facebook. onActivityResult matches that code and acts only on
 * RESULT_OK. It turns the screen's name, id and email into a third-party account with an empty
 * password and hands that account to LoginManager.login.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

import com.telrilin.sdk.bean.UserInfoBean;

import standin.SignInActivity;

/**
 * A third-party login: the sign-in screen, started for a result, gives the account that the SDK
 * then logs in with UserManager.thirdLogin.
 */
public class ThirdLoginManager {
	private final String provider;
	/** The account type and the operator of its login. */
	private final int accountType;

	ThirdLoginManager(String provider, int accountType) {
		this.provider = provider;
		this.accountType = accountType;
	}

	public void login(Activity activity) {
		activity.startActivityForResult(new Intent(activity, SignInActivity.class)
				.putExtra(SignInActivity.PROVIDER, provider), requestCode());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes, and cancelled screens, are ignored.
		if (requestCode == requestCode() && resultCode == Activity.RESULT_OK) {
			SdkContext.getInstance().getLoginManager().login(new UserInfoBean(data.getStringExtra("name"), "",
					accountType, data.getStringExtra("id"), data.getStringExtra("email")));
		}
	}

	private int requestCode() {
		return 9000 + accountType;
	}

	/** Ends the session, so that the next sign-in asks for an account again. */
	void endSession() {
		SignInActivity.signOut(provider);
	}
}
