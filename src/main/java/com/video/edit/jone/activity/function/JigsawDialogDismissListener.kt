/*
 * Dialog action that only dismisses the dialog it belongs to; the jigsaw error dialog uses it.
 */
package com.video.edit.jone.activity.function

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object JigsawDialogDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog!!.dismiss()
    }
}
