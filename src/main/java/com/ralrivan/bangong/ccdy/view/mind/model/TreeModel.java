package com.ralrivan.bangong.ccdy.view.mind.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A mind map's tree, held from its root node.
 */
public class TreeModel<T> {
    private final NodeModel<T> rootNode;

    public TreeModel(NodeModel<T> rootNode) {
        this.rootNode = rootNode;
    }

    public NodeModel<T> getRootNode() {
        return rootNode;
    }

    /** The node and all nodes below it, parents before their children. */
    public static <T> List<NodeModel<T>> subtree(NodeModel<T> node) {
        List<NodeModel<T>> nodes = new ArrayList<>();
        nodes.add(node);
        for (int i = 0; i < nodes.size(); i++) {
            nodes.addAll(nodes.get(i).getChildNodes());
        }
        return nodes;
    }
}
