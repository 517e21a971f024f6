/*
 * Loads, captures and saves bitmaps. Loading decodes an image file at half size, then turns it
 * upright by its EXIF orientation tag through readRotationDegrees and rotateBitmap. Saving
 * compresses a bitmap into a given folder, passes the absolute path to MediaUtils.scanMedia, and
 * logs it under logTag. No method keeps state between calls, so they can be used in any order.
 */
package com.video.edit.jone.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import lib.video.edit.common.util.MediaUtils;

public class BitmapUtils {

    private static final String logTag = "g";

    /**
     * Returns null when the file cannot be decoded or any step throws, so callers must check the
     * result.
     */
    public static Bitmap loadScaledBitmap(String str) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(str, options);
            // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 photo
            // decodes to about 2000x1500, a quarter of the memory.
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
            Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
            if (decodeFile == null) {
                return null;
            }
            // Rotation runs on the already halved bitmap. A 90 or 270 degree tag swaps width and
            // height, so 2000x1500 becomes 1500x2000.
            return rotateBitmap(decodeFile, readRotationDegrees(str));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String createFileName() {
        return "IMG_" + FileNameUtil.generateTimestampName() + ".png";
    }

    // 截取指定view为Bitmap
    public static Bitmap captureView(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Joins the parts with no separator. A null or empty argument list logs an empty message.
     */
    private static void logDebug(String... strArr) {
        StringBuilder str = new StringBuilder();
        if (strArr != null && strArr.length > 0) {
            for (String str2 : strArr) {
                str.append(str2);
            }
        }
        Log.d(logTag, str.toString());
    }

    public static int readRotationDegrees(String filename) {
        int degrees = 0;
        try {
            int exif = new ExifInterface(filename).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees. Every other value,
            // including the mirrored ones and ORIENTATION_NORMAL, yields 0, as does a file whose
            // EXIF data cannot be read.
            if (exif != 3) {
                if (exif != 6) {
                    if (exif == 8) {
                        degrees = 270;
                    }
                } else {
                    degrees = 90;
                }
            } else {
                degrees = 180;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    public static String saveBitmap2(Context context, Bitmap bitmap, Bitmap.CompressFormat compressFormat, String targetPath, String filename, int quality) {
        // The target folder must already exist. Otherwise FileOutputStream throws, the exception
        // is printed, and nothing is written.
        File file = new File(targetPath, filename);
        // The stream is closed whether or not compress and flush succeed.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // Quality runs from 0 to 100 and is ignored for PNG, which is lossless.
            bitmap.compress(compressFormat, quality, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is scanned, logged and returned even when opening or writing threw, so a
        // returned path does not prove the file holds the image.
        String absolutePath = file.getAbsolutePath();
        MediaUtils.scanMedia(context, absolutePath);
        logDebug("saveBitmap(): ", absolutePath);
        return absolutePath;
    }

    public static String saveBitmapAsPng(Context context, Bitmap bitmap, String path) {
        return saveBitmap2(context, bitmap, Bitmap.CompressFormat.PNG, path, createFileName(), 100);
    }
}
