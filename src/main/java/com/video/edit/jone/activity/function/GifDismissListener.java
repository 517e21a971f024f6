/*
 * One shared, stateless dialog action whose only job is to dismiss the dialog it belongs to.
 */
package com.video.edit.jone.activity.function;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class GifDismissListener implements QMUIDialogAction.ActionListener {
    public static final GifDismissListener INSTANCE = new GifDismissListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
