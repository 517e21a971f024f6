package com.video.edit.jone.activity.function;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

/**
 * Shared stateless listener for the GIF error dialog's button. It closes the dialog whatever index
 * is pressed.
 */
final class GifDismissListener implements c.b {
    public static final GifDismissListener INSTANCE = new GifDismissListener();

    @Override
    public final void a(b dialog, int index) {
        dialog.dismiss();
    }
}
