/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class FLX {
    private FLX() {
    }

    /** The startup flow always succeeds. */
    public static StartupFlow initStartupFlow() {
        return new StartupFlow();
    }

    public static BillingServiceCreation createBillingService(Activity activity) {
        return new BillingServiceCreation();
    }

    public static final class StartupFlow extends Request<Void> {
        public StartupFlow activity(Activity activity) {
            return this;
        }

        @Override
        void run(Consumer<Void> success, Consumer<FlxError> error) {
            success.accept(null);
        }
    }

    /** Creates a service that knows the given item definitions and reports the incomplete purchases. */
    public static final class BillingServiceCreation extends Request<BillingResult> {
        private List<ItemDefinition> mDefinitions = new ArrayList<>();
        private PurchaseListener mListener;

        public BillingServiceCreation itemDefinitions(List<ItemDefinition> definitions) {
            mDefinitions = definitions;
            return this;
        }

        public BillingServiceCreation purchaseListener(PurchaseListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        void run(Consumer<BillingResult> success, Consumer<FlxError> error) {
            BillingService service = new BillingService(mDefinitions, mListener);
            success.accept(new BillingResult(service, service.items(), BillingService.incomplete()));
        }
    }
}
