/*
 * Shows the page named by the icp_url string resource in a WebView, under a top bar with a back
 * button. init fetches the settings object before configureWebSettings uses it, then attaches a
 * plain WebChromeClient and loads the page. The back button steps back through page history before
 * closing the screen.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.App;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.view.ProgressWebView;

import dril.mukd.tlhzchy.R;

public class IcpActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;
    /**
     * Assigned in init from webView; configureWebSettings needs it set first.
     */
    private WebSettings webSettings;


    private void configureWebSettings() {
        // 设置默认编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");

        // 设置用户代理
        webSettings.setUserAgentString("User-Agent:Android");

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 允许自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 启用DOM存储和数据库存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // 允许访问文件
        webSettings.setAllowFileAccess(true);

        // 允许保存密码
        webSettings.setSavePassword(true);

        // 设置缩放相关
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 启用宽视口模式
        webSettings.setUseWideViewPort(true);
    }

    /**
     * Calls the base handler first, then goes back one page if the WebView has history and
     * finishes the activity otherwise.
     */
    @Override
    protected void handleBack() {
        super.handleBack();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_icp;
    }

    @Override
    protected void init() {
        topBar.addLeftImageButton(R.mipmap.back_black, R.id.top_bar_right_image)
                .setOnClickListener(this::onTopBarClick);
        // On API 21 and above, lets the WebView draw the whole document instead of only its
        // visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        topBar.setTitle("")
                .setTextColor(Color.BLACK);
        webSettings = webView.getSettings();
        configureWebSettings();
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(App.getContext().getString(R.string.icp_url));
    }

    private void onTopBarClick(View v) {
        handleBack();
    }
}
