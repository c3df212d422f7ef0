/*
 * Tests Paypal and PayPalActivity together under Robolectric. The listener turns each OnFinish
 * into one "paid msg productJson extraDataJson" string, so comparing the whole list also checks
 * that it was called exactly once. checkout() plays Android's part between buyItem and the
 * listener.
 */
package com.renrovan.sdk.pay.paypal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.paypal.checkout.PayPalCheckoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaypalTest {
    private static final String PRODUCT = "{\"id\":\"gem\",\"price\":\"0.99\"}";
    private final List<String> finished = new ArrayList<>();
    private final PaypalPurchaseListener listener =
            (paid, msg, productJson, extraDataJson) -> finished.add(paid + " " + msg + " " + productJson + " " + extraDataJson);
    private final Paypal paypal = new Paypal();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays Android's part: creates the PayPalActivity that buyItem asked for and hands the checkout screen's answer back. */
    private Activity checkout(int resultCode, Intent data) {
        // buyItem starts PayPalActivity from the Application, so its intent is found on the
        // Application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PayPalActivity.class, started).create().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent screen = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PayPalCheckoutActivity.class.getName(), screen.getComponent().getClassName());
        // receiveResult passes the test's own result code and data to onActivityResult, in place
        // of the checkout screen's answer.
        shadow.receiveResult(screen, resultCode, data);
        return activity;
    }

    @Test
    public void initNeedsAnApplication() {
        // init fails only for a null Application; the JSON argument is the same in both calls.
        assertFalse(paypal.init(null, "{}"));
        assertTrue(paypal.init(app, "{}"));
    }

    @Test
    public void buyReportsUnpaidCheckoutOnceAndFinishes() {
        paypal.init(app, "{}");
        assertTrue(paypal.buyItem(PRODUCT, listener));
        Activity activity = checkout(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("false PayPal purchase not paid. " + PRODUCT + " null"), finished);
        // The activity finishes once it has reported.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyReportsPaidCheckoutWithItsData() {
        paypal.init(app, "{}");
        paypal.buyItem(PRODUCT, listener);
        // The extra's JSON reaches the listener unchanged as extraDataJson.
        checkout(Activity.RESULT_OK, new Intent().putExtra(PayPalActivity.EXTRA_DATA_JSON, "{\"paymentId\":\"P-1\"}"));
        assertEquals(List.of("true PayPal purchase paid. " + PRODUCT + " {\"paymentId\":\"P-1\"}"), finished);
    }

    @Test
    public void buyFailsForBadJsonOrWithoutInit() {
        // Without init the buy fails even though the product JSON is valid; it reports Application
        // null. and passes the product text back.
        assertFalse(paypal.buyItem("{\"id\":\"gem\"}", listener));
        paypal.init(app, "{}");
        // Null text and unparsable text give the same message, with the text passed back as
        // productJson.
        assertFalse(paypal.buyItem(null, listener));
        assertFalse(paypal.buyItem("not json", listener));
        assertEquals(List.of("false Application null. {\"id\":\"gem\"} null", "false Product json null. null null",
                "false Product json null. not json null"), finished);
    }
}
