package com.ralrivan.bangong.ccdy.activity;

import android.content.Intent;

import com.ralrivan.bangong.ccdy.base.BaseActivity;

import dril.mukd.tlhzchy.R;

/**
 * The splash after consent: opens the main screen and closes.
 */
public class LauncherActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
