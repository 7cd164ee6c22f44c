/*
 * Robolectric tests of MainActivity's start. They check that init reaches the local server and
 * gives Unity its channel, and that the window is made full screen. They also check that the
 * splash image shows and then hides. An app id the server refuses must give an init failure, and
 * later a toast when login is tried. Each test waits on Unity messages read through AppTestBase.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: MainActivity makes the adapter and starts init against the server stand-in.
 * Run alone, this is the README's start command.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void initAnswersUnityWithChannel() throws Exception {
        Window window = launch().getWindow();
        JSONObject init = new JSONObject(waitForUnity("onInitSuccess"));
        assertEquals("youruiGoogle", init.getString("channel"));
        // These three flags are masked out of the decor's flags before comparing, so other system
        // UI flags set by the activity do not fail the test.
        int fullScreen = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(fullScreen, window.getDecorView().getSystemUiVisibility() & fullScreen);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void splashShowsThenFadesOut() {
        ViewGroup content = launch().findViewById(android.R.id.content);
        View splash = content.getChildAt(1);
        ImageView image = (ImageView) ((ViewGroup) splash).getChildAt(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(image.getDrawable());
        // Idling the main looper for a second after hideSplash lets the fade finish and the view
        // turn GONE.
        MainActivity.hideSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void initRefusedByServerAnswersUnityWithFailure() {
        // Set before launch, so init sends an app id the server does not know.
        GameSDKConfig.getInstance().setAppId("unknown-app");
        launch();
        assertTrue(waitForUnity("onInitFail").length() > 0);
        assertFalse(YRGameSDKManager.getInstance().isSdkInitialized());
        // With init failed, login only toasts; idling the main looper lets that toast show before
        // it is read.
        MainActivity.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not Initialized", ShadowToast.getTextOfLatestToast());
    }
}
