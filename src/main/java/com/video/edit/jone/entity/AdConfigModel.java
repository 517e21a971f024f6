package com.video.edit.jone.entity;

import java.util.Map;

/**
 * Answer of api/queryConfigByKey: the per-store values of one config key, and the ad flags.
 */
public class AdConfigModel {
    /**
     * There are no setters, so the fields come only from the parsed answer. An absent field keeps
     * its default, null for obj and 0 otherwise, and a closeAd of 0 keeps ads.
     */
    private int code;
    private Map<String, String> obj;
    /**
     * 1 closes ads, 0 keeps them, -1 leaves the decision to the channel's entry in obj.
     */
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
