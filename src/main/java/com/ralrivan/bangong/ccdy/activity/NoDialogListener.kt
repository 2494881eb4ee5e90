/*
 * Dismisses the dialog on click and does nothing else; it serves as the decline button of the
 * extract prompt.
 */
package com.ralrivan.bangong.ccdy.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object NoDialogListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        // 点击“否”后，关闭对话框
        dialog!!.dismiss()
    }
}
