/*
 * Bridges a purchase to the checkout screen. buyItem puts the product and listener in static
 * fields and starts this activity, and onCreate launches checkout for a result. onActivityResult
 * turns that result into one listener call, clears the fields and finishes. A second purchase set
 * up before the first answers replaces the first one's listener.
 */
package com.renrovan.sdk.pay.paypal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.paypal.checkout.PayPalCheckoutActivity;
import com.renrovan.sdk.json.Json;

/**
 * Started by {@link Paypal#buyItem} with the "productJson" extra. It runs PayPal's checkout for the
 * product, reports the outcome once to the registered listener, then finishes.
 */
public class PayPalActivity extends Activity {
    /** The checkout screen's extra holding the product JSON. */
    public static final String EXTRA_PRODUCT = "product";
    /** The checkout result's extra holding its data JSON, reported as extraDataJson. */
    public static final String EXTRA_DATA_JSON = "extraDataJson";
    private static final int REQUEST_CHECKOUT = 1;

    private static Json sProduct;
    private static PaypalPurchaseListener sListener;

    public static void setPaypalPurchaseListener(Json product, PaypalPurchaseListener listener) {
        sProduct = product;
        sListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent checkout = new Intent(this, PayPalCheckoutActivity.class)
                .putExtra(EXTRA_PRODUCT, String.valueOf(sProduct));
        startActivityForResult(checkout, REQUEST_CHECKOUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than RESULT_OK, RESULT_CANCELED included, counts as unpaid.
        boolean paid = resultCode == RESULT_OK;
        String extraDataJson = data == null ? null : data.getStringExtra(EXTRA_DATA_JSON);
        String msg = paid ? "PayPal purchase paid." : "PayPal purchase not paid.";
        Log.d("Unity", msg);
        // The fields are cleared before the call so the listener is heard only once, and a
        // purchase the listener starts from OnFinish keeps its own fields.
        PaypalPurchaseListener listener = sListener;
        sListener = null;
        sProduct = null;
        if (listener != null) {
            // productJson comes from this activity's intent, not from sProduct.
            listener.OnFinish(paid, msg, getIntent().getStringExtra("productJson"), extraDataJson);
        }
        finish();
    }
}
