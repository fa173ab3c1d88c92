/*
 * Holds the game's callbacks for bind zone, switch account, logout and pay, with one slot for each
 * kind. A callback stays here between the request the SDK sends and the server reply that fires
 * it. SdkContext creates one instance in init. Each setter replaces the earlier value, so a later
 * request of the same kind overwrites the earlier callback.
 */
package app.login;

import com.telrilin.sdk.callbacK.GameBindZoneCallBack;
import com.telrilin.sdk.callbacK.LogoutCallBack;
import com.telrilin.sdk.callbacK.PayCallBack;
import com.telrilin.sdk.callbacK.SwitchCallback;

/**
 * The game's callbacks that wait for a server reply.
 */
public class CallbackHolder {
	private GameBindZoneCallBack bindZoneCallback;
	private SwitchCallback switchCallback;
	private LogoutCallBack exitCallback;
	private PayCallBack payCallBack;

	public GameBindZoneCallBack getBindZoneCallback() {
		return bindZoneCallback;
	}

	public void setBindZoneCallback(GameBindZoneCallBack bindZoneCallback) {
		this.bindZoneCallback = bindZoneCallback;
	}

	public SwitchCallback getSwitchCallback() {
		return switchCallback;
	}

	public void setSwitchCallback(SwitchCallback switchCallback) {
		this.switchCallback = switchCallback;
	}

	public LogoutCallBack getExitCallback() {
		return exitCallback;
	}

	public void setExitCallback(LogoutCallBack exitCallback) {
		this.exitCallback = exitCallback;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}

	public void setPayCallBack(PayCallBack payCallBack) {
		this.payCallBack = payCallBack;
	}
}
