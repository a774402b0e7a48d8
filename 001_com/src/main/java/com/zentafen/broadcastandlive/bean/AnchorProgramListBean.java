package com.zentafen.broadcastandlive.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * The live program schedule of an anchor. Start and end times are in seconds of server time;
 * system_time is the server time of the answer and elapsedRealtime the device clock when it
 * arrived.
 */
public class AnchorProgramListBean {
    private long system_time;
    private long elapsedRealtime;
    private List<ListBean> list;

    public long getSystemTime() {
        return system_time;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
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
        private String material_source_track_id;
        private long start_time;
        private long end_time;
        private int is_favorite;
        /** 1 playing, 2 over, 3 to come; set by the list from the current time. */
        private int status;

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

        public String getMaterial_source_track_id() {
            return material_source_track_id;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * A program with a Ximalaya track id plays through Ximalaya, others from the live stream.
         */
        public boolean isXimalayaSource() {
            return !TextUtils.isEmpty(material_source_track_id) && !"0".equals(material_source_track_id);
        }
    }
}
