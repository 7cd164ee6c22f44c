package com.yr.gamesdk.utils;

import java.io.InputStream;
import java.util.Properties;

public class AppConfigLoader {

    private static final String CONFIG_FILE = "appConfig.properties";

    /**
     * Reads appConfig.properties from the app's assets; null when it is absent or unreadable.
     */
    public static Properties loadProperties() {
        try {
            InputStream in = ContextUtil.getApplicationContext().getAssets().open(CONFIG_FILE);
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            return properties;
        } catch (Exception e) {
            return null;
        }
    }
}
