package com.ralrivan.bangong.ccdy.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrivan.bangong.ccdy.App;

/**
 * The ad settings the app keeps: the personalised-ads choice (stored) and the limit of text
 * recognitions.
 */
public final class AdConfig {
    private static final String PREFS = "ad_config";
    private static final String KEY_PERSONALIZED = "personalized_ad";

    private AdConfig() {
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPersonalizedAdEnabled() {
        return prefs().getBoolean(KEY_PERSONALIZED, true);
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_PERSONALIZED, enabled).apply();
    }

    /** The limit of text recognitions; empty means the default of the caller. */
    public static String getTimesLimit() {
        return "";
    }
}
