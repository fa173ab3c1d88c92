/*
 * The shared base of the SDK tests. Each test gets a fresh Robolectric activity and an events list
 * where the callbacks write strings; one server started on GameServer.PORT is shared across tests.
 * A test calls init(), then window() or register(), then waits with await(). await() keeps the
 * main looper running, so that replies posted from worker threads such as HttpConnectionUtil's are
 * delivered.
 */
package com.telrilin.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import app.login.GoogleLoginManager;

import com.telrilin.sdk.api.ZGamesSDKApi;
import com.telrilin.sdk.callbacK.InitCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/**
 * A game activity, the game-server stand-in on localhost, and the callbacks that the SDK gave.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	/**
	 * Static, so the server outlives each test instance; it starts again only after a test stops
	 * it and sets the field to null.
	 */
	static GameServer server;
	protected Activity game;
	protected final List<String> events = new ArrayList<>();

	@Before
	public void startGame() throws IOException {
		if (server == null) {
			server = GameServer.start(GameServer.PORT);
		}
		// setup() takes the activity through create, start and resume, so that the SDK's windows
		// and views can attach to it.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void destroySdk() {
		ZGamesSDKApi.destroySDK();
		// Signing out of Google ends any provider session, so that no test inherits a sign-in.
		GoogleLoginManager.getInstance().signOut();
	}

	protected void init() {
		ZGamesSDKApi.initSDK(game, "key", "app", new InitCallBack() {
			@Override
			public void initSuccess() {
				events.add("initSuccess");
			}

			@Override
			public void initFail() {
				events.add("initFail");
			}
		});
		// An initFail is never followed by initSuccess, so the wait times out and the test fails.
		await(() -> events.contains("initSuccess"));
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	protected void await(BooleanSupplier condition) {
		// 500 rounds of idling plus a 10 ms sleep give about five seconds; idle() runs tasks
		// already posted to the main looper, and the sleep gives worker threads time to post
		// theirs.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// The failure message shows the events and the latest toast, which usually name the step
		// that went wrong.
		assertTrue(events + " " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
	}

	protected void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the login window and fills in its account and password fields. */
	protected Dialog window(String account, String password) {
		// Each call opens a new login window; any login made from it adds "login <name>" to
		// events.
		ZGamesSDKApi.showLogin(user -> events.add("login " + user.getUserName()));
		Dialog window = ShadowDialog.getLatestDialog();
		((EditText) window.findViewById(R.id.z_account)).setText(account);
		((EditText) window.findViewById(R.id.z_password)).setText(password);
		return window;
	}

	/** Registers the account from the login window, which logs it in. */
	protected void register(String account) {
		// The password "pw-" plus the account is the one that later tests type again to log in.
		window(account, "pw-" + account).findViewById(R.id.z_register).performClick();
		await(() -> events.contains("login " + account));
	}
}
