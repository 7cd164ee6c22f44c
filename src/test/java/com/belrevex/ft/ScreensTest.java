/*
 * Drives the SDK's dialogs and the floating menu the way the game opens them, finding widgets by
 * resource id and clicking them under Robolectric. The shown helper polls until the latest dialog
 * is showing and contains a given view, which is how each test picks up the screen it just opened;
 * fill types into two edit texts and clicks a button. Results are read from Unity callbacks and
 * toasts, together with whether the dialog stays open on failure and closes on success. Most flows
 * first register so an account exists, then log out or log in to reach the screen under test.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's screens as the game opens them, against the server stand-in. */
public class ScreensTest extends AppTestBase {
    @Test
    public void loginViewRegistersAndLogsIn() throws Exception {
        launchInitialized();
        // register leaves the user logged in; logging out first makes login open the account form
        // instead of the welcome screen.
        assertEquals("scr-login", new JSONObject(register("scr-login")).getString("nickName"));
        MainActivity.logout();
        MainActivity.login();
        Dialog d = shown(R.id.login_BtnLogin);
        // An empty password only toasts; the same dialog stays latest and no request result
        // reaches Unity.
        fill(d, R.id.login_EtAccount, "scr-login", R.id.login_EtPassword, "", R.id.login_BtnLogin);
        waitFor(() -> "Please fill in every field".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(d, ShadowDialog.getLatestDialog());
        // Pressing register with a name that already exists fails through onLoginFailed.
        fill(d, R.id.login_EtAccount, "scr-login", R.id.login_EtPassword, "secret1", R.id.login_BtnRegister);
        assertEquals("account already exists", waitForUnity("onLoginFailed"));
        // A wrong password fails through onLoginFailed, but the dialog stays open for another try.
        fill(d, R.id.login_EtAccount, "scr-login", R.id.login_EtPassword, "wrong", R.id.login_BtnLogin);
        assertEquals("wrong account or password", waitForUnity("onLoginFailed"));
        assertTrue(d.isShowing());
        fill(d, R.id.login_EtAccount, "scr-login", R.id.login_EtPassword, "secret1", R.id.login_BtnLogin);
        assertEquals("scr-login", new JSONObject(waitForUnity("onLoginSuccess")).getString("nickName"));
        assertFalse(d.isShowing());
    }

    @Test
    public void autoLoginWelcomesBackAndVerifiesCachedSid() throws Exception {
        launchInitialized();
        register("scr-auto");
        // Right after register the account is remembered, so login opens the welcome screen
        // instead of the form.
        MainActivity.login();
        Dialog d = shown(R.id.autoLogin_TvWelcome);
        assertEquals("Welcome back scr-auto", text(d, R.id.autoLogin_TvWelcome));
        assertSame(d, ShadowDialog.getLatestDialog());
        // The auto-login result only arrives after the main looper is advanced two seconds; until
        // then the welcome dialog is still the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("scr-auto", new JSONObject(waitForUnity("onLoginSuccess")).getString("nickName"));
        assertFalse(d.isShowing());
    }

    @Test
    public void changePasswordClosesSessionSoAutoLoginFails() throws Exception {
        launchInitialized();
        register("scr-pwd");
        YRGameSDKManager.getInstance().openChangePwdView();
        Dialog d = shown(R.id.changePwd_BtnConfirm);
        // A wrong old password only toasts and keeps the dialog open.
        fill(d, R.id.changePwd_EtOldPwd, "wrong", R.id.changePwd_EtNewPwd, "secret2", R.id.changePwd_BtnConfirm);
        waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        // "secret1" is the password register used, as the successful login in
        // loginViewRegistersAndLogsIn shows.
        fill(d, R.id.changePwd_EtOldPwd, "secret1", R.id.changePwd_EtNewPwd, "secret2", R.id.changePwd_BtnConfirm);
        waitFor(() -> "password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
        // After the change the remembered sid no longer passes: auto-login reports "session
        // closed" and the welcome dialog stays open so the user can switch accounts.
        MainActivity.login();
        Dialog w = shown(R.id.autoLogin_BtnSwitch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("session closed", waitForUnity("onLoginFailed"));
        assertTrue(w.isShowing());
        // Switch replaces the welcome dialog with the login form, where the new password succeeds.
        w.findViewById(R.id.autoLogin_BtnSwitch).performClick();
        Dialog l = shown(R.id.login_BtnLogin);
        assertFalse(w.isShowing());
        fill(l, R.id.login_EtAccount, "scr-pwd", R.id.login_EtPassword, "secret2", R.id.login_BtnLogin);
        assertEquals("scr-pwd", new JSONObject(waitForUnity("onLoginSuccess")).getString("nickName"));
    }

    @Test
    public void floatMenuShowsServerEntriesAfterLogin() throws Exception {
        MainActivity a = launchInitialized();
        // Submitting a role before login only toasts, yet its role id and server id still appear
        // in the Account URL checked below.
        MainActivity.submitRoleInfo(3, "r1", 7);
        waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        register("scr-float");
        MainActivity.showFloatView();
        ViewGroup p = panel(a);
        assertEquals("Account", ((TextView) p.getChildAt(0)).getText().toString());
        // The first entry, "Account", opens an ACTION_VIEW intent to /sdk/user carrying uid,
        // roleId and serverId.
        p.getChildAt(0).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().matches(".*/sdk/user\\?uid=\\d+&roleId=r1&serverId=7"));
        // Hiding only sets the panel GONE and keeps it attached; destroyFloat is what detaches it.
        adapter().showFloatView(a, false);
        waitFor(() -> p.getVisibility() == View.GONE);
        YRGameSDKManager.getInstance().destroyFloat();
        waitFor(() -> p.getParent() == null);
        // A role submitted after login adds the panel again, and logout detaches it.
        MainActivity.submitRoleInfo(3, "r1", 7);
        ViewGroup q = panel(a);
        MainActivity.logout();
        waitFor(() -> q.getParent() == null);
    }

    @Test
    public void exitDialogShowsPromptAndCancelCloses() {
        // Launched without waiting for init, so the exit dialog does not depend on init.
        MainActivity a = launch();
        MainActivity.exit();
        Dialog d = shown(R.id.setting_BtnConfirm);
        assertEquals("Exit game", text(d, R.id.tv_dialog_title));
        assertEquals("Do you want to leave the game?", text(d, R.id.setting_TvTitle));
        // The confirm button is labelled "Cancel" and clicking it just closes the dialog.
        assertEquals("Cancel", text(d, R.id.setting_BtnConfirm));
        d.findViewById(R.id.setting_BtnConfirm).performClick();
        assertFalse(d.isShowing());
        // A full back press does not finish the activity; it opens the same exit dialog again.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        Dialog b = shown(R.id.setting_BtnConfirm);
        assertEquals("Exit game", text(b, R.id.tv_dialog_title));
        b.findViewById(R.id.setting_BtnConfirm).performClick();
        assertFalse(b.isShowing());
    }

    @Test
    public void releaseClosesOpenDialogsAndFloatView() {
        // Built through a controller so the test can drive the activity through pause, stop and
        // destroy.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitForUnity("onInitSuccess");
        register("scr-rel");
        MainActivity.submitRoleInfo(3, "r1", 7);
        ViewGroup p = panel(c.get());
        YRGameSDKManager.getInstance().openChangePwdView();
        Dialog pwd = shown(R.id.changePwd_BtnConfirm);
        YRGameSDKManager.getInstance().openLoginView();
        Dialog log = shown(R.id.login_BtnLogin);
        MainActivity.login();
        Dialog auto = shown(R.id.autoLogin_BtnSwitch);
        // Destroying the activity and idling the looper must close all three dialogs and detach
        // the panel without showing any new dialog, so the auto-login dialog is still the latest.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Dialog d : new Dialog[]{pwd, log, auto}) {
            assertFalse(d.isShowing());
        }
        assertNull(p.getParent());
        assertSame(auto, ShadowDialog.getLatestDialog());
    }

    private Dialog shown(int id) {
        // Also requiring the view id keeps an older dialog that is still showing from satisfying
        // the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog d, int a, String av, int b, String bv, int button) {
        ((EditText) d.findViewById(a)).setText(av);
        ((EditText) d.findViewById(b)).setText(bv);
        d.findViewById(button).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static ViewGroup panel(Activity a) {
        ViewGroup c = a.findViewById(android.R.id.content);
        // The panel is taken as the last child of the content view once that child is a
        // LinearLayout.
        waitFor(() -> c.getChildAt(c.getChildCount() - 1) instanceof LinearLayout);
        return (ViewGroup) c.getChildAt(c.getChildCount() - 1);
    }
}
