/*
 * An Android activity that plays the game's side of the SDK. It builds a column of buttons, and
 * each button calls one SDK operation. It initializes the SDK at the end of onCreate and prints
 * every callback it receives. The activity implements all six callback interfaces, so the SDK
 * calls back into it directly. initSuccess chains into auto login, and onSwitchAccount chains into
 * the login window. onResume and onPause show and hide the SDK's floating icon, and
 * onActivityResult passes results on to the SDK.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrilin.sdk.api.ZGamesSDKApi;
import com.telrilin.sdk.bean.User;
import com.telrilin.sdk.bean.param.PayParamBean;
import com.telrilin.sdk.callbacK.GameBindZoneCallBack;
import com.telrilin.sdk.callbacK.InitCallBack;
import com.telrilin.sdk.callbacK.LoginCallBack;
import com.telrilin.sdk.callbacK.LogoutCallBack;
import com.telrilin.sdk.callbacK.PayCallBack;
import com.telrilin.sdk.callbacK.SwitchCallback;

/**
 * A plain game: it does the game's part of the SDK and prints each callback that it gets.
 */
public class ExampleGame extends Activity implements InitCallBack, LoginCallBack, PayCallBack,
		GameBindZoneCallBack, SwitchCallback, LogoutCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		add(buttons, "Pay", v -> {
			PayParamBean payParam = new PayParamBean();
			payParam.setProductId("gem_pack");
			payParam.setMoney("6");
			// The millisecond time makes repeated presses send different game order ids, unless
			// two presses fall in the same millisecond.
			payParam.setGameOrderId("game-order-" + System.currentTimeMillis());
			payParam.setGameZoneId("1");
			payParam.setRoleId("role-1");
			payParam.setNotifyUrl("https://game.example/notify");
			// Passing this as the callback routes the purchase result to paySuccess below.
			ZGamesSDKApi.startPay(this, payParam, this);
		});
		add(buttons, "Bind zone", v -> ZGamesSDKApi.bindZone(this, "1", "role-1", "10"));
		add(buttons, "Role info", v -> ZGamesSDKApi.submitGameUserInfo(this, "Hero", "role-1", "0", "10",
				"0", "Zone 1", "1", "", 1));
		add(buttons, "Switch account", v -> ZGamesSDKApi.switchAccount(this));
		add(buttons, "Log out", v -> ZGamesSDKApi.logout(this));
		setContentView(buttons);
		// Runs after setContentView, so the buttons are in place before initSuccess starts auto
		// login, which may open the SDK's login window over this activity.
		ZGamesSDKApi.initSDK(this, "demo-key", "demo-app", this);
	}

	/**
	 * Appends one button labelled text to the column; the order of the add calls is the order in
	 * which RunExample presses the buttons.
	 */
	private void add(LinearLayout buttons, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		buttons.addView(button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The icon is shown only while the activity is in the foreground; onPause removes it
		// again.
		ZGamesSDKApi.showToolBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZGamesSDKApi.dismissToolBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK starts its sign-in screens for a result from this activity, so their results
		// arrive here and must be handed on.
		ZGamesSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initSuccess() {
		System.out.println("game: initSuccess");
		// Auto login is chained here, so it starts only after init has succeeded.
		ZGamesSDKApi.autoLogin(this);
	}

	@Override
	public void initFail() {
		System.out.println("game: initFail");
	}

	@Override
	public void loginSuccess(User user) {
		System.out.println("game: loginSuccess " + user.getUserId() + " " + user.getUserName());
	}

	@Override
	public void paySuccess() {
		System.out.println("game: paySuccess");
	}

	@Override
	public void bindSuccess() {
		System.out.println("game: bindSuccess");
	}

	@Override
	public void bindFail() {
		System.out.println("game: bindFail");
	}

	@Override
	public void onSwitchAccount() {
		System.out.println("game: onSwitchAccount");
		// After a switch, the login window opens for the next account.
		ZGamesSDKApi.showLogin(this);
	}

	@Override
	public void closePrograme() {
		System.out.println("game: closePrograme");
		// The SDK's logout ends the game: finish closes this activity.
		finish();
	}
}
