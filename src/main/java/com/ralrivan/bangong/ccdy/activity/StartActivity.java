/*
 * Entry screen that asks PrivacyDialog to show the privacy prompt. It moves on to LauncherActivity
 * when the user agrees and closes when the user refuses.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.content.Intent;

import com.ralrivan.bangong.ccdy.base.BaseActivity;
import com.ralrivan.bangong.ccdy.view.PrivacyDialog;

import dril.mukd.tlhzchy.R;

public class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        boolean result = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNoClick() {//点击取消
                finish();
            }

            @Override
            public void onYesClick() {//点击同意
                startActivity(new Intent(mActivity, LauncherActivity.class));
                finish();
            }

        });
        // A false return starts LauncherActivity directly instead of through onYesClick.
        if (!result) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
