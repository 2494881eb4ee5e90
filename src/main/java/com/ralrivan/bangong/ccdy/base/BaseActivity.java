package com.ralrivan.bangong.ccdy.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of every screen: sets the layout, binds the views, registers the screens that subscribe to
 * events, and offers the loading dialog, tips and the back hooks.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected BaseActivity mActivity;
    protected BaseActivity activity;
    protected Context mContext;
    protected Context context;
    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        activity = this;
        mContext = this;
        context = this;
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        if (subscribes(getClass())) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    static boolean subscribes(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /** Called when the screen comes back to the front, to load its content again. */
    protected void onReload() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onReload();
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    /** Leaves the screen; a screen that asks first calls super once the user agrees. */
    protected void onExitRequested() {
        finish();
    }

    /** The common part of a screen's own back handling: closes what is shown over the screen. */
    protected void handleBack() {
        hideLoading();
    }

    public void showLoading(String msg) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    public void showErrorTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    public void showSuccessTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg);
    }

    /** Shows a tip that closes by itself; view is a view of the screen that times the closing. */
    static void showTip(Context context, View view, int type, String msg) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(context).setIconType(type).setTipWord(msg).create();
        dialog.show();
        view.postDelayed(dialog::dismiss, 1500);
    }

    private void showTip(View view, int type, String msg) {
        showTip(this, view, type, msg);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
