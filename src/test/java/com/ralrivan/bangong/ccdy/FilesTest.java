/*
 * Robolectric tests that drive the folder browser, the compress and select screens and the archive
 * list through their real views, then check what ends up on disk and in LitePal. Each test works
 * in its own new folder under ApkUtils.ROOT_PATH, created in setUp after storage write permission
 * is granted. Rows are found by forcing the RecyclerView through a layout pass and matching the
 * name text, and a click on a row opens it or toggles its check box. The compress tests follow the
 * screen chain: the browser starts FormatZipActivity, which starts SelectActivity for a result,
 * and the picked folder is handed back with receiveResult.
 */
package com.ralrivan.bangong.ccdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivan.bangong.ccdy.activity.AllFileActivity;
import com.ralrivan.bangong.ccdy.activity.AllFolderActivity;
import com.ralrivan.bangong.ccdy.activity.FormatZipActivity;
import com.ralrivan.bangong.ccdy.activity.SelectActivity;
import com.ralrivan.bangong.ccdy.entity.ChangeModel;
import com.ralrivan.bangong.ccdy.entity.HomeFileModel;
import com.ralrivan.bangong.ccdy.util.ApkUtils;
import com.ralrivan.bangong.ccdy.util.ZipUtils;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Browsing, compressing and extracting, the list of all files, and the zip/file-type library calls. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Working folder for the current test; every file a test writes sits under it, so each test
     * starts from an empty folder of its own.
     */
    private File root;

    @Before
    public void setUp() {
        // Granted before any activity is built, because the screens are created afterwards; the
        // test that needs the permission missing denies it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The nanoTime suffix gives each test a new folder name, and mkdirs also creates ROOT_PATH
        // if it is missing.
        root = new File(ApkUtils.ROOT_PATH, "t" + System.nanoTime());
        root.mkdirs();
    }

    @Test
    public void browsesIntoAndOutOfFoldersAndDeletesAfterConfirm() throws Exception {
        // The write helper creates inner/ on the way, so this one call gives a folder holding one
        // file.
        write(new File(root, "inner/a.txt"), "a");
        AllFolderActivity folder = Robolectric.buildActivity(AllFolderActivity.class).setup().get();
        // The browser opens on ROOT_PATH, so the test folder is a row there, and clicking it goes
        // one level down.
        row(folder, root.getName()).performClick();
        TextView bar = folder.findViewById(R.id.tv_home_folder);
        // endsWith is used because the bar text may carry a prefix before the path.
        assertTrue(bar.getText().toString().endsWith(root.getPath()));
        row(folder, "inner").performClick();
        assertNotNull(row(folder, "a.txt"));
        // Clicking the path bar goes up one level, so the listing of root, with "inner" in it,
        // shows again.
        bar.performClick();
        assertNotNull(row(folder, "inner"));

        // The check box toggles the selection, and delete asks for confirmation before anything is
        // removed.
        row(folder, "inner").findViewById(R.id.iv_item_home_file_check).performClick();
        folder.findViewById(R.id.iv_delete).performClick();
        Ui.clickInDialog("确定");
        // Both the disk and the list are checked, so the folder must be deleted and the adapter
        // refreshed.
        assertFalse(new File(root, "inner").exists());
        assertNull(row(folder, "inner"));
    }

    @Test
    public void extractsAZipBesideIt() throws Exception {
        // The archive is built with java.util.zip rather than the app's own helper, so extraction
        // is checked against a plain zip.
        File zip = new File(root, "arch.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("doc/x.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        AllFolderActivity folder = Robolectric.buildActivity(AllFolderActivity.class).setup().get();
        row(folder, root.getName()).performClick();
        // Clicking a zip row asks whether to extract it, and "是" accepts.
        row(folder, "arch.zip").performClick();
        Ui.clickInDialog("是");
        // The archive is extracted beside itself into a folder named after it without ".zip":
        // arch.zip gives arch/doc/x.txt.
        assertEquals("hello", read(new File(root, "arch/doc/x.txt")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("解压成功"));
        // The list is reloaded after extracting, so the new folder shows as a row.
        assertNotNull(row(folder, "arch"));
    }

    @Test
    public void compressesTheSelectionIntoTheFolderPickedInSelectActivity() throws Exception {
        write(new File(root, "a.txt"), "a");
        write(new File(root, "dir/b.txt"), "b");
        new File(root, "dest").mkdirs();
        // gone.txt exists only to be selected, deleted and then missing from the later selection.
        write(new File(root, "gone.txt"), "g");
        AllFolderActivity folder = Robolectric.buildActivity(AllFolderActivity.class).setup().get();
        row(folder, root.getName()).performClick();
        // a file deleted before compressing leaves the selection
        row(folder, "gone.txt").findViewById(R.id.iv_item_home_file_check).performClick();
        folder.findViewById(R.id.iv_delete).performClick();
        Ui.clickInDialog("确定");
        row(folder, "a.txt").findViewById(R.id.iv_item_home_file_check).performClick();
        row(folder, "dir").findViewById(R.id.iv_item_home_file_check).performClick();
        // Compress starts FormatZipActivity, and building it from the started intent carries the
        // browser's selection in the extras.
        folder.findViewById(R.id.tv_compress).performClick();
        FormatZipActivity format = Robolectric.buildActivity(FormatZipActivity.class,
                shadowOf(folder).getNextStartedActivity()).setup().get();

        // The save-path view opens SelectActivity for a result, and that intent is kept as the
        // request to answer in receiveResult.
        format.findViewById(R.id.tv_save_path).performClick();
        Intent pick = shadowOf(format).getNextStartedActivityForResult().intent;
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick).setup().get();
        row(select, root.getName()).performClick();
        // In SelectActivity the check box picks the destination folder, and confirm returns it.
        row(select, "dest").findViewById(R.id.iv_item_home_file_check).performClick();
        select.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Robolectric does not pass results between activities by itself, so SelectActivity's
        // result intent is handed to FormatZipActivity here.
        shadowOf(format).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        String dest = new File(root, "dest").getPath();
        assertEquals(dest, ((TextView) format.findViewById(R.id.tv_save_path)).getText().toString());

        // A null password leaves the password field untouched and the encrypt toggle off, so the
        // archive must be plain.
        File archive = compress(format, "plain", null);
        assertEquals(new File(dest, "plain.zip"), archive);
        // zip4j reads the archive back to list its entry names.
        net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(archive);
        assertFalse(zip.isEncrypted());
        List<String> names = new ArrayList<>();
        for (FileHeader header : zip.getFileHeaders()) names.add(header.getFileName());
        // The selected file sits at the top level and the selected folder keeps its prefix, giving
        // a.txt and dir/b.txt; containsAll lets any directory entries zip4j lists pass.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("a.txt", "dir/b.txt")));
        List<ChangeModel> rows = LitePal.findAll(ChangeModel.class);
        // Each new archive is also stored as a ChangeModel row, which AllFileActivity lists later,
        // and the newest row holds its path.
        assertEquals(archive.getPath(), rows.get(rows.size() - 1).getPath());
        assertTrue(folder.isFinishing()); // Acfinish closed the browser
    }

    @Test
    public void compressesWithAPassword() throws Exception {
        // quotes and spaces in names and password are passed as they are
        write(new File(root, "it's a.txt"), "secret");
        // The intent carries the extras the browser would pass: the path of one file, a count of 1
        // and the save folder, so the browser is skipped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormatZipActivity.class)
                .putExtra("path", new File(root, "it's a.txt").getPath()).putExtra("size", 1)
                .putExtra("savepath", root.getPath());
        FormatZipActivity format = Robolectric.buildActivity(FormatZipActivity.class, intent).setup().get();
        // The encrypt toggle is switched on before compressing, so the password field is used.
        format.findViewById(R.id.tv_encrypt).performClick();
        net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(compress(format, "locked", "p w'1"));
        assertTrue(zip.isEncrypted());
        File out = new File(root, "out");
        // Extracting without a password must throw, which shows the content really is encrypted;
        // the same string then unlocks it.
        assertThrows(ZipException.class, () -> zip.extractAll(out.getPath()));
        zip.setPassword("p w'1".toCharArray());
        zip.extractAll(out.getPath());
        assertEquals("secret", read(new File(out, "it's a.txt")));
    }

    @Test
    public void withoutStoragePermissionCompressAndConfirmAskForASelection() {
        // This overrides the grant made in setUp for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllFolderActivity folder = Robolectric.buildActivity(AllFolderActivity.class).setup().get();
        folder.findViewById(R.id.tv_compress).performClick();
        // With nothing selected, compress in the browser and confirm in SelectActivity both show
        // the same toast.
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        // The toast is cleared between the two checks, so the second assertion cannot pass on the
        // first toast.
        ShadowToast.reset();
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allFileActivityListsTheRecordedArchivesNewestFirst() {
        // "older" is saved before "newer", and the list is expected to start with "newer", so rows
        // come newest first.
        for (String name : new String[]{"older", "newer"}) {
            ChangeModel model = new ChangeModel();
            model.setName(name);
            model.setPath("/x/" + name + ".zip");
            model.setYs(1);
            model.save();
        }
        AllFileActivity files = Robolectric.buildActivity(AllFileActivity.class).setup().get();
        // The layout helper forces a layout pass, so child 0 is the top row.
        View first = layout(files.findViewById(R.id.recycler_all_file)).getChildAt(0);
        assertEquals("newer", ((TextView) first.findViewById(R.id.tv_item_home_file_name)).getText().toString());
        assertEquals("/x/newer.zip", ((TextView) first.findViewById(R.id.tv_item_home_file_des)).getText().toString());
    }

    @Test
    public void zipUtilsRoundTripSkipsEntriesOutsideTheTarget() throws Exception {
        // The folder "in" and the file a inside it are both passed, so a is stored twice: once
        // under in/ and once at the top.
        File a = write(new File(root, "in/a.txt"), "a");
        write(new File(root, "in/sub/b.txt"), "b");
        File zip = new File(root, "r.zip");
        // The top-level copy of a lands at out/a.txt, while the folder keeps its prefix, giving
        // out/in/sub/b.txt.
        assertTrue(ZipUtils.zipFiles(Arrays.asList(new File(root, "in"), a), zip));
        assertTrue(ZipUtils.unzip(zip, new File(root, "out").getPath()));
        assertEquals("b", read(new File(root, "out/in/sub/b.txt")));
        assertEquals("a", read(new File(root, "out/a.txt")));

        File evil = new File(root, "evil.zip");
        // Entries are written without data; the first one climbs out of the target with "..".
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.putNextEntry(new ZipEntry("ok.txt"));
            // "dir/" is a directory entry and must become a folder, with dir/in.txt as a file
            // inside it.
            out.putNextEntry(new ZipEntry("dir/"));
            out.putNextEntry(new ZipEntry("dir/in.txt"));
        }
        // unzip still reports success when it skips the entry that climbs out.
        assertTrue(ZipUtils.unzip(evil, new File(root, "out2").getPath()));
        assertTrue(new File(root, "out2/ok.txt").exists());
        assertTrue(new File(root, "out2/dir/in.txt").isFile());
        // escaped.txt would land in root, the parent of out2, if the ".." entry were written.
        assertFalse(new File(root, "escaped.txt").exists());
    }

    @Test
    public void setFlagAndIconFollowsTheExtension() {
        // Mixed-case extensions and edge names such as a leading dot or no dot at all, paired by
        // index with the flags and icons below.
        String[] names = {"a.ZIP", "a.rar", "b.pdf", "c.DOCX", "d.ppt", "e.xlsx", "f.mp4", "g.mp3", "h.txt",
                "i.png", "j.xyz", ".txt", "noext", "", "k.tar"};
        // For example "a.ZIP" gives 1 with ic_iswj, so matching ignores case; ".txt", "noext" and
        // "j.xyz" all give 10, and "i.png" gives 9 with icon 0.
        int[] flags = {1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10, 10, 1, 1};
        int[] icons = {R.mipmap.ic_iswj, R.mipmap.ic_iswj, R.mipmap.ic_file_pdf, R.mipmap.ic_file_word,
                R.mipmap.ic_file_ppt, R.mipmap.ic_file_excel, R.mipmap.ic_file_video, R.mipmap.ic_file_music,
                R.mipmap.ic_file_text, 0, R.mipmap.ic_file_unknown, R.mipmap.ic_file_unknown,
                R.mipmap.ic_file_unknown, R.mipmap.ic_file_unknown, R.mipmap.ic_iswj};
        for (int i = 0; i < names.length; i++) {
            HomeFileModel model = new HomeFileModel();
            model.setFileName(names[i]);
            model.setFlagAndIcon();
            // The name is the assertion message, so a failure shows which entry broke.
            assertEquals(names[i], flags[i], model.getFlag());
            assertEquals(names[i], icons[i], model.getIcon());
        }
    }

    /** Sets the name (and password), confirms, waits for the archive and the screen closing. */
    private static File compress(FormatZipActivity format, String name, String password) throws Exception {
        ((EditText) format.findViewById(R.id.input_name)).setText(name);
        // The password is only typed when one is given; the caller switches the encrypt toggle
        // itself.
        if (password != null) ((EditText) format.findViewById(R.id.inpupass)).setText(password);
        format.findViewById(R.id.btn_confirm).performClick();
        // Confirm compresses, and the screen finishing marks the end of the work.
        Ui.await(format::isFinishing);
        // The expected file is the chosen save folder plus the name with ".zip", so callers can
        // compare it or open it.
        return new File(format.getSavePath(), name + ".zip");
    }

    /**
     * Only children that have been laid out are searched, and null means no visible row has that
     * name, which assertNull relies on.
     */
    private static View row(Activity activity, String name) {
        RecyclerView list = layout(activity.findViewById(R.id.recycler_home));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_home_file_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static RecyclerView layout(RecyclerView list) {
        // Posted adapter updates run first, so the layout pass sees the current data.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay views out on its own; an exact 1080×20000 size makes the list
        // create a child for each row of these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static File write(File file, String text) throws Exception {
        // Parent folders are created so callers can pass nested paths such as "in/sub/b.txt".
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
