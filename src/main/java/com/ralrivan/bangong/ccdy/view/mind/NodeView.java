/*
 * Shows one tree node's value as centred, padded text and restyles itself through setFocused,
 * which the constructor calls with false so every new view starts unfocused. The text is read from
 * the node only once, and getTreeNode hands back the node the view was built for.
 */
package com.ralrivan.bangong.ccdy.view.mind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralrivan.bangong.ccdy.R;
import com.ralrivan.bangong.ccdy.view.mind.model.NodeModel;

/**
 * The box of one node in a TreeView: its text in a rounded frame, filled while it has the focus.
 */
public class NodeView extends AppCompatTextView {
    private final NodeModel<String> treeNode;

    public NodeView(Context context, NodeModel<String> treeNode) {
        super(context);
        this.treeNode = treeNode;
        float density = context.getResources().getDisplayMetrics().density;
        // The padding is 12dp across and 8dp down, turned into pixels and truncated. At density 2
        // that is 24 px and 16 px.
        setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        setGravity(Gravity.CENTER);
        // With a single argument, setTextSize takes scaled pixels (sp).
        setTextSize(14);
        // Later changes to the node's value do not reach the view by themselves; they must be
        // pushed with setText, as TreeView.changeNodeValue does.
        setText(treeNode.getValue());
        setFocused(false);
    }

    public NodeModel<String> getTreeNode() {
        return treeNode;
    }

    /**
     * Builds a new GradientDrawable on every call. The outline is always the accent colour. The
     * fill is the accent when focused and mind_node_bg otherwise, and the text turns white only on
     * the accent fill.
     */
    void setFocused(boolean focused) {
        float density = getResources().getDisplayMetrics().density;
        int accent = ContextCompat.getColor(getContext(), R.color.mind_node_focus);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(6 * density);
        // The stroke width is truncated to whole pixels: at density 3, 1.5dp gives 4.5 and becomes
        // 4 px.
        frame.setStroke((int) (1.5f * density), accent);
        frame.setColor(ContextCompat.getColor(getContext(), focused ? R.color.mind_node_focus : R.color.mind_node_bg));
        setBackground(frame);
        setTextColor(focused ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.text_main));
    }
}
