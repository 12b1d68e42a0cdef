/*
 * Base of the pay channels: a subclass is created reflectively by createStrategy, given its order
 * fields by setInitInfo, and started with pay(), which passes those fields and a fresh copy to the
 * subclass's preparePay. Vendor channels then call payByVendor, which adds the channel number and
 * the current user's credentials, asks the server for an order with request 40, and pays that
 * order through VendorBilling. Every outcome, including early failures, leaves through
 * notifySuccess or notifyFail.
 */
package com.galnotra.sdk.base.strategy.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.BaseHandler;
import com.galnotra.sdk.BaseStrategy;
import com.galnotra.sdk.PayFailRunnable;
import com.galnotra.sdk.PaySuccessRunnable;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.UserStore;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.PayType;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import vendor.billing.VendorBilling;

/**
 * A way to pay, made for an activity by StrategyRegistry from its registered class. pay() hands
 * the pay info to preparePay; the result goes to the listener on the main thread.
 */
public abstract class BasePayStrategy extends BaseStrategy<BasePayStrategy.PayListener, PayType> {

    /**
     * onPayFail and onPayFailed are one hook.
     */
    public interface PayListener {
        default void onPaySuccess(int code, Map<String, String> params, BasePayStrategy strategy) {
        }

        /**
         * The default routes to onPayFailed, so a listener may override either name; a listener
         * that overrides onPayFail skips onPayFailed unless it calls it itself.
         */
        default void onPayFail(int code, Map<String, String> params, BasePayStrategy strategy) {
            onPayFailed(code, params, strategy);
        }

        default void onPayFailed(int code, Map<String, String> params, BasePayStrategy strategy) {
        }
    }

    /**
     * The pay listener under the name the pay screen uses.
     */
    public interface PayStrategyCallback extends PayListener {
    }

    /**
     * Kept as given, not copied: the pay screen registers its strategies before it fills the map.
     */
    protected Map<String, String> initInfo = new HashMap<String, String>();

    /**
     * Bound to the main looper when the strategy is built, so results posted from network or
     * billing threads run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected BasePayStrategy(Activity activity, PayType type, PayListener listener) {
        super(activity, type, listener);
    }

    /**
     * Null when the class has no (Activity, PayType, PayListener) constructor or fails in it.
     */
    public static BasePayStrategy createStrategy(Activity activity, PayType type, Class<? extends BasePayStrategy> klass, PayListener listener) {
        try {
            // getDeclaredConstructor also finds the protected constructors the subclasses declare,
            // and setAccessible lets newInstance call them from this class.
            Constructor<? extends BasePayStrategy> constructor = klass.getDeclaredConstructor(Activity.class, PayType.class, PayListener.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, type, listener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both accessors return the one listener given at construction; success and failure are not
     * split between listeners.
     */
    public static PayListener getSuccessListener(BasePayStrategy strategy) {
        return strategy.listener;
    }

    public static PayListener getFailListener(BasePayStrategy strategy) {
        return strategy.listener;
    }

    public void setInitInfo(Map<String, String> info) {
        // A null map becomes an empty one, so pay() and preparePay never receive null.
        initInfo = info != null ? info : new HashMap<String, String>();
    }

    public void pay() {
        // The first argument is initInfo itself and the second a shallow copy, so a subclass can
        // add pay fields without touching the caller's map. Example: initInfo {amount=6} gives
        // payParams {amount=6}; putting pay_type into payParams leaves initInfo as {amount=6}.
        preparePay(initInfo, new HashMap<String, String>(initInfo));
    }

    protected abstract void preparePay(Map<String, String> initParams, Map<String, String> payParams);

    /**
     * Applies for an order (request 40) for the current user, then pays it with the vendor's SDK
     * (a stand-in here).
     */
    protected void payByVendor(final String vendor, Map<String, String> payParams) {
        // Copied again so the keys added below never reach the caller's map; this one params
        // object is then shared by the request and both callbacks.
        final Map<String, String> params = new HashMap<String, String>(payParams);
        // Example: a strategy built with TYPE_ALI_ACL adds pay_type "9".
        params.put("pay_type", String.valueOf(type.getPayType()));
        // The manager at index 0 is cast to UserStore; with no current user the flow stops with
        // code -3 before any request is sent.
        User user = ((UserStore) SdkRuntime.getInstance().getManager(0)).getCurrentUser();
        if (user == null) {
            notifyFail(-3, params);
            return;
        }
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        new BaseHandler() {
            @Override
            protected void handleResponse(int requestType, Map<String, String> request, Bundle args, boolean success, int errCode, JSONObject result) {
                // A failed request reports its own errCode, while a successful one with no result
                // or no order_id reports -1; optString gives empty text for a missing key, so
                // isEmpty catches both.
                if (!success || result == null || result.optString("order_id").isEmpty()) {
                    notifyFail(success ? -1 : errCode, params);
                    return;
                }
                // Stored before billing so the final report carries the order_id beside the
                // credentials and pay fields.
                params.put("order_id", result.optString("order_id"));
                VendorBilling.pay(vendor, params.get("order_id"), new VendorBilling.Callback() {
                    @Override
                    public void onResult(boolean paid, int code, String orderId) {
                        // The billing code is forwarded unchanged in both branches; only the paid
                        // flag chooses success or failure.
                        if (paid) {
                            notifySuccess(code, params);
                        } else {
                            notifyFail(code, params);
                        }
                    }
                });
            }

            // Declared on the anonymous class so it can be called on the new instance at once; it
            // sends request 40 with the assembled params.
            void send() {
                sendRequest(40, params);
            }
        }.send();
    }

    /**
     * Posted, not called, so the listener always runs on the main thread after the current call
     * returns, even when payByVendor fails at once with -3.
     */
    protected void notifySuccess(int code, Map<String, String> data) {
        mainHandler.post(new PaySuccessRunnable(this, code, data));
    }

    protected void notifyFail(int code, Map<String, String> data) {
        mainHandler.post(new PayFailRunnable(this, code, data));
    }
}
