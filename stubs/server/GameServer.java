/*
 * Answers the game client's HTTP calls from in-memory maps: one handler on "/" takes every request
 * and, while holding the server's lock, strips "/sdk" from the path and hands the parsed JSON body
 * to sdk, or hands "/fusion/" paths with their decoded query string to fusion. A null from either
 * turns into a 404 reply, and any exception thrown while handling turns into a 400 with the
 * exception text; the reply is always JSON. Register and login both go through login, which swaps
 * the account's sid in sessions. The fusion login check recomputes an MD5 sign over the sorted
 * query pairs plus the key, then finds the account through the sid inside the "extension" JSON.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.PlayStoreBillingService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the game company's servers, which cannot be had here: the YR SDK server (under /sdk:
 * init, accounts and sessions, float menu, share link, orders, Google Play receipts) and the fusion
 * server (/fusion: signed login check, BI events). In memory, on 127.0.0.1 and a free port.
 * Sessions: each account has at most one open sid; a login or register opens a new one and closes
 * the earlier one, a password change closes it. Receipts are paid only when the Play Store stand-in
 * says so (PlayStoreBillingService.isPaid), and each purchase token and order is credited once.
 */
public class GameServer {

    private final String appId;
    private final String fusionApiKey;
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>(); // by name
    private final Map<String, Account> uids = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>(); // by open sid
    private final Map<String, JSONObject> orders = new HashMap<>(); // by preOrderId
    private final Map<String, String> credited = new HashMap<>(); // purchase token -> order id
    private final Map<String, Long> fusionIds = new HashMap<>(); // uid -> fusion account id
    private final List<JSONObject> reports = new ArrayList<>(); // /p/google
    private final List<Map<String, String>> events = new ArrayList<>(); // fusion BI
    private String packagename = "";
    private int wflag;
    private int seq;

    private static class Account {
        String name, password, uid, sid;
    }

    public static GameServer start(String appId, String fusionApiKey) {
        try {
            return new GameServer(appId, fusionApiKey);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private GameServer(String appId, String fusionApiKey) throws IOException {
        this.appId = appId;
        this.fusionApiKey = fusionApiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Through the proxy the target is an absolute url; its path is what counts.
                String path = exchange.getRequestURI().getPath();
                int code = 200;
                JSONObject answer;
                try {
                    synchronized (GameServer.this) {
                        if (path.startsWith("/sdk/")) {
                            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                            answer = sdk(path.substring(4), JSON.parseObject(body));
                        } else if (path.startsWith("/fusion/")) {
                            answer = fusion(path, query(exchange.getRequestURI().getRawQuery()));
                        } else {
                            answer = null;
                        }
                    }
                    if (answer == null) {
                        code = 404;
                        answer = new JSONObject().fluentPut("msg", "no such path: " + path);
                    }
                } catch (Exception e) {
                    code = 400;
                    answer = new JSONObject().fluentPut("msg", "bad request: " + e);
                }
                byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(code, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The top-up helper's package and switch, sent in the init answer. */
    public synchronized void setTopUp(String packagename, int wflag) {
        this.packagename = packagename;
        this.wflag = wflag;
    }

    private JSONObject sdk(String path, JSONObject p) {
        Account a;
        switch (path) {
            case "/init":
                if (!appId.equals(p.getString("appId"))) {
                    return answer(1, "unknown appId");
                }
                return answer(0, null).fluentPut("packagename", packagename).fluentPut("wflag", wflag);
            case "/a/regf":
                if (accounts.containsKey(p.getString("account"))) {
                    return answer(1, "account already exists");
                }
                a = new Account();
                a.name = p.getString("account");
                a.password = p.getString("password");
                a.uid = String.valueOf(100001 + accounts.size());
                accounts.put(a.name, a);
                uids.put(a.uid, a);
                return login(a);
            case "/a/login":
                a = accounts.get(p.getString("account"));
                if (a == null || !a.password.equals(p.getString("password"))) {
                    return answer(1, "wrong account or password");
                }
                return login(a);
            case "/verifySid":
                a = sessions.get(p.getString("sid"));
                if (a == null || !a.uid.equals(p.getString("uid"))) {
                    return answer(1, "session closed");
                }
                return answer(0, null);
            case "/a/changepwd":
                a = accounts.get(p.getString("account"));
                if (a == null || !a.password.equals(p.getString("password"))) {
                    return answer(1, "wrong account or password");
                }
                a.password = p.getString("newPassword");
                sessions.remove(a.sid);
                a.sid = null;
                return answer(0, "password changed");
            case "/move":
                a = uids.get(p.getString("uid"));
                if (a == null || a.sid == null) {
                    return answer(0, null).fluentPut("data", new JSONArray());
                }
                String q = "?uid=" + a.uid + "&roleId=" + enc(p.getString("roleId")) + "&serverId=" + enc(p.getString("serverId"));
                return answer(1, null).fluentPut("data", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("name", "Account").fluentPut("url", base() + "/user" + q))
                        .fluentAdd(new JSONObject().fluentPut("name", "Service").fluentPut("url", base() + "/service" + q)));
            case "/a/surl":
                a = uids.get(p.getString("uid"));
                if (a == null || a.sid == null) {
                    return answer(1, "not logged in");
                }
                return answer(0, null).fluentPut("url", base() + "/share?uid=" + a.uid).fluentPut("shareType", 2);
            case "/p/create":
                String preOrderId = "P" + System.currentTimeMillis() + (++seq);
                orders.put(preOrderId, p);
                return answer(0, null).fluentPut("preOrderId", preOrderId);
            case "/p/google":
                reports.add(p);
                return answer(0, null);
            case "/p/googleV2":
                JSONObject order = orders.get(p.getString("preOrderId"));
                String token = purchaseToken(p.getString("receiptData"));
                if (order == null) {
                    return answer(1, "unknown order");
                }
                if (token == null) {
                    return answer(1, "no purchase token in receipt");
                }
                if (order.containsKey("orderId") || credited.containsKey(token)) {
                    return answer(1, "already credited");
                }
                if (!PlayStoreBillingService.isPaid(token)) {
                    return answer(1, "purchase not paid");
                }
                String orderId = "G" + System.currentTimeMillis() + (++seq);
                order.put("orderId", orderId);
                credited.put(token, orderId);
                return answer(0, orderId);
            default:
                return null;
        }
    }

    private JSONObject login(Account a) {
        sessions.remove(a.sid);
        a.sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(a.sid, a);
        return answer(0, null).fluentPut("uid", a.uid).fluentPut("sid", a.sid).fluentPut("account", a.name);
    }

    private JSONObject fusion(String path, Map<String, String> q) throws Exception {
        if (path.equals("/fusion/bi/event")) {
            events.add(q);
            return new JSONObject().fluentPut("code", 0).fluentPut("data", new JSONObject());
        }
        if (!path.equals("/fusion/login/check")) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
            if (!e.getKey().equals("sign")) {
                s.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((s + fusionApiKey).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equals(q.get("sign"))) {
            return new JSONObject().fluentPut("code", 1).fluentPut("msg", "bad sign");
        }
        JSONObject ext = JSON.parseObject(q.get("extension"));
        Account a = ext == null ? null : sessions.get(ext.getString("sid"));
        if (a == null) {
            return new JSONObject().fluentPut("code", 2).fluentPut("msg", "session closed");
        }
        if (!fusionIds.containsKey(a.uid)) {
            fusionIds.put(a.uid, 5000001L + fusionIds.size());
        }
        return new JSONObject().fluentPut("code", 0).fluentPut("data", new JSONObject()
                .fluentPut("accountID", fusionIds.get(a.uid)).fluentPut("accountName", a.name)
                .fluentPut("accessToken", UUID.randomUUID().toString().replace("-", ""))
                .fluentPut("channelUID", a.uid));
    }

    private static JSONObject answer(int status, String msg) {
        JSONObject r = new JSONObject().fluentPut("status", status);
        return msg == null ? r : r.fluentPut("msg", msg);
    }

    /** The purchaseToken of the Base64 purchase JSON, null when there is none. */
    private static String purchaseToken(String receiptData) {
        try {
            return JSON.parseObject(new String(Base64.getMimeDecoder().decode(receiptData), StandardCharsets.UTF_8))
                    .getString("purchaseToken");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String enc(String s) {
        return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
    }

    private String base() {
        return "http://127.0.0.1:" + getPort() + "/sdk";
    }
}
