/*
 * Bundles a NodeModel<String> with two integer flags and, when built with the four-argument
 * constructor, an update string. With the three-argument constructor, updateValue stays null, so
 * readers of getUpdateValue must allow for null. The flags are stored as given, with no range
 * checks, and every field can be replaced through its setter.
 */
package com.ralrivan.bangong.ccdy.entity;

import com.ralrivan.bangong.ccdy.view.mind.model.NodeModel;

public class DocumentOp {
    private NodeModel<String> models;
    private int flag1;
    private int flag2;
    private String updateValue;

    public DocumentOp(NodeModel<String> models, int flag1, int flag2) {
        this.models = models;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    public DocumentOp(NodeModel<String> models, String updateValue, int flag1, int flag2) {
        this.models = models;
        this.updateValue = updateValue;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    public int getFlag1() {
        return flag1;
    }

    public int getFlag2() {
        return flag2;
    }

    public NodeModel<String> getModels() {
        return models;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setFlag1(int flag1) {
        this.flag1 = flag1;
    }

    public void setFlag2(int flag2) {
        this.flag2 = flag2;
    }

    public void setModels(NodeModel<String> models) {
        this.models = models;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }
}
