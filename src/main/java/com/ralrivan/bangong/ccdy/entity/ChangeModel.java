/*
 * One archive made by compression, stored as a LitePal row through LitePalSupport and listed by
 * AllFileActivity. Setters change only this object; the row changes when it is saved.
 */
package com.ralrivan.bangong.ccdy.entity;

import org.litepal.crud.LitePalSupport;

/**
 * An archive that compression made: its name, full path, date, and ys (1 = compressed).
 */
public class ChangeModel extends LitePalSupport {
    private String name;
    private String path;
    /**
     * Stored as text and shown as it is; AllFileActivity sorts by id, not by this value.
     */
    private String date;
    /**
     * Compression flag; per the class comment, 1 means compressed.
     */
    private int ys;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYs() {
        return ys;
    }

    public void setYs(int ys) {
        this.ys = ys;
    }
}
