/*
 * Starts a PayPal purchase by launching PayPalActivity from the Application stored by init,
 * passing the raw product JSON as an intent extra and handing the parsed JSON and listener to the
 * activity. Failures before the launch are reported straight to the listener with a false result
 * and a message, and buyItem then returns false. init must succeed before buyItem.
 */
package com.renrovan.sdk.pay.paypal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.safedk.android.utils.Logger;
import com.renrovan.sdk.json.Json;

public class Paypal {
	/**
	 * Set only by init; while it is null every buyItem call fails.
	 */
	private Application mApplication;
	/**
	 * The settings JSON is not read; only a null application makes this fail.
	 */
	public boolean init(Application application, String paypalSettingsJson){
		if(application == null){
			D("Fail init paypal native while application null.");
			return false;
		}
		this.mApplication = application;
		D("Initial paypal native.");
		return true;
	}
	public boolean buyItem(String productJson, PaypalPurchaseListener paypalPurchaseListener){
		Json json = Json.json(productJson);
		if(json == null){
			D("Fail buy item with paypal native while productJson null.");
			notifyBuyFinish(false, "Product json null.", productJson, null, paypalPurchaseListener);
			return false;
		}
		Application app = mApplication;
		if(app == null){
			D("Fail buy paypal native while application null.");
			notifyBuyFinish(false, "Application null.", productJson, null, paypalPurchaseListener);
			return false;
		}
		try{
            D("To start paypal activity.");
			Intent intent = new Intent(app, PayPalActivity.class);
			// NEW_TASK is required because the activity is started from an Application context
			// rather than an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("productJson",productJson);
			safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(app,intent);
			PayPalActivity.setPaypalPurchaseListener(json, paypalPurchaseListener);
			return true;
		}catch (Exception e){
            D("Exception start paypal activity." + "e=" + e);
			notifyBuyFinish(false, "Exception start paypal activity." + "e=" + e, productJson, null, paypalPurchaseListener);
			return false;
		}
	}

	/**
	 * With a null listener the outcome is dropped silently.
	 */
	private static void notifyBuyFinish(boolean rs, String msg, String rProductJson, String rExtraDataJson, PaypalPurchaseListener listener){
		if(listener != null){
			listener.OnFinish(rs, msg, rProductJson, rExtraDataJson);
		}
	}

	private static void D(String s){
		Log.d("Unity", s==null? "":s);
	}

	/**
	 * A null intent returns without starting anything, after the call is logged.
	 */
	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
				Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
				if (intent == null) {
					return;
				}
				context.startActivity(intent);
	}
}
