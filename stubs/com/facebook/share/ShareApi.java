package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareApi: posting without a dialog needs a logged-in Facebook
 * account, and this stand-in has no access token, so it only reports that to the callback.
 */
public final class ShareApi {

    private ShareApi() {
    }

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        if (callback != null) {
            callback.onError(new FacebookException("No Facebook access token"));
        }
    }
}
