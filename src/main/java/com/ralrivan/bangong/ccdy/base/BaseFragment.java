/*
 * Base for the tab fragments. Subclasses give a layout id and init, and may add lazyLoad. onAttach
 * stores the host; onCreateView inflates the layout; onViewCreated binds views with ButterKnife,
 * registers with EventBus when the class declares a @Subscribe method, then calls init. The first
 * onResume after each view creation calls lazyLoad. The loading dialog and tips come from the
 * host, which must be a BaseActivity for the casts to succeed.
 */
package com.ralrivan.bangong.ccdy.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the tabs: inflates the layout, binds the views, registers the tabs that subscribe to
 * events, runs lazyLoad the first time the tab is shown, and offers the loading dialog and tips.
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity activity;
    protected Context context;
    protected Context mContext;
    private Unbinder unbinder;
    /**
     * Reset in each onViewCreated, so lazyLoad runs again when the tab's view is rebuilt.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void init();

    /** Runs once, the first time the tab is shown. */
    protected void lazyLoad() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // requireActivity succeeds here because the host is set once super.onAttach has run.
        this.activity = requireActivity();
        this.context = context;
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        loaded = false;
        // onViewCreated can run again for the same instance, which stays registered until
        // onDestroy, and EventBus rejects a second registration. subscribes looks only at methods
        // declared on the concrete class, not on its superclasses.
        if (BaseActivity.subscribes(getClass()) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after init, once per created view.
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    /** The loading dialog is the hosting screen's. */
    public void showLoading(String msg) {
        ((BaseActivity) requireActivity()).showLoading(msg);
    }

    public void hideLoading() {
        ((BaseActivity) requireActivity()).hideLoading();
    }

    /**
     * Tips go through BaseActivity's static helper with this fragment's context; the view
     * dismisses the tip after 1500 ms.
     */
    public void showTip(View view, String msg) {
        BaseActivity.showTip(requireContext(), view, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    public void showError(View view, String msg) {
        BaseActivity.showTip(requireContext(), view, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    @Override
    public void onDestroyView() {
        // Set to null so a later onDestroyView does not unbind twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Registration lasts until the fragment itself is destroyed, across view rebuilds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
