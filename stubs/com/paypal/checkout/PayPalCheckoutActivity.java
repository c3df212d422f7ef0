/*
 * Stand-in for PayPal's checkout screen, which no registry here serves; billing is not rebuilt.
 * It answers at once that nothing was paid.
 */
package com.paypal.checkout;

import android.app.Activity;
import android.os.Bundle;

public class PayPalCheckoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
