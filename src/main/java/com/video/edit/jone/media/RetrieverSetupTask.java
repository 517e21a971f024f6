package com.video.edit.jone.media;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.video.edit.jone.App;

import i.c0.c.a;
import i.c0.c.l_2;
import i.u;

import java.util.HashMap;

/**
 * Opens a MediaMetadataRetriever for a path and hands it to block, which owns it and is
 * responsible for releasing it.
 */
final class RetrieverSetupTask extends i.c0.d.k_2 implements a<u> {

    void configureRetriever() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Only the lowercase "http:" and "https:" prefixes count as network sources; anything else
        // is parsed as a content or file Uri through the app context.
        if (i.h0.g_2.y(path, "http:", false, 2, null) || i.h0.g_2.y(path, "https:", false, 2, null)) {
            // An empty header map is passed so that the network form of setDataSource is used.
            mediaMetadataRetriever.setDataSource(path, new HashMap());
        } else {
            mediaMetadataRetriever.setDataSource(App.getContext(), Uri.parse(path));
        }
        block.invoke(mediaMetadataRetriever);
    }

    @Override
    public Object invoke() {
        configureRetriever();
        return u.a;
    }

    final l_2 block;
    final String path;

    RetrieverSetupTask(String str, l_2 callback) {
        super(0);
        path = str;
        block = callback;
    }
}
