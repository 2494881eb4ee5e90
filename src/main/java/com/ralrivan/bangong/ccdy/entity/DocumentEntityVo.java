package com.ralrivan.bangong.ccdy.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A document written in the editor: its title, its HTML content, and dbId: the time it was created
 * in ms (shown as its date, and the key the rename updates by).
 */
public class DocumentEntityVo extends LitePalSupport {
    private long id;
    private String title;
    private String content;
    private long dbId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }
}
