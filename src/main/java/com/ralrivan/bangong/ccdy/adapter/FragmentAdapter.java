/*
 * Supplies a fixed list of fragments to a ViewPager, with optional tab titles.
 */
package com.ralrivan.bangong.ccdy.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrivan.bangong.ccdy.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        // A null list becomes empty so getCount returns 0 instead of failing.
        if (fragments == null)
            this.fragments = new ArrayList<>();
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when there is exactly one per fragment; a null or mismatched list,
        // for example 2 titles for 3 pages, makes every page fall back to the base class title.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }
}
