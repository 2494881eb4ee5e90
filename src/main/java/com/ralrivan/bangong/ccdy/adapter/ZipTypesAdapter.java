/*
 * Lists archive type names as single-choice buttons, starting with the first type chosen; convert
 * gives the selected background to the row whose position matches checkedPosition.
 */
package com.ralrivan.bangong.ccdy.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import dril.mukd.tlhzchy.R;

import java.util.List;

public class ZipTypesAdapter extends BaseCheckPositionAdapter<String,BaseViewHolder> {
    public ZipTypesAdapter(List<String> types) {
        super(R.layout.item_types,types);
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_item = helper.getView(R.id.tv_item);
        tv_item.setText(item);

        // getItemPosition finds the first equal string, so if two types share a name, both rows
        // take the first one's position.
        tv_item.setBackgroundResource(getItemPosition(item)==checkedPosition?R.mipmap.tans_audio_check_sel:R.mipmap.tans_audio_check_nor);
    }
}
