/*
 * Provides a dialog action listener that only dismisses the dialog it belongs to, so any Cancel
 * button can share it.
 */
package com.ralrivan.bangong.ccdy.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object CancelClickListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

}
