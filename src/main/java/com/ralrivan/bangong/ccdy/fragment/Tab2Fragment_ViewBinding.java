/*
 * Wires Tab2Fragment's layout to its fields and click handler. flFeed and topBar are looked up as
 * typed required views. The six icons qib1 to qib5 and qib7 are each stored in a field and given a
 * listener, while add1, add2 and qib_word get listeners only. Every listener is a
 * DebouncingOnClickListener that forwards the clicked view to onClick, so the view id is all that
 * tells the nine targets apart. A layout missing any of these ids throws during binding, and the
 * description string names the field or method involved.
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

public class Tab2Fragment_ViewBinding implements Unbinder {
    @UiThread
    public Tab2Fragment_ViewBinding(final Tab2Fragment tab2Fragment, View view) {
        tab2Fragment.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        tab2Fragment.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // Each icon is looked up once as a plain View, then that same instance is cast for the
        // field and given the listener. The next five blocks repeat this pattern.
        View qib1View = Utils.findRequiredView(view, R.id.qib1, "field 'qib1' and method 'onClick'");
        tab2Fragment.qib1 = Utils.castView(qib1View, R.id.qib1, "field 'qib1'", ImageView.class);
        // Debouncing ignores taps until the main thread has processed the previous one, so a
        // double tap stores one pending id and requests one ad.
        qib1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
        View qib2View = Utils.findRequiredView(view, R.id.qib2, "field 'qib2' and method 'onClick'");
        tab2Fragment.qib2 = Utils.castView(qib2View, R.id.qib2, "field 'qib2'", ImageView.class);
        qib2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
        View qib3View = Utils.findRequiredView(view, R.id.qib3, "field 'qib3' and method 'onClick'");
        tab2Fragment.qib3 = Utils.castView(qib3View, R.id.qib3, "field 'qib3'", ImageView.class);
        qib3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
        View qib4View = Utils.findRequiredView(view, R.id.qib4, "field 'qib4' and method 'onClick'");
        tab2Fragment.qib4 = Utils.castView(qib4View, R.id.qib4, "field 'qib4'", ImageView.class);
        qib4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
        View qib5View = Utils.findRequiredView(view, R.id.qib5, "field 'qib5' and method 'onClick'");
        tab2Fragment.qib5 = Utils.castView(qib5View, R.id.qib5, "field 'qib5'", ImageView.class);
        qib5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
        // The icon fields skip from qib5 to qib7; no qib6 is bound here.
        View qib7View = Utils.findRequiredView(view, R.id.qib7, "field 'qib7' and method 'onClick'");
        tab2Fragment.qib7 = Utils.castView(qib7View, R.id.qib7, "field 'qib7'", ImageView.class);
        qib7View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
        // add1, add2 and qib_word are click targets only, and Tab2Fragment keeps no field for
        // them. dispatchPendingClick sends add1 and add2 to the same destinations as qib1 and
        // qib2.
        Utils.findRequiredView(view, R.id.add1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.add2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib_word, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tab2Fragment.onClick(v);
            }
        });
    }

    /**
     * Empty, so the fields and listeners remain in place after unbind.
     */
    @Override
    public void unbind() {
    }
}
