/*
 * Wraps a third-party billing library in static methods that report every outcome to one
 * FlexionListener through the stored Activity's UI thread. initAndSetUp runs the library's startup
 * flow and sets isSetUpSDKSuccess; initialize only reads that flag, so it reports success only if
 * the flow finished first. getProductList creates the billing service on its first success, caches
 * the returned items and finishes any pending purchases; later calls refresh item definitions
 * instead. buyItem needs cached items, a billing service and no purchase in progress, and its
 * final result arrives through FlexionPurchaseListener or the purchase error handler.
 */
package com.renrovan.sdk.pay.flexion;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.flexionmobile.fdk.BillingService;
import com.flexionmobile.fdk.FLX;
import com.flexionmobile.fdk.Item;
import com.flexionmobile.fdk.ItemDefinition;
import com.flexionmobile.fdk.ItemType;
import com.flexionmobile.fdk.Purchase;
import com.flexionmobile.fdk.PurchaseListener;
import com.flexionmobile.fdk.PurchaseResult;
import com.flexionmobile.fdk.PurchaseResultCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlexionSDK {
    /**
     * Codes passed as the first argument of listener callbacks. A failure without a code of its own
     * reports IAS_ERROR_UNKNOWN_ERROR.
     */
    public static final int PAY_CP_PRODUCT_NOT_EXIST = 10;
    public static final int PAY_CP_CHANNEL_NOT_EXIST = 11;

    public static final int IAS_ERROR_NO_ERROR = 0;
    public static final int IAS_ERROR_PAYMENT_IS_PAYING = 1;
    public static final int IAS_ERROR_PAYMENT_IS_CANCEL = 2;

    public static final int IAS_ERROR_JSON_ERROR = 6;
    public static final int IAS_ERROR_CANCEL_ORDER_FAILURE = 7;
    public static final int IAS_ERROR_CREATE_ORDER_FAILURE = 8;
    public static final int IAS_ERROR_UNKNOWN_ERROR = -1;

    private static final int PERIOD = 30000;
    private static final String TAG = "TGS.FlexionSDK";
    /**
     * Receives all callbacks; each callback helper drops its result with an error log while this
     * or mActivity is null.
     */
    private static FlexionListener flexionListener;
    /**
     * Set by the first initialize call; from then on initialize returns early and reports success
     * whatever the startup flow did.
     */
    private static boolean isInit;
    private static Activity mActivity;
    /**
     * Created by the first successful getProductList; buyItem and consumePurchase cannot do
     * anything until it exists.
     */
    private static BillingService billingService;
    /**
     * Successful product queries append to this list and nothing in this class removes entries;
     * buyItem looks products up here.
     */
    private static final List<Item> mSkuDetailsList = new ArrayList<>();

    /**
     * Written from the startup flow's success callback and read by initialize.
     */
    private static boolean isSetUpSDKSuccess = false;
    /**
     * Guards against overlapping purchases: set just before a purchase starts, cleared by
     * processPurchase or the purchase error handler.
     */
    private static boolean isBuying = false;


    public static void initialize(Activity activity, FlexionListener listener) {
        Log.d(TAG, "initialize");
        // Non-null arguments replace the stored ones even on a repeat call, so a later call can
        // redirect callbacks before the early return below.
        if (listener != null) {
            flexionListener = listener;
        }
        if (activity != null) {
            mActivity = activity;
        }
        if (isInit) {
            initCallback(IAS_ERROR_NO_ERROR, "Native Already Initialized! Start QueryPurchase!", "");
            return;
        }
        isInit = true;
        isBuying = false;

        // If the startup flow is still running, this reports failure, and a later success is never
        // reported through initialize because isInit is already true.
        if (isSetUpSDKSuccess) {
            initCallback(IAS_ERROR_NO_ERROR, "initStartupFlow success", "");
        } else {
            initCallback(IAS_ERROR_UNKNOWN_ERROR, "initStartupFlow failed.", "");
        }
    }

    /**
     * Each error starts a fresh flow from inside the error callback, so there is no retry limit;
     * success only sets the flag and calls no listener method.
     */
    public static void initAndSetUp(Activity activity) {
        Log.d(TAG, "initAndSetUp: ");
        // Retries the startup flow until it succeeds
        FLX.initStartupFlow()
                .activity(activity)
                .onSuccess(result -> {
                    Log.d(TAG, "initAndSetUp:  success");
                    isSetUpSDKSuccess = true;
                })
                .onError(result -> {
                    Log.d(TAG, "initAndSetUp failed: " + result.message());
                    initAndSetUp(activity);
                })
                .start();
    }


    public static void getProductList(ArrayList<String> productIds) {
        Log.d(TAG, "getProductList，" + productIds);
        // A null or empty list reports IAS_ERROR_UNKNOWN_ERROR with a null item list and queries
        // nothing.
        if (productIds == null || productIds.size() == 0) {
            getProductListCallback(IAS_ERROR_UNKNOWN_ERROR, "", null);
            return;
        }

        List<ItemDefinition> itemDefinitions = new ArrayList<>();
        for (String productId : productIds) {
            // Every id is requested as an IN_APP item.
            itemDefinitions.add(ItemDefinition.of(ItemType.IN_APP, productId));
        }

        // Once a billing service exists only its definitions are refreshed; the creation path
        // below runs only while billingService is still null, including after a failed creation.
        if (billingService != null) {
            billingService
                    .refreshItemDefinitions(itemDefinitions)
                    .onSuccess(resultProductList -> {
                        Log.d(TAG, "getProductList: success");

                        for (Item item : resultProductList.getItems()) {
                            if (item != null) {
                                Log.d(TAG, "item != null");
                                if (mSkuDetailsList != null) {
                                    mSkuDetailsList.add(item);
                                }
                                String name = item.getTitle();
                                String description = item.getDescription();
                                String price = item.getPrice();
                                Long priceAmountMicros = item.getPriceAmountMicros();
                                String priceCurrencyCode = item.getPriceCurrencyCode();
                                Log.d(TAG, name + "," + description + "," + price + "," + priceAmountMicros
                                        + "," + priceCurrencyCode);
                            } else {
                                Log.d(TAG, "item == null");
                            }
                        }
                        // The listener gets the shared cache itself, so the list holds items from
                        // every earlier successful query as well as this one.
                        getProductListCallback(IAS_ERROR_NO_ERROR, "Get Product List Success", mSkuDetailsList);
                    })
                    .onError(result -> {
                        Log.d(TAG, "getProductList: failed with" + result.message());
                        getProductListCallback(IAS_ERROR_UNKNOWN_ERROR, "Get Product List Failed, " +
                                "responseCode: " + result.responseCode() + ",desc: " + result.message(), null);
                    })
                    .start();
            return;
        }

        //获取SKU详细信息
        FLX.createBillingService(mActivity)
                .itemDefinitions(itemDefinitions)
                .purchaseListener(new FlexionPurchaseListener())
                .onSuccess(result -> {
                    Log.d(TAG, "getProductList: success");
                    // Stored before the items are processed so buyItem and consumePurchase can use
                    // the service as soon as this callback runs.
                    billingService = result.getBillingService();

                    //获取商品详情
                    for (Item item : result.getItems()) {
                        if (item != null) {
                            Log.d(TAG, "item != null");
                            if (mSkuDetailsList != null) {
                                mSkuDetailsList.add(item);
                            }
                            String name = item.getTitle();
                            String description = item.getDescription();
                            String price = item.getPrice();
                            Long priceAmountMicros = item.getPriceAmountMicros();
                            String priceCurrencyCode = item.getPriceCurrencyCode();
                            Log.d(TAG, name + "," + description + "," + price + "," + priceAmountMicros
                                    + "," + priceCurrencyCode);
                        } else {
                            Log.d(TAG, "item == null");
                        }
                    }
                    getProductListCallback(IAS_ERROR_NO_ERROR, "Get Product List Success", mSkuDetailsList);

                    //获取未完成的订单，进行消耗
                    for (PurchaseResult purchaseResult : result.getPurchases()) {
                        Log.d(TAG, "未完成订单: purchaseResult: " + purchaseResult.toString());
                        purchaseResult.finishTransaction();
                        if (purchaseResult.getResultCode() == PurchaseResultCode.SUCCESS ||
                                purchaseResult.getResultCode() == PurchaseResultCode.INCOMPLETE) {
                            buyItemListCallback(IAS_ERROR_NO_ERROR, "Flexion queryUnConsumeItem success",
                                    purchaseResult.getPurchase());
                        }
                    }
                })
                .onError(result -> {
                    Log.d(TAG, "getProductList: failed with" + result.message());
                    getProductListCallback(IAS_ERROR_UNKNOWN_ERROR, "Get Product List Failed. "
                            + "responseCode: " + result.responseCode() + ",desc: " + result.message(), null);
                })
                .start();
    }

    public static void buyItem(String productId, String orderId) {
        Log.d(TAG, "buyItem");
        // The checks run in this order: an empty cache gives PAY_CP_PRODUCT_NOT_EXIST, no service
        // gives IAS_ERROR_UNKNOWN_ERROR, and a purchase in progress gives
        // IAS_ERROR_PAYMENT_IS_PAYING.
        if (mSkuDetailsList == null || mSkuDetailsList.size() == 0) {
            buyItemListCallback(PAY_CP_PRODUCT_NOT_EXIST, "mSkuDetailsList is empty!", null);
            return;
        }

        if (billingService == null) {
            buyItemListCallback(IAS_ERROR_UNKNOWN_ERROR, "billingService is null!", null);
            return;
        }

        if (isBuying) {
            buyItemListCallback(IAS_ERROR_PAYMENT_IS_PAYING, "isBuying is true!", null);
            return;
        }

        Log.d(TAG, "buyItem ProductId: " + productId);

        Item item = null;
        // The loop does not stop at a match, so the last cached item with that id is used; a null
        // productId matches nothing because equals(null) is false, and ends in
        // PAY_CP_PRODUCT_NOT_EXIST.
        for (Item tempItem : mSkuDetailsList) {
            String currentProductId = tempItem.getId();
            Log.d(TAG, "currentProductId: " + currentProductId);
            if (currentProductId.equals(productId)) {
                item = tempItem;
            }
        }

        if (item == null) {
            buyItemListCallback(PAY_CP_PRODUCT_NOT_EXIST, "productId: " +
                    productId + " not exist!", null);
            return;
        }

        // Set before the request starts, so a second buyItem made before the result arrives is
        // rejected as already paying.
        isBuying = true;
        // 发起支付请求
        billingService
                .purchase(ItemDefinition.of(ItemType.IN_APP, productId))
                .developerPayload(orderId)
                .onSuccess(result -> {
                    Log.d(TAG, "支付回调,启动成功.");
                    // 获取未完成的订单，进行消耗
                    for (PurchaseResult purchaseResult : result.getPurchases()) {
                        Log.d(TAG, "未完成订单: purchaseResult: " + purchaseResult.toString());
                        purchaseResult.finishTransaction();
                        if (purchaseResult.getResultCode() == PurchaseResultCode.SUCCESS ||
                                purchaseResult.getResultCode() == PurchaseResultCode.INCOMPLETE) {
                            buyItemListCallback(IAS_ERROR_NO_ERROR, "Flexion queryUnConsumeItem success",
                                    purchaseResult.getPurchase());
                        }
                    }
                })
                .onError(result -> {
                    // Clearing the flag lets the next purchase go ahead; EmptyPurchase carries
                    // only the orderId so the listener can tell which order failed.
                    isBuying = false;
                    Log.d(TAG, "onError: 支付回调, 支付失败: " + result.message());
                    buyItemListCallback(IAS_ERROR_UNKNOWN_ERROR, result.message(),
                            new EmptyPurchase(orderId));
                })
                .start();
    }

    /**
     * Finishes each incomplete purchase whose item id equals itemId; it does nothing without a
     * billing service, logs errors only and calls no listener method.
     */
    public static void consumePurchase(String itemId) {
        Log.d(TAG, "consumePurchase");
        if (billingService == null) return;
        billingService
                .queryIncompletePurchases()
                .onSuccess(result -> {
                    for (PurchaseResult purchaseResult : result.getPurchases()) {
                        if (purchaseResult.getItemDefinition().getItemId().equals(itemId)) {
                            purchaseResult.finishTransaction();
                        }
                    }
                })
                .onError(result -> Log.d(TAG, "consumePurchase: error" + result.message()))
                .start();
    }

    /**
     * Each of the three callback helpers logs the code, drops the call if the listener or activity
     * is missing, and otherwise posts it to the UI thread, because library callbacks may arrive on
     * other threads.
     */
    private static void initCallback(int error, String desc, String data) {
        Log.d(TAG, "code: " + error + ",message: " + desc);
        if (flexionListener == null) {
            Log.e(TAG, "Null FlexionListener");
            return;
        }
        if (mActivity == null) {
            Log.e(TAG, "Null Activity");
            return;
        }
        mActivity.runOnUiThread(() -> flexionListener.onInitCallBack(error, desc, data));
    }

    private static void getProductListCallback(int error, String desc, List<Item> itemList) {
        Log.d(TAG, "code: " + error + ",message: " + desc);
        if (flexionListener == null) {
            Log.e(TAG, "Null FlexionListener");
            return;
        }
        if (mActivity == null) {
            Log.e(TAG, "Null Activity");
            return;
        }
        mActivity.runOnUiThread(() -> flexionListener.onGetProductListCallBack(error, desc, itemList));
    }

    private static void buyItemListCallback(int error, String desc, Purchase purchase) {
        Log.d(TAG, "code: " + error + ",message: " + desc);
        if (flexionListener == null) {
            Log.e(TAG, "Null FlexionListener");
            return;
        }
        if (mActivity == null) {
            Log.e(TAG, "Null Activity");
            return;
        }
        mActivity.runOnUiThread(() -> flexionListener.onBuyItemCallBack(error, desc, purchase));
    }

    /**
     * Returns the "CHANNEL" entry of the application's manifest meta-data, or null when activity
     * is null, the key is absent, or the lookup throws, for example when there is no meta-data
     * bundle.
     */
    public static String getPaymentChannel(Activity activity) {
        String channel = null;
        try {
            if (activity != null) {
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                channel = bundle.getString("CHANNEL");
            } else {
                Log.d(TAG, "Fail get flexion pay payment channel while activity null.");
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception get flexion pay payment channel. e=" + e.getMessage());
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Maps each purchase result code to a listener code: SUCCESS and INCOMPLETE report
     * IAS_ERROR_NO_ERROR with the purchase, USER_CANCELLED reports IAS_ERROR_PAYMENT_IS_CANCEL,
     * and PENDING or any other code reports IAS_ERROR_UNKNOWN_ERROR with no purchase.
     */
    private static class FlexionPurchaseListener implements PurchaseListener {
        @Override
        public void processPurchase(PurchaseResult result) {
            // Every result code ends the current purchase, and the transaction is finished before
            // the result is reported.
            isBuying = false;
            result.finishTransaction();
            if (result.getResultCode() == PurchaseResultCode.SUCCESS) {
                Log.d(TAG, "onPending: 支付回调, 支付成功...");
                buyItemListCallback(IAS_ERROR_NO_ERROR, "Flexion buyItem success",
                        result.getPurchase());
            } else if (result.getResultCode() == PurchaseResultCode.PENDING) {
                Log.d(TAG, "onPending: 支付回调, 支付进行中...");
                // A pending purchase is reported as a failure with no purchase object.
                buyItemListCallback(IAS_ERROR_UNKNOWN_ERROR, "Flexion purchase pending", null);
            } else if (result.getResultCode() == PurchaseResultCode.USER_CANCELLED) {
                Log.d(TAG, "onUserCanceled: 支付回调, 用户取消");
                buyItemListCallback(IAS_ERROR_PAYMENT_IS_CANCEL, "Flexion purchase cancel", null);
            } else if (result.getResultCode() == PurchaseResultCode.INCOMPLETE) {
                Log.d(TAG, "onUserCanceled: 支付回调, INCOMPLETE");
                // An incomplete purchase counts as success and passes its purchase on.
                buyItemListCallback(IAS_ERROR_NO_ERROR, "Flexion buyItem success,but status " +
                        "is INCOMPLETE", result.getPurchase());
            } else {
                Log.d(TAG, "onUserCanceled: 支付回调, 支付错误");
                buyItemListCallback(IAS_ERROR_UNKNOWN_ERROR, "Flexion purchase error,"
                        + result.getDescription(), null);
            }
        }
    }

    private static class EmptyPurchase implements Purchase {
        private final String mOrderId;

        public EmptyPurchase(String orderId) {
            mOrderId = orderId;
        }

        @Override
        public String getOrderId() {
            return mOrderId;
        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getPurchaseJson() {
            return null;
        }

        @Override
        public String getSignature() {
            return null;
        }

        @Override
        public String getProvider() {
            return null;
        }

        @Override
        public Item getItem() {
            return null;
        }

        @Override
        public Date getPurchaseTime() {
            return null;
        }

        @Override
        public String getDeveloperPayload() {
            return null;
        }
    }
}
