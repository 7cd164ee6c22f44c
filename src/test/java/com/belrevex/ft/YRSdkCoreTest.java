/*
 * Checks the YR SDK core apart from payment and sharing: what application start puts into
 * GameSDKConfig, how init treats the device id and the top-up settings, user info and logout,
 * config reloading from assets and the manifest, the logger's logcat and day-file output, and
 * LanguageUtil. The current language is read from the first locale of the resources configuration.
 * storeLanguage saves a language in the default shared preferences, which application onCreate and
 * onDefaultLanguageChange then apply.
 */
package com.belrevex.ft;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import app.api.ApiUrls;
import cache.AdvertisingIdCache;
import cache.MemberCache;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.UserInfo;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.GameSDKRuntimeException;
import com.yr.gamesdk.utils.LanguageUtil;
import com.yr.gamesdk.utils.SessionCache;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.logger.LoggerCreateUtil;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The YR SDK core: start, init branches, user info, logout, config file, logging, language. */
public class YRSdkCoreTest extends AppTestBase {

    private static String lang(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    private static void storeLanguage(Context context, String language) {
        // commit writes synchronously, so the value is saved before the next onCreate or language
        // change reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LanguageUtil.SP_LANGUAGE_NAME, language).commit();
    }

    @Test
    public void sdkStartFillsConfigInitializesAndSetsLanguage() {
        GameSDKConfig config = GameSDKConfig.getInstance();
        assertEquals("10086", config.getAppId());
        assertEquals("yr_demo_app_key", config.getAppKey());
        assertEquals("100200300400500", config.getFbApplicationId());
        assertNotNull(logged("initialized for app 100200300400500"));
        assertNotNull(logged("keyHash:"));
        assertTrue(app.getSharedPreferences("appsflyer-data", 0).getString("events", "").startsWith("af_app_launch"));
        assertTrue(new File(LoggerCreateUtil.getRootLoggerFile()).isDirectory());
        // Application start alone fills the config but leaves the SDK uninitialized until the
        // activity's init completes.
        assertFalse(YRGameSDKManager.getInstance().isSdkInitialized());
        assertEquals("th", lang(app));

        // Saving "vi" and rerunning onCreate switches the language, so start applies the saved
        // preference.
        storeLanguage(app, "vi");
        app.onCreate();
        assertEquals("vi", lang(app));
    }

    @Test
    public void initSendsAndroidIdOnOneLineAndKeepsTopUp() {
        // This id is 60 bytes, which encode to 80 base64 characters; Android's default Base64
        // would break the line at 76, while java.util's encoder used below never wraps.
        String id = "android-id-long-enough-to-wrap-base64-lines-0123456789abcdef";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        // Reset in finally so the top-up package cannot leak into later tests.
        server.setTopUp("com.topup.helper", 1);
        try {
            launchInitialized();
        } finally {
            server.setTopUp("", 0);
        }
        String base64 = Base64.getEncoder().encodeToString(id.getBytes());
        assertEquals(base64, AdvertisingIdCache.loadAdvertisingId());
        assertEquals(base64, UniqueIdentifierUtil.getId());
        YRGameSDKManager sdk = YRGameSDKManager.getInstance();
        assertTrue(sdk.isSdkInitialized());
        assertEquals("com.topup.helper", sdk.getPackageName());
        // The 1 set on the server is what getCurrentGooglePayIsMormal returns after init.
        assertEquals(1, sdk.getCurrentGooglePayIsMormal());
    }

    @Test
    public void initWithEmptyIdSendsNothing() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        launch();
        // The sleep plus a looper idle gives a background init time to post; with an empty id
        // nothing is posted, the cache stays empty and the SDK stays uninitialized.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(logged("post " + ApiUrls.INIT_URL));
        assertEquals("", AdvertisingIdCache.loadAdvertisingId());
        assertFalse(YRGameSDKManager.getInstance().isSdkInitialized());
    }

    @Test
    public void userInfoAfterLogin() {
        launchInitialized();
        register("core_info");
        UserInfo info = YRGameSDKManager.getInstance().getUserInfo();
        assertEquals("core_info", info.getAccounts());
        assertFalse(info.getUserSID().isEmpty());
        assertEquals(MemberCache.getInstance().getMember().getSid(), info.getUserSID());
        // The DID is compared with a fixed value.
        assertEquals("a1b2c3d4e5f60718", info.getDID());
    }

    @Test
    public void logoutForgetsLoginAndSdkStaysInitialized() {
        launchInitialized();
        register("core_out");
        // The cookie is set by hand so the null check below proves that logout clears it.
        SessionCache.getInstance().setCookie("SID=core");
        MainActivity.logout();
        waitForUnity("LogoutCallback");
        assertNull(MemberCache.getInstance().getMember());
        assertNull(SessionCache.getInstance().getCookie());
        // Concatenating to "" proves all three are empty strings; a null among them would add
        // "null" to the result.
        assertEquals("", AdvertisingIdCache.getAccounts() + AdvertisingIdCache.getUid() + AdvertisingIdCache.getUserSid());
        assertTrue(YRGameSDKManager.getInstance().isSdkInitialized());

        // The latest dialog is captured so the wait needs a newer one holding the register button,
        // meaning login after logout opens the account form.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity.login();
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_BtnRegister) != null);
    }

    @Test
    public void autoInitConfigFromAssetsManifestChannelWins() {
        GameSDKConfig config = GameSDKConfig.getInstance();
        // The address is read before reloading so the reload can be shown to leave it unchanged.
        String address = config.getMailingAddress();
        config.setAppId("x");
        config.setAppKey("y");
        config.setFbApplicationId("z");
        // Reloading overwrites the values set just above with those from assets.
        config.autoInitConfig();
        assertEquals("10086", config.getAppId());
        assertEquals("yr_demo_app_key", config.getAppKey());
        assertEquals("100200300400500", config.getFbApplicationId());
        assertEquals(address, config.getMailingAddress());
        assertEquals("googleplay", config.getChannelId());
        assertEquals("googleplay", config.getAppMetaData("UMENG_CHANNEL"));
        assertNull(config.getAppMetaData("yr-none"));
        // With the channel cleared, reloading sets "yrdirect".
        config.setChannelId(null);
        config.autoInitConfig();
        assertEquals("yrdirect", config.getChannelId());

        // A context whose getAssets throws makes autoInitConfig raise GameSDKRuntimeException;
        // finally restores the real application context for the other tests.
        ContextUtil.setApplicationContext(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        });
        try {
            assertThrows(GameSDKRuntimeException.class, config::autoInitConfig);
        } finally {
            ContextUtil.setApplicationContext(app);
        }
    }

    @Test
    public void loggerPrintsToLogcatAndAppendsToDayFile() throws Exception {
        String tag = "YRGameSDK_:2.3.4/SDKDefaultInfoLogger";
        LoggerCreateUtil logger = SDKLoggerUtil.getLogger();
        logger.e("core line %d", 7);
        logger.w("CoreTag", "tagged");
        logger.printJson("{\"a\":1,\"b\":\"x\"}");
        assertEquals("core line 7", logged("core line"));
        // printJson pretty-prints with four-space indentation and one key per line.
        assertEquals("{\n    \"a\": 1,\n    \"b\": \"x\"\n}", logged("{"));

        // The day file is named yyyy-MM-dd.log with Locale.US digits and is listed by
        // getAllLogFiles.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log";
        File file = new File(LoggerCreateUtil.getRootLoggerFile(), day);
        assertTrue(Arrays.asList(LoggerCreateUtil.getAllLogFiles()).contains(file));
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(text.contains("I/" + tag + ": keyHash:"));
        assertTrue(text.contains("E/" + tag + ": core line 7\n"));
        assertTrue(text.contains("W/CoreTag: tagged\n"));
        assertTrue(text.contains("\n    \"b\": \"x\"\n}"));
    }

    @Test
    public void languageChangeAttachAndDefault() {
        LanguageUtil.onLanguageChange(app, "vi");
        assertEquals("vi", lang(app));
        // Without an argument the language falls back to "en", not the "vi" just set, while the
        // JVM default locale is unchanged.
        LanguageUtil.onDefaultLanguageChange(app);
        assertEquals("en", lang(app));
        Locale device = Locale.getDefault();
        // The default locale is swapped to "th" and restored in finally, so other tests keep the
        // device locale.
        Locale.setDefault(new Locale("th"));
        try {
            LanguageUtil.onDefaultLanguageChange(app);
            assertEquals("th", lang(app));
        } finally {
            Locale.setDefault(device);
        }
        // "zh_rTW" resolves to Locale.TRADITIONAL_CHINESE in the returned context.
        assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtil.attachBaseContext(app, "zh_rTW")
                .getResources().getConfiguration().getLocales().get(0));
        storeLanguage(app, "th");
        LanguageUtil.onDefaultLanguageChange(app);
        assertEquals("th", lang(app));
    }
}
