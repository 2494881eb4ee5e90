/*
 * Shows one of two web pages, chosen by the "type" extra. The top-bar back button walks back
 * through the page's history before closing the screen. It reuses the ICP screen's layout.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.app.Activity;
import android.content.Intent;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.view.ProgressWebView;

import dril.mukd.tlhzchy.R;

/**
 * The privacy policy (type 0) or the user agreement (type 1), shown as a web page like the ICP page.
 */
public class PrivacyActivity extends AdActivity {
    private ProgressWebView webView;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_icp;
    }

    @Override
    protected void init() {
        // Only 1 selects the agreement; any other value, including a missing extra (default 0),
        // shows the privacy policy.
        boolean agreement = getIntent().getIntExtra("type", 0) == 1;
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(agreement ? "用户协议" : "隐私政策");
        topBar.addLeftBackImageButton().setOnClickListener(v -> handleBack());
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(agreement ? R.string.agreement_url : R.string.privacy_url));
    }

    /**
     * Called from the top-bar button. The parent's handleBack first closes the loading dialog,
     * then the page goes back in its history if it can, otherwise the screen finishes. The system
     * back key goes through onBackPressed and onExitRequested instead.
     */
    @Override
    protected void handleBack() {
        super.handleBack();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
