package com.belrevex.ft;

import static com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY;
import static com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.widget.ShareDialog;
import com.welbelix.fusionsdk.adapter.SDKyouruiAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.request.HttpRequestHelper;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.manager.YRGameSDKManager;

import cache.AdvertisingIdCache;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The fusion layer: login check, role BI event, logout, extension results, request signing. */
public class FusionTest extends AppTestBase {

    @Test
    public void loginChecksWithFusionServerAndAnswersUnity() throws Exception {
        launchInitialized();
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
    public void roleSubmitSendsBeatEventAndOpensFloatMenu() throws Exception {
        MainActivity a = launchInitialized();
        String uid = new JSONObject(register("fus_role")).getString("uid");
        MainActivity.submitRoleInfo(3, "r9", 7);
        waitFor(() -> log("role BI event sent") != null);
        String bi = log("metric=Beat");
        assertTrue(bi, bi.contains("clientid=7") && bi.contains("\"userId\":\"" + uid + "\"")
                && bi.contains("\"extra\":\"roleid=r9\""));
        ViewGroup content = a.findViewById(android.R.id.content);
        waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof LinearLayout);
    }

    @Test
    public void logoutAnswersUnity() {
        launchInitialized();
        register("fus_out");
        MainActivity.logout();
        assertEquals("", waitForUnity("LogoutCallback"));
        assertEquals("", AdvertisingIdCache.getUid());
    }

    @Test
    public void extMethodResultsReachUnity() throws Exception {
        MainActivity a = launchInitialized();
        register("fus_ext");
        MainActivity.shareFacebook();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        a.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p1"));
        assertEquals("true", waitForUnity("FacebookCallback"));
        a.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(FacebookDialogBase.EXTRA_ERROR_MESSAGE, "boom"));
        assertEquals("false|{\"msg\":\"boom\"}", waitForUnity("FacebookCallback"));
        Field f = MainActivity.class.getDeclaredField("sAdapter");
        f.setAccessible(true);
        ((SDKyouruiAdapter) f.get(null)).callExtMethod(a, "share2Twitter");
        assertTrue(log("methodName=share2Twitter,msg=false,result=unsupported method: share2Twitter") != null);
    }

    @Test
    public void signedRequestAcceptedTamperedRefusedNoInitParamsNothingSent() throws Exception {
        MainActivity a = launchInitialized();
        register("fus_sign");
        String sid = AdvertisingIdCache.getUserSid();
        assertEquals(0, new JSONObject(check(a, sid, false)[0]).getInt("code"));
        assertEquals("bad sign", new JSONObject(check(a, sid, true)[0]).getString("msg"));
        // no init params: no map is built, nothing is sent, no callback
        UsLocalSaveHelper.getInstance().setUsInitParams(null);
        String[] got = check(a, sid, false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[2], got);
    }

    /** Sends the login check with its own callback; tamper changes a param after it is signed. */
    private String[] check(Activity a, String sid, boolean tamper) {
        String[] got = new String[2];
        HttpRequestHelper.request(a, "http://api.sdkhost.example/fusion/login/check", new MkRequestCallback() {
            @Override
            public HashMap getDataMap(FsInitParams p) {
                got[1] = "asked";
                HashMap m = new HashMap() {
                    @Override
                    public Object put(Object k, Object v) {
                        if (tamper && k.equals("sign")) {
                            super.put("gameId", "0");
                        }
                        return super.put(k, v);
                    }
                };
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
        if (got[1] != null) {
            waitFor(() -> got[0] != null);
        }
        return got;
    }


    private static String log(String part) {
        return ShadowLog.getLogsForTag("FusionSDK").stream().map(l -> URLDecoder.decode(l.msg, UTF_8))
                .filter(m -> m.contains(part)).findFirst().orElse(null);
    }
}
