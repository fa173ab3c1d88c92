/*
 * Lets the payment tests run Google Play Billing's purchase, query and consume calls in memory.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/*
 * Stand-in for Google Play Billing's client, which no registry here serves: only the members that
 * the SDK calls. Owned purchases are kept across clients until consumed; buying an owned item
 * answers ITEM_ALREADY_OWNED. Nothing is paid by default: a purchase flow ends USER_CANCELED unless
 * a test's own call to approve() came first. Results reach the listeners on the main thread.
 */
public class BillingClient {
	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	private static final List<Purchase> owned = new ArrayList<>();
	private static final Set<String> approved = new HashSet<>();
	private final PurchasesUpdatedListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** For tests only: the next purchase flow of this item is paid. */
	public static synchronized void approve(String sku) {
		approved.add(sku);
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener) {
		// This reports OK at once, on the caller's thread; Google Play Billing's client connects
		// asynchronously and may report another code.
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	/** Nothing to release: the stand-in holds no connection. */
	public void endConnection() {
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final int code;
		Purchase bought = null;
		synchronized (BillingClient.class) {
			if (owned.stream().anyMatch(purchase -> purchase.getSku().equals(params.getSku()))) {
				code = BillingResponseCode.ITEM_ALREADY_OWNED;
			} else if (approved.remove(params.getSku())) {
				code = BillingResponseCode.OK;
				bought = new Purchase("{\"orderId\":\"GPA." + UUID.randomUUID() + "\",\"productId\":\""
						+ params.getSku() + "\",\"purchaseToken\":\"" + UUID.randomUUID() + "\",\"purchaseTime\":"
						+ System.currentTimeMillis() + "}", "");
				owned.add(bought);
			} else {
				code = BillingResponseCode.USER_CANCELED;
			}
		}
		final List<Purchase> purchases = bought == null ? null : Collections.singletonList(bought);
		main.post(() -> listener.onPurchasesUpdated(new BillingResult(code), purchases));
		return new BillingResult(BillingResponseCode.OK);
	}

	/**
	 * skuType is ignored here, whereas Google Play Billing's queryPurchases returns only purchases
	 * of the type asked for.
	 */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		synchronized (BillingClient.class) {
			return new Purchase.PurchasesResult(new ArrayList<>(owned));
		}
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
		final boolean removed;
		synchronized (BillingClient.class) {
			removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.getPurchaseToken()));
		}
		main.post(() -> consumeListener.onConsumeResponse(new BillingResult(removed
				? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken()));
	}
}
