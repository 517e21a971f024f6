package com.video.edit.jone.activity.function;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

/**
 * Shared stateless listener for the splicing error dialog's button. It closes the dialog whatever
 * index is pressed.
 */
final class SplicingDismissListener implements c.b {
    public static final SplicingDismissListener INSTANCE = new SplicingDismissListener();

    @Override
    public final void a(b dialog, int index) {
        dialog.dismiss();
    }
}
