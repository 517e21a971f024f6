/*
 * Helpers that let Robolectric tests run the app as a host would: start the local app server, pump
 * the paused main looper until background work posts a result, build the activity another one
 * started, and read back or capture what a view tree shows. A test starts the server, advances
 * with idleUntil or next, inspects with texts, dialogTexts or screenshot, and stops the server at
 * the end.
 */
package com.video.edit.jone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the host does around the app under Robolectric: the app server stand-in, the main looper
 * while background work runs, the next screen that the app starts, and what a screen shows.
 */
public final class Host {

    public static HttpServer startServer(File data) throws IOException {
        // Every call binds the same port, so an earlier server must be stopped before the next one
        // starts; callers do this in finally.
        return AppServer.start(AppServer.DEFAULT_PORT, data);
    }

    public static HttpServer startServer() throws IOException {
        // The default data path is relative, so it resolves against the directory the tests run
        // in.
        return startServer(new File(AppServer.DEFAULT_DATA));
    }

    /**
     * Runs the main looper until the condition holds; background threads (HTTP, ffmpeg) post
     * their results there.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // Wall-clock time, because background threads run in real time while the looper's clock
        // only moves when idled.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            // Runs tasks due within the next 50 ms of looper time, then sleeps 20 ms of real time
            // so background threads can post; a 20000 ms timeout allows at most about 1000 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Builds and shows the activity that the given one started last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Idling first runs any start calls still queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call
        // returns the next start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing start and a start of another class both fail, with the intent shown in the
        // message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup takes the activity from creation to resumed before it is returned.
        return controller.setup().visible().get();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view cuts off its whole subtree, so children marked VISIBLE under an invisible
        // or gone parent are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so their labels and input are collected too;
        // empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown yet the result is an empty list rather than null.
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    public static void screenshot(View view, File file) throws IOException {
        // Both sides are raised to at least 1 because createBitmap rejects a zero size, which a
        // view that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // mkdirs creates target/screens on first use; its result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
