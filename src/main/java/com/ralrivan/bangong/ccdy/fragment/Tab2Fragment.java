/*
 * Home tab that shows a feed ad and a grid of tool shortcuts, each of which waits behind an ad
 * before it navigates. A click stores the view id in pendingViewId and calls showAd. When the ad
 * closes, adCloseCallBack posts dispatchPendingClick, which maps the stored id to a screen or to
 * the battery detail list and then resets the id to -1. batteryHealth is supplied from outside
 * through setBatteryHealth and is read only when the battery detail is built.
 */
package com.ralrivan.bangong.ccdy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.activity.AllFileActivity;
import com.ralrivan.bangong.ccdy.activity.AllFolderActivity;
import com.ralrivan.bangong.ccdy.activity.ClearApksActivity;
import com.ralrivan.bangong.ccdy.activity.DeviceDetailActivity;
import com.ralrivan.bangong.ccdy.activity.DocEditorActivity;
import com.ralrivan.bangong.ccdy.activity.DocMyActivity;
import com.ralrivan.bangong.ccdy.activity.ShowPhoneActivity;
import com.ralrivan.bangong.ccdy.ad.AdFragment;
import com.ralrivan.bangong.ccdy.entity.DeviceInfo;

import dril.mukd.tlhzchy.R;

import java.util.ArrayList;

public class Tab2Fragment extends AdFragment {
    /**
     * Null until setBatteryHealth receives a non-null string; it becomes the value of the health
     * row.
     */
    private String batteryHealth;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.qib1)
    ImageView qib1;
    @BindView(R.id.qib2)
    ImageView qib2;
    @BindView(R.id.qib3)
    ImageView qib3;
    @BindView(R.id.qib4)
    ImageView qib4;
    @BindView(R.id.qib5)
    ImageView qib5;
    @BindView(R.id.qib7)
    ImageView qib7;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    /**
     * A value of -1 means no click is waiting; any other value is a view id recorded by onClick.
     */
    private int pendingViewId = -1;

    private void dispatchPendingClick() {
        Intent intent;
        int viewId = this.pendingViewId;
        // An ad close with nothing pending, such as one that no tool click started, does nothing.
        if (viewId == -1) {
            this.pendingViewId = -1;
            return;
        }
        // qib_word is tested outside the switch and opens DocMyActivity through the shared
        // startActivity at the end.
        if (viewId != R.id.qib_word) {
            switch (viewId) {
                // add1 and qib1 lead to the same screen, and add2 and qib2 below also share a
                // branch.
                case R.id.add1:
                case R.id.qib1:
                    intent = new Intent(this.context, ClearApksActivity.class);
                    break;
                case R.id.add2:
                case R.id.qib2:
                    // This branch and the qib4 branch start their screens themselves. They clear
                    // the pending id and return without reaching startActivity.
                    showBatteryDetail();
                    this.pendingViewId = -1;
                    return;
                case R.id.qib3:
                    intent = new Intent(this.activity, AllFolderActivity.class);
                    break;
                case R.id.qib4:
                    ShowPhoneActivity.start(this.context, 1);
                    this.pendingViewId = -1;
                    return;
                case R.id.qib5:
                    intent = new Intent(this.context, DocEditorActivity.class);
                    break;
                case R.id.qib7:
                    intent = new Intent(this.context, AllFileActivity.class);
                    break;
                default:
                    // An unknown id is cleared rather than kept, so it cannot fire on the next ad
                    // close.
                    this.pendingViewId = -1;
                    return;
            }
        } else {
            intent = new Intent(this.context, DocMyActivity.class);
        }
        startActivity(intent);
        // Clearing the id after starting the screen stops a later ad close from reopening the same
        // screen.
        this.pendingViewId = -1;
    }

    /**
     * The capacity property is the remaining charge in percent, for
     * example 87 shows as "87%". The health entry is null until setBatteryHealth receives a
     * non-null value.
     */
    private void showBatteryDetail() {
        // Capacity is read fresh on every battery click, while health is whatever value was last
        // stored.
        long capacity = ((BatteryManager) this.activity.getSystemService(Context.BATTERY_SERVICE)).getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        ArrayList arrayList = new ArrayList();
        arrayList.add(new DeviceInfo("电池状态", capacity + "%"));
        arrayList.add(new DeviceInfo("电池健康", this.batteryHealth));
        // The same string serves as the screen title and as the label of the first row.
        DeviceDetailActivity.Companion.start(this.context, "电池状态", arrayList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void init() {
        this.topBar.setTitle("首页").setTextColor(Color.BLACK);
        showFeedAd(this.flFeed);
    }

    /**
     * Only records the clicked id. Navigation waits for adCloseCallBack.
     */
    @OnClick
    public void onClick(View view) {
        // A second click before the ad closes overwrites the first id, so only the latest one is
        // dispatched.
        this.pendingViewId = view.getId();
        showAd();
    }

    @Override
    protected void adCloseCallBack() {
        // Posting through flFeed puts the dispatch on the main thread's queue, so it runs after
        // this callback has returned.
        this.flFeed.post(() -> dispatchPendingClick());
    }

    public void setBatteryHealth(String str) {
        // A null argument is ignored, so the last non-null value stays.
        if (str != null) {
            this.batteryHealth = str;
        }
    }
}
