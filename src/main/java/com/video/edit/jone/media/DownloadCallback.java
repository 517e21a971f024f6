/*
 * The three outcomes of DownloadUtil.download, each posted to the main thread.
 */
package com.video.edit.jone.media;

public interface DownloadCallback {
    void onExists();

    void onSuccess(String destAddr);

    void onFailure();
}
