/*
 * Dismisses the dialog on click; it serves as the cancel action of the delete confirmation.
 */
package com.ralrivan.bangong.ccdy.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object CancelDialogListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog!!.dismiss()
    }
}
