/*
 * Stand-in for the video player library's time formatting.
 */
package com.xiao.nicevideoplayer;

import java.util.Locale;

public final class NiceUtil {

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
