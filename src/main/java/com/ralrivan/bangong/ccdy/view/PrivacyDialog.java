package com.ralrivan.bangong.ccdy.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The consent dialog of the first start; the answer "agree" is stored, and the dialog is not shown
 * again after it.
 */
public final class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onNoClick();

        void onYesClick();
    }

    private PrivacyDialog() {
    }

    /**
     * Shows the dialog unless consent was given before; returns false when it was (nothing shown).
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("请阅读并同意《用户协议》和《隐私政策》，我们将严格保护您的个人信息。")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addAction("不同意", (dialog, index) -> {
                    dialog.dismiss();
                    listener.onNoClick();
                })
                .addAction("同意", (dialog, index) -> {
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    dialog.dismiss();
                    listener.onYesClick();
                })
                .show();
        return true;
    }
}
