package com.video.edit.jone.activity.function

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

internal object JigsawDialogDismissListener : c.b {
    /**
     * Dismisses the dialog for any action index. A null dialog throws here.
     */
    override fun a(dialog: b?, index: Int) {
        dialog!!.dismiss()
    }
}
