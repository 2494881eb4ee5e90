/*
 * Drives DocMyActivity's list, add button and item sheet, and DocEditorActivity, whose toolbar
 * sends commands to a WebView page. The page itself never runs. Tests play its part by calling the
 * EditorBridge registered as the "Android" JavaScript interface, and read the editor's commands
 * from the last evaluated JavaScript. Stored documents are checked both in LitePal and in the
 * rendered list.
 */
package com.ralrivan.bangong.ccdy;

import static com.ralrivan.bangong.ccdy.Ui.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivan.bangong.ccdy.activity.DocEditorActivity;
import com.ralrivan.bangong.ccdy.activity.DocMyActivity;
import com.ralrivan.bangong.ccdy.adapter.DocumentItemAdapter;
import com.ralrivan.bangong.ccdy.entity.DocumentEntityVo;
import com.ralrivan.bangong.ccdy.util.ImageUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import dril.mukd.tlhzchy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The document editor and my documents. */
@RunWith(RobolectricTestRunner.class)
public class DocsTest {

    /**
     * Returns only the most recent script, so each assertion must follow its own click. It is null
     * when nothing has been evaluated, which the test at the end of
     * linkAndTablePanelsRefuseBadInput relies on.
     */
    private static String lastCommand(DocEditorActivity editor) {
        return shadowOf((WebView) editor.findViewById(R.id.wv_container)).getLastEvaluatedJavascript();
    }

    private static DocEditorActivity.EditorBridge page(DocEditorActivity editor) {
        WebView web = editor.findViewById(R.id.wv_container);
        // Checking the loaded URL first means every test that uses page also proves the bundled
        // editor page was loaded.
        assertEquals("file:///android_asset/editor/editor.html", shadowOf(web).getLastLoadedUrl());
        return (DocEditorActivity.EditorBridge) shadowOf(web).getJavascriptInterface("Android");
    }

    /**
     * Idles first so the RecyclerView has bound its rows. If no row is laid out at position 0,
     * findViewHolderForAdapterPosition returns null and the test fails with a
     * NullPointerException.
     */
    private static View row(DocMyActivity my) {
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) my.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static void clickInSheet(DocMyActivity my, String item) {
        row(my).findViewById(R.id.more).performClick();
        ShadowLooper.idleMainLooper();
        Ui.clickInDialog(item);
    }

    @Test
    public void newDocumentIsSavedListedAndReopenedWithItsContent() {
        ActivityController<DocMyActivity> controller = Robolectric.buildActivity(DocMyActivity.class).setup();
        DocMyActivity my = controller.get();
        Ui.click(my, R.id.topbar_right_add);
        // The editor is built from the intent the add button started, as a real tap would open it.
        DocEditorActivity editor = Robolectric.buildActivity(DocEditorActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        DocEditorActivity.EditorBridge page = page(editor);
        assertEquals("", page.getContent());
        Ui.click(editor, R.id.iv_get_html);
        assertEquals("getHtml()", lastCommand(editor));
        // Two saves followed by a count of one show that saving again updates the same record
        // instead of adding a second one.
        page.onHtml("<p>first</p>");
        page.onHtml("<p>Hello <b>world</b></p>");
        assertEquals(1, LitePal.findAll(DocumentEntityVo.class).size());

        // Pausing and resuming makes the list show the document saved while the editor was open.
        controller.pause().resume();
        assertEquals("新建文档", ((TextView) row(my).findViewById(R.id.name)).getText().toString());
        row(my).performClick();
        Intent open = shadowOf(my).getNextStartedActivity();
        // Opening a row also finishes the list screen.
        assertTrue(my.isFinishing());
        DocEditorActivity reopened = Robolectric.buildActivity(DocEditorActivity.class, open).setup().get();
        // The reopened editor gives the page the html of the last onHtml call, not the first.
        assertEquals("<p>Hello <b>world</b></p>", page(reopened).getContent());
    }

    @Test
    public void eachToolbarCommandIsSentToThePage() throws Exception {
        DocEditorActivity editor = Robolectric.buildActivity(DocEditorActivity.class).setup().get();
        Ui.click(editor, R.id.iv_action_undo);
        assertEquals("undo()", lastCommand(editor));
        Ui.click(editor, R.id.iv_action_redo);
        assertEquals("redo()", lastCommand(editor));
        Ui.click(editor, R.id.iv_action_line_height);
        // The line-height button always sends the fixed value "1.5".
        assertEquals("setLineHeight(\"1.5\")", lastCommand(editor));

        Ui.click(editor, R.id.iv_action_txt_color);
        ((ViewGroup) editor.findViewById(R.id.ll_color_container)).getChildAt(2).performClick();
        // Child 2 of the palette is COLORS[2]. Picking a colour also hides the fl_action panel, as
        // the next check shows.
        assertEquals("setTextColor(\"#E53935\")", lastCommand(editor));
        assertEquals(View.GONE, editor.findViewById(R.id.fl_action).getVisibility());
        Ui.click(editor, R.id.iv_action_txt_bg_color);
        ((ViewGroup) editor.findViewById(R.id.ll_color_container)).getChildAt(4).performClick();
        assertEquals("setHighlight(\"#FDD835\")", lastCommand(editor));

        Ui.click(editor, R.id.iv_action_insert_link);
        ((EditText) editor.findViewById(R.id.et_address)).setText("example.com");
        Ui.click(editor, R.id.btn_ok);
        // The display text was left empty, so EditHyperlinkFragment sends the address in both
        // places, address first.
        assertEquals("insertLink(\"example.com\",\"example.com\")", lastCommand(editor));
        // Once the link is confirmed, the panel's fields are no longer in the editor's views.
        assertNull(editor.findViewById(R.id.et_address));

        Ui.click(editor, R.id.iv_action_table);
        ((EditText) editor.findViewById(R.id.et_rows)).setText("2");
        ((EditText) editor.findViewById(R.id.et_cols)).setText("3");
        Ui.click(editor, R.id.btn_ok);
        // Rows come before columns in the command: 2 rows, 3 columns.
        assertEquals("insertTable(2,3)", lastCommand(editor));

        Ui.click(editor, R.id.iv_action_insert_image);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        File image = new File(editor.getCacheDir(), "photo.png");
        // createNewFile returns false if the file is already there, which would fail the test
        // before the pick.
        assertTrue(image.createNewFile());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Only the start and end of the command are checked, because the full file URL depends on
        // the cache directory.
        assertTrue(lastCommand(editor), lastCommand(editor).startsWith("insertImage(\"file:") && lastCommand(editor).endsWith("photo.png\")"));

        Ui.click(editor, R.id.iv_action);
        // iv_action hides the whole action bar.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_action_bar_container).getVisibility());
    }

    @Test
    public void linkAndTablePanelsRefuseBadInput() {
        DocEditorActivity editor = Robolectric.buildActivity(DocEditorActivity.class).setup().get();
        Ui.click(editor, R.id.iv_action_insert_link);
        ((EditText) editor.findViewById(R.id.et_display_text)).setText("name");
        Ui.click(editor, R.id.btn_ok);
        // An empty address is refused even when a display text is given, and the panel stays open.
        assertEquals("请输入链接地址", ShadowToast.getTextOfLatestToast());
        assertNotNull(editor.findViewById(R.id.et_address));

        Ui.click(editor, R.id.iv_action_table);
        // "0" fails the positive check. "x" fails to parse, so parseNumber turns it into 0, and
        // both rounds are refused.
        for (String rows : new String[]{"0", "x"}) {
            ((EditText) editor.findViewById(R.id.et_rows)).setText(rows);
            ((EditText) editor.findViewById(R.id.et_cols)).setText("3");
            Ui.click(editor, R.id.btn_ok);
            assertNotNull(editor.findViewById(R.id.et_rows));
        }
        // Only the latest toast is checked here, which is the table panel's.
        assertEquals("行数和列数须为正整数", ShadowToast.getTextOfLatestToast());
        // Nothing was evaluated during the whole test, so no refused input reached the page.
        assertNull(lastCommand(editor));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topBarBackArrowShowsOnTheWhiteBar() {
        DocMyActivity my = Robolectric.buildActivity(DocMyActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Bitmap back = ImageUtils.getViewBitmap(my.findViewById(R.id.qmui_topbar_item_left_back));
        // A pixel counts as dark when its red channel is under 128. At least one dark pixel shows
        // the arrow is not drawn in the bar's own white.
        int dark = 0;
        for (int x = 0; x < back.getWidth(); x++) {
            for (int y = 0; y < back.getHeight(); y++) {
                if (Color.red(back.getPixel(x, y)) < 128) dark++; // drawn on white
            }
        }
        assertTrue(dark > 0);
    }

    @Test
    public void documentIsRenamedSharedAsPdfAndDeleted() throws Exception {
        DocumentEntityVo document = new DocumentEntityVo();
        document.setTitle("Plan");
        document.setContent("<p>Quarterly plan for the team</p><p>第二段 second paragraph</p>");
        document.setDbId(1700000000000L);
        document.save();
        DocMyActivity my = Robolectric.buildActivity(DocMyActivity.class).setup().get();

        // An empty name is refused with a toast, and the dialog stays open for another try.
        clickInSheet(my, "重命名");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) findText(dialog.getWindow().getDecorView(), "Plan");
        name.setText("");
        findText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertEquals("请输入文档名字", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        name.setText("Report");
        findText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertEquals("Report", LitePal.findAll(DocumentEntityVo.class).get(0).getTitle());
        // The rename reaches both the database and the visible row.
        assertEquals("Report", ((TextView) row(my).findViewById(R.id.name)).getText().toString());

        // With storage access granted, sharing writes the PDF to the external storage root, named
        // after the current title.
        shadowOf(my.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        clickInSheet(my, "分享");
        File pdf = new File(Environment.getExternalStorageDirectory(), "Report.pdf");
        try (PDDocument read = PDDocument.load(pdf)) {
            String text = new PDFTextStripper().getText(read);
            // Both paragraphs, including the one in Chinese, must come out of the PDF as
            // extractable text.
            assertTrue(text, text.contains("Quarterly plan for the team") && text.contains("第二段 second paragraph"));
        }
        Intent chooser = shadowOf(my).getNextStartedActivity();
        // The file is shared through a chooser whose wrapped intent has the PDF type.
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        clickInSheet(my, "删除");
        assertTrue(LitePal.findAll(DocumentEntityVo.class).isEmpty());
        // Deleting a document empties both the database and the adapter's data, not only one of
        // them.
        assertTrue(((DocumentItemAdapter) ((RecyclerView) my.findViewById(R.id.list)).getAdapter()).getData().isEmpty());
    }
}
