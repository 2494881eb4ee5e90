/*
 * Runs the template tab and its details screen against a python server that is started on a free
 * port before each test; its base URL is passed through the template.server property. Each test
 * hosts TemplateFragment in a bare AppCompatActivity and waits for the first category's page 1 of
 * 21 entries. Swipes made with drag trigger loading the next page or a refresh. Downloads are
 * compared byte for byte with stubs/templates, and the failure test stops the server partway
 * through with stopServer, which the After hook then runs again.
 */
package com.ralrivan.bangong.ccdy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.ralrivan.bangong.ccdy.activity.TemplateDetailsActivity;
import com.ralrivan.bangong.ccdy.fragment.TemplateFragment;

import dril.mukd.tlhzchy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Templates against the template server stand-in (stubs/template_server.py). */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    /**
     * The server for the current test, set by startServer and ended by stopServer.
     */
    private Process server;

    @Before
    public void startServer() throws Exception {
        server = StubServers.start("template_server.py", "template.server", "http://127.0.0.1:%s");
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        // waitFor makes sure the process has ended, so requests made after stopServer fail; when
        // it runs a second time after the failure test, the process has already ended.
        server.waitFor();
        // Cleared so the property does not carry over into later tests.
        System.clearProperty("template.server");
    }

    @Test
    public void listsPagesOpensDetailsAndDownloadsOnce() throws Exception {
        RecyclerView list = showTemplateTab();
        assertEquals("工作总结报告", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());

        // pull up at the end of the list: page 2 is appended
        list.scrollToPosition(20);
        // Lets the scroll settle, so the drag starts at the end of the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // From 80% to 10% of the height: the finger moves up, pulling past the end of the list.
        drag(list, 0.8f, 0.1f);
        // Page 2 adds one entry, so 21 plus 1 gives 22.
        Ui.await(() -> list.getAdapter().getItemCount() == 22);

        // a category left and shown again is loaded anew from page 1
        QMUIViewPager pager = list.getRootView().findViewById(R.id.qvp_model);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        pager.setCurrentItem(2, false); // page 0 is no longer kept; pages 2 and 3 load before going back
        Ui.await(() -> page(pages, 2).getAdapter().getItemCount() > 0 && page(pages, 3).getAdapter().getItemCount() > 0);
        pager.setCurrentItem(0, false);
        // The page 0 fragment rebuilt its view, so its list is a new object. A count of 21 rather
        // than 22 shows that page 1 was loaded afresh.
        RecyclerView again = page(pages, 0);
        assertNotSame(list, again);
        Ui.await(() -> again.getAdapter().getItemCount() == 21 && again.getChildCount() > 0);

        TemplateDetailsActivity details = openDetails(again);
        assertEquals("工作总结报告", ((TextView) details.findViewById(R.id.tv_details)).getText().toString());
        // Storage permission is granted only now, on the details screen's application, just before
        // downloading.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        details.findViewById(R.id.top_bar_right_image).performClick();
        Ui.await(() -> "下载成功".equals(lastTip()));
        // The download is saved as 3701.docx in the app's download folder and must equal the
        // server's file.
        File file = new File(App.getContext().getDownloadPath(), "3701.docx");
        assertArrayEquals(Files.readAllBytes(new File("stubs/templates/37/3701.docx").toPath()), Files.readAllBytes(file.toPath()));

        // A second click finds the file already there and shows that tip instead of downloading
        // again.
        details.findViewById(R.id.top_bar_right_image).performClick();
        Ui.await(() -> "已下载".equals(lastTip()));
    }

    @Test
    public void failuresAreTippedWhenTheServerIsStopped() throws Exception {
        RecyclerView list = showTemplateTab();
        TemplateDetailsActivity details = openDetails(list);
        // Stopping the server after the details screen is open makes both the download and the
        // refresh below fail.
        stopServer();

        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        details.findViewById(R.id.top_bar_right_image).performClick();
        Ui.await(() -> "下载失败".equals(lastTip()));
        // A failed download leaves the download folder empty.
        assertEquals(0, new File(App.getContext().getDownloadPath()).list().length);

        // pull down: page 1 again, which fails
        drag(list, 0.1f, 0.8f);
        Ui.await(() -> "请求失败".equals(lastTip()));
        // The failed refresh keeps the 21 entries already shown.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /** The template tab in a screen, with the first category's page 1 listed. */
    private RecyclerView showTemplateTab() throws InterruptedException {
        // A plain host activity, so only the fragment's own loading runs.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TemplateFragment()).commitNow();
        // A one-element array, because the lambda below cannot assign a local variable; the view
        // is looked up inside the condition because it may not exist yet.
        RecyclerView[] list = new RecyclerView[1];
        Ui.await(() -> (list[0] = host.findViewById(R.id.recycler_template)) != null
                && list[0].getAdapter().getItemCount() == 21 && list[0].getChildCount() > 0);
        return list[0];
    }

    private static RecyclerView page(FragmentPagerAdapter pages, int position) {
        // requireView throws if the fragment the adapter returns for that position has no view.
        return pages.getItem(position).requireView().findViewById(R.id.recycler_template);
    }

    private TemplateDetailsActivity openDetails(RecyclerView list) throws InterruptedException {
        // Scrolls first so the holder for position 0 is laid out and can be clicked.
        list.scrollToPosition(0);
        Ui.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Read from the application, since the click starts the screen from the fragment's host.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TemplateDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TemplateDetailsActivity.class, intent).setup().get();
    }

    /** A finger drawn over the view from one height to another (fractions of its height). */
    private static void drag(View view, float from, float to) {
        // All events share one down time, and the moves are spaced 50 ms apart.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y0 = view.getHeight() * from, y1 = view.getHeight() * to;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 30; i++) { // held still at the end, so that it does not fling
            // The finger reaches the target at step 20 and stays there for steps 21 to 30. From
            // 0.8 to 0.1, each of the first 20 steps moves it up by 3.5% of the height.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * Math.min(i, 20) / 20, 0));
        }
        // Lifted 50 ms after the last move, at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1550, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** The words of the tip (or loading) dialog shown last. */
    private static String lastTip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet.
        return dialog == null ? null : text(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first TextView with non-empty text. A lone TextView is returned
     * even when empty, and null means none was found.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = text(((ViewGroup) view).getChildAt(i));
                if (found != null && !found.isEmpty()) return found;
            }
        }
        return null;
    }
}
