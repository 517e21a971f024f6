/*
 * Plain stand-in for the ad SDK's loader: a splash ad and banners that are placeholder views.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * timeoutMs is ignored and every load succeeds, so onError and onTimeout never fire here,
     * unlike the ad SDK.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSplashAdLoad(new TTSplashAd(placeholder("开屏广告 " + slot.codeId))));
    }

    public View loadBannerView(AdSlot slot) {
        TextView banner = placeholder("广告");
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    private TextView placeholder(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#5C6BC0"));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
