/*
 * The single shared Google third-party login, with account type and login operator 3; signOut ends
 * its sign-in session.
 */
package app.login;

public class GoogleLoginManager extends ThirdLoginManager {
	private static GoogleLoginManager instance;

	private GoogleLoginManager() {
		super("google", 3);
	}

	public static synchronized GoogleLoginManager getInstance() {
		if (instance == null) {
			instance = new GoogleLoginManager();
		}
		return instance;
	}

	public void signOut() {
		endSession();
	}
}
