package com.ralrivan.bangong.ccdy.view.mind;

import android.graphics.Point;
import android.view.View;

import com.ralrivan.bangong.ccdy.view.mind.model.NodeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Lays a tree out from left to right: each node's children stand in a column dx to the right of
 * it, dy apart, and the node is centred on the block its children take.
 */
public class RightTreeLayoutManager {
    private final int dx;
    private final int dy;
    private final Map<NodeModel<String>, Integer> blockHeights = new HashMap<>();

    public RightTreeLayoutManager(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /** The size of the whole tree, its node views measured. */
    Point measure(TreeView treeView) {
        blockHeights.clear();
        NodeModel<String> root = treeView.getTreeModel().getRootNode();
        return new Point(width(treeView, root), blockHeight(treeView, root));
    }

    /** Places every node view, the tree's top left corner at (left, top); measure comes first. */
    void layout(TreeView treeView, int left, int top) {
        place(treeView, treeView.getTreeModel().getRootNode(), left, top);
    }

    private int width(TreeView treeView, NodeModel<String> node) {
        int widest = 0;
        for (NodeModel<String> child : node.getChildNodes()) {
            widest = Math.max(widest, dx + width(treeView, child));
        }
        return treeView.findNodeView(node).getMeasuredWidth() + widest;
    }

    private int blockHeight(TreeView treeView, NodeModel<String> node) {
        int childrenHeight = 0;
        for (NodeModel<String> child : node.getChildNodes()) {
            childrenHeight += (childrenHeight == 0 ? 0 : dy) + blockHeight(treeView, child);
        }
        int height = Math.max(treeView.findNodeView(node).getMeasuredHeight(), childrenHeight);
        blockHeights.put(node, height);
        return height;
    }

    private void place(TreeView treeView, NodeModel<String> node, int left, int top) {
        View view = treeView.findNodeView(node);
        int block = blockHeights.get(node);
        int viewTop = top + (block - view.getMeasuredHeight()) / 2;
        view.layout(left, viewTop, left + view.getMeasuredWidth(), viewTop + view.getMeasuredHeight());
        int childrenHeight = -dy;
        for (NodeModel<String> child : node.getChildNodes()) {
            childrenHeight += dy + blockHeights.get(child);
        }
        int childTop = top + (block - childrenHeight) / 2;
        for (NodeModel<String> child : node.getChildNodes()) {
            place(treeView, child, view.getRight() + dx, childTop);
            childTop += blockHeights.get(child) + dy;
        }
    }
}
