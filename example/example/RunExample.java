/*
 * Drives the example game end to end under Robolectric. It starts the game server on its port, or
 * uses one that is already running, and creates the activity. It then fills in and submits the
 * SDK's register form and presses every game button in order. Each wait pumps the main looper
 * until a condition holds, which gives asynchronous server replies and dialogs time to arrive.
 * Robolectric only records activities that are started, so for the first two buttons the run
 * builds the pay activity by hand.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telrilin.sdk.R;
import com.telrilin.sdk.newgooglepay.NewGooglePayActivty;

import java.net.BindException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/**
 * Starts the example game under Robolectric, against the game-server and billing stand-ins, and
 * does what a player would: registers in the SDK's login window, binds a zone, sends the role,
 * pays (unpaid, so the billing stand-in cancels), and logs out. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void run() throws Exception {
		try {
			GameServer.start(GameServer.PORT);
		} catch (BindException e) {
			System.out.println("example: using the game server that runs already");
		}
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		Dialog window = waitFor(() -> ShadowDialog.getLatestDialog());
		System.out.println("sdk: the login window shows");
		((EditText) window.findViewById(R.id.z_account)).setText("player" + System.currentTimeMillis());
		((EditText) window.findViewById(R.id.z_password)).setText("secret");
		window.findViewById(R.id.z_register).performClick();
		// LoginManager dismisses the window only on a successful login or register reply, so this
		// waits for that reply.
		waitFor(() -> window.isShowing() ? null : "closed");
		LinearLayout buttons = (LinearLayout) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("player: presses " + ((android.widget.Button) buttons.getChildAt(i)).getText());
			buttons.getChildAt(i).performClick();
			// Buttons 0 and 1, Pay and Bind zone, each start the pay activity; it is created here
			// from the recorded intent.
			if (i < 2) {
				Robolectric.buildActivity(NewGooglePayActivty.class,
						waitFor(() -> shadowOf(game).getNextStartedActivity())).create();
			}
			// A supplier that always returns null makes the wait pump the looper for its full two
			// seconds, which gives the press's replies time to land.
			waitFor(() -> null);
		}
	}

	/** Runs the main looper for up to two seconds, until the supplier gives something. */
	private static <T> T waitFor(java.util.function.Supplier<T> supplier) throws InterruptedException {
		// 200 rounds of 10 ms of looper time give the two-second limit; the method returns null if
		// the supplier never yields a value.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			T value = supplier.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(10);
		}
		return null;
	}
}
