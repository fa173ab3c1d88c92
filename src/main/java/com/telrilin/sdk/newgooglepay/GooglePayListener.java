/*
 * Callback contract reporting billing response codes, completed purchases, or user cancellation.
 */
package com.telrilin.sdk.newgooglepay;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GooglePayListener {
    void onResponseCode(int code);

    void onPaySuccess(List<Purchase> purchaseList);

    void onUserCancel();

}
