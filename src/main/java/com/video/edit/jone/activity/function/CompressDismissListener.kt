/*
 * Dialog action that only dismisses its dialog, serving as the confirm button of the compression
 * error dialog.
 */
package com.video.edit.jone.activity.function

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object CompressDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
