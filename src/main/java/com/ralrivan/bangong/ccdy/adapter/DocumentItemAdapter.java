/*
 * Shows document entries with their title and a timestamp, and forwards taps on each row's more
 * button to a DocItemClickListener as the item's position.
 */
package com.ralrivan.bangong.ccdy.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralrivan.bangong.ccdy.entity.DocumentEntityVo;
import com.ralrivan.bangong.ccdy.view.richDoc.DocItemClickListener;

import dril.mukd.tlhzchy.R;

import java.text.SimpleDateFormat;

public class DocumentItemAdapter extends BaseQuickAdapter<DocumentEntityVo, BaseViewHolder> {

    public DocumentItemAdapter() {
        super(R.layout.doc_item);
    }
    private DocItemClickListener clickListener;

    public void setItemClickListener(DocItemClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, DocumentEntityVo item) {
        helper.setText(R.id.name,item.getTitle());
        // The formatter is given getDbId(), so the id is read as milliseconds since the epoch and
        // shown in the device's time zone.
        helper.setText(R.id.time,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getDbId()));
        helper.getView(R.id.more).setOnClickListener(v->onMoreClick(item,v));
    }

    private void onMoreClick(DocumentEntityVo documentEntityVo,View v) {
        if (clickListener != null) {
            // The position is looked up in the current data at click time rather than captured at
            // bind time, so it follows the item if rows have shifted since binding.
            clickListener.itemMoreClick(getItemPosition(documentEntityVo));

        }
    }
}
