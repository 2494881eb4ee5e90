/*
 * Covers the consent dialog of StartActivity and the tab pager of MainActivity. Agreeing starts
 * LauncherActivity, which goes on to MainActivity, and the choice is remembered, so a second start
 * shows no dialog. Declining finishes the start screen with nothing started.
 */
package com.ralrivan.bangong.ccdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.ralrivan.bangong.ccdy.activity.LauncherActivity;
import com.ralrivan.bangong.ccdy.activity.MainActivity;
import com.ralrivan.bangong.ccdy.activity.StartActivity;
import com.ralrivan.bangong.ccdy.adapter.FragmentAdapter;
import com.ralrivan.bangong.ccdy.fragment.HomeFragment;
import com.ralrivan.bangong.ccdy.fragment.MindFragment;
import com.ralrivan.bangong.ccdy.fragment.SetFragment;
import com.ralrivan.bangong.ccdy.fragment.Tab2Fragment;
import com.ralrivan.bangong.ccdy.fragment.TemplateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Consent at the start, and the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    @Test
    public void agreeingOpensTheMainScreenAndIsNotAskedAgain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Agreeing both starts the launcher and finishes the start screen.
        Ui.clickInDialog("同意");
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Stored state lasts for the whole test, so a second StartActivity here sees the consent.
        // Had it opened a new dialog, the latest dialog would differ from the dismissed one.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.dismiss();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(consent, ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Declining finishes without starting any screen.
        Ui.clickInDialog("不同意");
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** The battery health that the main screen hands to the home tab is checked with the battery list (HomeToolsTest). */
    @Test
    public void mainScreenHoldsTheTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentAdapter adapter = (FragmentAdapter) ((QMUIViewPager) main.findViewById(dril.mukd.tlhzchy.R.id.main_pager)).getAdapter();
        // The pager's tabs from index 0 to 4; index 4 is the settings tab that SettingsTest
        // switches to.
        Class<?>[] tabs = {Tab2Fragment.class, HomeFragment.class, MindFragment.class, TemplateFragment.class, SetFragment.class};
        assertEquals(tabs.length, adapter.getCount());
        for (int i = 0; i < tabs.length; i++) {
            // Comparing each class in turn checks both the order and, with the count above, that
            // no tab is extra.
            assertEquals(tabs[i], adapter.getItem(i).getClass());
        }
    }
}
