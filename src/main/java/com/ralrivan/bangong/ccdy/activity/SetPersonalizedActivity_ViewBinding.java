/*
 * Binds SetPersonalizedActivity's top bar and toggle image to its fields and routes toggle clicks
 * to viewClick.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import dril.mukd.tlhzchy.R;

public class SetPersonalizedActivity_ViewBinding implements Unbinder {

    @UiThread
    public SetPersonalizedActivity_ViewBinding(final SetPersonalizedActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // A single lookup serves both the field and the click listener. A missing view makes
        // binding fail with the quoted description.
        View view = Utils.findRequiredView(source, R.id.qib_personalized_ad, "field 'qibPersonalizedAd' and method 'viewClick'");
        target.qibPersonalizedAd = Utils.castView(view, R.id.qib_personalized_ad, "field 'qibPersonalizedAd'", ImageView.class);
        // The debouncing listener drops repeated taps that come in quick succession, so one tap
        // flips the setting once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
