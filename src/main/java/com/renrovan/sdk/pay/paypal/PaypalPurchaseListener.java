/*
 * Has one method, so the game and the tests implement it with a lambda; it is called once for each
 * purchase attempt.
 */
package com.renrovan.sdk.pay.paypal;

/**
 * Implemented by the game to hear how a PayPal purchase ended: whether it was paid, a message, the
 * product JSON it was started with and the checkout's result data (null when there is none).
 */
public interface PaypalPurchaseListener {
    void OnFinish(boolean paid, String msg, String productJson, String extraDataJson);
}
