/*
 * Stand-in for the media helper library (not served by any registry): puts a saved file into the
 * device's media store, takes it out again, and formats play times.
 */
package lib.video.edit.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.Locale;

public class MediaUtils {

    public static void scanMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Removes the file, then scans its path again so that the media store drops its entry.
     */
    public static void deleteMedia(Context context, String path) {
        new File(path).delete();
        scanMedia(context, path);
    }

    /**
     * Milliseconds as mm:ss, e.g. 75000 gives "01:15".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(int millis) {
        return formatTime((long) millis);
    }
}
