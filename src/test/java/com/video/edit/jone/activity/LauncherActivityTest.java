/*
 * Robolectric tests of LauncherActivity's startup: it fetches a channel config from the local app
 * server, writes the results into static AppConfig fields and BaseActivity.splashDelayMs, then
 * shows a splash ad or moves on to MainActivity. launchWithConfig serves a given JSON from a fresh
 * temporary folder, and launch clears earlier starts, then pumps the looper until the launcher
 * shows the splash or starts a screen. resetConfig puts the shared statics back before and after
 * every test and between the cases of channelConfigRules.
 */
package com.video.edit.jone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;
import com.video.edit.jone.Host;
import com.video.edit.jone.MainActivity;
import com.video.edit.jone.R;
import com.video.edit.jone.common.AppConfig;
import com.video.edit.jone.common.BaseActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * TemporaryFolder gives each test new directories and deletes them afterwards, so a config
     * written in one test never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Running both before and after each test keeps the static config from carrying over between
     * tests, with splashDelayMs reset to 0.
     */
    @Before
    @After
    public void resetConfig() {
        AppConfig.adClosed = false;
        AppConfig.vacationMode = 0;
        BaseActivity.splashDelayMs = 0;
    }

    private static boolean splashShown(LauncherActivity launcher) {
        return launcher.findViewById(R.id.splash_container).getVisibility() == View.VISIBLE;
    }

    /**
     * Runs the launcher until it shows the splash ad or starts the next screen.
     */
    private static LauncherActivity launch() {
        // screens started by earlier launches are not this one's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Each getNextStartedActivity call removes one intent, so the loop needs no body; it
            // stops once the application's queue is empty.
            continue;
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Either outcome ends the wait, so each caller checks which one happened.
        Host.idleUntil(() -> splashShown(launcher) || shadowOf(launcher).peekNextStartedActivity() != null, 30000);
        return launcher;
    }

    /**
     * Launches with the app server answering the given config for this build's channel key.
     */
    private LauncherActivity launchWithConfig(String json) throws Exception {
        File data = folder.newFolder();
        new File(data, "config").mkdirs();
        // The config goes to config/<key>.json under the new folder, with the key from
        // AppConfig.getConfigKey, so the server answers it for this build.
        Files.write(new File(data, "config/" + AppConfig.getConfigKey() + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        HttpServer server = Host.startServer(data);
        try {
            return launch();
        } finally {
            // The server stops as soon as launch returns, so anything the launcher requests after
            // the splash or next screen appears gets no answer.
            server.stop(0);
        }
    }

    @Test
    public void fetchesTheConfigThenShowsTheSplashThenTheMainScreen() throws Exception {
        HttpServer server = Host.startServer();
        try {
            LauncherActivity launcher = launch();
            // With the default data ads stay on, so the splash shows first and MainActivity is
            // started after it.
            assertTrue(splashShown(launcher));
            assertFalse(AppConfig.adClosed);
            Host.idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000);
            Host.next(launcher, MainActivity.class);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void channelConfigRules() throws Exception {
        // status 0 with the channel at 1.1 closes ads; the main screen then opens without a splash
        LauncherActivity closed = launchWithConfig("{\"code\":200,\"obj\":{\"status\":\"0\",\"vivo\":\"1.1\"},\"closeAd\":0,\"vacation\":1}");
        assertTrue(AppConfig.adClosed);
        // The JSON says vacation 1, yet vacationMode stays 0 because status 0 clears it and no
        // meizu entry sets it again.
        assertEquals(0, AppConfig.vacationMode);
        assertFalse(splashShown(closed));
        Host.next(closed, MainActivity.class);

        // on vivo, closeAd decides; meizu 2 overrides the vacation mode; baidu is in minutes
        resetConfig();
        launchWithConfig("{\"code\":200,\"obj\":{\"status\":\"1\",\"vivo\":\"1.0\",\"meizu\":\"2\",\"baidu\":\"2\"},\"closeAd\":1,\"vacation\":1}");
        assertTrue(AppConfig.adClosed);
        assertEquals(2, AppConfig.vacationMode);
        // baidu "2" is taken as minutes: 2 × 60 × 1000 = 120000 ms.
        assertEquals(120000, BaseActivity.splashDelayMs);

        // closeAd -1 leaves it to the channel's entry
        resetConfig();
        launchWithConfig("{\"code\":200,\"obj\":{\"status\":\"1\",\"vivo\":\"1.1\"},\"closeAd\":-1,\"vacation\":1}");
        assertTrue(AppConfig.adClosed);
        // vacation 1 is used as given, since no meizu entry overrides it.
        assertEquals(1, AppConfig.vacationMode);

        // status 0 clears the vacation mode, meizu 1 sets it again; ads stay on
        resetConfig();
        LauncherActivity open = launchWithConfig("{\"code\":200,\"obj\":{\"status\":\"0\",\"vivo\":\"1.0\",\"meizu\":\"1\"},\"closeAd\":0,\"vacation\":2}");
        assertFalse(AppConfig.adClosed);
        assertEquals(1, AppConfig.vacationMode);
        assertTrue(splashShown(open));

        // any other code: only closeAd 1 closes ads
        resetConfig();
        launchWithConfig("{\"code\":500,\"closeAd\":1}");
        // With code 500 there is no obj block, so closeAd 1 alone sets adClosed.
        assertTrue(AppConfig.adClosed);
    }

    @Test
    public void failedRequestsAreRetriedThenTheAppGoesOn() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // A server bound to the app server's loopback port answers every request with 500 and no
        // body (length -1), counting each request.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), AppServer.DEFAULT_PORT), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            LauncherActivity launcher = launch();
            // Three requests are the first attempt and two retries; after they fail the launcher
            // still shows the splash and has not yet started the next screen.
            assertEquals(3, requests.get());
            assertTrue(splashShown(launcher));
            assertNull(shadowOf(launcher).peekNextStartedActivity());
        } finally {
            failing.stop(0);
        }
    }
}
