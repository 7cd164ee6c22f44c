package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;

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
        launch();
        JSONObject init = new JSONObject(waitForUnity("onInitSuccess"));
        assertEquals("youruiGoogle", init.getString("channel"));
    }

    @Test
    public void initRefusedByServerAnswersUnityWithFailure() {
        GameSDKConfig.getInstance().setAppId("unknown-app");
        launch();
        assertTrue(waitForUnity("onInitFail").length() > 0);
        assertFalse(YRGameSDKManager.getInstance().isSdkInitialized());
        MainActivity.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not Initialized", ShadowToast.getTextOfLatestToast());
    }
}
