package com.video.edit.jone.activity.function;

import android.media.MediaMetadataRetriever;

/**
 * What FFmpegExecutor needs to know of a video before it runs a command on it.
 */
public class Jni {

    /**
     * The video's duration in milliseconds, 0 when it cannot be read.
     */
    public static long getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The value is a decimal string of milliseconds. A missing value gives 0, and a bad
            // path or a number that cannot be parsed lands in the catch.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Release runs on every path. Its own exception is swallowed so it cannot replace
                // the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
