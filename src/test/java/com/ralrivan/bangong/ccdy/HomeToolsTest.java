/*
 * Robolectric tests for the home tiles and the tools they open, with device state fed in through
 * Robolectric shadows before each screen is built. Battery health comes from a sticky broadcast
 * and charge from a BatteryManager property, both set before MainActivity is created. The APK
 * cleaner test writes fake APK files under ApkUtils.ROOT_PATH and deletes them one at a time
 * through the list. The phone information screen is built once for each "type" extra, and the
 * shadows of Build, StatFs and ActivityManager supply the model, disk and memory numbers it shows.
 */
package com.ralrivan.bangong.ccdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivan.bangong.ccdy.activity.AllFileActivity;
import com.ralrivan.bangong.ccdy.activity.AllFolderActivity;
import com.ralrivan.bangong.ccdy.activity.ClearApksActivity;
import com.ralrivan.bangong.ccdy.activity.DeviceDetailActivity;
import com.ralrivan.bangong.ccdy.activity.DocEditorActivity;
import com.ralrivan.bangong.ccdy.activity.DocMyActivity;
import com.ralrivan.bangong.ccdy.activity.MainActivity;
import com.ralrivan.bangong.ccdy.activity.ShowPhoneActivity;
import com.ralrivan.bangong.ccdy.util.ApkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import dril.mukd.tlhzchy.R;

/** The home tiles, the APK cleaner, battery status and phone information. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    /**
     * JUnit makes a new instance for each test, but the application it points to is Robolectric's
     * single app for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTileOpensItsScreenAndTheBatteryListShowsChargeAndHealth() {
        // A sticky broadcast is kept, so a receiver registered later still gets the health value.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        shadowOf(app.getSystemService(BatteryManager.class)).setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 87);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ids and screens are paired by index; the first two screens each have two tiles.
        int[] ids = {R.id.qib1, R.id.add1, R.id.qib2, R.id.add2, R.id.qib3, R.id.qib4, R.id.qib5, R.id.qib7, R.id.qib_word};
        Class<?>[] screens = {ClearApksActivity.class, ClearApksActivity.class, DeviceDetailActivity.class, DeviceDetailActivity.class,
                AllFolderActivity.class, ShowPhoneActivity.class, DocEditorActivity.class, AllFileActivity.class, DocMyActivity.class};
        Intent battery = null;
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // Click handlers that post work run before the started activity is read.
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (ids[i] == R.id.qib4) {
                // The qib4 tile opens ShowPhoneActivity with type 1.
                assertEquals(1, started.getIntExtra("type", -1));
            } else if (ids[i] == R.id.qib2) {
                // The qib2 intent is kept so the battery detail is built with the same extras the
                // tile sent.
                battery = started;
            }
        }

        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, battery).setup().get();
        RecyclerView list = detail.findViewById(R.id.list);
        // Exactly two rows: a capacity of 87 shows as "87%", and BATTERY_HEALTH_GOOD shows as
        // "良好".
        assertEquals(2, list.getChildCount());
        assertEquals("电池状态", text(list.getChildAt(0), R.id.left));
        assertEquals("87%", text(list.getChildAt(0), R.id.right));
        assertEquals("电池健康", text(list.getChildAt(1), R.id.left));
        assertEquals("良好", text(list.getChildAt(1), R.id.right));
    }

    @Test
    public void apkCleanerListsApksAndDeletesTheSelectedOnes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(ApkUtils.ROOT_PATH, "Download/old");
        folder.mkdirs();
        File first = new File(folder, "first.apk");
        // One lower-case .apk in a nested folder and one upper-case .APK at the top, so the scan
        // must go down into folders and ignore the case; notes.txt must stay out, giving a count
        // of 2.
        File second = new File(ApkUtils.ROOT_PATH, "second.APK");
        Files.write(first.toPath(), "not an apk".getBytes());
        Files.write(second.toPath(), "no apk".getBytes());
        Files.write(new File(folder, "notes.txt").toPath(), "text".getBytes());

        ClearApksActivity cleaner = Robolectric.buildActivity(ClearApksActivity.class).setup().get();
        RecyclerView list = cleaner.findViewById(R.id.list);
        // The list fills in later, so the test waits for two rows before reading it.
        Ui.await(() -> list.getChildCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row order is not fixed, so the file under test is picked by the name shown in the first
        // row.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String name = text(row, R.id.item_tv_name);
        File chosen = name.equals(first.getName()) ? first : second;
        // no readable APK: no version, just time and size
        assertEquals(ApkUtils.formatTime(chosen.lastModified()) + chosen.length() + "B", text(row, R.id.item_tv_info));

        // Clicking a row selects it, and delete removes the file, then the row.
        row.performClick();
        ShadowLooper.idleMainLooper();
        cleaner.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(chosen.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // The empty label stays hidden while rows remain, then shows once the last APK is deleted.
        assertEquals(View.GONE, cleaner.findViewById(R.id.tv_empty).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        cleaner.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.exists() || second.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cleaner.findViewById(R.id.tv_empty).getVisibility());
    }

    /**
     * Builds the screen for one type and returns the title text taken from its decor view.
     */
    private String showPhone(int type) {
        Intent intent = new Intent(app, ShowPhoneActivity.class).putExtra("type", type);
        return text(Robolectric.buildActivity(ShowPhoneActivity.class, intent).setup().get().getWindow().getDecorView(), R.id.title);
    }

    @Test
    public void phoneInformationIsComputedFromTheDevice() {
        assertTrue(showPhone(0).contains("核心数：" + Runtime.getRuntime().availableProcessors()));
        ShadowBuild.setModel("Tester X1");
        assertTrue(showPhone(1).contains("型号：Tester X1"));
        // 100 blocks in total with 20 free and 20 available means 80 used, so "已用80%", with both
        // sizes formatted from BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 20);
        assertEquals("已用80%\n总内存：" + Formatter.formatFileSize(app, 100L * ShadowStatFs.BLOCK_SIZE)
                + "\n已用内存：" + Formatter.formatFileSize(app, 80L * ShadowStatFs.BLOCK_SIZE), showPhone(2));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available leave 3 GiB used, the value the type 3 screen must show.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertTrue(showPhone(3).contains("已用运行内存：" + Formatter.formatFileSize(app, 3L << 30)));
    }
}
