/*
 * Models the home-screen reply from the server: a numeric code plus a msg payload. The payload
 * (MsgBean) carries the driver's grade, today's income and order counts, car type, preference,
 * activity value, a task flag, and a list of IndexIconBean entries that each describe one icon
 * with its name, image, link, order and status. All three classes are plain holders: private
 * fields with matching getters and setters named after the underscore field names, and no checks
 * or defaults. Unset object fields stay null and numbers stay 0, so callers must handle a missing
 * msg or index_icon.
 */
package com.zentafen.model;

import java.util.List;

public class HomeInfo {

    /**
     * Status code of the reply; its meaning is left to the caller.
     */
    private int code;

    /**
     * Payload of the reply; null until setMsg is called, so check it before reading any nested
     * value.
     */
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Body of the home-screen reply; nested as a static class so it can be created without a
     * HomeInfo instance.
     */
    public static class MsgBean {


        /**
         * grade and grade_score are kept as text, while the counts below are ints, so any
         * arithmetic on the score needs parsing first.
         */
        private String grade;
        private String grade_score;
        /**
         * Income is a float, so amounts with many decimal places may not be stored exactly.
         */
        private float today_income;
        private int accept_order_count;
        private String car_type;
        private String preference;
        private int today_order;

        /**
         * Icons shown on the home screen; null when never set, and the order they arrive in is
         * kept as given.
         */
        private List<IndexIconBean> index_icon;

        private int active_value;
        /**
         * Stored as a plain int; no value is checked or given a meaning here.
         */
        private int task_flag;

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getGrade_score() {
            return grade_score;
        }

        public void setGrade_score(String grade_score) {
            this.grade_score = grade_score;
        }

        public float getToday_income() {
            return today_income;
        }

        public void setToday_income(float today_income) {
            this.today_income = today_income;
        }

        public int getAccept_order_count() {
            return accept_order_count;
        }

        public void setAccept_order_count(int accept_order_count) {
            this.accept_order_count = accept_order_count;
        }

        public String getCar_type() {
            return car_type;
        }

        public void setCar_type(String car_type) {
            this.car_type = car_type;
        }

        public String getPreference() {
            return preference;
        }

        public void setPreference(String preference) {
            this.preference = preference;
        }

        public int getToday_order() {
            return today_order;
        }

        public void setToday_order(int today_order) {
            this.today_order = today_order;
        }

        public List<IndexIconBean> getIndex_icon() {
            return index_icon;
        }

        public void setIndex_icon(List<IndexIconBean> index_icon) {
            this.index_icon = index_icon;
        }

        public int getActive_value() {
            return active_value;
        }

        public void setActive_value(int active_value) {
            this.active_value = active_value;
        }

        public int getTask_flag() {
            return task_flag;
        }

        public void setTask_flag(int task_flag) {
            this.task_flag = task_flag;
        }

        /**
         * One configurable home-screen icon; static so it can be created without a MsgBean
         * instance.
         */
        public static class IndexIconBean {

            private int driver_home_icon_config_id;
            /**
             * Sort position as supplied; nothing here sorts index_icon by it.
             */
            private int sort_num;
            private String icon_name;
            private String icon_img;
            private String icon_url;
            /**
             * Status is kept as a raw int and not interpreted in this class.
             */
            private int status;
            /**
             * Both timestamps are ints, so any value above Integer.MAX_VALUE cannot be held in
             * them.
             */
            private int create_time;
            private int update_time;

            public int getDriver_home_icon_config_id() {
                return driver_home_icon_config_id;
            }

            public void setDriver_home_icon_config_id(int driver_home_icon_config_id) {
                this.driver_home_icon_config_id = driver_home_icon_config_id;
            }

            public int getSort_num() {
                return sort_num;
            }

            public void setSort_num(int sort_num) {
                this.sort_num = sort_num;
            }

            public String getIcon_name() {
                return icon_name;
            }

            public void setIcon_name(String icon_name) {
                this.icon_name = icon_name;
            }

            public String getIcon_img() {
                return icon_img;
            }

            public void setIcon_img(String icon_img) {
                this.icon_img = icon_img;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getCreate_time() {
                return create_time;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }
        }
    }
}
