package com.video.edit.jone.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;

/**
 * The extra ad of vacation mode 2: an interstitial over the main screen.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();
    private Activity activity;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Must be called before showInterstitial(), which builds its dialog on this activity. The
     * singleton keeps the last activity given.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the interstitial over the activity given to setActivity(); it closes with back, and
     * with a touch outside only when the argument is true.
     */
    public void showInterstitial(boolean closeOnTouchOutside) {
        Dialog dialog = new Dialog(activity);
        FrameLayout container = new FrameLayout(activity);
        // The banner sits in a plain FrameLayout that becomes the dialog's whole content.
        container.addView(AdSdkHelper.getTTAdManager().createAdNative(activity)
                .loadBannerView(new AdSlot.Builder().setCodeId(AppConfig.getAdCodeId()).build()));
        dialog.setContentView(container);
        dialog.setCanceledOnTouchOutside(closeOnTouchOutside);
        dialog.show();
    }
}
