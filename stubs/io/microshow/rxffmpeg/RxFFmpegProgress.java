/*
 * Stand-in for RxFFmpeg's progress event: the share of the output written, in percent, and the
 * output time reached, in milliseconds.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
