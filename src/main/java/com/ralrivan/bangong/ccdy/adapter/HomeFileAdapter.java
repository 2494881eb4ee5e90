/*
 * Shows file entries with a name, time, optional count text, an icon and a selection check, and
 * reports row taps and long presses to an ItemActionListener. Selection lives in selectedFiles and
 * is drawn through the check image's level, 1 for unselected and 2 for selected. In single-select
 * mode a check tap replaces the whole selection and rebinds all rows; in multi-select mode it
 * flips that one image and updates the list directly. clearSelection and clearSelectedFiles empty
 * the list and rebind everything.
 */
package com.ralrivan.bangong.ccdy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralrivan.bangong.ccdy.entity.HomeFileModel;

import dril.mukd.tlhzchy.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFileAdapter extends BaseQuickAdapter<HomeFileModel, BaseViewHolder> {

    // 状态管理
    private final ArrayList<HomeFileModel> selectedFiles = new ArrayList<>(); // 已选中的文件集合
    private boolean singleSelect = false; // 多选为false，单选为true

    // 事件监听
    private ItemActionListener listener;

    // 构造方法
    public HomeFileAdapter(List<HomeFileModel> fileModels) {
        super(R.layout.item_home_file, fileModels);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeFileModel model) {
        holder.setText(R.id.tv_item_home_file_name, model.getFileName());
        holder.setText(R.id.tv_item_home_file_time, model.getTime());
        ImageView imgIcon = holder.getView(R.id.iv_item_home_file);
        // Entries with flag 9 load their file as an image through Glide, center-cropped over a
        // placeholder color; every other flag shows the model's icon resource.
        if (model.getFlag() != 9) {
            imgIcon.setImageResource(model.getIcon());
        } else {
            Glide.with(getContext())
                    .load(model.getFile())
                    .placeholder(R.color.default_bg)
                    .apply(new RequestOptions().centerCrop())
                    .into(imgIcon);
        }

        TextView tvDes = holder.getView(R.id.tv_item_home_file_des);
        if (TextUtils.isEmpty(model.getCount())) {
            tvDes.setVisibility(View.GONE);
        } else {
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(model.getCount());
        }

        ImageView ivSelected = holder.getView(R.id.iv_item_home_file_check);
        ivSelected.setVisibility(View.VISIBLE);
        // Membership uses HomeFileModel equality, so the level is recomputed from the selection
        // each time the row is bound.
        ivSelected.setImageLevel(selectedFiles.contains(model) ? 2 : 1);

        // 按顺序绑定所有事件监听器
        holder.getView(R.id.ll_item_home_file)
                .setOnClickListener(v -> handleItemClick(model, v));

        holder.getView(R.id.iv_item_home_file_check)
                .setOnClickListener(v -> handleCheckClick(model, ivSelected, v));

        holder.getView(R.id.ll_item_home_file)
                .setOnLongClickListener(v -> handleItemLongClick(model, v));
    }

    // 单击事件处理
    private void handleItemClick(HomeFileModel model, View v) {
        if (listener != null) {
            listener.onItemClick(model, getItemPosition(model));
        }
    }

    // 选中按钮点击处理
    private void handleCheckClick(HomeFileModel model, ImageView imageView, View v) {
        if (singleSelect) {
            // 单选逻辑（直接覆盖选中）
            selectedFiles.clear();
            selectedFiles.add(model);
            // A full refresh is needed because the previously selected row, wherever it is, must
            // redraw its check at level 1.
            notifyDataSetChanged();
        } else {
            // 多选逻辑
            if (listener != null) {
                // Multi-select reads the current state from the image level, not from the list:
                // level 1 means unselected, so it becomes 2 and the model is added; otherwise it
                // returns to 1 and the model is removed. Nothing changes unless a listener is set.
                boolean isChecked = imageView.getDrawable().getLevel() == 1;
                imageView.setImageLevel(isChecked ? 2 : 1);

                if (isChecked) {
                    selectedFiles.add(model);
                } else {
                    selectedFiles.remove(model);
                }
            }
        }
    }

    // 长按事件处理
    private boolean handleItemLongClick(HomeFileModel model, View v) {
        if (listener != null) {
            listener.onItemLongClick(model, getItemPosition(model));
        }
        // Returning false does not consume the long press, so the platform may still deliver a
        // click on release.
        return false;
    }

    // 功能方法
    public ArrayList<HomeFileModel> getSelectedFiles() {
        return selectedFiles;
    }


    public void clearSelectedFiles(boolean clearList) {
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setSingleSelect(boolean enable) {
        this.singleSelect = enable;
    }

    public void clearSelection() {
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    // 监听器接口
    public interface ItemActionListener {
        void onItemClick(HomeFileModel file, int position);

        void onItemLongClick(HomeFileModel file, int position);
    }
}
