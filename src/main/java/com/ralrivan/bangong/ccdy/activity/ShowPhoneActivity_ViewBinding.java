/*
 * Binds the activity's title text view and top bar to its fields at creation, and fails if either
 * view is missing from the layout.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.media.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ShowPhoneActivity_ViewBinding implements Unbinder {

    @UiThread
    public ShowPhoneActivity_ViewBinding(ShowPhoneActivity target, View source) {
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.topBar = Utils.findRequiredViewAsType(source, dril.mukd.tlhzchy.R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }
}
