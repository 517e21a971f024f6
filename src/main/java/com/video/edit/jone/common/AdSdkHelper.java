package com.video.edit.jone.common;

import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.video.edit.jone.App;

/**
 * Starts the ad SDK and keeps the user's personalised-ads choice.
 */
public class AdSdkHelper {

    private static final String PREFS = "ad_settings";
    private static final String KEY_PERSONALISED = "personalised_ads";

    public static void init(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getContext(), callback);
    }

    public static TTAdManager getTTAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Personalised ads are on until the user turns them off in the settings tab.
     */
    public static boolean isEnabled() {
        // A fresh install has no stored value, so the default true applies.
        return prefs().getBoolean(KEY_PERSONALISED, true);
    }

    public static void setEnabled(boolean enabled) {
        // apply() writes in the background, but a following isEnabled() already reads the new
        // value.
        prefs().edit().putBoolean(KEY_PERSONALISED, enabled).apply();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE: only this app reads the file.
        return App.getContext().getSharedPreferences(PREFS, 0);
    }
}
