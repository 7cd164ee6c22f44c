package com.yr.gamesdk.utils;

/**
 * The server's session cookie, sent back by HttpClient with every request until cleared.
 */
public class SessionCache {

    private static SessionCache instance;
    private String cookie;

    public static synchronized SessionCache getInstance() {
        if (instance == null) {
            instance = new SessionCache();
        }
        return instance;
    }

    public synchronized String getCookie() {
        return cookie;
    }

    public synchronized void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public synchronized void clear() {
        cookie = null;
    }
}
