package com.ralrivan.bangong.ccdy.ad;

import android.view.View;

import com.ralrivan.bangong.ccdy.base.BaseActivity;

/**
 * Stand-in for the ad network on a screen: no ad network is used here, so an interstitial ad counts
 * as closed at once and banners stay empty.
 */
public abstract class AdActivity extends BaseActivity {

    /** Whether the screen shows ads at all; without them showAd goes straight on. */
    protected boolean isAdEnabled() {
        return true;
    }

    /** Shows an interstitial ad where ads are enabled (the stand-in's closes at once), then adCloseCallBack runs. */
    protected void showAd() {
        adCloseCallBack();
    }

    /** Runs when the interstitial ad is closed (or when no ad is shown). */
    protected void adCloseCallBack() {
    }

    /** Banner places stay empty: they are hidden. */
    protected void showBannerAd(View... containers) {
        for (View container : containers) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }
}
