/*
 * Renders each DeviceInfo as one item_home1 row, putting its left and right strings into the two
 * matching text views.
 */
package com.ralrivan.bangong.ccdy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralrivan.bangong.ccdy.entity.DeviceInfo;

import dril.mukd.tlhzchy.R;

public class HomeAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public HomeAdapter() {
        super(R.layout.item_home1);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceInfo info) {
        holder.setText(R.id.left, info.getLeft());
        holder.setText(R.id.right, info.getRight());
    }
}
