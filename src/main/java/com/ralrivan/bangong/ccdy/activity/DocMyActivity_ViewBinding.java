/*
 * Binds DocMyActivity's list and top bar fields to views looked up by id in the inflated layout,
 * failing if either is missing or has the wrong type; unbind does nothing, so the fields keep
 * their references.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import dril.mukd.tlhzchy.R;

public class DocMyActivity_ViewBinding implements Unbinder {
    @UiThread
    public DocMyActivity_ViewBinding(DocMyActivity target, View source) {
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }
}
