/*
 * Wires a DocEditorActivity to its inflated layout. It looks up the web view and two action-bar
 * containers and stores them in the activity's fields. It then attaches click listeners to eleven
 * controls, and each listener calls one handler method on the activity. All the work happens in
 * the constructor.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dril.mukd.tlhzchy.R;

public class DocEditorActivity_ViewBinding implements Unbinder {
    /**
     * The source view must already contain every id used below. The activity fields are filled
     * before any listener is attached.
     */
    @UiThread
    public DocEditorActivity_ViewBinding(final DocEditorActivity target, View source) {
        // If the id is missing or the view is not a WebView, this throws. The quoted text names
        // the field in that error message.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_container, "field 'mWebView'", WebView.class);
        target.flAction = Utils.findRequiredViewAsType(source, R.id.fl_action, "field 'flAction'", FrameLayout.class);
        target.llActionBarContainer = Utils.findRequiredViewAsType(source, R.id.ll_action_bar_container, "field 'llActionBarContainer'", LinearLayout.class);
        // One local variable is reused for each clickable view. Once its listener is set, only the
        // view itself keeps the listener.
        View view = Utils.findRequiredView(source, R.id.btnBack, "method 'back'");
        // Butter Knife's debouncing listener ignores a click that arrives before the main thread
        // has re-enabled clicks. That way a quick double tap on back does not run back() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_action, "method 'onClickAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickAction();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_get_html, "method 'onClickGetHtml'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickGetHtml();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_action_undo, "method 'onClickUndo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickUndo();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_action_redo, "method 'onClickRedo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickRedo();
            }
        });
        // The text-colour and highlight buttons sit next to each other here, but each calls its
        // own handler.
        view = Utils.findRequiredView(source, R.id.iv_action_txt_color, "method 'onClickTextColor'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickTextColor();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_action_txt_bg_color, "method 'onClickHighlight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickHighlight();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_action_line_height, "method 'onClickLineHeight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickLineHeight();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_action_insert_image, "method 'onClickInsertImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickInsertImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_action_insert_link, "method 'onClickInsertLink'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickInsertLink();
            }
        });
        // Table insertion is the last control bound. Adding a control means adding another
        // findRequiredView and listener pair in this same pattern.
        view = Utils.findRequiredView(source, R.id.iv_action_table, "method 'onClickInsertTable'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickInsertTable();
            }
        });
    }

    /**
     * The body is empty, so calling unbind leaves the activity fields and click listeners exactly
     * as the constructor set them.
     */
    @Override
    public void unbind() {
    }
}
