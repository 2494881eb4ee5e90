/*
 * Lists the ChangeModel rows stored through LitePal, highest id first, and shows an empty message
 * when there are none. init sets up the top bar and list, then calls onReload once.
 * BaseActivity.onRestart calls onReload again each time the screen returns, so the list follows
 * rows added elsewhere. The one adapter lives as long as the activity, and setList replaces its
 * contents on each reload.
 */
package com.ralrivan.bangong.ccdy.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.entity.ChangeModel;

import dril.mukd.tlhzchy.R;

import java.util.List;

import org.litepal.LitePal;

/**
 * Lists the archives that compression recorded (ChangeModel rows), newest first.
 */
public class AllFileActivity extends AdActivity {
    private final BaseQuickAdapter<ChangeModel, BaseViewHolder> adapter =
            new BaseQuickAdapter<ChangeModel, BaseViewHolder>(R.layout.item_home_file) {
                @Override
                protected void convert(BaseViewHolder holder, ChangeModel model) {
                    // Each row shows the name, date and path with one fixed icon, and hides the
                    // check mark because this list has no selection.
                    holder.setText(R.id.tv_item_home_file_name, model.getName())
                            .setText(R.id.tv_item_home_file_time, model.getDate())
                            .setText(R.id.tv_item_home_file_des, model.getPath())
                            .setImageResource(R.id.iv_item_home_file, R.mipmap.ic_iswj)
                            .setGone(R.id.iv_item_home_file_check, true);
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_all;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("全部文件");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.recycler_all_file);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        onReload();
    }

    @Override
    protected void onReload() {
        // LitePal ids grow with each insert, so "id desc" puts the most recently saved archives at
        // the top.
        List<ChangeModel> models = LitePal.order("id desc").find(ChangeModel.class);
        adapter.setList(models);
        QMUIEmptyView emptyView = findViewById(R.id.empty_view);
        // The empty view is set again on every reload, so a list emptied since the last visit
        // shows the message again.
        if (models.isEmpty()) {
            emptyView.show("暂无文件", null);
        } else {
            emptyView.hide();
        }
    }
}
