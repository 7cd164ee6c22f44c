/*
 * Stores the advertising id, the last login's account, uid and sid, and a dialog height as keys in
 * one private SharedPreferences file. Each call looks the file up again on the application
 * context. Writes use apply, which persists asynchronously while later reads in the same process
 * see the new values at once.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.yr.gamesdk.utils.ContextUtil;

/**
 * The device's advertising id and what a login stores (account, uid, sid, login dialog height),
 * kept in the SDK's SharedPreferences.
 */
public class AdvertisingIdCache {

    private static final String SP_NAME = "yr_sdk_cache";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_UID = "uid";
    private static final String KEY_SID = "sid";
    private static final String KEY_DIALOG_HEIGHT = "dialog_height";

    /**
     * Requires ContextUtil's application context to be available before any method here is called.
     */
    private static SharedPreferences sp() {
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAdvertisingId(String advertisingId) {
        sp().edit().putString(KEY_ADVERTISING_ID, advertisingId).apply();
    }

    public static String loadAdvertisingId() {
        // Returns an empty string, not null, when nothing was saved; the login getters below use
        // the same default.
        return sp().getString(KEY_ADVERTISING_ID, "");
    }

    /**
     * Stored by a successful login or registration.
     */
    public static void saveLogin(String accounts, String uid, String sid) {
        // All three values go through one editor, so they are applied together.
        sp().edit().putString(KEY_ACCOUNTS, accounts).putString(KEY_UID, uid).putString(KEY_SID, sid).apply();
    }

    public static String getAccounts() {
        return sp().getString(KEY_ACCOUNTS, "");
    }

    public static String getUid() {
        return sp().getString(KEY_UID, "");
    }

    public static String getUserSid() {
        return sp().getString(KEY_SID, "");
    }

    public static void saveDialogHeight(int dialogHeight) {
        sp().edit().putInt(KEY_DIALOG_HEIGHT, dialogHeight).apply();
    }

    public static int getDialogHeight() {
        // Falls back to WRAP_CONTENT (-2) when no height was saved, so the value can go straight
        // into window layout params.
        return sp().getInt(KEY_DIALOG_HEIGHT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Forgets what a login stored; the advertising id stays.
     */
    public static void clear() {
        sp().edit().remove(KEY_ACCOUNTS).remove(KEY_UID).remove(KEY_SID).apply();
    }
}
