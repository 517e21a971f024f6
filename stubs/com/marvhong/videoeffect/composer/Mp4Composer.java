/*
 * Stand-in for the video effect library's filter export: runs ffmpeg (through the RxFFmpeg
 * stand-in) to apply the chosen filter to the source video into destPath.
 */
package com.marvhong.videoeffect.composer;

import com.marvhong.videoeffect.ComposerParams;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.IOException;

public class Mp4Composer {

    public interface Listener {
        void onCompleted();

        void onProgress(double progress);

        void onFailed(Exception exception);
    }

    private final ComposerParams params;
    private Listener listener;
    private RxFFmpegSubscriber subscriber;

    public Mp4Composer(ComposerParams params) {
        this.params = params;
    }

    public void listener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        RxFFmpegCommandList command = new RxFFmpegCommandList();
        command.append("-i").append(params.srcPath).append("-vf").append(params.filter).append(params.destPath);
        subscriber = new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                listener.onCompleted();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                listener.onProgress(progress / 100.0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                listener.onFailed(new IOException(message));
            }
        };
        RxFFmpegInvoke.getInstance().runCommandRxJava(command.build()).subscribe(subscriber);
    }

    public void cancel() {
        if (subscriber != null) {
            subscriber.dispose();
        }
    }
}
