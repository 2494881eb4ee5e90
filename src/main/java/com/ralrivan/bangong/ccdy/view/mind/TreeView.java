package com.ralrivan.bangong.ccdy.view.mind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ralrivan.bangong.ccdy.R;
import com.ralrivan.bangong.ccdy.view.mind.model.NodeModel;
import com.ralrivan.bangong.ccdy.view.mind.model.TreeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a mind map: one NodeView per node, placed by the layout manager, with a curve from each
 * node to each of its children. A tap gives a node the focus (the root has it at first); new
 * nodes go beside or below the focused one. The view is at least as big as the tree.
 */
public class TreeView extends ViewGroup {
    private RightTreeLayoutManager layoutManager = new RightTreeLayoutManager(40, 40);
    private TreeModel<String> treeModel;
    private NodeModel<String> currentFocusNode;
    private TreeViewItemLongClick treeViewItemLongClick;
    private final Map<NodeModel<String>, NodeView> nodeViews = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(ContextCompat.getColor(context, R.color.mind_line));
    }

    public void setTreeLayoutManager(RightTreeLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public TreeModel<String> getTreeModel() {
        return treeModel;
    }

    /** Shows the tree's nodes, the root focused. */
    public void setTreeModel(TreeModel<String> treeModel) {
        this.treeModel = treeModel;
        removeAllViews();
        nodeViews.clear();
        addNodeViews(treeModel.getRootNode());
        setCurrentFocusNode(treeModel.getRootNode());
    }

    public void setTreeViewItemLongClick(TreeViewItemLongClick treeViewItemLongClick) {
        this.treeViewItemLongClick = treeViewItemLongClick;
    }

    public NodeModel<String> getCurrentFocusNode() {
        return currentFocusNode;
    }

    /** Hangs the node, with the nodes below it, last under its parentNode. */
    public void addNode(NodeModel<String> node) {
        node.getParentNode().getChildNodes().add(node);
        addNodeViews(node);
    }

    /** A new node beside the focused one, which it then takes the focus from. */
    public NodeModel<String> addNode(String value) {
        return addFocusedNode(currentFocusNode.getParentNode(), value);
    }

    /** A new child of the focused node, which it then takes the focus from. */
    public NodeModel<String> addSubNode(String value) {
        return addFocusedNode(currentFocusNode, value);
    }

    public NodeModel<String> changeNodeValue(NodeModel<String> node, String value) {
        node.setValue(value);
        NodeView view = nodeViews.get(node);
        if (view != null) {
            view.setText(value);
        }
        return node;
    }

    /** Takes the node and the nodes below it out of the tree; the focus goes to its parent if it was among them. */
    public void deleteNode(NodeModel<String> node) {
        node.getParentNode().getChildNodes().remove(node);
        for (NodeModel<String> removed : TreeModel.subtree(node)) {
            removeView(nodeViews.remove(removed));
            if (removed == currentFocusNode) {
                setCurrentFocusNode(node.getParentNode());
            }
        }
    }

    /** Moves the view so that the tree's middle is in the middle of its parent. */
    public void focusMidLocation() {
        post(() -> {
            View parent = (View) getParent();
            setTranslationX((parent.getWidth() - getWidth()) / 2f);
            setTranslationY((parent.getHeight() - getHeight()) / 2f);
        });
    }

    NodeView findNodeView(NodeModel<String> node) {
        return nodeViews.get(node);
    }

    private NodeModel<String> addFocusedNode(NodeModel<String> parent, String value) {
        NodeModel<String> node = new NodeModel<>(value);
        node.setParentNode(parent);
        addNode(node);
        setCurrentFocusNode(node);
        return node;
    }

    private void addNodeViews(NodeModel<String> node) {
        for (NodeModel<String> each : TreeModel.subtree(node)) {
            NodeView view = new NodeView(getContext(), each);
            view.setOnClickListener(v -> setCurrentFocusNode(each));
            view.setOnLongClickListener(v -> {
                setCurrentFocusNode(each);
                if (treeViewItemLongClick != null) {
                    treeViewItemLongClick.onLongClick(v);
                }
                return true;
            });
            nodeViews.put(each, view);
            addView(view);
        }
    }

    private void setCurrentFocusNode(NodeModel<String> node) {
        NodeView old = nodeViews.get(currentFocusNode);
        if (old != null) {
            old.setFocused(false);
        }
        currentFocusNode = node;
        nodeViews.get(node).setFocused(true);
    }

    private Point contentSize() {
        return treeModel == null ? new Point() : layoutManager.measure(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
        Point size = contentSize();
        setMeasuredDimension(
                Math.max(MeasureSpec.getSize(widthMeasureSpec), size.x + getPaddingLeft() + getPaddingRight()),
                Math.max(MeasureSpec.getSize(heightMeasureSpec), size.y + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (treeModel == null) {
            return;
        }
        Point size = contentSize();
        layoutManager.layout(this, (getWidth() - size.x) / 2, (getHeight() - size.y) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Map.Entry<NodeModel<String>, NodeView> entry : nodeViews.entrySet()) {
            NodeView from = nodeViews.get(entry.getKey().getParentNode());
            if (from == null) {
                continue;
            }
            NodeView to = entry.getValue();
            float startX = from.getRight();
            float startY = (from.getTop() + from.getBottom()) / 2f;
            float endX = to.getLeft();
            float endY = (to.getTop() + to.getBottom()) / 2f;
            float midX = (startX + endX) / 2f;
            linePath.reset();
            linePath.moveTo(startX, startY);
            linePath.cubicTo(midX, startY, midX, endY, endX, endY);
            canvas.drawPath(linePath, linePaint);
        }
    }
}
