/*
 * Holds one page of templates: a list of DataModel entries, each with an id, a title and a
 * CoverModel carrying the cover image URL. The two nested types are Serializable so that a single
 * entry can travel in an intent. The page wrapper itself is not Serializable, and data stays null
 * until it is set.
 */
package com.ralrivan.bangong.ccdy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：模板列表（一页）
 */
public class TemplateModel {

    private List<DataModel> data;

    public List<DataModel> getData() {
        return data;
    }

    public void setData(List<DataModel> data) {
        this.data = data;
    }

    /**
     * One template. Serializable, because it is handed to the details screen in an intent.
     */
    public static class DataModel implements Serializable {
        private int id;
        private String title;
        private CoverModel cover;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public CoverModel getCover() {
            return cover;
        }

        public void setCover(CoverModel cover) {
            this.cover = cover;
        }
    }

    /**
     * This must stay Serializable because it is a field of DataModel; serializing a DataModel
     * would otherwise throw NotSerializableException.
     */
    public static class CoverModel implements Serializable {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
