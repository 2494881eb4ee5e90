/*
 * Shows a single toggle for personalized ads whose icon mirrors AdConfig. init paints the stored
 * state, and each click flips both the icon and the stored flag. The top bar and toggle view are
 * filled in by the generated binding class.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.ad.AdConfig;

import dril.mukd.tlhzchy.R;

/**
 * Settings screen with a single switch for personalized ads, stored through AdConfig.
 */
public class SetPersonalizedActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_personalized_ad)
    ImageView qibPersonalizedAd;

    /**
     * Used as the listener for the top bar's back button.
     */
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_personalized;
    }

    @Override
    protected void init() {
        topBar.setTitle("设置").setTextColor(Color.WHITE);
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_left_image).setOnClickListener(this::onBackClick);
        if (AdConfig.isPersonalizedAdEnabled()) {
            qibPersonalizedAd.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qibPersonalizedAd.setImageResource(R.mipmap.icon_set_notice_close);
        }
    }

    /**
     * Reads the current flag, shows the opposite icon and stores the opposite value, so the icon
     * and AdConfig stay in step. For example, when the flag is enabled, a click shows the closed
     * icon and saves false.
     */
    @OnClick({R.id.qib_personalized_ad})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.qib_personalized_ad:
                boolean enabled;
                if (AdConfig.isPersonalizedAdEnabled()) {
                    qibPersonalizedAd.setImageResource(R.mipmap.icon_set_notice_close);
                    enabled = false;
                } else {
                    qibPersonalizedAd.setImageResource(R.mipmap.icon_set_notice_open);
                    enabled = true;
                }
                AdConfig.setPersonalizedAdEnabled(enabled);
                break;
        }
    }
}
