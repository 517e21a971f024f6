/*
 * Sets up process-wide state when the application starts and offers helpers that build folder
 * paths for the app's audio, image, video and temporary files. onCreate stores the instance in a
 * static field and then initializes the HTTP client, LitePal, the analytics pre-init and the
 * FFmpeg wrapper, so getContext returns null until onCreate has run. Each path helper builds its
 * string, logs it together with FileNameUtil.getFileInfo for that path, and returns it.
 */
package com.video.edit.jone;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.video.edit.jone.common.AppConfig;
import com.video.edit.jone.media.FileNameUtil;
import com.video.edit.jone.media.HttpInitializer;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import org.litepal.LitePal;

@SuppressLint("SdCardPath")
public class App extends Application {

    /**
     * Set in onCreate and never cleared, so it holds the single Application object for the life of
     * the process.
     */
    private static App instance;
    public static App getContext() {
        return instance;
    }

    private static final String logTag = App.class.getSimpleName();

    /**
     * Joins the parts in order with no separator and logs them at debug level under the class's
     * simple name; a null or empty array logs an empty message.
     */
    private void logParts(String... parts) {
        StringBuilder sb = new StringBuilder();
        if(parts != null && parts.length > 0) {
            for(String part : parts) {
                sb.append(part);
            }
        }
        Log.d(logTag, sb.toString());
    }

    /**
     * 获取公共Music目录下的应用文件夹
     */
    public String getAudioPath2() {
        // For example, the public Music directory followed by "/" and the app_name string
        // resource.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        logParts("getAudioPath(): ", path, FileNameUtil.getFileInfo(path));
        return path;
    }

    /**
     * 获取应用下的/cache/temp
     */
    public String getCacheTempPath2() {
        // Built from a fixed "/data/data/" prefix and the package name, and read through the
        // static instance, so it needs onCreate to have run first.
        String path = "/data/data/" + instance.getPackageName() + "/cache/temp";
        logParts("getCacheTempPath(): ", path, FileNameUtil.getFileInfo(path));
        return path;
    }

    /**
     * 获取公共Pictures目录下的应用文件夹
     */
    public String getImgPath2() {

        String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        logParts("getImgPath(): ", path, FileNameUtil.getFileInfo(path));
        return path;
    }

    /**
     * 获取公共Movies目录下的应用文件夹
     */
    public String getVideoPath2() {

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        logParts("getVideoPath(): ", path, FileNameUtil.getFileInfo(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before the initializers below run, so any code they trigger can
        // already reach getContext.
        instance = this;
        HttpInitializer.initHttpClient(this);
        LitePal.initialize(this);
        // This is only the pre-init; the full analytics init happens in
        // LauncherActivity.initUmeng, and only when ads are not closed.
        UMConfigure.preInit(this, AppConfig.appKey,getString(R.string.channel));
        RxFFmpegInvoke.getInstance().setDebug(false);
    }
}
