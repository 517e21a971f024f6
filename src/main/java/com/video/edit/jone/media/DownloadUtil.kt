/*
 * Checks for the finished file first. If it is missing, fetches the URL on a new background thread
 * into a sibling ".part" file and renames that to the final name only after the whole body is
 * written. Each outcome returns through a main-looper Handler.
 */
package com.video.edit.jone.media

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.video.edit.jone.App
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/**
 * Downloads a dub track into the app's Music folder, named after its title.
 */
class DownloadUtil {
    companion object {
        /**
         * One client shared by every download, so its connections and threads are reused.
         */
        private val client = OkHttpClient()

        /**
         * The callback runs on the main thread; a track already downloaded is not fetched again.
         */
        fun download(context: Context, url: String, title: String, callback: DownloadCallback) {
            val main = Handler(Looper.getMainLooper())
            // The extension comes from the URL, so title Rain with a URL ending ".mp3" gives
            // Rain.mp3. A URL with no dot makes substring throw here, on the caller's thread.
            val dest = File(App.getContext().audioPath2, title + url.substring(url.lastIndexOf('.')))
            if (dest.exists()) {
                main.post { callback.onExists() }
                return
            }
            thread {
                // Writing to ".part" first means the exists check above never sees a half-written
                // track.
                val part = File(dest.path + ".part")
                try {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
                        part.outputStream().use { response.body!!.byteStream().copyTo(it) }
                    }
                    // renameTo returns false rather than throwing, so the false is turned into an
                    // exception to reach the same failure path.
                    if (!part.renameTo(dest)) throw java.io.IOException("cannot write $dest")
                    main.post { callback.onSuccess(dest.path) }
                } catch (e: Exception) {
                    // Removes any partial data so the next attempt starts from nothing; dest
                    // itself is not touched.
                    part.delete()
                    main.post { callback.onFailure() }
                }
            }
        }
    }
}
