package com.video.edit.jone.activity.function;

import d.b;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Runs ffmpeg with the given arguments and reports to the listener: a() the share done, c()
 * success, b() failure.
 */
public class FFmpegExecutor {

    public static void execute(String[] cmd, long durationMs, b listener) {
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                listener.c();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                listener.a(durationMs > 0 ? Math.min(1f, progressTime / (float) durationMs) : progress / 100f);
            }

            @Override
            public void onCancel() {
                listener.b();
            }

            @Override
            public void onError(String message) {
                listener.b();
            }
        });
    }
}
