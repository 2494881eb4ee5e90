/*
 * Connects SetFragment's layout to its fields and its click handler. It looks up topBar, flFeed
 * and the personalized-ad icon by id and assigns them straight into the fragment's package-visible
 * fields. It then attaches a debouncing listener to each of the five clickable ids, and every
 * listener forwards to viewClick. Each lookup is a required one, so a layout missing one of these
 * ids fails while the view is being bound rather than later on a click.
 */
package com.ralrivan.bangong.ccdy.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import dril.mukd.tlhzchy.R;

public class SetFragment_ViewBinding implements Unbinder {
    @UiThread
    public SetFragment_ViewBinding(final SetFragment setFragment, View view) {
        setFragment.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        setFragment.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        // This view is both a field and a click target, so it is looked up once. The same instance
        // is cast to ImageView for the field and then given the listener.
        View personalizedAdView = Utils.findRequiredView(view, R.id.qib_personalized_ad, "field 'qibPersonalizedAd' and method 'viewClick'");
        setFragment.qibPersonalizedAd = Utils.castView(personalizedAdView, R.id.qib_personalized_ad, "field 'qibPersonalizedAd'", ImageView.class);
        // DebouncingOnClickListener ignores further taps until the main thread has processed the
        // previous one, so a quick double tap flips the toggle only once.
        personalizedAdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                setFragment.viewClick(v);
            }
        });
        // The remaining four ids only need click handling, so no field is stored for them.
        Utils.findRequiredView(view, R.id.qib_advice, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                setFragment.viewClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib_private, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                setFragment.viewClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib_user, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                setFragment.viewClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib_about, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                setFragment.viewClick(v);
            }
        });
    }

    /**
     * Does nothing: the fields keep their references and the listeners stay attached after unbind.
     */
    @Override
    public void unbind() {
    }
}
