package com.ralrivan.bangong.ccdy.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.c

/**
 * Stateless singleton that only closes the dialog, so one instance can serve every dialog.
 */
internal object CancelDialogListener : c.b {
    override fun a(dialog: QMUIDialog?, index: Int) {
        dialog!!.dismiss()
    }
}
