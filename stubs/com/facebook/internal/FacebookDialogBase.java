package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's FacebookDialogBase: starts the dialog's activity for result and
 * turns the result into a call on the registered callback (RESULT_OK: success, or an error when the
 * result carries {@link #EXTRA_ERROR_MESSAGE}; anything else: cancel).
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> implements CallbackManager.Callback {

    /**
     * Result extra: the error message of a failed dialog.
     */
    public static final String EXTRA_ERROR_MESSAGE = "com.facebook.dialog.ERROR_MESSAGE";

    protected final Activity activity;
    private final int requestCode;
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
        callbackManager.registerCallback(requestCode, this);
    }

    public abstract boolean canShow(CONTENT content);

    public abstract void show(CONTENT content);

    protected void startForResult(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }

    protected abstract RESULT toResult(Intent data);

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (error != null) {
            callback.onError(new FacebookException(error));
        } else {
            callback.onSuccess(toResult(data));
        }
    }
}
