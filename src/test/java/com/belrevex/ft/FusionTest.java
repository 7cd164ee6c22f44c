/*
 * Exercises the fusion layer through the running activity: each test launches the app initialized
 * and registers an account, then drives a login check, a role submission, an extension call or a
 * signed request, and asserts what reaches Unity or the log. The check helper shares a two-slot
 * array with its callback. Slot 1 records that a data map was requested and slot 0 holds the
 * answer, so the caller waits only when a request was actually built.
 */
package com.belrevex.ft;

import static com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY;
import static com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.request.HttpRequestHelper;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.manager.YRGameSDKManager;

import cache.AdvertisingIdCache;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

/** The fusion layer: login check, role BI event, unsupported extension method, request signing. */
public class FusionTest extends AppTestBase {

    @Test
    public void loginChecksWithFusionServerAndAnswersUnity() throws Exception {
        launchInitialized();
        // register returns the login JSON passed to Unity; the asserted fields tie it to the
        // cached channel uid and the saved account ID, and require a 32-character access token.
        JSONObject jo = new JSONObject(register("fus_login"));
        assertEquals("fus_login", jo.getString("nickName"));
        assertEquals("youruiGoogle", jo.getString("channel"));
        assertEquals(AdvertisingIdCache.getUid(), jo.getString("channelUid"));
        assertEquals(String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()), jo.getString("uid"));
        assertEquals(32, jo.getString("accessToken").length());
        // a sid the server doesn't know: the check is refused; a YR login failure passes its message
        YRGameSDKManager.getInstance().getSdkUserBehaviorListener().onLogin(new LoginResult(LOGIN_TYPE_SUCCEED, "bogus", null));
        assertEquals("session closed", waitForUnity("onLoginFailed"));
        YRGameSDKManager.getInstance().getSdkUserBehaviorListener().onLogin(new LoginResult(LOGIN_TYPE_FAIRLY, null, "nope"));
        assertEquals("nope", waitForUnity("onLoginFailed"));
    }

    @Test
    public void roleSubmitSendsBeatEvent() throws Exception {
        launchInitialized();
        String uid = new JSONObject(register("fus_role")).getString("uid");
        MainActivity.submitRoleInfo(3, "r9", 7);
        // The "role BI event sent" log line is awaited first so the metric line is already
        // present; it is decoded with URLDecoder so the quoted JSON fields can be matched
        // literally.
        waitFor(() -> logged("role BI event sent") != null);
        String bi = URLDecoder.decode(logged("metric=Beat"), UTF_8);
        // The arguments of submitRoleInfo(3, "r9", 7) show up here: 7 as clientid and "r9" as the
        // roleid extra, with the registered uid as userId.
        assertTrue(bi, bi.contains("clientid=7") && bi.contains("\"userId\":\"" + uid + "\"")
                && bi.contains("\"extra\":\"roleid=r9\""));
    }

    @Test
    public void unsupportedExtMethodIsAnsweredFailed() throws Exception {
        MainActivity a = launchInitialized();
        adapter().callExtMethod(a, "share2Twitter");
        assertNotNull(logged("methodName=share2Twitter,msg=false,result=unsupported method: share2Twitter"));
    }

    @Test
    public void signedRequestAcceptedNoInitParamsNothingSent() throws Exception {
        MainActivity a = launchInitialized();
        register("fus_sign");
        String sid = AdvertisingIdCache.getUserSid();
        // With init params present, the map is built and the signed request is accepted, and the
        // server answers code 0.
        assertEquals(0, new JSONObject(check(a, sid)[0]).getInt("code"));
        // no init params: no map is built, nothing is sent, no callback
        UsLocalSaveHelper.getInstance().setUsInitParams(null);
        String[] got = check(a, sid);
        // The sleep plus a main-looper idle gives any background request time to post a callback;
        // both slots still null shows that neither getDataMap nor onSuccess or onFailed ran.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[2], got);
    }

    /** Sends the login check with its own callback. */
    private String[] check(Activity a, String sid) {
        // got[0] receives the server answer or "failed <msg>", and got[1] is set to "asked" once
        // the helper asks for the data map.
        String[] got = new String[2];
        HttpRequestHelper.request(a, "http://api.sdkhost.example/fusion/login/check", new MkRequestCallback() {
            @Override
            public HashMap getDataMap(FsInitParams p) {
                // This marker is what lets the caller below decide whether to wait at all.
                got[1] = "asked";
                HashMap m = new HashMap();
                m.put("gameId", p.getGameId());
                m.put("Zone", "z"); // natural order puts capitals first
                m.put("extension", "{\"sid\":\"" + sid + "\"}");
                return m;
            }

            @Override
            public void onSuccess(String result) {
                got[0] = result;
            }

            @Override
            public void onFailed(String msg) {
                got[0] = "failed " + msg;
            }
        }, 10001);
        // Without this guard, the case with no init params would sit in waitFor on an answer that
        // never arrives.
        if (got[1] != null) {
            waitFor(() -> got[0] != null);
        }
        return got;
    }
}
