/*
 * Holds one replay list answer: a count and the programs, each carrying its anchor, its recorded
 * material and a favourite mark. Fields are read through getters, and only count has a setter.
 * isXimalayaSource is the one method that derives a value: it chooses between the two ways a
 * material is played.
 */
package com.zentafen.broadcastandlive.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * The replay list of the live radio: past programs with their recorded material.
 */
public class ReplayListBean {
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int program_id;
        private String program_name;
        private int anchor_id;
        private String anchor_name;
        private String material_name;
        private String material_image;
        private String material_path;
        private String material_playtime;
        private String material_source_track_id;
        private int is_favorite;

        public int getProgram_id() {
            return program_id;
        }

        public String getProgram_name() {
            return program_name;
        }

        public int getAnchor_id() {
            return anchor_id;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public String getMaterial_name() {
            return material_name;
        }

        public String getMaterial_image() {
            return material_image;
        }

        public String getMaterial_path() {
            return material_path;
        }

        public String getMaterial_playtime() {
            return material_playtime;
        }

        public String getMaterial_source_track_id() {
            return material_source_track_id;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        /**
         * Material with a Ximalaya track id plays through Ximalaya, other material from its path.
         */
        public boolean isXimalayaSource() {
            // A track id counts only when it is neither empty nor "0". So null, "" and "0" all
            // give false, and any other text such as "12345" gives true. TextUtils.isEmpty covers
            // null as well as the empty string.
            return !TextUtils.isEmpty(material_source_track_id) && !"0".equals(material_source_track_id);
        }
    }
}
