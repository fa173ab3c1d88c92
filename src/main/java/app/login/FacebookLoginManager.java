/*
 * The single shared Facebook third-party login, with account type and login operator 4; logOut
 * ends its sign-in session.
 */
package app.login;

public class FacebookLoginManager extends ThirdLoginManager {
	private static FacebookLoginManager instance;

	private FacebookLoginManager() {
		super("facebook", 4);
	}

	public static synchronized FacebookLoginManager getInstance() {
		if (instance == null) {
			instance = new FacebookLoginManager();
		}
		return instance;
	}

	public void logOut() {
		endSession();
	}
}
