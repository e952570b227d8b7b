package com.fentaza.dm.websocket.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product category of the market page. tagDiplay "3" shows code_ids as one flat list; any other
 * value shows the category's tags, each with its own code_ids (symbol ids).
 */
public class ProductCategory implements Serializable {

    private String title;
    private int sort;
    private boolean display;
    /**
     * Kept as text, so the flat-list case is the exact string "3".
     */
    private String tagDiplay;
    private ArrayList<Long> code_ids;
    private ArrayList<Tags> tagsList;

    public String getTitle() {
        return title;
    }

    public int getSort() {
        return sort;
    }

    public boolean isDisplay() {
        return display;
    }

    public String getTagDiplay() {
        return tagDiplay;
    }

    public ArrayList<Long> getCode_ids() {
        return code_ids;
    }

    public ArrayList<Tags> getTagsList() {
        return tagsList;
    }

    /**
     * Replaces the whole tag list; the getters return the stored lists, so changes made through
     * them show here.
     */
    public void setTagsList(ArrayList<Tags> tagsList) {
        this.tagsList = tagsList;
    }

    /**
     * One tag of a category, with its own order and the symbol ids shown under it when tagDiplay
     * is not "3".
     */
    public static class Tags implements Serializable {

        private String title;
        private int sort;
        private ArrayList<Long> code_ids;

        public String getTitle() {
            return title;
        }

        public int getSort() {
            return sort;
        }

        public ArrayList<Long> getCode_ids() {
            return code_ids;
        }
    }
}
