/*
 * Builds the main screen: five tab fragments in a QMUIViewPager linked to a SlidingTabLayout.
 * Tab2Fragment comes first and gets a battery health text that is read once when the screen is
 * created, so the text does not change while the screen stays open. Fragments and titles are
 * paired by list index.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.ralrivan.bangong.ccdy.adapter.FragmentAdapter;
import com.ralrivan.bangong.ccdy.base.BaseActivity;
import com.ralrivan.bangong.ccdy.base.BaseFragment;
import com.ralrivan.bangong.ccdy.fragment.HomeFragment;
import com.ralrivan.bangong.ccdy.fragment.MindFragment;
import com.ralrivan.bangong.ccdy.fragment.SetFragment;
import com.ralrivan.bangong.ccdy.fragment.Tab2Fragment;
import com.ralrivan.bangong.ccdy.fragment.TemplateFragment;

import dril.mukd.tlhzchy.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main screen: the five tabs in a pager, and the battery health handed to the home tab.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        Tab2Fragment tab2Fragment = new Tab2Fragment();
        // The health text is handed over before the fragment is attached to the pager.
        tab2Fragment.setBatteryHealth(readBatteryHealth());
        ArrayList<BaseFragment> fragments = new ArrayList<>(Arrays.asList(tab2Fragment, new HomeFragment(),
                new MindFragment(), new TemplateFragment(), new SetFragment()));
        // Titles pair with the fragments by position and must match them in count. Index 0 titles
        // Tab2Fragment and index 1 titles HomeFragment.
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("首页", "扫描", "导图", "模板", "设置"));
        QMUIViewPager pager = findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        ((SlidingTabLayout) findViewById(R.id.main_tabs)).setViewPager(pager);
    }

    /** The health from the sticky battery intent, in words. */
    private String readBatteryHealth() {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // broadcast without registering anything, so nothing needs to be unregistered. The result
        // is null if no such broadcast exists.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int health = battery == null ? BatteryManager.BATTERY_HEALTH_UNKNOWN
                : battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // Any code not listed, including BATTERY_HEALTH_UNKNOWN, maps to the default text.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "良好";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "过热";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "损坏";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "电压过高";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "故障";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "过冷";
            default:
                return "未知";
        }
    }
}
