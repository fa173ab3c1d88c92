/*
 * Runs purchases end to end. order() starts a payment through ZGamesSDKApi and takes the pay
 * activity's intent. buy() then creates NewGooglePayActivty from that intent and lets the main
 * looper run. The billing client pays only for an item that BillingClient.approve() has named, and
 * owned items persist across clients. That lets unreported() leave a paid, unconsumed purchase for
 * the next pay activity to find. The tests check the orders the server recorded and the paySuccess
 * event.
 */
package com.telrilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.telrilin.sdk.api.ZGamesSDKApi;
import com.telrilin.sdk.bean.param.PayParamBean;
import com.telrilin.sdk.callbacK.GameBindZoneCallBack;
import com.telrilin.sdk.newgooglepay.NewGooglePayActivty;
import com.telrilin.sdk.utils.sharedprefer.SharedPreferUtil;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayJobsTest extends SdkTestCase {

	@Test
	public void aPaidPurchaseIsChargedAndReported() {
		login("payer");
		// Approving before the order makes the purchase flow pay instead of cancelling.
		BillingClient.approve("gem");
		Intent pay = order("gem");
		PayParamBean bean = (PayParamBean) pay.getSerializableExtra("payParamBean");
		assertEquals("gem", bean.getChannelProduct());
		buy(pay);
		await(() -> events.contains("paySuccess"));
		Map<String, String> order = server.orders.get(bean.getTransactionId());
		assertEquals("https://game.example/notify", order.get("notifyUrl"));
		// Once the purchase is reported, the transaction id saved under its token must be cleared.
		assertEquals("", SharedPreferUtil.getTransactionId(game, order.get("purchaseToken")));
	}

	@Test
	public void anUnpaidPurchaseChargesNothing() {
		login("unpaid");
		Intent pay = order("gem");
		buy(pay);
		// Without approve() the flow ends USER_CANCELED; idling for a second gives any late report
		// time to arrive before the test asserts that none did.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PayParamBean bean = (PayParamBean) pay.getSerializableExtra("payParamBean");
		assertNull(server.orders.get(bean.getTransactionId()).get("purchaseToken"));
		assertFalse(events.contains("paySuccess"));
	}

	@Test
	public void anOwnedItemIsConsumedAndCharged() {
		login("owner");
		// The earlier sword stays owned, so buying it again answers ITEM_ALREADY_OWNED and the SDK
		// must consume and charge the earlier order.
		String earlier = unreported("sword", true);
		buy(order("sword"));
		await(() -> events.contains("paySuccess"));
		assertNotNull(server.orders.get(earlier).get("purchaseToken"));
	}

	@Test
	public void bindZoneResumesAnUnreportedPurchase() {
		login("resume");
		// Binding a zone starts the pay activity in its resume form, which must charge the order
		// that was saved.
		String earlier = unreported("shield", true);
		buy(bindZone());
		await(() -> events.contains("paySuccess"));
		assertNotNull(server.orders.get(earlier).get("purchaseToken"));
	}

	@Test
	public void aRefusedChargeGivesNoPaySuccess() {
		login("refused");
		// With nothing saved under the token, the charge request is expected to go out with an
		// empty transactionId, and the server must not record the purchase.
		String earlier = unreported("ring", false);
		buy(bindZone());
		await(() -> "".equals(server.requests.get("order/chargegp").get("transactionId")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(server.orders.get(earlier).get("purchaseToken"));
		assertFalse(events.contains("paySuccess"));
	}

	private void login(String account) {
		init();
		register(account);
	}

	/** Starts a payment and gives the pay activity's intent that its order started. */
	private Intent order(String sku) {
		PayParamBean bean = new PayParamBean();
		bean.setProductId(sku);
		bean.setGameOrderId("order-" + sku);
		bean.setGameZoneId("z1");
		bean.setRoleId("r1");
		bean.setMoney("6");
		bean.setNotifyUrl("https://game.example/notify");
		// The lambda is the PayCallBack, recording "paySuccess".
		ZGamesSDKApi.startPay(game, bean, () -> events.add("paySuccess"));
		// The pay activity may start after startPay returns, so the test waits for it.
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		return shadowOf(game).getNextStartedActivity();
	}

	private void buy(Intent pay) {
		// Only create() runs; the 100 ms idle lets the posted billing results reach the activity.
		Robolectric.buildActivity(NewGooglePayActivty.class, pay).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * An order paid for and left unconsumed, as when the game stopped before the report; its
	 * transaction id saved under the purchase token as the pay activity saves it.
	 */
	private String unreported(String sku, boolean saved) {
		String transactionId = ((PayParamBean) order(sku).getSerializableExtra("payParamBean")).getTransactionId();
		BillingClient.approve(sku);
		// A separate client with a listener that does nothing leaves the item owned, while no pay
		// activity hears of the purchase.
		BillingClient client = BillingClient.newBuilder(game).setListener((result, purchases) -> { }).build();
		client.launchBillingFlow(game, BillingFlowParams.newBuilder().setSku(sku).build());
		Purchase purchase = client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().get(0);
		if (saved) {
			// Skipped when saved is false, so that the purchase cannot be matched to its order.
			SharedPreferUtil.setTransactionId(game, purchase.getPurchaseToken(), transactionId);
		}
		return transactionId;
	}

	/**
	 * Binds a zone and returns the pay activity intent that the bind started.
	 */
	private Intent bindZone() {
		ZGamesSDKApi.bindZone(new GameBindZoneCallBack() {
			@Override
			public void bindSuccess() {
				events.add("bindSuccess");
			}

			@Override
			public void bindFail() {
			}
		}, "z1", "r1", "1");
		await(() -> events.contains("bindSuccess"));
		return shadowOf(game).getNextStartedActivity();
	}
}
