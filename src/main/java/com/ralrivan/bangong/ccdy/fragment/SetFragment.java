/*
 * Settings screen that shows a feed ad and a set of entries for about, feedback, two
 * PrivacyActivity pages and a personalized-ad switch. init sets the switch icon from AdConfig's
 * flag. viewClick either opens another screen or flips that flag, and it updates the icon at the
 * same time so the two stay in step.
 */
package com.ralrivan.bangong.ccdy.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.activity.AboutActivity;
import com.ralrivan.bangong.ccdy.activity.FeedbackActivity;
import com.ralrivan.bangong.ccdy.activity.PrivacyActivity;
import com.ralrivan.bangong.ccdy.ad.AdConfig;
import com.ralrivan.bangong.ccdy.ad.AdFragment;

import dril.mukd.tlhzchy.R;

public class SetFragment extends AdFragment {
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.qib_personalized_ad)
    ImageView qibPersonalizedAd;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void init() {
        ImageView imageView;
        int imageRes;
        // The icon is chosen from AdConfig each time init runs, so it reflects whatever the flag
        // holds at that moment.
        if (AdConfig.isPersonalizedAdEnabled()) {
            imageView = this.qibPersonalizedAd;
            imageRes = R.mipmap.set_personalized_open;
        } else {
            imageView = this.qibPersonalizedAd;
            imageRes = R.mipmap.set_personalized_closed;
        }
        imageView.setImageResource(imageRes);
        // The feed ad is placed into flFeed by the inherited showFeedAd.
        showFeedAd(this.flFeed);
    }

    @OnClick({R.id.qib_about, R.id.qib_advice, R.id.qib_private, R.id.qib_personalized_ad, R.id.qib_user})
    public void viewClick(View view) {
        String str;
        FragmentActivity fragmentActivity;
        Intent intent;
        // About and feedback build an Intent and break to the shared startActivity at the end.
        // Every other branch does its own work and returns, so it never reaches that call.
        switch (view.getId()) {
            case R.id.qib_about:
                intent = new Intent(this.activity, AboutActivity.class);
                break;
            case R.id.qib_advice:
                intent = new Intent(this.activity, FeedbackActivity.class);
                break;
            case R.id.qib_personalized_ad:
                // The toggle sets the icon first and then writes the flag, and the toast reports
                // the new state. For example, when the flag is enabled, the icon switches to the
                // closed image, the flag becomes false and the toast says the ads are off.
                if (AdConfig.isPersonalizedAdEnabled()) {
                    this.qibPersonalizedAd.setImageResource(R.mipmap.set_personalized_closed);
                    AdConfig.setPersonalizedAdEnabled(false);
                    fragmentActivity = this.activity;
                    str = "个性化广告已关闭";
                } else {
                    this.qibPersonalizedAd.setImageResource(R.mipmap.set_personalized_open);
                    AdConfig.setPersonalizedAdEnabled(true);
                    fragmentActivity = this.activity;
                    str = "个性化广告已开启";
                }
                Toast.makeText(fragmentActivity, str, Toast.LENGTH_SHORT).show();
                return;
            case R.id.qib_private:
                // The second argument selects what PrivacyActivity shows: qib_private passes 0 and
                // qib_user passes 1.
                PrivacyActivity.start(this.activity, 0);
                return;
            case R.id.qib_user:
                PrivacyActivity.start(this.activity, 1);
                return;
            // Any id not handled above falls here and does nothing.
            default:
                return;
        }
        // Only the about and feedback branches reach this call, each with its own Intent.
        startActivity(intent);
    }
}
