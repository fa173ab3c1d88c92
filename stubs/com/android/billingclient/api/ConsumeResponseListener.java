package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing, which no registry here serves: only the members that the SDK
 * calls. See BillingClient.
 */
public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
