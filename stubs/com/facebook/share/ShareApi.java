package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareApi: posting without a dialog needs a logged-in Facebook
 * account, which this stand-in has not, so nothing is posted; the share dialog does the sharing.
 */
public final class ShareApi {

    private ShareApi() {
    }

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
    }
}
