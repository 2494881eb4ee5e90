/*
 * Defines a persisted mind-map sub-item with a secondary theme, an optional owning MindMapModel,
 * and mindMapItemId, the id of the parent item it hangs under. Children are not a column.
 * getMindMapItems(id) loads the rows whose mindMapItemId equals id into an in-memory list.
 */
package com.ralrivan.bangong.ccdy.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 功能：思维导图子项实体
 */
public class MindMapItemModel extends LitePalSupport implements Serializable {
    private long id;
    private MindMapModel mindMap;
    private String secondaryTheme;
    private long mindMapItemId;

    /**
     * Ignored by LitePal's column mapping, so it is never saved and holds only the last query's
     * rows.
     */
    @Column(ignore = true)
    private ArrayList<MindMapItemModel> mindMapItems = new ArrayList<>();

    public long getId() {
        return id;
    }

    public MindMapModel getMindMap() {
        return mindMap;
    }

    public long getMindMapItemId() {
        return mindMapItemId;
    }

    public ArrayList<MindMapItemModel> getMindMapItems(String id) {
        // Clears and then refills the same list on every call, so repeated calls never pile up
        // duplicates. A reference returned earlier also shows the latest result.
        this.mindMapItems.clear();
        this.mindMapItems.addAll(LitePal.where("mindMapItemId=?", id).find(MindMapItemModel.class));
        Log.d("MindMap_TAG", "getDocumentItems: " + mindMapItems.size());
        return this.mindMapItems;
    }

    public String getSecondaryTheme() {
        return secondaryTheme;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMindMap(MindMapModel mindMap) {
        this.mindMap = mindMap;
    }

    public void setMindMapItemId(long mindMapItemId) {
        this.mindMapItemId = mindMapItemId;
    }

    public void setMindMapItems(ArrayList<MindMapItemModel> mindMapItems) {
        this.mindMapItems = mindMapItems;
    }

    public void setSecondaryTheme(String secondaryTheme) {
        this.secondaryTheme = secondaryTheme;
    }
}
