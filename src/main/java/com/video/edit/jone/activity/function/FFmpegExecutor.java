/*
 * Subscribes to RxFFmpeg's run of the command and maps its callbacks onto the editor listener:
 * finish becomes success, while cancel and error both become failure, so the listener cannot tell
 * them apart.
 */
package com.video.edit.jone.activity.function;

import VideoHandle.OnEditorListener;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Runs ffmpeg with the given arguments and reports the share done, success or failure to the
 * listener.
 */
public class FFmpegExecutor {

    public static void execute(String[] cmd, long durationMs, OnEditorListener listener) {
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                listener.onSuccess();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // The share is progressTime over durationMs, capped at 1, so 2500 of 5000 gives
                // 0.5. With no known duration (0, as Jni.getVideoInfo returns when it cannot read
                // one), it falls back to the library's percent, so 40 gives 0.4.
                listener.onProgress(durationMs > 0 ? Math.min(1f, progressTime / (float) durationMs) : progress / 100f);
            }

            @Override
            public void onCancel() {
                listener.onFailure();
            }

            @Override
            public void onError(String message) {
                listener.onFailure();
            }
        });
    }
}
