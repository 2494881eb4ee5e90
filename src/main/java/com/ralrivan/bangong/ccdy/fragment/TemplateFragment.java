/*
 * Template tab that puts five TemplateItemFragment pages into a view pager under a sliding tab
 * strip with five matching titles. Views are fetched through findCachedView, which fills a lazily
 * created map from id to view by searching the fragment's root view. onDestroyView empties that
 * map so that a later view hierarchy is never served views from an old one. init must run while
 * getView() is non-null; otherwise findCachedView returns null and the calls in init fail.
 */
package com.ralrivan.bangong.ccdy.fragment;

import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.ralrivan.bangong.ccdy.adapter.FragmentAdapter;
import com.ralrivan.bangong.ccdy.base.BaseFragment;

import dril.mukd.tlhzchy.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class TemplateFragment extends BaseFragment {
    /**
     * Created on the first lookup; keys are Integer ids and values are Views.
     */
    private HashMap viewCache;

    private final ArrayList<BaseFragment> createItemFragments() {
        // Five pages, each created with its own integer argument. Their order must match
        // createTitles, with one title per page at the same index.
        return CollectionsKt.arrayListOf(new BaseFragment[]{TemplateItemFragment.Companion.newInstance(37), TemplateItemFragment.Companion.newInstance(40), TemplateItemFragment.Companion.newInstance(35), TemplateItemFragment.Companion.newInstance(42), TemplateItemFragment.Companion.newInstance(36)});
    }

    private final ArrayList<String> createTitles() {
        return CollectionsKt.arrayListOf("热门", "精选", "常用", "办公", "求职");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_template;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(R.id.topBar)).addLeftTextButton("word模版", R.id.top_bar_left_image);
        ((QMUIViewPager) findCachedView(R.id.qvp_model)).setAdapter(new FragmentAdapter(getChildFragmentManager(), createItemFragments(), createTitles()));
        ((SlidingTabLayout) findCachedView(R.id.stl_model)).setViewPager((QMUIViewPager) findCachedView(R.id.qvp_model));
        // At this point the pager already has its adapter and is attached to the strip, so the
        // current tab's title view can be fetched.
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findCachedView(R.id.stl_model);
        TextView titleView = slidingTabLayout.getTitleView(slidingTabLayout.getCurrentTab());
        TextPaint paint = titleView.getPaint();
        // Only the tab selected when init runs is made bold; nothing here changes the style when
        // the selection changes.
        paint.setFakeBoldText(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing the map, lookups after the view is re-created would return views from
        // the destroyed hierarchy.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null entry triggers a fresh search, whether it was never stored or was stored because
        // findViewById found nothing. As a result, a missing id is searched for again on every
        // call.
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Before the view exists or after it is destroyed there is nothing to search, so
                // null is returned and nothing is cached.
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
