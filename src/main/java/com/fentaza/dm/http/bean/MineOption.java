/*
 * Holds only the nested row type; each row carries a title, an image string and a link read by
 * Gson.
 */
package com.fentaza.dm.http.bean;

/**
 * Options of the mine page.
 */
public class MineOption {
    /**
     * An option row.
     */
    public static class DataBean {
        private String title;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
