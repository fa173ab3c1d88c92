/*
 * Drives the SDK's account calls through ZGamesSDKApi against the local test server and checks the
 * effects that each test can see. These are the callback strings in events, the toasts and dialogs
 * that Robolectric records, and the form fields the server received, kept per path in
 * server.requests. Most tests call init(), then register() to log in an account. SdkTestCase
 * destroys the SDK after each test, so a test begins with no SDK state. The switchAccount test
 * runs the third-party login test inline as its setup.
 */
package com.telrilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.Map;

import app.login.SdkContext;

import com.google.gson.Gson;
import com.telrilin.sdk.api.ConfigManager;
import com.telrilin.sdk.api.ZGamesSDKApi;
import com.telrilin.sdk.bean.UserInfoModel;
import com.telrilin.sdk.bean.param.PayParamBean;
import com.telrilin.sdk.callbacK.GameBindZoneCallBack;
import com.telrilin.sdk.newgooglepay.NewGooglePayActivty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.SignInActivity;

public class AccountJobsTest extends SdkTestCase {
	/**
	 * Records the bind result in events, so that the bindZone and submitGameUserInfo tests can
	 * await "bindSuccess".
	 */
	private final GameBindZoneCallBack bind = new GameBindZoneCallBack() {
		@Override
		public void bindSuccess() {
			events.add("bindSuccess");
		}

		@Override
		public void bindFail() {
			events.add("bindFail");
		}
	};

	@Test
	public void initKeepsTheThirdPartyLoginsForTheWindow() {
		init();
		// Empty fields are enough here, since only the third-party row of the login window is
		// inspected.
		ViewGroup third = window("", "").findViewById(R.id.z_third);
		assertEquals(2, third.getChildCount());
		// The appKey passed by SdkTestCase.init() must reach the server's init request unchanged.
		assertEquals("key", server.requests.get("user/sInit").get("appKey"));
	}

	@Test
	public void initWithoutServerShowsTheNetworkError() throws Exception {
		// Setting the shared field to null makes the next test's startGame() start a fresh server
		// on the same port.
		server.stop();
		server = null;
		// No InitCallBack is passed, because only the network-error toast is checked.
		ZGamesSDKApi.initSDK(game, "key", "app", null);
		awaitToast(game.getString(R.string.error_net_not_connected));
	}

	@Test
	public void anInitReplyWithoutItsDataFailsTheInit() {
		init();
		events.clear();
		// A reply with code 200 but no data goes straight to a new ConfigManager; exactly one
		// initFail must follow.
		new ConfigManager(game).onComplete("{\"code\":200}", null);
		assertEquals("[initFail]", events.toString());
		await(() -> events.contains("initSuccess")); // the reply to the request that it sent
	}

	@Test
	public void registerLogsInSavesAndClosesTheWindow() {
		init();
		assertNull(ZGamesSDKApi.getUserInfo());
		// Registering with the window's fields both creates the account and logs it in, and
		// register() waits for that login.
		register("reg");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("reg", ZGamesSDKApi.getUserInfo().getUserName());
		assertNotNull(ZGamesSDKApi.getUserInfo().getToken());
		assertEquals("reg", saved().getUserInfoBeans().get(0).getUserName());
		Map<String, String> sent = server.requests.get("user/restration");
		// Joining the two fields gives "reg" when one carries the account and the other is empty;
		// a missing field would add "null" and fail.
		assertEquals("reg", sent.get("nickName") + sent.get("email"));
	}

	@Test
	public void aRefusedPasswordShowsTheServersMessageAndTheWindowStays() {
		init();
		register("pwd");
		// register("pwd") set the password "pw-pwd", so "wrong" is refused.
		Dialog window = window("pwd", "wrong");
		window.findViewById(R.id.z_login).performClick();
		awaitToast("Wrong account or password");
		assertTrue(window.isShowing());
		((EditText) window.findViewById(R.id.z_password)).setText("pw-pwd");
		window.findViewById(R.id.z_login).performClick();
		// Three events are initSuccess, the login from registering and this second login. That
		// this happens in the same window shows that a refused login leaves the window usable.
		await(() -> events.size() == 3);
		assertEquals("login pwd", events.get(2));
	}

	@Test
	public void forgotPasswordShowsTheServersMessage() {
		init();
		register("forgot");
		// Only the account field is filled, since a forgotten-password request needs no password.
		window("forgot", "").findViewById(R.id.z_forget).performClick();
		awaitToast("A new password was sent to the account's email");
	}

	@Test
	public void thirdPartyLoginComesBackThroughOnActivityResult() {
		init();
		ViewGroup third = window("", "").findViewById(R.id.z_third);
		// The first third-party entry starts a sign-in activity for a result. The test builds that
		// activity from the same intent, types an email and presses its button. It then returns
		// the result through ZGamesSDKApi.onActivityResult, as a game's activity would.
		third.getChildAt(0).performClick();
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		Activity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("ann@example.com");
		form.getChildAt(1).performClick();
		ZGamesSDKApi.onActivityResult(request.requestCode, shadowOf(signIn).getResultCode(),
				shadowOf(signIn).getResultIntent());
		await(() -> events.contains("login ann"));
		// The server is expected to get the provider and the email joined by a dash, and the SDK
		// to log in a user named ann.
		assertEquals("google-ann@example.com", server.requests.get("user/thirdLogin").get("thirdPartyId"));
		assertEquals("1", server.requests.get("user/thirdLogin").get("advChannel"));
	}

	@Test
	public void autoLoginLogsInTheLatestSavedAccount() {
		init();
		register("first");
		register("second");
		// Logging in as first again after second was registered makes first the latest account;
		// the four events are initSuccess and three logins.
		window("first", "pw-first").findViewById(R.id.z_login).performClick();
		await(() -> events.size() == 4);
		assertEquals(2, saved().getUserInfoBeans().size());
		// Destroying and initialising again drops the logged-in user, so only the saved list can
		// supply the account.
		ZGamesSDKApi.destroySDK();
		init();
		ZGamesSDKApi.autoLogin(user -> events.add("auto " + user.getUserName()));
		await(() -> events.contains("auto first"));
		// The token of the auto-login must equal the first saved entry's, so the latest account is
		// kept at index 0.
		assertEquals(ZGamesSDKApi.getUserInfo().getToken(), saved().getUserInfoBeans().get(0).getToken());
	}

	@Test
	public void autoLoginOpensTheWindowWithNoSavedAccountOrARefusedOne() {
		init();
		// With no saved account, autoLogin opens the login window instead of logging in.
		ZGamesSDKApi.autoLogin(user -> events.add("auto"));
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		register("changed");
		// Changing the password on the server makes the saved credentials stale, so the next
		// autoLogin is refused.
		SdkContext.getInstance().getAccountManager().resetPass("new", "", ZGamesSDKApi.getUserInfo().getUserId(), "");
		awaitToast("The password is changed");
		ZGamesSDKApi.autoLogin(user -> events.add("auto"));
		awaitToast("Wrong account or password");
		// The refusal must open a new login window, not reuse the first one.
		assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bindZoneBindsAndResumesUnreportedPurchases() {
		init();
		register("bind");
		// The fourth argument, "9", is not asserted here.
		ZGamesSDKApi.bindZone(bind, "z1", "r1", "9");
		await(() -> events.contains("bindSuccess"));
		assertEquals("z1", server.requests.get("user/bdZone").get("gameZoneId"));
		// After binding, the pay activity is expected to start with the role id but no
		// payParamBean. The pay tests use that form to resume a purchase that was not reported.
		Intent pay = shadowOf(game).getNextStartedActivity();
		assertEquals(NewGooglePayActivty.class.getName(), pay.getComponent().getClassName());
		assertEquals("r1", pay.getStringExtra("roleId"));
		assertNull(pay.getSerializableExtra("payParamBean"));
	}

	@Test
	public void submitGameUserInfoSendsEachArgumentByName() {
		init();
		register("role");
		// The arguments all differ, so a swapped pair in the SDK's field mapping would show. The
		// check covers the role name, role id, level and the zone's id and name; "100", "3",
		// "Guild" and 1 are not asserted.
		ZGamesSDKApi.submitGameUserInfo(bind, "Hero", "r7", "100", "12", "3", "Zone One", "z7", "Guild", 1);
		await(() -> events.contains("bindSuccess"));
		Map<String, String> sent = server.requests.get("user/subgui");
		assertEquals("Hero r7 12 z7 Zone One", String.join(" ", sent.get("roleName"), sent.get("roleId"),
				sent.get("level"), sent.get("gameZoneId"), sent.get("gameZoneName")));
	}

	@Test
	public void switchAccountLogsOutAndEndsTheThirdPartySessions() {
		// Reusing the third-party login test leaves a user signed in through a provider.
		thirdPartyLoginComesBackThroughOnActivityResult();
		ZGamesSDKApi.switchAccount(() -> events.add("switch"));
		await(() -> events.contains("switch"));
		// The logout request must carry the same thirdPartyId that the login sent.
		assertEquals("google-ann@example.com", server.requests.get("user/lout").get("thirdPartyId"));
		Intent signIn = new Intent(game, SignInActivity.class).putExtra(SignInActivity.PROVIDER, "google");
		// A fresh sign-in activity for the same provider must not finish at once; the test takes
		// that as proof that the earlier provider session ended.
		assertFalse(Robolectric.buildActivity(SignInActivity.class, signIn).create().get().isFinishing());
	}

	@Test
	public void logoutClosesTheGameAndDestroysTheSdk() {
		init();
		register("bye");
		ZGamesSDKApi.showToolBar();
		// The float marker is shown before logout and dismissed after it, so logging out must not
		// depend on the marker.
		ZGamesSDKApi.logout(() -> events.add("close"));
		ZGamesSDKApi.dismissToolBar();
		await(() -> events.contains("close"));
		assertNull(ZGamesSDKApi.getUserInfo());
		// Logout must also clear SdkContext.callback, as destroying the SDK does.
		assertNull(SdkContext.callback);
	}

	@Test
	public void theFloatMarkerShowsAndItsTimeIsSubmitted() {
		init();
		register("float");
		ZGamesSDKApi.showToolBar();
		assertNotNull(game.findViewById(R.id.z_float));
		// The clock moves 5000 ms between showing and dismissing the marker. CountTimeService
		// divides that span by 1000, giving 5, the onlineTime the server must receive.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		ZGamesSDKApi.dismissToolBar();
		assertNull(game.findViewById(R.id.z_float));
		await(() -> server.requests.containsKey("user/submitOnline"));
		assertEquals("5", server.requests.get("user/submitOnline").get("onlineTime"));
	}

	@Test
	public void destroyReleasesEverythingAndInitStartsAfresh() {
		init();
		ZGamesSDKApi.showToolBar();
		Dialog window = window("", "");
		// Destroying must close an open login window and remove the float marker.
		ZGamesSDKApi.destroySDK();
		assertFalse(window.isShowing());
		assertNull(game.findViewById(R.id.z_float));
		assertNull(SdkContext.dispatcherCallback);
		events.clear();
		init();
		// Exactly one initSuccess after events.clear() shows that no callback from the first init
		// fired again.
		assertEquals("[initSuccess]", events.toString());
	}

	@Test
	public void publicCallsShowTheServersMessage() {
		init();
		register("pub");
		int userId = ZGamesSDKApi.getUserInfo().getUserId();
		// Each public call must show the server's message as a toast, checked one call at a time.
		SdkContext.getInstance().getAccountManager().bindFacebookAccount(userId, "pub-fb", "x");
		awaitToast("The account is bound");
		SdkContext.getInstance().getAccountManager().resetPass("new", "code", userId, "k");
		awaitToast("The password is changed");
		PayParamBean purchase = new PayParamBean();
		purchase.setGooglePurchaseToken("token-pub");
		SdkContext.getInstance().getPayHandler().googleConsumer(purchase);
		awaitToast("The purchase is consumed");
	}

	/**
	 * Reads back the account list that the SDK stores as JSON under "userInfo" in the preferences
	 * file "z_account"; mode 0 is Context.MODE_PRIVATE.
	 */
	private UserInfoModel saved() {
		return new Gson().fromJson(game.getSharedPreferences("z_account", 0).getString("userInfo", ""),
				UserInfoModel.class);
	}
}
