/*
 * Wraps one Google Play Billing client in static state for a purchase screen. startPurchase()
 * builds and connects a client for an activity and routes its purchase results to a
 * GooglePayListener. buy(), queryPurchases() and consumePurchase() then use that same client, and
 * disconnect() releases it. Those three must therefore run after startPurchase() and before
 * disconnect(), because they use billingClient without checking it for null.
 */
package com.telrilin.sdk.newgooglepay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The Google Play Billing client of the purchase that NewGooglePayActivty runs, one at a time.
 */
public class BillingHelper {
	/**
	 * Shared by every static method; null before startPurchase() and after disconnect().
	 */
	private static BillingClient billingClient;
	/**
	 * The activity that buy() launches the purchase flow from.
	 */
	private static Activity activity;

	/**
	 * Connects a new client whose purchase results go to the listener: paid, cancelled, or any
	 * other response code.
	 */
	public static void startPurchase(Activity activity, final GooglePayListener listener) {
		BillingHelper.activity = activity;
		billingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
				.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
						// OK with a null purchase list fails the first test and falls to
						// onResponseCode(OK), so the listener then gets a code rather than a
						// success.
						int code = result.getResponseCode();
						if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
							listener.onPaySuccess(purchases);
						} else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
							listener.onUserCancel();
						} else {
							listener.onResponseCode(code);
						}
					}
				}).build();
		// The setup result and any disconnection are only logged; no state is kept and no
		// reconnection is tried.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				Log.d("BillingHelper", "setup finished: " + result.getResponseCode());
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.d("BillingHelper", "service disconnected");
			}
		});
	}

	public static void buy(String sku) {
		// SkuType.INAPP asks for a one-time product; the result reaches the listener set in
		// startPurchase(), not this method.
		billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku)
				.setType(BillingClient.SkuType.INAPP).build());
	}

	public static List<Purchase> queryPurchases(String skuType) {
		// Answers synchronously with the list from the client's PurchasesResult.
		return billingClient.queryPurchases(skuType).getPurchasesList();
	}

	public static void consumePurchase(Purchase purchase, ConsumeResponseListener listener, String payload) {
		// Consumes by the purchase's token, attaching the payload; the outcome arrives later
		// through the given listener.
		billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken())
				.setDeveloperPayload(payload).build(), listener);
	}

	public static void disconnect() {
		// The null check makes a second call, or a call before startPurchase(), do nothing.
		if (billingClient != null) {
			billingClient.endConnection();
			billingClient = null;
			activity = null;
		}
	}
}
