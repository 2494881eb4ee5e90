package com.ralrivan.bangong.ccdy.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.c

/**
 * Stateless singleton reused for every "否" button.
 */
internal object NoDialogListener : c.b {
    override fun a(dialog: QMUIDialog?, index: Int) {
        // 点击“否”后，关闭对话框
        dialog!!.dismiss()
    }
}
