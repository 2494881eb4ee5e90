/*
 * Binds a list of APK file paths to rows of item_select_apk, showing each file's name, icon,
 * modification time, package info and size, and tracks a multi-selection. toggleSelection adds or
 * removes a row's path in selectedPaths and refreshes that row, and convert reads the same list to
 * pick the checked or unchecked icon.
 */
package com.ralrivan.bangong.ccdy.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralrivan.bangong.ccdy.entity.ApkModel;
import com.ralrivan.bangong.ccdy.util.ApkUtils;
import com.ralrivan.bangong.ccdy.util.ContentFormatter;

import dril.mukd.tlhzchy.R;

import java.io.File;
import java.util.ArrayList;

public class ApksAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * Holds selected paths, not positions, so a selection follows its item if rows move;
     * getSelectedPaths hands out this same list, so edits by callers show on the next bind.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    public ApksAdapter() {
        super(R.layout.item_select_apk);
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }
    // 切换选中状态
    public void toggleSelection(int position) {
        String path = getData().get(position);
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else {
            selectedPaths.add(path);
        }
        // Rebinding just this row lets convert redraw its check icon from the updated list.
        notifyItemChanged(position);
    }
    public void setEditable(boolean bool) {
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, String path) {
        ImageView imageView = helper.getView(R.id.iv_item_show_image);
        ImageView imgChecked = helper.getView(R.id.item_img_checked);
        File file = new File(path);
        helper.setText(R.id.item_tv_name, file.getName());
        // 更新选中状态
        imgChecked.setImageResource(
                selectedPaths.contains(path) ?
                        R.mipmap.item_status_checked :
                        R.mipmap.login_checkbox_nor
        );
        ApkModel entity = ApkUtils.getApkModel(path, getContext());
        long size = ContentFormatter.getSize(file);
        // The info line is formatted time, the model's APK info and the formatted size joined with
        // no separators added here.
        helper.setText(R.id.item_tv_info, ApkUtils.formatTime(file.lastModified()) + entity.getApkInfo() + ContentFormatter.formatSize(size));
        imageView.setImageDrawable(entity.getAppDrawable());
    }
}
