package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Google Play Store's in-app billing service interface (billing API v3), which the
 * Play Store defines in AIDL and no library serves. Hand-written in the shape of an AIDL interface, with
 * only the calls the app makes; its Stub reaches a service in the same process (PlayStoreBillingService).
 * Response codes: 0 OK, 1 user cancelled, 7 item already owned, 8 item not owned.
 */
public interface IInAppBillingService extends IInterface {

    /** skusBundle "ITEM_ID_LIST" → "RESPONSE_CODE", "DETAILS_LIST" (one JSON text per known sku). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** → "RESPONSE_CODE", "BUY_INTENT" (a PendingIntent of the buy screen, started for result). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** → "RESPONSE_CODE", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST". */
    Bundle getPurchases(int apiVersion, String packageName, String type) throws RemoteException;

    /** → the response code. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
