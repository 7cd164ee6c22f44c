package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.utils.ContextUtil;

/**
 * The member of the last login, persisted for the next start's auto login.
 */
public class MemberCache {

    private static final String SP_NAME = "yr_sdk_member";
    private static final String KEY_MEMBER = "member";
    private static MemberCache instance;

    public static synchronized MemberCache getInstance() {
        if (instance == null) {
            instance = new MemberCache();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no one has logged in since the last clear.
     */
    public Member getMember() {
        String json = sp().getString(KEY_MEMBER, null);
        return json == null ? null : JSON.parseObject(json, Member.class);
    }

    public void save(Member member) {
        sp().edit().putString(KEY_MEMBER, JSON.toJSONString(member)).apply();
    }

    public void clear() {
        sp().edit().remove(KEY_MEMBER).apply();
    }
}
