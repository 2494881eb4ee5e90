/*
 * Defines a mind-map record persisted through LitePal, with a title, time text, main theme, flag,
 * an image string and a list of top-level MindMapItemModel children. addDefaultDocuments saves a
 * sample map whose top-level items sit in that list, while nested items point to their parent
 * through mindMapItemId. img is never set by the sample, so it stays null there.
 */
package com.ralrivan.bangong.ccdy.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.LitePalSupport;

/**
 * 功能：思维导图实体
 */
public class MindMapModel extends LitePalSupport implements Serializable {
    private long id;
    private String title;
    private String time;
    private String mainTheme;
    private int flag;
    private String img;
    private ArrayList<MindMapItemModel> mindMapItems = new ArrayList<>();

    public static void addDefaultDocuments() {
        MindMapModel mindMapModel = new MindMapModel();
        mindMapModel.setTitle("示例");
        mindMapModel.setTime("2022/01/01 10:10");
        mindMapModel.setMainTheme("主题内容");
        mindMapModel.setFlag(0);
        // There are three top-level items, and items 1 and 3 (i != 2) each get three children
        // named 内容i_j. The sample therefore saves nine item rows, three top-level and six nested,
        // plus one map row.
        for (int i = 1; i < 4; i++) {
            MindMapItemModel mindMapItem = new MindMapItemModel();
            mindMapItem.setSecondaryTheme("副主题内容" + i);
            // The parent item is saved before its children are built, so getId returns a real row
            // id for setMindMapItemId instead of 0.
            mindMapItem.save();
            if (i != 2) {
                for (int j = 1; j < 4; j++) {
                    MindMapItemModel mindMapItemModel = new MindMapItemModel();
                    mindMapItemModel.setSecondaryTheme("内容" + i + "_" + j);
                    mindMapItemModel.setMindMapItemId(mindMapItem.getId());
                    mindMapItemModel.save();
                }
            }
            mindMapModel.getMindMapItems().add(mindMapItem);
        }
        // The map is saved after every top-level item in its list already has a row.
        mindMapModel.save();
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMainTheme() {
        return mainTheme;
    }

    public ArrayList<MindMapItemModel> getMindMapItems() {
        return mindMapItems;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMainTheme(String mainTheme) {
        this.mainTheme = mainTheme;
    }

    public void setMindMapItems(ArrayList<MindMapItemModel> mindMapItems) {
        this.mindMapItems = mindMapItems;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
