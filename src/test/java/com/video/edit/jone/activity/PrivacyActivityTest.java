/*
 * Checks which page PrivacyActivity shows in its WebView for each "type" extra. open builds the
 * activity through Robolectric with that extra and returns the WebView's shadow once something has
 * been loaded. Type 0 is the privacy policy and type 1 the user agreement. The policy is checked
 * twice: once with no server and once while the server from Host.startServer runs.
 */
package com.video.edit.jone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.video.edit.jone.Host;
import com.video.edit.jone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Returns the shadow, not the activity, because the tests only compare what was loaded: a URL
     * for a bundled asset, or data with a base URL for fetched HTML.
     */
    private static ShadowWebView open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The condition accepts either kind of load, so one helper serves both the asset case and
        // the server case.
        Host.idleUntil(() -> web.getLastLoadedUrl() != null || web.getLastLoadDataWithBaseURL() != null, 20000);
        return web;
    }

    @Test
    public void policyComesFromTheServerElseTheBundledPage() throws Exception {
        // With no server running, the policy falls back to the bundled asset page.
        assertEquals("file:///android_asset/privacy_policy.html", open(0).getLastLoadedUrl());
        HttpServer server = Host.startServer();
        // The try/finally stops the server even when the assertion fails, so it does not outlive
        // this test.
        try {
            assertTrue(open(0).getLastLoadDataWithBaseURL().data.contains("<h3>隐私政策</h3>"));
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void agreementIsTheBundledPage() {
        assertEquals("file:///android_asset/user_agreement.html", open(1).getLastLoadedUrl());
    }
}
