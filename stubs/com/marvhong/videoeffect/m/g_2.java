/*
 * Stand-in for the video effect library's filter export: runs ffmpeg (through the RxFFmpeg
 * stand-in) to apply the chosen filter to the source video into destPath.
 */
package com.marvhong.videoeffect.m;

import com.marvhong.videoeffect.a;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.IOException;

public class g_2 {

    public interface b {
        void b();

        void a(double progress);

        void c(Exception exception);
    }

    private final a params;
    private b listener;
    private RxFFmpegSubscriber subscriber;

    public g_2(a params) {
        this.params = params;
    }

    public void h(b listener) {
        this.listener = listener;
    }

    public void i() {
        RxFFmpegCommandList command = new RxFFmpegCommandList();
        command.append("-i").append(params.srcPath).append("-vf").append(params.filter).append(params.destPath);
        subscriber = new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                listener.b();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                listener.a(progress / 100.0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                listener.c(new IOException(message));
            }
        };
        RxFFmpegInvoke.getInstance().runCommandRxJava(command.build()).subscribe(subscriber);
    }

    public void f() {
        if (subscriber != null) {
            subscriber.dispose();
        }
    }
}
