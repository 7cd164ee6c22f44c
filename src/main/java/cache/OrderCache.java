/*
 * Stores each pending order as fastjson text in its own SharedPreferences file, one key per
 * onlyCpOrderID, so saving the same id again overwrites the earlier entry. get, getAll and remove
 * all work on that file, and getAll parses every stored value and returns them in no fixed order.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders not yet credited by the server, keyed by their onlyCpOrderID. Persisted, so orders missed
 * in one run are sent again at the next start.
 */
public class OrderCache {

    private static final String SP_NAME = "yr_sdk_orders";
    private static OrderCache instance;

    public static synchronized OrderCache getInstance() {
        if (instance == null) {
            instance = new OrderCache();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void save(OrderJson orderJson) {
        sp().edit().putString(orderJson.getOnlyCpOrderID(), JSON.toJSONString(orderJson)).apply();
    }

    public OrderJson get(String onlyCpOrderId) {
        String json = sp().getString(onlyCpOrderId, null);
        // Returns null for an id that was never saved or has been removed.
        return json == null ? null : JSON.parseObject(json, OrderJson.class);
    }

    public List<OrderJson> getAll() {
        List<OrderJson> orders = new ArrayList<>();
        // The cast to String holds while save is the only writer of this file. An empty file gives
        // an empty list.
        for (Object json : sp().getAll().values()) {
            orders.add(JSON.parseObject((String) json, OrderJson.class));
        }
        return orders;
    }

    public void remove(String onlyCpOrderId) {
        sp().edit().remove(onlyCpOrderId).apply();
    }
}
