/*
 * Base for single-choice lists: subclasses read checkedPosition in convert to draw the chosen row,
 * and setCheckedPosition moves the choice and refreshes both the old and the new row.
 */
package com.ralrivan.bangong.ccdy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int checkedPosition;

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }


    public boolean setCheckedPosition(int position) {
        if (checkedPosition == position) {
            return false;
        }
        // Positions past the last item are refused; with 3 items, position 3 returns false and
        // nothing changes.
        if (position > (getItemCount() - 1)) {
            return false;
        }

        int old = checkedPosition;
        checkedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(checkedPosition);
        return true;
    }
}
