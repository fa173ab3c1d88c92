package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing, which no registry here serves: only the members that the SDK
 * calls. See BillingClient.
 */
public class ConsumeParams {
	private String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static class Builder {
		private final ConsumeParams params = new ConsumeParams();

		public Builder setPurchaseToken(String purchaseToken) {
			params.purchaseToken = purchaseToken;
			return this;
		}

		/**
		 * The payload is dropped here, while Play Billing's builder keeps it in the params.
		 */
		public Builder setDeveloperPayload(String developerPayload) {
			return this;
		}

		public ConsumeParams build() {
			return params;
		}
	}
}
