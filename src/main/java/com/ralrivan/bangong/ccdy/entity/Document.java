/*
 * Defines a document record persisted through LitePal. It has a title, time text, main theme, flag
 * and a list of top-level DocumentItem children. addDefaultDocuments saves a sample document whose
 * items are held in that list, with nested items linked to their parent through documentItemId.
 * toString reports only the number of children, not their contents.
 */
package com.ralrivan.bangong.ccdy.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.LitePalSupport;

/**
 * 功能：文档实体
 */
public class Document extends LitePalSupport implements Serializable {
    private long id;
    private String title;
    private String time;
    private String mainTheme;
    private int flag;
    private ArrayList<DocumentItem> documentItems = new ArrayList<>();

    /**
     * Creates six item rows and one document row: three top-level items and three nested ones.
     */
    public static void addDefaultDocuments() {
        Document document = new Document();
        document.setTitle("示例");
        document.setTime("1月1日 00:00");
        document.setMainTheme("主题内容");
        document.setFlag(0);
        // i runs from 1 to 3, and only the first item gets nested children, named 内容1_1 to 内容1_3.
        for (int i = 1; i < 4; i++) {
            DocumentItem documentItem = new DocumentItem();
            documentItem.setSecondaryTheme("副主题内容" + i);
            // The parent is saved before its children are built, so getId returns its assigned row
            // id for setDocumentItemId. Before save, getId would still be 0.
            documentItem.save();
            if (i == 1) {
                for (int j = 1; j < 4; j++) {
                    DocumentItem documentItem2 = new DocumentItem();
                    documentItem2.setSecondaryTheme("内容" + i + "_" + j);
                    documentItem2.setDocumentItemId(documentItem.getId());
                    documentItem2.save();
                }
            }
            document.getDocumentItems().add(documentItem);
        }
        // The document is saved last, after every item in its list already has a row.
        document.save();
    }

    public ArrayList<DocumentItem> getDocumentItems() {
        return documentItems;
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    public String getMainTheme() {
        return mainTheme;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setDocumentItems(ArrayList<DocumentItem> documentItems) {
        this.documentItems = documentItems;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMainTheme(String mainTheme) {
        this.mainTheme = mainTheme;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Document{id=" + this.id + ", title='" + this.title + "', time='" + this.time + "', mainTheme='" + this.mainTheme + "', flag=" + this.flag + ", documentItems=" + this.documentItems.size() + "}";
    }
}
