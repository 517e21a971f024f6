package com.video.edit.jone.common;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.video.edit.jone.media.PermissionHelper;

/**
 * Base of every screen: sets the content view from getLayoutId(), binds the views with
 * ButterKnife, then calls initViews().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Launch timing and splash-ad state; LauncherActivity resets it for each launch and sets the
     * delay from the remote config. pauseTime is when the app last went to the background.
     */
    public static int splashDelayMs;
    public static long startTime;
    public static long pauseTime;
    public static boolean canShowAd;

    /**
     * How many of the app's screens are started: 0 while the app is in the background.
     */
    static int startedScreens;

    protected Context context;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Runs once beforeSave has the storage permission.
     */
    protected void onPostInit() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onStart() {
        // startedScreens is counted here and in onStop(). When one screen opens another, the new
        // one starts before the old one stops, so the count goes 1, 2, 1 and never reaches 0. The
        // increment comes first in the condition, so it runs on every start.
        super.onStart();
        // Back from the background after at least splashDelayMs: the splash ad shows over this
        // screen. Going from one of the app's screens to another shows nothing.
        if (startedScreens++ == 0 && splashDelayMs > 0 && pauseTime > 0 && canShowAd && !AppConfig.adClosed
                && SystemClock.elapsedRealtime() - pauseTime >= splashDelayMs) {
            // Suppose splashDelayMs is 30000: a return after 45 s shows the ad and one after 10 s
            // does not. pauseTime stays 0 until the first trip to the background, so the first
            // start never shows it here.
            showSplashAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--startedScreens == 0) {
            // Only the last screen to stop marks the app as gone to the background.
            pauseTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Loads the splash ad as LauncherActivity does and shows it over this screen until it is
     * skipped or its time is over; an error or a timeout leaves the screen as it is.
     */
    private void showSplashAd() {
        // The ad view goes on top of the activity's content root, so the screen's own views stay
        // beneath it and show again once it is removed.
        FrameLayout content = findViewById(android.R.id.content);
        AdSlot slot = new AdSlot.Builder().setCodeId(AppConfig.getAdCodeId()).build();
        // The last argument, 3000, is the load timeout in ms. Past it onTimeout() runs and nothing
        // is shown.
        AdSdkHelper.getTTAdManager().createAdNative(this).loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                View splash = ad.getSplashView();
                content.addView(splash);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        content.removeView(splash);
                    }

                    @Override
                    public void onAdTimeOver() {
                        content.removeView(splash);
                    }
                });
            }

            @Override
            public void onTimeout() {
            }
        }, 3000);
    }

    protected void beforeSave() {
        PermissionHelper.requestPermissions(this, this::onPostInit, com.hjq.permissions.Permission.Group.STORAGE);
    }

    /**
     * Fills each given container with a banner unless the remote config closed ads.
     */
    protected void bindAdContainers(FrameLayout top, FrameLayout bottom) {
        // With ads closed the containers are left as they are, whatever they hold.
        if (AppConfig.adClosed) {
            return;
        }
        TTAdNative adNative = AdSdkHelper.getTTAdManager().createAdNative(this);
        for (FrameLayout container : new FrameLayout[]{top, bottom}) {
            if (container != null) {
                // Clearing first makes a second call replace the banner instead of adding another.
                // A null container is skipped.
                container.removeAllViews();
                container.addView(adNative.loadBannerView(new AdSlot.Builder().setCodeId(AppConfig.getAdCodeId()).build()));
            }
        }
    }

    /**
     * A short tip over the screen, closed after 1.5 s by the view it is about.
     */
    protected void showTip(View view, String text) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(text)
                .create();
        tip.show();
        view.postDelayed(tip::dismiss, 1500);
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showLoading(String text) {
        // Any earlier loading dialog is closed first, so one hideLoading() always clears the
        // screen. create(false) keeps back from closing it.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create(false);
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
