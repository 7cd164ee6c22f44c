package com.belrevex.ft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import app.api.HttpClient;

import com.android.vending.billing.PlayStoreBillingService;
import com.welbelix.fusionsdk.adapter.SDKyouruiAdapter;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.yr.gamesdk.R;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.FBShareUtil;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;

/**
 * Runs the app as the device does: the server stand-in on this machine (one per JVM, as ApiUrls is
 * fixed at class load), the SDK pointed at it, an ANDROID_ID, and the manifest's Application.
 * Unity's messages are read from what the Unity stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static GameServer server;
    protected Application app;
    /** Unity messages not yet read by waitForUnity. */
    private final StringBuffer unity = new StringBuffer();
    private PrintStream stdout;

    @Before
    public void pointAtServer() {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
            server = GameServer.start(config.getSDKParam("app_id"), config.getSDKParam("fs_api_key"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        GameSDKConfig.getInstance().setMailingAddress("http://127.0.0.1:" + server.getPort() + "/sdk");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        stdout = System.out;
        System.setOut(new PrintStream(stdout, true) {
            @Override
            public void println(String line) {
                unity.append(line).append('\n');
                super.println(line);
            }
        });
    }

    /** A new process for the next test: the SDK's singletons are dropped. */
    @After
    public void endProcess() throws Exception {
        System.setOut(stdout);
        clear(YRGameSDKManager.class, "instance", null);
        clear(YRGameSDKManager.class, "sdkInitialized", false);
        clear(GameSDKConfig.class, "instance", null);
        clear(FBShareUtil.class, "instance", null);
        clear(GooglePurchaseUtil.class, "instance", null);
        clear(HttpClient.class, "loadingDialog", null);
        clear(UnitySplashSDK.class, "mInstance", null);
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The channel adapter MainActivity created. */
    protected static SDKyouruiAdapter adapter() throws Exception {
        Field field = MainActivity.class.getDeclaredField("sAdapter");
        field.setAccessible(true);
        return (SDKyouruiAdapter) field.get(null);
    }

    protected MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launches MainActivity and waits until init has answered. */
    protected MainActivity launchInitialized() {
        MainActivity activity = launch();
        waitForUnity("onInitSuccess");
        return activity;
    }

    /** Runs the main looper until condition holds (20 s at most), the network answers coming from other threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("timed out", false);
    }

    /** Waits for the next message to Unity's method, and returns and consumes its text. */
    protected String waitForUnity(String method) {
        String prefix = "UnitySendMessage " + MainActivity.UNITY_OBJECT + "." + method + ": ";
        waitFor(() -> unity.indexOf(prefix) >= 0);
        int start = unity.indexOf(prefix);
        int end = unity.indexOf("\n", start);
        String text = unity.substring(start + prefix.length(), end).trim();
        unity.delete(start, end + 1);
        return text;
    }

    /** The last logcat message containing part, null when none. */
    protected static String logged(String part) {
        return ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.contains(part)).reduce((a, b) -> b).orElse(null);
    }

    /** Installs the packages, with the Play Store's billing service bound through the stand-in. */
    protected PlayStoreBillingService install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        PlayStoreBillingService store = new PlayStoreBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), store);
        return store;
    }

    /** Registers a new account through the login view the game opens; returns Unity's login text. */
    protected String register(String account) {
        MainActivity.login();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_BtnRegister) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_EtAccount)).setText(account);
        ((EditText) dialog.findViewById(R.id.login_EtPassword)).setText("secret1");
        dialog.findViewById(R.id.login_BtnRegister).performClick();
        return waitForUnity("onLoginSuccess");
    }
}
