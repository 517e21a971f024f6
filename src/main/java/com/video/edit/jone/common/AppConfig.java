package com.video.edit.jone.common;

import com.video.edit.jone.App;
import com.video.edit.jone.R;

/**
 * App-wide settings: the keys come from the resources, the flags from the remote config that
 * LauncherActivity fetches.
 */
public class AppConfig {

    /**
     * This is read when the class is first loaded, so App's context must exist before anything
     * touches AppConfig.
     */
    public static final String appKey = App.getContext().getString(R.string.umeng_app_key);

    /**
     * True once the remote config (or a failed ad SDK init) turns ads off for this run.
     */
    public static boolean adClosed;

    /**
     * 0 off, 1 or 2 the activity mode from the remote config; 2 adds the extra ad set-up.
     */
    public static int vacationMode;

    /**
     * When true, the editing screens save without asking for the storage permission first.
     */
    public static boolean skipSaveCheck;

    /**
     * These hold the remote config's values for the rest of the process and stay null until their
     * setters run.
     */
    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;
    private static String three;

    /**
     * The key of this build's channel config on the app server.
     */
    public static String getConfigKey() {
        return App.getContext().getString(R.string.config_key);
    }

    /**
     * The splash ad slot of this build; empty means no splash ad.
     */
    public static String getAdCodeId() {
        // This is read from the resources on each call, so it is fixed per build and cannot change
        // at run time.
        return App.getContext().getString(R.string.ad_code_id);
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }

    public static void setThree(String value) {
        three = value;
    }
}
