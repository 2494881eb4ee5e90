/*
 * Finds every .apk file under ApkUtils.ROOT_PATH and lets the user delete a chosen set. Once
 * storage permission is granted, scan walks the folder tree on a background thread and hands the
 * paths to the ApksAdapter on the UI thread. Taps toggle selection in the adapter. deleteSelected
 * removes each file that ContentFormatter.deleteFile reports as deleted from both the adapter's
 * data and the selected list. The empty label follows the adapter's data after each scan and each
 * deletion.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.Manifest;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.permission.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.adapter.ApksAdapter;
import com.ralrivan.bangong.ccdy.util.ApkUtils;
import com.ralrivan.bangong.ccdy.util.ContentFormatter;

import dril.mukd.tlhzchy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * APK cleaner: lists the .apk files found under the storage root; a tap selects or unselects a
 * file, the delete button removes the selected files from the storage and from the list.
 */
public class ClearApksActivity extends AdActivity {
    private ApksAdapter adapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_apks;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("安装包清理");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_empty);
        adapter = new ApksAdapter();
        adapter.setOnItemClickListener((quickAdapter, view, position) -> adapter.toggleSelection(position));
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.btn_delete).setOnClickListener(v -> deleteSelected());
        // scan is called only from this permission callback.
        PermissionUtils.requestPermissions(this, getString(R.string.permission_storage), this::scan,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void scan() {
        showLoading("正在查找安装包");
        new Thread(() -> {
            ArrayList<String> paths = new ArrayList<>();
            findApks(new File(ApkUtils.ROOT_PATH), paths);
            // The result is posted to the UI thread because the adapter and the dialog must be
            // touched there. The isDestroyed check drops the result if the user left during the
            // scan.
            runOnUiThread(() -> {
                if (isDestroyed()) {
                    return;
                }
                hideLoading();
                adapter.setList(paths);
                updateEmptyView();
            });
        }).start();
    }

    private static void findApks(File folder, ArrayList<String> paths) {
        // listFiles gives null for a folder that cannot be read. That folder is skipped and the
        // walk goes on with its siblings. The name test uses Locale.ROOT lower case, so "Game.APK"
        // also matches.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findApks(file, paths);
            } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private void deleteSelected() {
        ArrayList<String> selected = adapter.getSelectedPaths();
        if (selected.isEmpty()) {
            Toast.makeText(this, "请先选择要删除的安装包", Toast.LENGTH_SHORT).show();
            return;
        }
        int deleted = 0;
        // The loop runs over a copy because selected is changed inside it. A file whose deletion
        // fails stays in the list and in selected. For example, with 3 selected and 1 failure, the
        // toast reports 2 and one row remains.
        for (String path : new ArrayList<>(selected)) {
            if (ContentFormatter.deleteFile(path)) {
                adapter.getData().remove(path);
                selected.remove(path);
                deleted++;
            }
        }
        // A full refresh is used because rows were removed at arbitrary positions.
        adapter.notifyDataSetChanged();
        updateEmptyView();
        Toast.makeText(this, "已删除" + deleted + "个安装包", Toast.LENGTH_SHORT).show();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
