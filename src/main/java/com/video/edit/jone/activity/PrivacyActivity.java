/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the int "type"
 * extra. Type 0 fetches the policy from the server, and a missing extra also gives 0. It falls
 * back to a bundled asset page when the response is unusable or the request fails. Any other type
 * loads the bundled agreement page. After every page load, onPageFinished passes resource strings
 * into the page's scripts.
 */
package com.video.edit.jone.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import io.reactivex.rxjava3.observers.DefaultObserver;
import com.rxjava.rxlife.h_2;
import com.video.edit.jone.R;
import com.video.edit.jone.common.BaseActivity;
import com.video.edit.jone.entity.PolicyModel;

import l.f.i.p;
import l.f.i.r;

/**
 * des: 隐私政策
 */
public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.topbar) QMUITopBarLayout topBar;
    @BindView(R.id.webView) WebView webView;

    /**
     * Callers pass 0 for the privacy policy; any other value opens the user agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("type", 0);

        // JavaScript has to be on because onPageFinished calls functions inside the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // This runs after every load, the fallback asset pages included. The resource text
                // is placed between single quotes inside the script string, and the empty
                // callbacks discard whatever the script returns.
                webView.evaluateJavascript("setCompany('"+getString(R.string.companyname)+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                webView.evaluateJavascript("textModify('"+getString(R.string.app_name)+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                // The extra notice script runs only when the channel resource equals this one
                // value; other channels see the page unchanged.
                if ("vivo".equals(getString(R.string.channel))) {
                    webView.evaluateJavascript("setNotice('为向您提供更便携、更准确的信息展示、搜索及推送服务，我们会" +
                            "根据您的设备信息和您的浏览使用信息，提取您的偏好特征，并基于特征标签产出间接人群画像，" +
                            "用于展示、推送信息和可能的商业广告。穿山甲有可能会启用定向推送向用户推送广告，用户可以在" +
                            "我的-个性化推荐-关闭个性化推荐。')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPolicy();
        } else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    /**
     * The loading indicator is hidden on every path out, since onNext, onComplete and onError each
     * call hideLoading.
     */
    private void loadPolicy() {
        showLoading("加载中...");
        r request = p.n("api/getPolicy");
        request.q("umengid", "com.video.edit.jone");
        ((f_2) request.b(PolicyModel.class)
                .to(h_2.c(this)))
                .a(new DefaultObserver<PolicyModel>() {
                    @Override
                    public void onNext(PolicyModel model) {
                        hideLoading();
                        // Server content is used only when all three checks pass. For example, a
                        // code of 500, a null obj or an empty privContent each load the bundled
                        // policy page instead.
                        if (model.code == 200 && model.obj != null && !TextUtils.isEmpty(model.obj.privContent)) {
                            String html = Html.fromHtml(model.obj.privContent).toString();
                            // With a null base URL, the page is loaded from the string alone as
                            // UTF-8 HTML.
                            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request also ends on the bundled policy page, so the
                        // screen is never left blank.
                        hideLoading();
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }
                });
    }
}
