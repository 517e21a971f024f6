package com.video.edit.jone.media;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.video.edit.jone.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.HashMap;

/**
 * Opens a MediaMetadataRetriever for a path and hands it to block, which owns it and is
 * responsible for releasing it.
 */
final class RetrieverSetupTask extends Lambda<Unit> implements Function0<Unit> {

    void configureRetriever() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Only the lowercase "http:" and "https:" prefixes count as network sources; anything else
        // is parsed as a content or file Uri through the app context. A source that cannot be
        // opened gives no frames: the retriever is released and block is not called.
        try {
            if (StringsKt.startsWith(path, "http:", false) || StringsKt.startsWith(path, "https:", false)) {
                // An empty header map is passed so that the network form of setDataSource is used.
                mediaMetadataRetriever.setDataSource(path, new HashMap());
            } else {
                mediaMetadataRetriever.setDataSource(App.getContext(), Uri.parse(path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
            return;
        }
        block.invoke(mediaMetadataRetriever);
    }

    @Override
    public Unit invoke() {
        configureRetriever();
        return Unit.INSTANCE;
    }

    final Function1 block;
    final String path;

    RetrieverSetupTask(String str, Function1 callback) {
        super(0);
        path = str;
        block = callback;
    }
}
