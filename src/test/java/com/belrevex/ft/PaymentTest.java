/*
 * Drives Google Play in-app payments end to end. Tests install the billing package and launch the
 * activity, pay a goods id through MainActivity.pay and answer the buy screen paid or unpaid. They
 * then check OrderCache, the store's owned purchases, the Unity callbacks, and how often each URL
 * was posted according to the log. Helpers create paid purchases directly on the billing service
 * and seed cached orders, so init's resend of missed orders is tested without any UI. The store
 * field is set by each test that installs the billing package, and it must be set before
 * paidPurchase or owned run.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import app.api.ApiUrls;
import app.api.HttpClient;
import cache.OrderCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.PlayStoreBillingService;
import com.yr.gamesdk.bean.OrderJson;

import org.junit.Test;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Google Play payment: billing setup and missed orders at init, pay unpaid/paid, top-up helper, no Play Store. */
public class PaymentTest extends AppTestBase {
    /**
     * Product ids are PKG plus the goods id with no separator, so "gem60" becomes
     * "com.belrevex.ftgem60", as buy asserts.
     */
    private static final String PKG = "com.belrevex.ft";
    private PlayStoreBillingService store;

    /**
     * Uses equals rather than contains, so GOOGLE_LOGIN_URL and GOOGLE_LOGIN_V2_URL are counted
     * separately even if one is a prefix of the other.
     */
    private static long posts(String url) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.equals("post " + url)).count();
    }

    /** Pays goodsId; returns the buy screen's intent once /p/create has answered. */
    private static Intent buy(MainActivity a, String goodsId) {
        // The previous request is captured so the wait detects a new one by reference, even when
        // an earlier buy in the same test already left one behind.
        IntentSenderRequest last = shadowOf(a).getLastIntentSenderRequest();
        MainActivity.pay(goodsId, "bill-" + goodsId);
        waitFor(() -> shadowOf(a).getLastIntentSenderRequest() != last);
        IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
        // 1001 is also the request code that answer later feeds to onActivityResult.
        assertEquals(1001, r.requestCode);
        // The buy intent is read from the pending intent inside the sender; its developerPayload
        // is the key of the order cached for this buy.
        Intent buy = shadowOf(((RoboIntentSender) r.intentSender).getPendingIntent()).getSavedIntent();
        assertEquals(PKG + goodsId, buy.getStringExtra("productId"));
        return buy;
    }

    private static void answer(MainActivity a, boolean paid) {
        if (paid) {
            // payNextBuy has to come before answerLastBuy so that the answered buy carries
            // purchase data; otherwise the result is the unpaid one that logs "Purchase not
            // completed".
            PlayStoreBillingService.payNextBuy();
        }
        ActivityResult r = PlayStoreBillingService.answerLastBuy();
        a.onActivityResult(1001, r.getResultCode(), r.getResultData());
    }

    /** A purchase the Play Store stand-in holds as paid and owned; returns its purchase JSON. */
    private String paidPurchase(String sku, String payload) {
        // Buys straight on the billing service, so the purchase exists with the given payload but
        // no buy screen or game order ever saw it.
        store.getBuyIntent(3, PKG, sku, "inapp", payload);
        PlayStoreBillingService.payNextBuy();
        return PlayStoreBillingService.answerLastBuy().getResultData().getStringExtra("INAPP_PURCHASE_DATA");
    }

    private boolean owned(String text) {
        return store.getPurchases(3, PKG, "inapp").getStringArrayList("INAPP_PURCHASE_DATA_LIST").stream()
                .anyMatch(p -> p.contains(text));
    }

    private static String preOrder() {
        String[] pre = {null};
        // Posts the create-order URL directly to obtain a preOrderId the server knows, which seeds
        // cached orders that must be accepted later.
        HttpClient.newRequest().post(ApiUrls.CREATE_ORDER_URL,
                (r, c, f, e) -> pre[0] = JSON.parseObject(r).getString("preOrderId"));
        waitFor(() -> pre[0] != null);
        return pre[0];
    }

    private static void saveOrder(String id, long time, String preOrderId, String body) {
        OrderJson o = new OrderJson();
        o.setOnlyCpOrderID(id);
        o.setCreateTime(time);
        o.setPreOrderId(preOrderId);
        o.setOrderDataJson(body);
        o.setPurchaseType(1);
        OrderCache.getInstance().save(o);
    }

    @Test
    public void initSendsMissedOrdersAgainButNotOldOnes() {
        store = install("com.android.vending");
        long now = System.currentTimeMillis();
        // The "missed" purchase is consumed at once, so it is no longer owned and only its cached
        // order, holding the base64 receipt, lets init resend it.
        String json = paidPurchase(PKG + "initMissed", "missed");
        store.consumePurchase(3, PKG, JSON.parseObject(json).getString("purchaseToken"));
        saveOrder("missed", now, "", new JSONObject().fluentPut("preOrderId", preOrder())
                .fluentPut("receiptData", Base64.encodeToString(json.getBytes(), Base64.NO_WRAP)).toJSONString());
        saveOrder("old", now - 4 * 24 * 3600 * 1000L, "", "{\"preOrderId\":\"P-old-body\"}");
        // The "owned" order has a preOrderId but an empty body; its purchase is created next and
        // stays owned, so init has to find it among owned purchases.
        saveOrder("owned", now, preOrder(), "");
        paidPurchase(PKG + "initOwned", "owned");
        launch();
        waitFor(() -> OrderCache.getInstance().get("missed") == null && OrderCache.getInstance().get("owned") == null
                && logged("PayResult{") != null);
        assertNotNull(logged("PayResult{payStatus=SUCCEED"));
        // Exactly two V2 posts, one for the missed order and one for the owned order, and none for
        // the old one.
        assertEquals(2, posts(ApiUrls.GOOGLE_LOGIN_V2_URL));
        assertNotNull(OrderCache.getInstance().get("old"));
        assertFalse(owned("\"owned\""));
    }

    @Test
    public void payUnpaidKeepsOrderWithoutReceipt() {
        store = install("com.android.vending");
        MainActivity a = launchInitialized();
        register("payUnpaid");
        // The payload doubles as the OrderCache key, which is why the order is looked up by it.
        String id = buy(a, "gem60").getStringExtra("developerPayload");
        OrderJson order = OrderCache.getInstance().get(id);
        assertEquals("bill-gem60", order.getCpOrderID());
        assertFalse(order.getPreOrderId().isEmpty());
        answer(a, false);
        assertNotNull(logged("Purchase not completed"));
        // An unpaid answer keeps the order with an empty body and posts nothing to either receipt
        // URL.
        assertEquals("", OrderCache.getInstance().get(id).getOrderDataJson());
        assertEquals(0, posts(ApiUrls.GOOGLE_LOGIN_URL) + posts(ApiUrls.GOOGLE_LOGIN_V2_URL));
    }

    @Test
    public void payPaidIsCreditedAndTracked() {
        store = install("com.android.vending");
        // The price 990000 is in millionths, so the AppsFlyer event below must show revenue 0.99
        // (990000 / 1,000,000), with the currency USD.
        PlayStoreBillingService.setPrice(PKG + "gem99", 990000, "USD");
        MainActivity a = launchInitialized();
        register("payPaid");
        String id = buy(a, "gem99").getStringExtra("developerPayload");
        answer(a, true);
        waitFor(() -> logged("PayResult{payStatus=SUCCEED") != null && posts(ApiUrls.GOOGLE_LOGIN_URL) == 1);
        // The SUCCEED result carries a null errorInfo and an orderID of "G" followed by digits.
        assertTrue(logged("PayResult{").matches("PayResult\\{payStatus=SUCCEED, errorInfo='null', orderID='G\\d+'}"));
        waitForUnity("PayCallbackSuccess");
        assertNull(OrderCache.getInstance().get(id));
        assertFalse(owned(id));
        String events = app.getSharedPreferences("appsflyer-data", 0).getString("events", "");
        assertTrue(events, events.matches("(?s).*af_purchase \\{.*\"af_revenue\":\"0.99\".*") && events.contains("USD"));
    }

    @Test
    public void refusedReceiptKeepsOrderAndUnknownPayloadIsLeftOwned() {
        store = install("com.android.vending");
        MainActivity a = launchInitialized();
        register("payRefused");
        String unknown = buy(a, "gem31").getStringExtra("developerPayload");
        // Removing the order before the answer makes the payload unknown; the purchase is then
        // only logged and left owned, not consumed or posted.
        OrderCache.getInstance().remove(unknown);
        answer(a, true);
        assertNotNull(logged("No order for payload " + unknown));
        assertTrue(owned(unknown));
        String id = buy(a, "gem30").getStringExtra("developerPayload");
        OrderJson order = OrderCache.getInstance().get(id);
        // A preOrderId the server does not know makes the receipt post fail; the order stays
        // cached with a body naming "P-unknown".
        order.setPreOrderId("P-unknown");
        OrderCache.getInstance().save(order);
        answer(a, true);
        waitFor(() -> logged("PayResult{payStatus=FAILURE") != null && posts(ApiUrls.GOOGLE_LOGIN_URL) > 0);
        waitForUnity("PayCallbackFail");
        assertTrue(OrderCache.getInstance().get(id).getOrderDataJson().contains("P-unknown"));
        // One post in total shows the earlier unknown-payload purchase never reached
        // GOOGLE_LOGIN_URL.
        assertEquals(1, posts(ApiUrls.GOOGLE_LOGIN_URL));
    }

    @Test
    public void topUpHelperTakesThePayment() {
        store = install("com.android.vending");
        // The top-up setting is reset in finally, so a failing assertion cannot leave it set for
        // the next test.
        server.setTopUp("com.yr.recharge", 1);
        try {
            MainActivity a = launchInitialized();
            register("payTopUp");
            MainActivity.pay("gem60", "bill-top");
            waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            // When the server names a top-up package, pay opens that package's activity with
            // request code 1000 instead of creating an order.
            assertEquals(new ComponentName("com.yr.recharge", "com.yr.recharge.ui.RechareActivity"), r.intent.getComponent());
            assertEquals(1000, r.requestCode);
            assertNotNull(r.intent.getSerializableExtra("topUpModel"));
            assertEquals(0, posts(ApiUrls.CREATE_ORDER_URL));
            assertTrue(OrderCache.getInstance().getAll().isEmpty());
        } finally {
            server.setTopUp("", 0);
        }
    }

    @Test
    public void noPlayStoreToastsAndSendsNothing() {
        // No billing package is installed here, so pay only shows the install toast.
        launchInitialized();
        register("payNoStore");
        MainActivity.pay("gem60", "bill-none");
        waitFor(() -> "Please install APK Google Play Store for your android Phone first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, posts(ApiUrls.CREATE_ORDER_URL));
        assertTrue(OrderCache.getInstance().getAll().isEmpty());
    }
}
