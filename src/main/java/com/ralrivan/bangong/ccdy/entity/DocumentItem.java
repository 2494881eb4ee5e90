/*
 * Defines a persisted document sub-item with a secondary theme, an optional owning Document, and
 * documentItemId, the id of the parent item it nests under. Children are not stored as a column.
 * getDocumentItems(id) asks LitePal for the rows whose documentItemId equals id and refills an
 * in-memory list.
 */
package com.ralrivan.bangong.ccdy.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 功能：文档子项实体
 */
public class DocumentItem extends LitePalSupport implements Serializable {
    private long id;
    private Document document;
    private String secondaryTheme;
    private long documentItemId;

    /**
     * Excluded from column mapping, so this list is never persisted and holds only the result of
     * the last query.
     */
    @Column(ignore = true)
    private ArrayList<DocumentItem> documentItems = new ArrayList<>();

    public Document getDocument() {
        return document;
    }

    public long getDocumentItemId() {
        return documentItemId;
    }

    public ArrayList<DocumentItem> getDocumentItems(String id) {
        // Clearing first makes each call replace the contents instead of appending. The same list
        // object is returned every time, so a reference from an earlier call also sees the new
        // result.
        this.documentItems.clear();
        this.documentItems.addAll(LitePal.where("documentItemId=?", id).find(DocumentItem.class));
        Log.d("MindMap_TAG", "getDocumentItems: " + documentItems.size());
        return this.documentItems;
    }

    public long getId() {
        return id;
    }

    public String getSecondaryTheme() {
        return secondaryTheme;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setDocumentItemId(long documentItemId) {
        this.documentItemId = documentItemId;
    }

    public void setDocumentItems(ArrayList<DocumentItem> documentItems) {
        this.documentItems = documentItems;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSecondaryTheme(String secondaryTheme) {
        this.secondaryTheme = secondaryTheme;
    }
}
