/*
 * Shows the user's saved documents newest-first and lets them open, create, share as PDF, rename
 * or delete each one. The list is reloaded from LitePal in onResume, so documents added in the
 * editor appear on return. A long-press style action sheet sends each document down one of three
 * paths: sharing asks for storage permission and then renders its content to an A4 PDF, renaming
 * writes the new title to the database, and deleting removes the row and reloads the list.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.print.PrintAttributes;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.doris.media.picker.permission.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.uttampanchasara.pdfgenerator.CreatePdf;
import com.ralrivan.bangong.ccdy.App;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.adapter.DocumentItemAdapter;
import com.ralrivan.bangong.ccdy.util.ContentFormatter;
import com.ralrivan.bangong.ccdy.util.FileOpener;
import com.ralrivan.bangong.ccdy.entity.DocumentEntityVo;

import dril.mukd.tlhzchy.R;

import java.util.List;

import org.litepal.LitePal;

@SuppressLint("NonConstantResourceId")
public class DocMyActivity extends AdActivity {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    private DocumentItemAdapter adapter;

    /**
     * Ignores the view and just closes the screen; wired to the top bar's back button.
     */
    private void onViewClicked(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_my;
    }

    /**
     * The activity stays open here, so onResume refreshes the list when the editor returns.
     */
    protected void onAddClick() {
        startActivity(new Intent(DocMyActivity.this, DocEditorActivity.class));
    }

    @Override
    protected void init() {
        topBar.setTitle("我的文档");

        topBar.addLeftBackImageButton().setOnClickListener(this::onViewClicked);
        topBar.addRightTextButton("新建", R.id.topbar_right_add).setOnClickListener(v -> onAddClick());

        adapter = new DocumentItemAdapter();
        // Opening a document also finishes this screen, unlike creating a new one.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda's own adapter parameter shadows the field, so this.adapter is used to
            // fetch the tapped document.
            DocEditorActivity.open(DocMyActivity.this, this.adapter.getItem(position));
            finish();
        });
        // A second listener, from the adapter's own setItemClickListener hook, opens the action
        // sheet for the document at the same position.
        adapter.setItemClickListener(position -> showActionSheet(DocMyActivity.this.adapter.getItem(position)));

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Set after the adapter is attached so an empty query result shows the placeholder layout.
        adapter.setEmptyView(R.layout.empty_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadDocuments();
    }

    private void reloadDocuments(){
        // Replaces the adapter's whole data set with every stored document, sorted by id
        // descending, so higher ids come first.
        adapter.setNewInstance(LitePal.order("id desc").find(DocumentEntityVo.class));
    }

    private void showActionSheet(DocumentEntityVo documentEntity) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setTitle("操作")
                .setAllowDrag(true)
                .setAddCancelBtn(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener((dialog, view, position, tag) -> {
                    dialog.dismiss();
                    // 0: share, 1: rename, otherwise delete
                    if (position == 0) {
                        exportWithPermission(documentEntity);
                    } else if (position == 1) {
                        showRenameDialog(documentEntity);
                    }else {
                        // The adapter still holds the deleted entity, so the list is re-queried
                        // rather than patched.
                        documentEntity.delete();
                        reloadDocuments();
                    }
                })
                .addItem("分享")
                .addItem("重命名")
                .addItem("删除")
                .build()
                .show();
    }

    private void showRenameDialog(DocumentEntityVo documentEntity){
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("文档名字")
                .setDefaultText(documentEntity.getTitle())
                .setPlaceholder("请输入文档名字")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    // Only a non-empty title closes the dialog; an empty field leaves it open with
                    // a toast, while whitespace-only text still counts as a title.
                    if (text != null && text.length() > 0) {
                        dialog.dismiss();
                        documentEntity.setTitle(text.toString());
                        // Writes the changed title to every row whose dbId matches this
                        // document's.
                        documentEntity.updateAll("dbId="+documentEntity.getDbId());
                        // Redraws only the row holding this entity instead of reloading the whole
                        // list.
                        adapter.notifyItemChanged(adapter.getItemPosition(documentEntity));
                        showTip(topBar, "修改成功");
                    } else {
                        Toast.makeText(this, "请输入文档名字", Toast.LENGTH_SHORT).show();
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    private void exportWithPermission(DocumentEntityVo documentEntity) {
        // onShareClick runs only from the grant callback, so the PDF is written only after the
        // permission is obtained.
        PermissionUtils.requestPermissions(context,
                App.getContext().getString(R.string.permission_storage),
                () -> onShareClick(documentEntity),
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private void onShareClick(DocumentEntityVo documentEntity) {
        // The stored content is converted and passed to the PDF generator as HTML.
        String html = ContentFormatter.format(documentEntity.getContent());
        CreatePdf.PdfCallbackListener pdfOnCallback = new CreatePdf.PdfCallbackListener() {

            @Override
            public void onFailure(String errMsg) {
                Toast.makeText(DocMyActivity.this, "文档创建失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String filePath) {
                FileOpener.openFile(DocMyActivity.this.activity, filePath);
            }
        };

        // Builds an A4 PDF named after the document title in the external storage root without a
        // print dialog; success opens the file, failure shows a retry toast.
        new CreatePdf(this)
                .setPdfName(documentEntity.getTitle())
                .openPrintDialog(false)
                .setContentBaseUrl(null)
                .setPageSize(PrintAttributes.MediaSize.ISO_A4)
                .setContent(html)
                .setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath())
                .setCallbackListener(pdfOnCallback)
                .create();
    }
}
