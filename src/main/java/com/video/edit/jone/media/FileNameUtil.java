package com.video.edit.jone.media;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNameUtil {

    private static long lastTime;

    /**
     * A name from the current time to the millisecond; two calls never give the same name.
     */
    public static synchronized String generateTimestampName() {
        // Within one millisecond the next name moves on by 1 ms: two calls at 12:00:00.500 end in
        // 120000500 and 120000501. A clock set back still moves forward.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date(lastTime));
    }

    /**
     * The extension of the path's file name with its dot, such as ".mov"; ".mp4" when the name has
     * none. A dot in a folder name does not count.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? ".mp4" : name.substring(dot);
    }

    /**
     * Makes sure the folder exists, so files can be written into it, and describes it for the log.
     */
    public static String getFileInfo(String path) {
        File dir = new File(path);
        // mkdirs() is false when the folder already exists, so created=false with exists=true is
        // the normal case.
        boolean made = dir.mkdirs();
        String[] files = dir.list();
        return " created=" + made + " exists=" + dir.isDirectory() + " files=" + (files == null ? 0 : files.length);
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static void deleteFolder2(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                // Children go first because File.delete() fails on a folder that is not empty. For
                // a plain file listFiles() is null and only the delete below runs.
                deleteFolder2(file.getPath());
            }
        }
        new File(path).delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean copyFile(String from, String to) {
        try {
            // An existing target is overwritten. Any I/O error gives false instead of throwing.
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
