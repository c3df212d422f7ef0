/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** A call that is set up by chained calls, then started; its answer is posted to the main looper. */
public abstract class Request<R> {
    private Consumer<R> mSuccess = result -> { };
    private Consumer<FlxError> mError = error -> { };

    public Request<R> onSuccess(Consumer<R> success) {
        mSuccess = success;
        return this;
    }

    public Request<R> onError(Consumer<FlxError> error) {
        mError = error;
        return this;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(() -> run(mSuccess, mError));
    }

    abstract void run(Consumer<R> success, Consumer<FlxError> error);
}
