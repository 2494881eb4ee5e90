package com.ralrivan.bangong.ccdy.view.mind;

import android.view.View;

/**
 * Told when a node of a TreeView is long-pressed; the view is the node's NodeView.
 */
public interface TreeViewItemLongClick {
    void onLongClick(View view);
}
