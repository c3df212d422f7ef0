/*
 * Drives FlexionSDK and Paypal as a game would, printing each callback instead of asserting;
 * Robolectric provides the Android classes. Flexion answers are posted to the main looper, so
 * idle() must follow any call whose answer should print. For PayPal it plays Android's part by
 * hand. It builds the PayPalActivity that buyItem asked for, then the checkout screen that
 * activity asked for, and hands that screen's result back.
 */
package com.renrovan.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.flexionmobile.fdk.Item;
import com.flexionmobile.fdk.Purchase;
import com.paypal.checkout.PayPalCheckoutActivity;
import com.renrovan.sdk.pay.flexion.FlexionListener;
import com.renrovan.sdk.pay.flexion.FlexionSDK;
import com.renrovan.sdk.pay.paypal.PayPalActivity;
import com.renrovan.sdk.pay.paypal.Paypal;
import com.renrovan.sdk.pay.paypal.PaypalPurchaseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calls the SDK as a game does and prints each callback; Robolectric is the Android host. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Runs every task waiting on the main looper; the fdk Request posts its answers there, so no
     * callback arrives until this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Setup is idled before initialize so that it has finished; FlexionSDKTest expects
        // initialize to report failure without it.
        FlexionSDK.initAndSetUp(activity);
        idle();
        FlexionSDK.initialize(activity, new FlexionListener() {
            public void onInitCallBack(int code, String msg, String data) {
                System.out.println("onInitCallBack " + code + " " + msg + " data=" + data);
            }

            public void onGetProductListCallBack(int code, String msg, List<Item> itemList) {
                List<String> ids = new ArrayList<>();
                // The list callback can pass null items, as it does for an empty id list.
                if (itemList != null) {
                    itemList.forEach(item -> ids.add(item.getId()));
                }
                System.out.println("onGetProductListCallBack " + code + " " + msg + " items=" + ids);
            }

            public void onBuyItemCallBack(int code, String msg, Purchase purchase) {
                System.out.println("onBuyItemCallBack " + code + " " + msg + " order="
                        + (purchase == null ? null : purchase.getOrderId()));
            }
        });
        FlexionSDK.getProductList(new ArrayList<>(Arrays.asList("gem", "coin")));
        idle();
        // The fdk BillingService answers every purchase of a known item as USER_CANCELLED, so this
        // prints a cancel with a null order.
        FlexionSDK.buyItem("gem", "order-1");
        idle();
        // sword was never listed, so this is refused at once and needs no idle.
        FlexionSDK.buyItem("sword", "order-2");
        FlexionSDK.consumePurchase("gem");
        System.out.println("consumePurchase gem: finishes its incomplete purchases, no callback");
        idle();
        // The game's manifest holds <meta-data android:name="CHANNEL" android:value="flexion"/>.
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "flexion");
        // Robolectric's package info takes the manifest's place; without this meta-data
        // getPaymentChannel gives null.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        System.out.println("getPaymentChannel " + FlexionSDK.getPaymentChannel(activity));

        Application app = RuntimeEnvironment.getApplication();
        Paypal paypal = new Paypal();
        System.out.println("Paypal.init " + paypal.init(app, "{}"));
        PaypalPurchaseListener listener = (paid, msg, productJson, extraDataJson) ->
                System.out.println("OnFinish " + paid + " " + msg + " " + productJson + " " + extraDataJson);
        String product = "{\"id\":\"gem\",\"price\":\"0.99\",\"currency\":\"USD\"}";
        System.out.println("Paypal.buyItem " + paypal.buyItem(product, listener));
        // Android's part: create the activities that were asked for and hand the checkout's answer back.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Creating PayPalActivity from the intent that buyItem started runs its onCreate, which
        // asks for the checkout screen for a result.
        ShadowActivity payPal = shadowOf(Robolectric.buildActivity(PayPalActivity.class, intent).create().get());
        Intent screen = payPal.getNextStartedActivityForResult().intent;
        Activity checkout = Robolectric.buildActivity(PayPalCheckoutActivity.class, screen).create().get();
        // The checkout screen here sets RESULT_CANCELED in onCreate, so the listener prints an
        // unpaid OnFinish.
        payPal.receiveResult(screen, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        // A null product makes buyItem fail and tell the listener "Product json null.".
        System.out.println("Paypal.buyItem(null) " + paypal.buyItem(null, listener));
    }
}
