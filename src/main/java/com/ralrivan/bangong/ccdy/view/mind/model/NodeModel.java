package com.ralrivan.bangong.ccdy.view.mind.model;

import java.util.LinkedList;

/**
 * One node of a mind map: its value, the node it hangs from (null for the root) and its children
 * in display order.
 */
public class NodeModel<T> {
    private T value;
    private NodeModel<T> parentNode;
    private final LinkedList<NodeModel<T>> childNodes = new LinkedList<>();

    public NodeModel(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public NodeModel<T> getParentNode() {
        return parentNode;
    }

    public void setParentNode(NodeModel<T> parentNode) {
        this.parentNode = parentNode;
    }

    public LinkedList<NodeModel<T>> getChildNodes() {
        return childNodes;
    }
}
