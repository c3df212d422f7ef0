/*
 * Tests FlexionSDK against the fdk classes under Robolectric. setUp uses reflection to reset
 * FlexionSDK's static fields and the shared incomplete-purchase list. It then initializes with a
 * listener that records each callback as "kind code msg" in calls and its data in data. setUp
 * never calls initAndSetUp, so every test starts with one failed init entry. A test idles before
 * checking an answer, because fdk answers wait on the main looper, and skips the idle to keep an
 * answer held back.
 */
package com.renrovan.sdk.pay.flexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.flexionmobile.fdk.BillingService;
import com.flexionmobile.fdk.Item;
import com.flexionmobile.fdk.ItemDefinition;
import com.flexionmobile.fdk.ItemType;
import com.flexionmobile.fdk.Purchase;
import com.flexionmobile.fdk.PurchaseListener;
import com.flexionmobile.fdk.PurchaseResult;
import com.flexionmobile.fdk.PurchaseResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlexionSDKTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // FlexionSDK keeps its state in statics that an earlier test may have left set. The fields
        // are reached by name, so renaming one makes setUp throw NoSuchFieldException.
        for (String name : new String[] {"flexionListener", "mActivity", "billingService"}) {
            field(FlexionSDK.class, name).set(null, null);
        }
        for (String name : new String[] {"isInit", "isSetUpSDKSuccess", "isBuying"}) {
            field(FlexionSDK.class, name).set(null, false);
        }
        ((List<?>) field(FlexionSDK.class, "mSkuDetailsList").get(null)).clear();
        // This list is static in BillingService, so results added by one test would otherwise be
        // seen by the next.
        BillingService.INCOMPLETE_PURCHASES.clear();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        FlexionSDK.initialize(activity, new FlexionListener() {
            public void onInitCallBack(int code, String msg, String d) {
                record("init", code, msg, d);
            }

            public void onGetProductListCallBack(int code, String msg, List<Item> itemList) {
                record("list", code, msg, itemList);
            }

            public void onBuyItemCallBack(int code, String msg, Purchase purchase) {
                record("buy", code, msg, purchase);
            }
        });
    }

    /**
     * calls and data grow together, so data.get(i) belongs to calls.get(i); for example,
     * data.get(1) is the first callback after the setUp init.
     */
    private void record(String kind, int code, String msg, Object d) {
        calls.add(kind + " " + code + " " + msg);
        data.add(d);
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String last() {
        return calls.get(calls.size() - 1);
    }

    private static PurchaseResult result(String id, PurchaseResultCode code) {
        return new PurchaseResult(ItemDefinition.of(ItemType.IN_APP, id), code, null);
    }

    private void listProducts(String... ids) {
        FlexionSDK.getProductList(new ArrayList<>(Arrays.asList(ids)));
        idle();
    }

    /**
     * Reaches the PurchaseListener that FlexionSDK gave its billing service, so a test can feed
     * purchase outcomes in by hand.
     */
    private PurchaseListener purchaseListener() throws Exception {
        Object service = field(FlexionSDK.class, "billingService").get(null);
        return (PurchaseListener) field(BillingService.class, "mListener").get(service);
    }

    @Test
    public void initializeReportsSetupStateThenAlreadyInitialized() {
        assertEquals("init -1 initStartupFlow failed.", last());
        // The answer to this second call still reaches record, so passing null did not replace the
        // listener from setUp.
        FlexionSDK.initialize(activity, null);
        assertEquals("init 0 Native Already Initialized! Start QueryPurchase!", last());
    }

    @Test
    public void setUpThenInitializeSucceeds() throws Exception {
        // setUp's initialize set isInit, and while it is true initialize only answers Already
        // Initialized; clearing it lets the full path run after a real setup.
        field(FlexionSDK.class, "isInit").set(null, false);
        FlexionSDK.initAndSetUp(activity);
        idle();
        FlexionSDK.initialize(activity, null);
        assertEquals("init 0 initStartupFlow success", last());
    }

    @Test
    public void productListReportsItemsAndFinishesLeftoverPurchases() {
        // One leftover gem purchase; the listing is expected to finish it, empty the list, and
        // report that through an extra buy callback.
        BillingService.INCOMPLETE_PURCHASES.add(result("gem", PurchaseResultCode.INCOMPLETE));
        listProducts("gem", "coin");
        assertEquals(Arrays.asList("init -1 initStartupFlow failed.", "list 0 Get Product List Success",
                "buy 0 Flexion queryUnConsumeItem success"), calls);
        List<?> items = (List<?>) data.get(1);
        assertEquals(2, items.size());
        assertEquals("coin", ((Item) items.get(1)).getId());
        assertEquals(0, BillingService.INCOMPLETE_PURCHASES.size());
    }

    @Test
    public void productListRejectsEmptyIdsAndRefreshesLater() throws Exception {
        FlexionSDK.getProductList(new ArrayList<>());
        // An empty id list is answered at once, without idle: code -1, an empty message and null
        // items.
        assertEquals("list -1 ", last());
        assertNull(data.get(1));
        listProducts("gem");
        PurchaseListener listener = purchaseListener();
        listProducts("coin");
        assertEquals("list 0 Get Product List Success", last());
        assertEquals(2, ((List<?>) data.get(data.size() - 1)).size());
        // The same billing service object after the second listing shows that later listings
        // refresh the service rather than create a new one.
        assertSame(listener, purchaseListener());
    }

    @Test
    public void buyIsAnsweredUnpaidByTheStore() {
        listProducts("gem");
        FlexionSDK.buyItem("gem", "order-1");
        idle();
        // BillingService here answers every purchase of a known item as USER_CANCELLED, which the
        // SDK reports as code 2.
        assertEquals("buy 2 Flexion purchase cancel", last());
    }

    @Test
    public void buyRejectsNoItemsPurchaseInFlightAndUnknownId() {
        FlexionSDK.buyItem("gem", "order-1");
        assertEquals("buy 10 mSkuDetailsList is empty!", last());
        listProducts("gem");
        FlexionSDK.buyItem("sword", "order-1");
        assertEquals("buy 10 productId: sword not exist!", last());
        // With no idle in between, the first buy's answer is still queued, so the second buy finds
        // a purchase in flight.
        FlexionSDK.buyItem("gem", "order-1");
        FlexionSDK.buyItem("gem", "order-2");
        assertEquals("buy 1 isBuying is true!", last());
    }

    @Test
    public void purchaseOutcomesReachTheGameAndEndTheBuy() throws Exception {
        listProducts("gem");
        // A proxy whose methods all return null; assertSame checks only its identity.
        Purchase paid = (Purchase) Proxy.newProxyInstance(
                Purchase.class.getClassLoader(), new Class<?>[] {Purchase.class}, (p, m, a) -> null);
        Object[][] outcomes = {
                {PurchaseResultCode.SUCCESS, "buy 0 Flexion buyItem success", paid},
                {PurchaseResultCode.PENDING, "buy -1 Flexion purchase pending", null},
                {PurchaseResultCode.USER_CANCELLED, "buy 2 Flexion purchase cancel", null},
                {PurchaseResultCode.INCOMPLETE, "buy 0 Flexion buyItem success,but status is INCOMPLETE", paid}};
        // Each pass must give exactly one callback and end the buy, or the next pass's buyItem is
        // refused as already buying. The request that buyItem posts never runs, since nothing
        // idles, so only the hand-fed result is heard.
        for (Object[] outcome : outcomes) {
            int before = calls.size();
            FlexionSDK.buyItem("gem", "order-1");
            purchaseListener().processPurchase(new PurchaseResult(
                    ItemDefinition.of(ItemType.IN_APP, "gem"), (PurchaseResultCode) outcome[0], paid));
            assertEquals(before + 1, calls.size());
            assertEquals(outcome[1], last());
            assertSame(outcome[2], data.get(data.size() - 1));
        }
    }

    @Test
    public void purchaseStartErrorCarriesTheOrderIdAndEndsTheBuy() {
        listProducts("gem");
        // BillingService's refresh replaces its definitions, so after coin is listed the service
        // no longer knows gem and the purchase fails with ITEM_UNAVAILABLE.
        listProducts("coin");
        FlexionSDK.buyItem("gem", "order-7");
        idle();
        assertEquals("buy -1 Unknown item: gem", last());
        // The error reaches the game as -1, with a Purchase that holds the order id given to
        // buyItem.
        assertEquals("order-7", ((Purchase) data.get(data.size() - 1)).getOrderId());
        // The failed start ended the buy, so coin is bought normally and answered as cancelled.
        FlexionSDK.buyItem("coin", "order-8");
        idle();
        assertEquals("buy 2 Flexion purchase cancel", last());
    }

    @Test
    public void consumeFinishesOnlyTheMatchingItem() {
        listProducts("gem");
        PurchaseResult coin = result("coin", PurchaseResultCode.INCOMPLETE);
        BillingService.INCOMPLETE_PURCHASES.addAll(Arrays.asList(
                result("gem", PurchaseResultCode.INCOMPLETE), coin, result("gem", PurchaseResultCode.SUCCESS)));
        FlexionSDK.consumePurchase("gem");
        idle();
        // Both gem results are finished, the SUCCESS one too, while coin stays.
        assertEquals(Arrays.asList(coin), BillingService.INCOMPLETE_PURCHASES);
    }

    @Test
    public void paymentChannelComesFromManifestMetaData() throws Exception {
        assertNull(FlexionSDK.getPaymentChannel(null));
        assertNull(FlexionSDK.getPaymentChannel(activity));
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "flexion");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("flexion", FlexionSDK.getPaymentChannel(activity));
    }
}
