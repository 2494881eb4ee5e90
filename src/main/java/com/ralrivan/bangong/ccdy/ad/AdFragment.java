package com.ralrivan.bangong.ccdy.ad;

import android.view.View;

import com.ralrivan.bangong.ccdy.base.BaseFragment;

/**
 * Stand-in for the ad network in a tab: an interstitial ad counts as closed at once, banners and
 * feeds stay empty.
 */
public abstract class AdFragment extends BaseFragment {

    /** Loads an ad ahead of showing it: the stand-in has nothing to load. */
    protected void loadAd() {
    }

    /** Shows an interstitial ad, then adCloseCallBack runs. */
    protected void showAd() {
        adCloseCallBack();
    }

    /** Runs when the interstitial ad is closed. */
    protected void adCloseCallBack() {
    }

    protected void showBannerAd(View... containers) {
        for (View container : containers) {
            container.setVisibility(View.GONE);
        }
    }

    protected void showFeedAd(View container) {
        showBannerAd(container);
    }
}
