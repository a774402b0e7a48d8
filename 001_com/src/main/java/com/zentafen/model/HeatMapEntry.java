/*
 * Typed view of the heat map response, which Gson fills by field name. There are no setters, and
 * absent keys leave null or 0.
 */
package com.zentafen.model;

import java.util.List;

/**
 * Heat map response (parsed by Gson): msg.result holds the points with the order count at each.
 */
public class HeatMapEntry {

    private int code;
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int ret_code;
        private String ret_msg;
        /**
         * Null when the key is missing. Callers must check it before iterating.
         */
        private List<ResultBean> result;

        public int getRet_code() {
            return ret_code;
        }

        public String getRet_msg() {
            return ret_msg;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            /**
             * lat and lng default to 0 when absent, which gives a point at 0,0 rather than an
             * error.
             */
            private double lat;
            private double lng;
            /**
             * Order count at this point, 0 when the key is absent.
             */
            private int count;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
