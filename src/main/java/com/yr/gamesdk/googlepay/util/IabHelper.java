/*
 * Wraps the Play Store billing service for this app. startSetup binds the service and must finish
 * before the other calls, because querying, buying and consuming all go through the bound
 * mService. A purchase starts in launchPurchaseFlow, which stores its request code, listener and
 * item type. It ends when the activity hands its onActivityResult to handleActivityResult.
 * queryInventoryAsync lists owned in-app purchases, consume frees one for rebuying, and dispose
 * unbinds and resets the state.
 */
package com.yr.gamesdk.googlepay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Google Play in-app billing (API v3) helper over the Play Store's billing service. No signature is
 * checked here: the server verifies each receipt. Listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * The service's success code; IabResult.isSuccess compares against it.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /** The helper's own failures. */
    private static final int IABHELPER_ERROR = -1000;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Key of the response code in both the service's bundles and the buy screen's result intent.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";

    private final Context mContext;
    /**
     * Bound to the main looper, so queryInventoryAsync runs its work and calls its listener on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    /**
     * Set while an inventory query or a started purchase is pending; cleared just before its
     * listener is called or when the launch fails.
     */
    private boolean mAsyncInProgress;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * These three fields hold the single pending purchase; a new launch overwrites them, so only
     * the latest purchase's result reaches a listener.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        /** purchase is null unless result is a success. */
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** base64PublicKey is not used on the device: the server checks the signatures. */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept, and the service binds against it rather than the
        // caller's context.
        mContext = ctx.getApplicationContext();
    }

    public void setDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds the Play Store's billing service; the listener hears once it is connected. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                // Turns the raw binder into the billing interface every later call uses.
                mService = IInAppBillingService.Stub.asInterface(service);
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Calls after a disconnect find mService null; mSetupDone keeps its value here.
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the bind intent explicit and limits it to the Play Store's
        // service; Android requires explicit intents for bindService from API 21.
        serviceIntent.setPackage("com.android.vending");
        // false means nothing could be bound: the listener hears BILLING_UNAVAILABLE at once, and
        // mServiceConn is cleared so dispose will not unbind it.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public IInAppBillingService getService() {
        return mService;
    }

    /** Lists the owned, unconsumed in-app purchases; querySkuDetails is not used (only purchases are kept). */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        mAsyncInProgress = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    // Only in-app items are read; subscriptions never enter the inventory.
                    Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The data and signature lists run in parallel: index i of each belongs to
                        // the same purchase.
                        for (int i = 0; i < data.size(); i++) {
                            inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                        }
                    }
                    // A non-zero response leaves the inventory empty but still reports that code,
                    // e.g. response 3 gives a failed result and no purchases.
                    result = new IabResult(response, "Inventory refresh finished.");
                } catch (RemoteException | JSONException e) {
                    // A binder failure or unparsable purchase JSON reports -1000, together with
                    // any purchases already added before it.
                    result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
                }
                // Cleared before the listener runs, so the listener sees no query in progress.
                mAsyncInProgress = false;
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Both public overloads only choose the item type for the shared private flow.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /** Starts the Play Store's buy screen for result; extraData is the purchase's developer payload. */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData becomes the developer payload that Purchase.getDeveloperPayload later
            // returns.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            // A refused buy intent is reported at once with the service's code and a null
            // purchase; no pending state is stored.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts so handleActivityResult can match the returning
            // request code to this listener and item type.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            mAsyncInProgress = true;
            // The result comes back to act's onActivityResult, which has to pass it to
            // handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            // With the listener cleared, a later result for this request code is ignored.
            mPurchaseListener = null;
            mAsyncInProgress = false;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to start the buy screen: " + e), null);
        }
    }

    /** Reads the buy screen's result for the purchase listener; false when it is another request's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no purchase is pending, are left to
        // the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Taken and cleared first, so each purchase is answered exactly once.
        mPurchaseListener = null;
        mAsyncInProgress = false;
        // A result intent without RESPONSE_CODE counts as success; no intent at all counts as
        // -1000.
        int response = data == null ? IABHELPER_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        logDebug("Purchase result code " + resultCode + ", response " + response + ", data: " + purchaseData);
        // Success needs all three: RESULT_OK from the screen, response 0, and purchase data
        // present.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                Purchase purchase = new Purchase(mPurchasingItemType, purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                return true;
            } catch (JSONException e) {
                response = IABHELPER_ERROR;
            }
        }
        // A failure never carries code 0: e.g. resultCode RESULT_CANCELED with response 0 reports
        // -1000, while a real service code such as 7 passes through.
        listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_ERROR : response,
                "Purchase not completed, result code " + resultCode), null);
        // true whenever the request was this helper's, success or not.
        return true;
    }

    /** Consumes an owned purchase (a synchronous call) so it can be bought again. */
    public IabResult consume(Purchase purchase) {
        try {
            // Uses the token parsed from the purchase JSON; the service's code is passed on
            // unchanged, 0 meaning consumed.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            return new IabResult(response, "Consume of sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_ERROR, "Error consuming sku " + purchase.getSku() + ": " + e);
        }
    }

    public void dispose() {
        // Only a connection that bound is unbound.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // After dispose, startSetup has to run again before the other calls.
        mSetupDone = false;
        mPurchaseListener = null;
    }

    private void logDebug(String msg) {
        // Silent unless setDebugLogging(true) was called.
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
