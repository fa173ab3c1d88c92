package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the Google and Facebook sign-ins, which cannot be reached here: a plain sign-in
 * screen for the provider that the intent names. Its result carries the account's id, email and
 * name. A provider stays signed in until signOut, and a signed-in provider answers at once.
 */
public class SignInActivity extends Activity {
	public static final String PROVIDER = "provider";
	private static final Map<String, String> sessions = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String provider = getIntent().getStringExtra(PROVIDER);
		if (sessions.containsKey(provider)) {
			signIn(provider, sessions.get(provider));
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText email = new EditText(this);
		email.setHint("Email");
		Button button = new Button(this);
		button.setText("Sign in with " + provider);
		// Any text entered signs in, with no password or check, while the real Google and Facebook
		// sign-ins authenticate the account first.
		button.setOnClickListener(v -> signIn(provider, email.getText().toString()));
		layout.addView(email);
		layout.addView(button);
		setContentView(layout);
	}

	private void signIn(String provider, String email) {
		sessions.put(provider, email);
		setResult(RESULT_OK, new Intent().putExtra("id", provider + "-" + email).putExtra("email", email)
				.putExtra("name", email.split("@")[0]));
		finish();
	}

	public static void signOut(String provider) {
		sessions.remove(provider);
	}
}
