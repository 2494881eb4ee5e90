/*
 * Exercises the settings tab, page 4 of MainActivity's pager, and the screens its buttons open.
 * Icons are compared by the resource they were made from, and web pages by the last URL loaded.
 * click returns the next started intent, and start checks it against the expected class before
 * building it, so a button that opens the wrong screen fails at once. The personalised-ad switch
 * is read through AdConfig by both the tab and SetPersonalizedActivity, which show different icon
 * sets.
 */
package com.ralrivan.bangong.ccdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.ralrivan.bangong.ccdy.activity.AboutActivity;
import com.ralrivan.bangong.ccdy.activity.FeedbackActivity;
import com.ralrivan.bangong.ccdy.activity.IcpActivity;
import com.ralrivan.bangong.ccdy.activity.MainActivity;
import com.ralrivan.bangong.ccdy.activity.PrivacyActivity;
import com.ralrivan.bangong.ccdy.activity.SetPersonalizedActivity;
import com.ralrivan.bangong.ccdy.ad.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dril.mukd.tlhzchy.R;

/** Settings, about, feedback, the privacy pages, personalised ads and the ICP page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Page 4 is chosen without animation, and the looper is idled so the settings fragment is
     * created and its views can be found from the activity.
     */
    private static MainActivity settingsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUIViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Returns null when the click started nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Icons are compared by the drawable's source resource id, because each drawable is a separate
     * object.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.qib_personalized_ad)).getDrawable()).getCreatedFromResId();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loadedUrl(Activity activity) {
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void personalisedAdSwitchIsStoredAndSharedByTabAndScreen() {
        MainActivity main = settingsTab();
        // The test expects personalised ads to be on at the start and turns them back on before it
        // ends.
        assertEquals(R.mipmap.set_personalized_open, icon(main));
        click(main, R.id.qib_personalized_ad);
        assertFalse(AdConfig.isPersonalizedAdEnabled());
        assertEquals(R.mipmap.set_personalized_closed, icon(main));

        SetPersonalizedActivity screen = Robolectric.buildActivity(SetPersonalizedActivity.class).setup().get();
        // The screen reads the off state from AdConfig and shows it with its own notice icons.
        assertEquals(R.mipmap.icon_set_notice_close, icon(screen));
        click(screen, R.id.qib_personalized_ad);
        assertTrue(AdConfig.isPersonalizedAdEnabled());
        assertEquals(R.mipmap.icon_set_notice_open, icon(screen));
        // A newly built tab shows the value that was set from the screen.
        assertEquals(R.mipmap.set_personalized_open, icon(settingsTab()));
    }

    @Test
    public void settingsButtonsOpenTheirScreensAndPages() {
        MainActivity main = settingsTab();
        AboutActivity about = start(AboutActivity.class, click(main, R.id.qib_about));
        assertEquals(main.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(main.getString(R.string.icp_url), loadedUrl(start(IcpActivity.class, click(about, R.id.tv_icp))));
        // Feedback only needs to open; start checks the target.
        start(FeedbackActivity.class, click(main, R.id.qib_advice));
        assertEquals(main.getString(R.string.privacy_url), loadedUrl(start(PrivacyActivity.class, click(main, R.id.qib_private))));
        // The same activity loads the privacy page or the agreement page, depending on which
        // button opened it.
        assertEquals(main.getString(R.string.agreement_url), loadedUrl(start(PrivacyActivity.class, click(main, R.id.qib_user))));
    }

    @Test
    public void feedbackIsRefusedWhenBlankAndSubmittedOtherwise() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edit_des)).setText("  ");
        click(feedback, R.id.btnSubmit);
        assertEquals("未输入评价及联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.edit_phone)).setText("13800000000");
        click(feedback, R.id.btnSubmit);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void icpBackGoesBackInThePageHistoryBeforeClosing() {
        IcpActivity icp = Robolectric.buildActivity(IcpActivity.class).setup().get();
        android.webkit.WebView webView = icp.findViewById(R.id.webView);
        // the page loaded, then a link on it followed
        shadowOf(webView).pushEntryToHistory(loadedUrl(icp));
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/next");
        // The top bar's right image acts as back: while there is history, it returns to the
        // previous page, the ICP URL.
        click(icp, R.id.top_bar_right_image);
        assertEquals(icp.getString(R.string.icp_url), webView.getUrl());
        assertFalse(icp.isFinishing());
        // With no earlier entry left, the same button closes the screen.
        click(icp, R.id.top_bar_right_image);
        assertTrue(icp.isFinishing());
    }
}
