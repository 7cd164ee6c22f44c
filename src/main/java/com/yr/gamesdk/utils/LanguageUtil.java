/*
 * Maps a small set of language keys to Locales and applies the chosen locale to a context's
 * resources, either by updating them in place or, from Android N on, by returning a new
 * configuration context. Requested keys come from the "lan" entry in default SharedPreferences,
 * with a caller or device fallback. Unsupported keys become "en" or the device locale.
 */
package com.yr.gamesdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class LanguageUtil {

    private static final String TAG = LanguageUtil.class.getSimpleName();

    public static final String SP_LANGUAGE_NAME = "lan";

    /**
     * 英语：en
     * 泰语：th
     * 越南语：vi
     * 简体中文：zh_rCN
     * 繁体中文:香港：zh_rHK、台湾：zh_rTW
     */
    private static HashMap<String, Locale> mAllLanguages = new HashMap<String, Locale>(6) {{
        // Keys are resource-style tags rather than locale codes; zh_rHK and zh_rTW map to the same
        // TRADITIONAL_CHINESE locale.
        put("en", Locale.ENGLISH); // "en"
        put("th", new Locale("th")); // "th"
        put("vi", new Locale("vi")); // "vi"
        put("zh_rCN", Locale.SIMPLIFIED_CHINESE); // "zh_rCN"
        put("zh_rHK", Locale.TRADITIONAL_CHINESE); // "zh_rHK"
        put("zh_rTW", Locale.TRADITIONAL_CHINESE); // "zh_rTW"
    }};

    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // app locale
        Locale locale = getLocaleByLanguage(language);
        // updateConfiguration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Applies the locale to the given context's resources, using setLocale from API 17 and
            // the public locale field before that.
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, dm);
    }

    private static boolean isSupportLanguage(String language) {
        Set<String> sets = mAllLanguages.keySet();
        return sets.contains(language);
    }

    /**
     * Any key outside the map, including null, becomes "en".
     */
    public static String getSupportLanguage(String language) {
        if (!isSupportLanguage(language)) {
            return "en";
        } else {
            return language;
        }
    }

    public static Locale getLocaleByLanguage(String language) {
        // For an unsupported key, the device default locale is kept when its language matches any
        // supported locale, and English is used otherwise. Example: key "fr" on a th_TH device
        // returns th_TH with its country, while on a fr_FR device it returns ENGLISH.
        if (!isSupportLanguage(language)) {
            Locale curLocale = Locale.getDefault();
            Set<String> sets = mAllLanguages.keySet();
            for (String setslang : sets) {
                if (TextUtils.equals(mAllLanguages.get(setslang).getLanguage(), curLocale.getLanguage())) {
                    return curLocale;
                }
            }
            return Locale.ENGLISH;
        } else {
            return mAllLanguages.get(language);
        }
    }

    public static Context attachBaseContext(Context context, String language) {
        // Below Android N the context is returned untouched and no locale is applied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, language);
        } else {
            return context;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The LocaleList holds just this one locale.
        configuration.setLocales(new LocaleList(locale));
        context = context.createConfigurationContext(configuration);
        return context;
    }

    public static String getAppLanguage(Context context, String defaultLanguage) {
        // The stored value wins; defaultLanguage is used only when no "lan" entry exists.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SP_LANGUAGE_NAME, defaultLanguage);
    }

    public static void onLanguageChange(Context context, String language) {
        // Example: with "vi" stored and "th" passed, Vietnamese is applied; with nothing stored
        // and "xx" passed, it resolves to "en".
        changeAppLanguage(context, getSupportLanguage(getAppLanguage(context, language)));
    }

    public static String getDefaultAppLanguage(Context context) {
        // With nothing stored, the device's language code, such as "th", is the fallback.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SP_LANGUAGE_NAME, Locale.getDefault().getLanguage());
    }

    public static void onDefaultLanguageChange(Context context) {
        changeAppLanguage(context, getSupportLanguage(getDefaultAppLanguage(context)));
    }
}
