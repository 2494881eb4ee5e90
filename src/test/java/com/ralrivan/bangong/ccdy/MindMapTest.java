/*
 * Robolectric tests of the mind map tab in MainActivity, its editor MindMapNotifyActivity, saving
 * to LitePal and sharing as a picture. Before each test, MainActivity is built with
 * MANAGE_EXTERNAL_STORAGE granted, the pager is moved to page 2, and the MindFragment's view and
 * list are kept in fields. Editors are built from the intent main started for a result, so a
 * saving editor's result can be passed back with receiveResult. Trees are compared as text from
 * tree(): each value, then its children in brackets separated by commas, as in "主题内容[A, B[B1]]".
 */
package com.ralrivan.bangong.ccdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.ralrivan.bangong.ccdy.activity.MainActivity;
import com.ralrivan.bangong.ccdy.activity.MindMapNotifyActivity;
import com.ralrivan.bangong.ccdy.entity.MindMapModel;
import com.ralrivan.bangong.ccdy.fragment.MindFragment;
import com.ralrivan.bangong.ccdy.view.mind.TreeView;
import com.ralrivan.bangong.ccdy.view.mind.model.NodeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import dril.mukd.tlhzchy.R;

/** The mind map list, the editor, saving and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MindMapTest {
    private MainActivity main;
    private View tab;
    private RecyclerView list;
    /**
     * Set by openEditor and used again later as the request when the editor's result is passed
     * back.
     */
    private Intent editorIntent;

    @Before
    public void openMindTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUIViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MindFragment) tab = fragment.requireView();
        }
        list = tab.findViewById(R.id.recycler_mind);
    }

    /**
     * Types into the name field of the newest dialog and confirms; this covers every name prompt
     * in the editor.
     */
    private static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static void assertTip(String text) {
        assertNotNull(Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private static String tree(NodeModel<String> node) {
        // For a root with A and B, where B has B1, this gives "主题内容[A, B[B1]]": "[" comes before
        // the first child, ", " before each later one, and "]" is added only when there are
        // children.
        StringBuilder text = new StringBuilder(node.getValue());
        for (NodeModel<String> child : node.getChildNodes()) {
            text.append(child == node.getChildNodes().getFirst() ? "[" : ", ").append(tree(child));
        }
        return node.getChildNodes().isEmpty() ? text.toString() : text + "]";
    }

    private static String tree(Activity editor) {
        return tree(((TreeView) editor.findViewById(R.id.tree_view)).getTreeModel().getRootNode());
    }

    private MindMapNotifyActivity openEditor(View clicked) {
        clicked.performClick();
        ShadowLooper.idleMainLooper();
        // The started intent is popped, so each openEditor reads the one its own click produced.
        editorIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MindMapNotifyActivity.class, editorIntent).setup().get();
    }

    /** The picture is written and handed to the chooser. */
    private static boolean sharedJpg(Activity activity) {
        // The share folder in the external cache must hold exactly one .jpg and the next started
        // activity must be a chooser; peeking leaves it queued, so the check can be polled.
        String[] files = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "share").list();
        Intent chooser = shadowOf(activity).peekNextStartedActivity();
        return files != null && files.length == 1 && files[0].endsWith(".jpg")
                && chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction());
    }

    @Test
    public void newMapIsBuiltUndoneRedoneSavedReloadedAndShared() throws Exception {
        // A fresh list holds only the sample "示例".
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(Ui.findText(list, "示例"));
        MindMapNotifyActivity editor = openEditor(tab.findViewById(R.id.qib_add));
        TreeView treeView = editor.findViewById(R.id.tree_view);
        // With only the root, adding a sibling is refused with a tip.
        Ui.click(editor, R.id.qib_add);
        assertTip("该级不支持此操作");
        Ui.click(editor, R.id.qib_add_child);
        input("A");
        // qib_add puts B beside A and qib_add_child puts B1 under B; A is then renamed A2 and B1
        // deleted, giving "主题内容[A2, B]".
        Ui.click(editor, R.id.qib_add);
        input("B");
        Ui.click(editor, R.id.qib_add_child);
        input("B1");
        Ui.findText(treeView, "A").performLongClick();
        Ui.clickInDialog("编辑");
        input("A2");
        Ui.findText(treeView, "B1").performLongClick();
        Ui.clickInDialog("删除");
        assertEquals("主题内容[A2, B]", tree(editor));
        // Two undos reverse the delete and then the rename; the redo after them applies the rename
        // again, which the reloaded map later shows as "主题内容[A2, B[B1]]".
        Ui.click(editor, R.id.qib_back);
        Ui.click(editor, R.id.qib_back);
        assertEquals("主题内容[A, B[B1]]", tree(editor));
        Ui.click(editor, R.id.qib_reback);
        Ui.findText(treeView, "主题内容").performLongClick();
        // Deleting the root is refused with the same tip.
        Ui.clickInDialog("删除");
        assertTip("该级不支持此操作");

        // Back opens a dialog, and "取消" keeps the editor open.
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        Ui.clickInDialog("取消");
        assertFalse(editor.isFinishing());
        // The save button asks for a title, then the editor finishes with RESULT_OK.
        Ui.click(editor, R.id.top_bar_right_image1);
        input("我的导图");
        Ui.await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Passing the result back to main reloads the list, which now holds the sample and the new
        // map.
        shadowOf(main).receiveResult(editorIntent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());

        // The saved model is loaded eagerly and reopened through Launcher.buildIntent, and its
        // tree must match the tree at save time.
        MindMapModel saved = LitePal.where("title = ?", "我的导图").find(MindMapModel.class, true).get(0);
        Intent reopen = MindMapNotifyActivity.Launcher.buildIntent(main, saved);
        assertEquals("主题内容[A2, B[B1]]", tree(Robolectric.buildActivity(MindMapNotifyActivity.class, reopen).setup().get()));

        // The new map's more button sits on row 1, and its menu offers "分享".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.qib_item).performClick();
        ShadowLooper.idleMainLooper();
        Ui.clickInDialog("分享");
        Ui.await(() -> sharedJpg(main));
    }

    @Test
    public void undoingADeleteKeepsTheBranchNodesForLaterSteps() throws Exception {
        MindMapNotifyActivity editor = openEditor(tab.findViewById(R.id.qib_add));
        Ui.click(editor, R.id.qib_add_child);
        input("项目");
        Ui.click(editor, R.id.qib_add_child);
        input("任务");
        // Deleting 项目 removes its child 任务 with it.
        Ui.findText(editor.findViewById(R.id.tree_view), "项目").performLongClick();
        Ui.clickInDialog("删除");
        Ui.click(editor, R.id.qib_back);
        assertEquals("主题内容[项目[任务]]", tree(editor));
        // The second undo reverses adding 任务, and the redo brings 任务 back, so the nodes restored
        // by undoing the delete must still serve the earlier add step.
        Ui.click(editor, R.id.qib_back);
        assertEquals("主题内容[项目]", tree(editor));
        Ui.click(editor, R.id.qib_reback);
        assertEquals("主题内容[项目[任务]]", tree(editor));
    }

    @Test
    public void sampleIsReadOnlyCannotBeDeletedAndIsShared() throws Exception {
        View more = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.qib_item);
        // The sample's more button is hidden, but performClick still runs its handler, so the
        // delete refusal is checked.
        assertEquals(View.GONE, more.getVisibility());
        more.performClick();
        ShadowLooper.idleMainLooper();
        Ui.clickInDialog("删除");
        assertTip("这是示例文档，不支持删除");
        // The sample row is still stored after the refused delete.
        assertEquals(1, LitePal.findAll(MindMapModel.class).size());

        MindMapNotifyActivity editor = openEditor(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("主题内容[副主题内容1[内容1_1, 内容1_2, 内容1_3], 副主题内容2, 副主题内容3[内容3_1, 内容3_2, 内容3_3]]", tree(editor));
        // In the sample editor both add buttons are disabled, and the save button is absent from
        // the layout.
        assertFalse(editor.findViewById(R.id.qib_add).isEnabled());
        assertFalse(editor.findViewById(R.id.qib_add_child).isEnabled());
        assertNull(editor.findViewById(R.id.top_bar_right_image1));
        Dialog before = ShadowDialog.getLatestDialog();
        Ui.findText(editor.findViewById(R.id.tree_view), "内容1_1").performLongClick();
        // A long click on a node opens no new dialog, so the latest dialog is still the earlier
        // one.
        assertSame(before, ShadowDialog.getLatestDialog());

        // The other top-bar button shares the sample as a picture, and back then closes the editor
        // without a prompt.
        Ui.click(editor, R.id.top_bar_right_image);
        Ui.await(() -> sharedJpg(editor));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
