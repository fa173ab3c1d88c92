/*
 * Runs a payment in two steps. First, pay stores the activity and the payment, registers the
 * game's PayCallBack and asks OrderManager to create the order. Then the order reply arrives as a
 * message on the main-thread handler. The handler copies the transaction id and channel product
 * into the payment and starts NewGooglePayActivty with it. activity and payParam are shared
 * between the two steps, so a second pay before the reply replaces the first payment.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telrilin.sdk.bean.param.PayParamBean;
import com.telrilin.sdk.callbacK.PayCallBack;
import com.telrilin.sdk.newgooglepay.NewGooglePayActivty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a payment: the order on the game server, then the Google Play purchase in
 * NewGooglePayActivty. It also hands the sign-in screens' results on.
 */
public class PayManager {
	private static PayManager instance;
	private Activity activity;
	private PayParamBean payParam;

	/** Takes OrderManager's order/init reply as what 46. */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			// Messages with any other what are ignored.
			if (message.what != 46) {
				return;
			}
			try {
				JSONObject json = new JSONObject((String) message.obj);
				// A code other than 200 starts nothing, and the game's callback is not called
				// here.
				if (json.getInt("code") == 200) {
					JSONObject data = json.getJSONObject("data");
					payParam.setTransactionId(data.getString("transactionId"));
					payParam.setChannelProduct(data.getString("channelProduct"));
					// The whole payment goes as a Serializable extra; roleId and zoneId are also
					// passed on their own.
					activity.startActivity(new Intent(activity, NewGooglePayActivty.class)
							.putExtra("payParamBean", payParam).putExtra("roleId", payParam.getRoleId())
							.putExtra("zoneId", payParam.getGameZoneId()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Creates the order for the logged-in player; paySuccess follows once the purchase is charged.
	 */
	public void pay(Activity activity, PayParamBean payParamBean, PayCallBack callback) {
		this.activity = activity;
		this.payParam = payParamBean;
		SdkContext sdk = SdkContext.getInstance();
		sdk.getCallbacks().setPayCallBack(callback);
		// Requires a logged-in player: the user id is read from getUserBean without a null check.
		sdk.getPayHandler().creatPayByGoogle(sdk.getAccountManager().getUserBean().getUserId(), payParamBean);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both managers get every result; each one acts only on its own request code.
		GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
		FacebookLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
