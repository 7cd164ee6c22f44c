/*
 * Covers Facebook sharing, AppsFlyer deep-link attribution and the advertising id stored at
 * launch. Share tests read the dialog intent the activity started for result through shared(),
 * which also asserts the share action and request code. They feed results back through answer(),
 * which returns what reached Unity's FacebookCallback. The activity field is set at the start of
 * each share test and is read by both helpers, so it must be set before they run.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.appsflyer.DeepLinkAttribution;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yr.gamesdk.utils.FBShareUtil;

import cache.AdvertisingIdCache;
import callback.HttpCallback;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Each share test starts with its own activity; the attribution tests work on the application's
 * "appsflyer-data" preferences instead.
 */
public class ShareAttributionTest extends AppTestBase {

    private MainActivity activity;

    private IntentForResult shared() {
        // Taking the next started activity consumes it, so successive calls check successive
        // dialogs.
        IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, r.intent.getAction());
        assertEquals(ShareDialog.REQUEST_CODE, r.requestCode);
        return r;
    }

    private String answer(int resultCode, String error) {
        // A null error sends no result data; otherwise the data carries only the dialog error
        // message extra.
        activity.onActivityResult(ShareDialog.REQUEST_CODE, resultCode, error == null ? null
                : new Intent().putExtra(FacebookDialogBase.EXTRA_ERROR_MESSAGE, error));
        return waitForUnity("FacebookCallback");
    }

    @Test
    public void shareFacebookOpensAutomaticDialogAndReportsEachOutcome() {
        activity = launchInitialized();
        register("fbsharer");
        MainActivity.shareFacebook();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent i = shared().intent;
        // shareFacebook uses AUTOMATIC mode and links a /share URL with the user's uid as a query
        // parameter, an empty quote and no hashtag.
        assertEquals("AUTOMATIC", i.getStringExtra("mode"));
        Uri url = i.getParcelableExtra("content_url");
        assertEquals(AdvertisingIdCache.getUid(), url.getQueryParameter("uid"));
        assertTrue(url.getPath().endsWith("/share"));
        assertEquals("", i.getStringExtra("quote"));
        assertNull(i.getStringExtra("hashtag"));
        // RESULT_OK without an error reports "true"; a cancel reports false with a msg, and
        // RESULT_OK with an error message still reports false with that message.
        assertEquals("true", answer(Activity.RESULT_OK, null));
        assertTrue(answer(Activity.RESULT_CANCELED, null).startsWith("false|{\"msg\":"));
        assertEquals("false|{\"msg\":\"no network\"}", answer(Activity.RESULT_OK, "no network"));
    }

    @Test
    public void shareFacebookNotLoggedInOnlyToasts() {
        activity = launchInitialized();
        MainActivity.shareFacebook();
        waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        // When no one is logged in, the call only toasts and starts no dialog.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void hashtagLinkAndPhotoReachDialogInTheirMode() {
        activity = launch();
        FBShareUtil share = FBShareUtil.getInstance();
        // The tag "game" arrives as hashtag "#game", and SHARE_WEB_TYPE selects WEB mode.
        share.shareLink("game", "come play", "https://game.example/s", FBShareUtil.SHARE_WEB_TYPE);
        Intent i = shared().intent;
        assertEquals("WEB", i.getStringExtra("mode"));
        assertEquals("#game", i.getStringExtra("hashtag"));
        assertEquals("come play", i.getStringExtra("quote"));
        assertEquals("https://game.example/s", i.getParcelableExtra("content_url").toString());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        share.sharePhoto(bitmap, FBShareUtil.SHARE_AUTO_TYPE);
        i = shared().intent;
        assertEquals("AUTOMATIC", i.getStringExtra("mode"));
        assertEquals(1, i.getParcelableArrayListExtra("photos").size());

        // The type 3 matches neither share mode and starts no dialog.
        share.shareLink("come play", "https://game.example/s", 3);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void surlAnswerNeedsUrlAndShareTypeWhichPicksTheMode() throws Exception {
        activity = launch();
        // FBShareUtil$1 is built by reflection with an FBShareUtil as its enclosing instance, so
        // its HttpCallback can be fed bodies directly.
        Constructor<?> c = Class.forName(FBShareUtil.class.getName() + "$1").getDeclaredConstructor(FBShareUtil.class);
        c.setAccessible(true);
        HttpCallback cb = (HttpCallback) c.newInstance(FBShareUtil.getInstance());
        String[] flags = {"flag_share"};
        // A body missing shareType, missing url, or with an empty url must start nothing.
        for (String body : new String[]{"{\"url\":\"https://g.example/s\"}", "{\"shareType\":2}", "{\"url\":\"\",\"shareType\":2}"}) {
            cb.onHttpResult(body, 200, flags, null);
            assertNull(body, shadowOf(activity).getNextStartedActivityForResult());
        }
        // With a url present, an empty shareType string gives AUTOMATIC and shareType 1 gives WEB.
        cb.onHttpResult("{\"url\":\"https://g.example/s\",\"shareType\":\"\"}", 200, flags, null);
        assertEquals("AUTOMATIC", shared().intent.getStringExtra("mode"));
        cb.onHttpResult("{\"url\":\"https://g.example/s\",\"shareType\":1}", 200, flags, null);
        assertEquals("WEB", shared().intent.getStringExtra("mode"));
    }

    @Test
    public void attributionIsMergedKeptAndReportedOrFailureKeepsKnown() throws Exception {
        // received overrides known key by key and keeps the known keys it lacks: media_source
        // stays "fb" while campaign becomes "spring".
        Map<String, String> known = new HashMap<>();
        known.put("media_source", "fb");
        known.put("campaign", "old");
        Map<String, String> received = new HashMap<>();
        received.put("campaign", "spring");
        DeepLinkAttribution.onReceived(app, known, received);
        JSONObject kept = new JSONObject(prefs().getString("deeplinkAttribution", null));
        assertEquals("fb", kept.getString("media_source"));
        assertEquals("spring", kept.getString("campaign"));
        assertTrue(logged("attribution:{").contains("campaign=spring"));

        // On failure the known map is what gets stored, so campaign is back to "old".
        DeepLinkAttribution.onFailed(app, known, "timeout");
        assertEquals("old", new JSONObject(prefs().getString("deeplinkAttribution", null)).getString("campaign"));
        assertNotNull(logged("attribution failure:timeout"));
    }

    @Test
    public void advertisingIdFromPlayServicesIsStoredBase64ThenInitRuns() {
        // Installing the Play Services package lets launch take its id from AdvertisingIdClient.
        install("com.android.vending", "com.google.android.gms");
        launch();
        assertTrue(waitForUnity("onInitSuccess").contains("channel"));
        String stored = AdvertisingIdCache.loadAdvertisingId();
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertEquals(Base64.encodeToString(adId.getBytes(), Base64.NO_WRAP), stored);
        // The stored id must differ from the base64 of the DID that userInfoAfterLogin expects.
        assertNotEquals(Base64.encodeToString("a1b2c3d4e5f60718".getBytes(), Base64.NO_WRAP), stored);
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }
}
