/*
 * Invisible activity that runs one Google Play in-app purchase for SDK payment parameters passed
 * in the intent. When no parameters are passed, it instead recovers the first owned in-app
 * purchase. onCreate reads the intent, registers a listener through BillingHelper.startPurchase,
 * and after 100 ms either buys the channel product or rebuilds payParam from an owned purchase.
 * The success, already-owned and recovery paths each copy product id, token, original JSON and
 * signature into payParam and consume the purchase. consumeListener then reports payParam to the
 * SDK pay handler. Transaction ids are kept in shared preferences keyed by purchase token, so a
 * later path can restore the id for the same purchase.
 */
package com.telrilin.sdk.newgooglepay;

import app.login.SdkContext;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.telrilin.sdk.bean.UserInfoBean;
import com.telrilin.sdk.bean.param.PayParamBean;
import com.telrilin.sdk.callbacK.IDispatcherCallback;
import com.telrilin.sdk.callbacK.PayCallBack;
import com.telrilin.sdk.utils.sharedprefer.SharedPreferUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGooglePayActivty extends Activity implements IDispatcherCallback {
    /**
     * Self reference used inside the anonymous listeners and handler, where this would mean the
     * inner object.
     */
    private NewGooglePayActivty activity;
    private Purchase purchase;
    private PayParamBean payParam;
    private UserInfoBean userInfo;
    private String gameZoneId;
    private String roleId;
    private String sku;
    private String purchaseToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        activity = this;
        SdkContext.attach(this);
        // Null when the intent has no such extra; the delayed runnable then takes the recovery
        // path instead of buying.
        payParam = (PayParamBean)getIntent().getSerializableExtra("payParamBean");
        roleId = getIntent().getStringExtra("roleId");
        gameZoneId = getIntent().getStringExtra("zoneId");
        // If no user is logged in this is null, and consumeListener will consume the purchase
        // without reporting it.
        userInfo = SdkContext.getInstance().getAccountManager().getUserBean();
        Log.d("NewGooglePayActivty", "pay start!");
        BillingHelper.startPurchase(this, new GooglePayListener() {
            @Override
            public void onResponseCode(int code) {
                Log.d("NewGooglePayActivty", "responseCode:  code = " + code);
                // The item is owned but was never consumed, so the first owned in-app purchase is
                // consumed and reported before the item can be bought again.
                if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == code) {
                    String transactionId;
                    List<Purchase> purchaseList = BillingHelper.queryPurchases(BillingClient.SkuType.INAPP);
                    Log.d("NewGooglePayActivty", "purchaseList: " + purchaseList);
                    if (purchaseList == null || purchaseList.size() == 0) {
                        return;
                    }
                    // The transaction id comes from the purchase's developer payload when it is
                    // non-empty, otherwise from the id saved under this purchase token.
                    if (!TextUtils.isEmpty(purchaseList.get(0).getDeveloperPayload())) {
                        transactionId = purchaseList.get(0).getDeveloperPayload();
                    } else {
                        transactionId = SharedPreferUtil.getTransactionId(activity, purchaseList.get(0).getPurchaseToken());
                    }
                    // Both a missing value and the literal string "null" become empty, so payParam
                    // never carries "null" as an id.
                    if (transactionId == null || transactionId.equals("null")) {
                        transactionId ="";
                    }
                    payParam.setTransactionId(transactionId);
                    payParam.setProductId(purchaseList.get(0).getSku());
                    payParam.setGooglePurchaseToken(purchaseList.get(0).getPurchaseToken());
                    payParam.setExInfo(purchaseList.get(0).getOriginalJson());
                    payParam.setSignature(purchaseList.get(0).getSignature());
                    BillingHelper.consumePurchase(purchaseList.get(0), consumeListener, transactionId);
                }
            }

            @Override
            public void onPaySuccess(List<Purchase> purchaseList) {
                Log.d("NewGooglePayActivty", "onPaySuccess: " + purchaseList.toString());
                if (purchaseList == null || purchaseList.size() == 0) {
                    return;
                }
                purchase = purchaseList.get(0);
                sku = purchaseList.get(0).getSku();
                purchaseToken = purchaseList.get(0).getPurchaseToken();
                // Saves the transaction id under the purchase token before consuming. The
                // already-owned and recovery paths look it up by token to restore the id for this
                // purchase.
                SharedPreferUtil.setTransactionId(activity, purchase.getPurchaseToken(), payParam.getTransactionId());
                payParam.setProductId(purchase.getSku());
                payParam.setGooglePurchaseToken(purchaseToken);
                payParam.setExInfo(purchase.getOriginalJson());
                payParam.setSignature(purchase.getSignature());
                BillingHelper.consumePurchase(purchase, consumeListener, payParam.getTransactionId());
            }

            @Override
            public void onUserCancel() {
                Log.d("NewGooglePayActivty", "onUserCancel: ");
            }
        });
        // Runs 100 ms later on this thread's looper. With payParam a new purchase is launched;
        // without it, the recovery branch rebuilds payParam from the first owned purchase.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (payParam != null) {
                    launchPurchase(payParam);
                } else {
                    List<Purchase> purchaseList = BillingHelper.queryPurchases(BillingClient.SkuType.INAPP);
                    Log.d("NewGooglePayActivty", "********************* " + purchaseList);
                    if (purchaseList == null || purchaseList.size() == 0) {
                        return;
                    }
                    purchase = purchaseList.get(0);
                    // Recovery builds a fresh bean, taking role and zone from the intent because
                    // there were no payment parameters.
                    payParam = new PayParamBean();
                    payParam.setProductId(purchase.getSku());
                    payParam.setGooglePurchaseToken(purchase.getPurchaseToken());
                    payParam.setExInfo(purchase.getOriginalJson());
                    payParam.setSignature(purchase.getSignature());
                    payParam.setRoleId(roleId);
                    payParam.setGameZoneId(gameZoneId);
                    String transactionId = SharedPreferUtil.getTransactionId(activity, purchase.getPurchaseToken());
                    if (transactionId == null || transactionId.equals("null")) {
                        transactionId = "";
                    }
                    // Normalises a null or literal "null" order id to empty, matching the
                    // transaction id handling above.
                    if (payParam.getGoogleOrderId() == null || payParam.getGoogleOrderId().equals("null")) {
                        payParam.setGoogleOrderId("");
                    }
                    payParam.setTransactionId(transactionId);
                    BillingHelper.consumePurchase(purchase, consumeListener, transactionId);
                }
            }
        }, 100);
        // The activity finishes right away. The posted runnable and billing listeners still hold
        // this instance and keep using its fields afterwards.
        finish();
    }


    @Override
    public void onFinished(int requestCode, String result) {
        // Wraps the request code and result in a Message, so they are handled on the handler's
        // thread rather than the caller's.
        Message msg = new Message();
        msg.what = requestCode;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onFault(int requestCode, int result) {

    }


    /**
     * Runs after a consume request. On OK with a logged-in user, it reports payParam to the pay
     * handler, removes the saved transaction id and disconnects billing. Any other response code
     * is only logged.
     */
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d("NewGooglePayActivty", "consume  success！  ");
                if (userInfo != null) {
                    SdkContext.getInstance().getPayHandler().cardPayByGoogle(userInfo.getUserId(), payParam);
                    // The preference key is the token stored in payParam, which every path sets to
                    // the consumed purchase's token.
                    SharedPreferUtil.removeTransactionId(activity, payParam.getGooglePurchaseToken());
                    BillingHelper.disconnect();
                }
            } else {
                Log.d("NewGooglePayActivty", "consume fail:  " + billingResult.getResponseCode());
            }
        }
    };

    /**
     * Created during construction, so it binds to the looper of the thread creating the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 44:
                    // For request code 44 the result is a JSON string. A "code" field of 200 calls
                    // paySuccess on the registered PayCallBack, if there is one.
                    String data = (String) message.obj;
                    try {
                        JSONObject ord = new JSONObject(data);
                        // getInt throws JSONException when "code" is missing or not numeric; the
                        // catch below only prints it.
                        int code = ord.getInt("code");
                        if (code == 200) {
                            PayCallBack payCallBack = SdkContext.getInstance().getCallbacks().getPayCallBack();
                            if (payCallBack != null) {
                                payCallBack.paySuccess();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Request code 2 finishes the activity.
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes the window zero-sized, unfocusable and untouchable, so the activity shows nothing and
     * touches pass to whatever lies beneath.
     */
    private void setupWindow() {
        // Window features must be requested before any content is set, so this runs first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Window win = getWindow();
        win.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = 0;
        lp.width = 0;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
    }


    /**
     * 启动谷歌内统支付
     */
    private void launchPurchase(PayParamBean paramBean) {
        // Without parameters there is nothing to buy, so no purchase flow starts.
        if (paramBean == null) {
            Log.d("NewGooglePayActivty", "paramBean is null!");
            return;
        }
        // The purchase uses the channel product id, not the product id that later paths fill in
        // from the purchase.
        BillingHelper.buy(paramBean.getChannelProduct());
    }
}
