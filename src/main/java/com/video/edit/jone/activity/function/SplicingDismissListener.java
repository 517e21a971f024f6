/*
 * One shared, stateless instance closes the splicing error dialog when its button is pressed,
 * leaving the activity open.
 */
package com.video.edit.jone.activity.function;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class SplicingDismissListener implements QMUIDialogAction.ActionListener {
    public static final SplicingDismissListener INSTANCE = new SplicingDismissListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
