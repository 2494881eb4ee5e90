/*
 * Sets up the About screen. The top bar's back button closes the screen, the app name and
 * installed version name are shown, and tapping the ICP line opens IcpActivity.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.ad.AdActivity;

import dril.mukd.tlhzchy.R;

/**
 * About: the app's name and version, and the way to the ICP filing page.
 */
public class AboutActivity extends AdActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        // If the package manager cannot find the app's own package, the version becomes an empty
        // string, so the label shows only its prefix.
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        findViewById(R.id.tv_icp).setOnClickListener(v -> startActivity(new Intent(this, IcpActivity.class)));
    }
}
