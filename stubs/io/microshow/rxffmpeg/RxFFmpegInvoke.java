/*
 * Stand-in for RxFFmpeg (not served by any registry): runs the machine's real ffmpeg program with
 * the given arguments (adding -y) as an RxJava 2 Flowable of progress events, delivered on the
 * main thread. It completes when ffmpeg exits with 0, fails with ffmpeg's last lines otherwise,
 * and kills the process when the subscriber disposes.
 */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike RxFFmpeg, which runs FFmpeg through the native library bundled inside the app, this stub
 * starts a separate ffmpeg process found on the machine's path, so its progress comes only from
 * reading the Duration and time= lines that process prints.
 */
public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] arguments) {
        Handler main = new Handler(Looper.getMainLooper());
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin"));
            command.addAll(Arrays.asList(arguments));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            emitter.setCancellable(process::destroy);
            ArrayDeque<String> lastLines = new ArrayDeque<>();
            long duration = 0;
            InputStream output = process.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = readQuietly(output)) != -1) {
                if (c != '\n' && c != '\r') {
                    line.append((char) c);
                    continue;
                }
                String text = line.toString();
                line.setLength(0);
                if (text.isEmpty()) {
                    continue;
                }
                if (debug) {
                    Log.d("RxFFmpeg", text);
                }
                lastLines.addLast(text);
                if (lastLines.size() > 8) {
                    lastLines.removeFirst();
                }
                Matcher matcher = DURATION.matcher(text);
                if (duration == 0 && matcher.find()) {
                    duration = millis(matcher);
                }
                matcher = TIME.matcher(text);
                if (matcher.find()) {
                    long time = millis(matcher);
                    int percent = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                    emitter.onNext(new RxFFmpegProgress(percent, time));
                }
            }
            int exit = process.waitFor();
            if (emitter.isCancelled()) {
                return;
            }
            if (exit == 0) {
                emitter.onComplete();
            } else {
                emitter.onError(new IOException(String.join("\n", lastLines)));
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(main::post));
    }

    private static int readQuietly(InputStream input) {
        try {
            return input.read();
        } catch (IOException e) {
            return -1;
        }
    }

    private static long millis(Matcher matcher) {
        return (long) ((Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3))) * 1000);
    }
}
