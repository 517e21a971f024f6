/*
 * Runs the launch screen: it reads the remote ad configuration, turns it into AppConfig flags and
 * then shows a splash ad or goes straight to MainActivity. Control moves from initViews to one of
 * two config requests, whose success or final failure calls scheduleSplash, which posts initAdSdk;
 * that either loads the splash ad or calls jumpToMain, and the ad's error, timeout, skip and
 * time-over callbacks all end in jumpToMain as well. adClosed, vacationMode and splashDelayMs are
 * static state that this screen writes and later screens read. The pending delayed call is removed
 * in onDestroy, so it cannot run after the activity is gone.
 */
package com.video.edit.jone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.f_2;
import io.reactivex.rxjava3.observers.DefaultObserver;
import com.rxjava.rxlife.h_2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.video.edit.jone.MainActivity;
import com.video.edit.jone.R;
import com.video.edit.jone.common.AdSdkHelper;
import com.video.edit.jone.common.AppConfig;
import com.video.edit.jone.common.BaseActivity;
import com.video.edit.jone.common.ScreenUtils;
import com.video.edit.jone.entity.AdConfigModel;

import java.util.Map;

import l.f.i.p;
import l.f.i.r;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * 配置请求次数
     */
    private int retryCount = 1;

    private TTAdNative adNative;
    /**
     * Runs the delayed ad start; onDestroy removes what is still waiting on it.
     */
    private final Handler handler = new Handler();
    /**
     * When true, loadSplashAd asks for an ad four fifths of the screen height.
     */
    private boolean shrinkAd = false;

    /**
     * finish is overridden below to drop the exit animation, so leaving this screen is instant.
     */
    private void jumpToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 获取后台配置
     */
    private void fetchChannelConfig() {
        // Asks for the configuration under AppConfig.getConfigKey(); the response reaches the
        // DefaultObserver below.
        final r request
                = p.n("api/queryConfigByKey");
        request.q("key", AppConfig.getConfigKey());
        ((f_2) request.b(AdConfigModel.class)
                .to(h_2.c(this)))
                .a(new DefaultObserver<AdConfigModel>() {

                    @Override
                    public void onError(Throwable e) {
                        // On the final failure the flags keep their current values, and the flow
                        // continues to the splash step.
                        if (retryCount > 2) {
                            scheduleSplash();
                        } else {
                            retryCount++;
                            fetchChannelConfig();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel model) {
                        int code = model.getCode();
                        if (code == 200) {
                            Map<String, String> data = model.getObj();
                            if (data != null) {
                                String status = data.get("status");
                                // A status of "0" together with "1.1" under this build's channel
                                // closes ads outright.
                                if ("0".equals(status)
                                        && "1.1".equalsIgnoreCase(data.get(getString(R.string.channel)))) {
                                    AppConfig.adClosed = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    // Read as (closeAd == -1 || (channel not huawei and not vivo))
                                    // ? channel entry equals "1.1" : closeAd == 1. For a "vivo"
                                    // build with closeAd 0, ads stay on; for an "oppo" build with
                                    // closeAd 1 and an oppo entry of "1.0", ads also stay on,
                                    // because closeAd is ignored outside huawei and vivo.
                                    AppConfig.adClosed = model.getCloseAd() == -1
                                            || !"huawei".equals(channel) && !"vivo".equals(channel)
                                            ? "1.1".equalsIgnoreCase(data.get(getString(R.string.channel)))
                                            : model.getCloseAd() == 1;
                                }
                                // The order of the steps matters: the server value is set first,
                                // status "0" then forces 0, and a meizu entry of "1" or "2"
                                // overrides both.
                                AppConfig.vacationMode = model.getVacation();
                                if ("0".equals(status)) {
                                    //如果status为0,就认为是不开启活动模式
                                    AppConfig.vacationMode = 0;
                                }

                                //meizu为1或2时覆盖vacationMode
                                String mzData = data.get("meizu");

                                if ("1".equals(mzData)) {
                                    AppConfig.vacationMode = 1;
                                } else if ("2".equals(mzData)) {
                                    AppConfig.vacationMode = 2;
                                }

                                String baidu = data.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        // For example, "3" gives 3 * 60 * 1000 = 180000 ms; text
                                        // that is not a number leaves splashDelayMs unchanged.
                                        int delay = Integer.parseInt(baidu);
                                        BaseActivity.splashDelayMs = delay * 60 * 1000;//单位为分钟
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Without a data map, or with a code other than 200, only closeAd
                                // decides, and vacationMode and splashDelayMs are left as they
                                // were.
                                AppConfig.adClosed = model.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = model.getCloseAd() == 1;
                        }
                        // Runs once for each response, after all the flags above are set, so the
                        // next steps see the final values.
                        scheduleSplash();
                    }
                });
    }

    /**
     * 初始化友盟SDK,并开启页面自动采集
     */
    private void initUmeng() {
        UMConfigure.init(this, AppConfig.appKey, getString(R.string.channel),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

    /**
     * 依赖友盟SDK和穿山甲SDK
     * 初始化两个SDK后,加载开屏广告
     */
    private void initAdSdk() {
        // Full analytics init happens only when ads are on; with ads closed, the app goes straight
        // to the main screen.
        if (!AppConfig.adClosed) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");

                loadSplashAd();
            } else {
                // If the ad SDK fails to start, ads are closed for the rest of the session, so
                // MainActivity also skips its interstitial and banners.
                AdSdkHelper.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int i, String s) {
                        Log.i("广告TAG", "初始化失败");
                        AppConfig.adClosed = true;
                        jumpToMain();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            jumpToMain();
        }
    }

    /**
     * 加载穿山甲开屏广告
     */
    private void loadSplashAd() {
        //获取屏幕高宽
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // The express view size is given in dp and the image size in px; both come from
        // ScreenUtils.
        float realWidth = ScreenUtils.getScreenWidthDp(this);
        int screenW = ScreenUtils.getScreenWidthPx(this);
        int screenH = ScreenUtils.getScreenHeightPx(this);
        float realHeith = ScreenUtils.pxToDp(this, screenH);

        if (shrinkAd) {
            // For example, a height of 2340 px becomes 1872 px, and the dp height is reduced by
            // the same ratio.
            realHeith = realHeith * 4.0f / 5.0f;
            screenH = (int) (screenH * 4 / 5.0f);
        }

        adNative = AdSdkHelper.getTTAdManager().createAdNative(this);
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getAdCodeId())
                .setExpressViewAcceptedSize(realWidth, realHeith)
                .setImageAcceptedSize(screenW, screenH)
                .build();
        // The last argument, 3000, is the load timeout in milliseconds; when it runs out,
        // onTimeout moves on to MainActivity.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                jumpToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                View splashView = ad.getSplashView();
                // A missing view, a missing container or an activity that is already finishing
                // skips the ad rather than attaching it.
                if (splashView == null || mSplashContainer == null || isFinishing()) {
                    jumpToMain();
                } else {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(splashView);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If ads were closed after the load started, the ad is still shown but can
                    // neither be tapped nor enabled.
                    if (AppConfig.adClosed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        splashView.setClickable(false);
                        splashView.setEnabled(false);
                    }
                }

                // Only skip and time-over leave the screen; clicks and impressions are just
                // logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        jumpToMain();
                    }
                });
                //下载类型的开屏广告设置下载监听
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                jumpToMain();
            }

        }, 3000);
    }

    /**
     * 配置
     */
    private void fetchAppConfig() {
        // Unlike fetchChannelConfig, this request always uses the package name as the key, and it
        // also copies the app name and the per-store entries into AppConfig.
        final r request = p.n("api/queryConfigByKey");
        final String key = "com.video.edit.jone";
        request.q("key", key);
        ((f_2) request.b(AdConfigModel.class)
                .to(h_2.c(this)))
                .a(new DefaultObserver<AdConfigModel>() {

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            scheduleSplash();
                        } else {
                            retryCount++;
                            fetchAppConfig();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AdConfigModel model) {
                        int code = model.getCode();
                        if (code == 200) {
                            Map<String, String> data = model.getObj();
                            if (data != null) {
                                AppConfig.setAppName(data.get("appName"));

                                AppConfig.setHuawei(data.get("huawei"));
                                AppConfig.setVivo(data.get("vivo"));
                                AppConfig.setXiaomi(data.get("xiaomi"));
                                AppConfig.setOppo(data.get("oppo"));
                                AppConfig.setThree(data.get("three"));

                                String channel = getString(R.string.channel);
                                // Same rule as in fetchChannelConfig, but without the shortcut
                                // where status "0" and "1.1" close ads.
                                AppConfig.adClosed = model.getCloseAd() == -1
                                        || !"huawei".equals(channel) && !"vivo".equals(channel)
                                        ? "1.1".equalsIgnoreCase(data.get(getString(R.string.channel)))
                                        : model.getCloseAd() == 1;
                                AppConfig.vacationMode = model.getVacation();
                                if ("0".equals((data.get("status")))) {
                                    //如果status为0,就认为是不开启活动模式
                                    AppConfig.vacationMode = 0;
                                }
                                //meizu为1或2时覆盖vacationMode
                                String mzData = data.get("meizu");

                                if ("1".equals(mzData)) {
                                    AppConfig.vacationMode = 1;
                                } else if ("2".equals(mzData)) {
                                    AppConfig.vacationMode = 2;
                                }
                                String baidu = data.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        int delay = Integer.parseInt(baidu);
                                        BaseActivity.splashDelayMs = delay * 60 * 1000;//单位为分钟
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AppConfig.adClosed = model.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = model.getCloseAd() == 1;
                        }
                        scheduleSplash();
                    }
                });
    }

    /**
     * 配置请求结束后执行,500ms后初始化广告SDK
     */
    private void scheduleSplash() {
        // An empty ad code id forces ads closed, so initAdSdk then goes straight to MainActivity.
        if (TextUtils.isEmpty(AppConfig.getAdCodeId())) {
            AppConfig.adClosed = true;
        }
        handler.postDelayed(LauncherActivity.this::initAdSdk, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        // When the launcher intent only brings an existing task to the front, this screen closes
        // itself instead of running the config and splash flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets BaseActivity's static timing and ad state for each fresh launch, before any
        // config request.
        BaseActivity.startTime = 0;
        BaseActivity.pauseTime = 0;
        BaseActivity.canShowAd = true;
        if (!"1".equals(AppConfig.getConfigKey()) &&  //配置key不为"1"且广告位id不为空时,按配置key请求
                !TextUtils.isEmpty(AppConfig.getAdCodeId())) {
            fetchChannelConfig();
        } else {
            fetchAppConfig();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the exit animation on every finish, including the one in
        // jumpToMain.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flags are set before super.onCreate, because
        // requestWindowFeature must run before any content view is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        // Passing null removes every pending callback and message, including a delayed initAdSdk
        // that has not run yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
