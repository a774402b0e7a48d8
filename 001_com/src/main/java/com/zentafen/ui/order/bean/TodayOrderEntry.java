/*
 * Holds one response to the request for the day's taken orders: a result code plus a message
 * object that carries a count and a list of per-order rows. The outer class, MsgEntity and
 * ListEntity nest as static classes, and each level is built and read through plain setters and
 * getters with no checks or conversion. Nothing here ties count to the size of the list.
 */
package com.zentafen.ui.order.bean;

import java.util.List;

/**
 * 请求今日接单历史
 *
 */

public class TodayOrderEntry {

    /**
     * Result code as received; this class gives it no meaning and defaults it to zero.
     */
    private int code;
    /**
     * Null until setMsg is called, so callers must check it before reading count or list.
     */
    private MsgEntity msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public MsgEntity getMsg() {
        return msg;
    }


    /**
     * Payload of the response; count is stored separately from list, so it may differ from
     * list.size(), and neither setter updates the other.
     */
    public static class MsgEntity {
        private int count;
        /**
         * Null until setList runs; getList hands back this same reference, so changes a caller
         * makes to it show up here.
         */
        private List<ListEntity> list;

        public void setCount(int count) {
            this.count = count;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public int getCount() {
            return count;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One order row; every field is a bare value with no validation, and numeric fields stay
         * zero when never set.
         */
        public static class ListEntity {

            /**
             * Kept as a long while driver_id is an int, so only this id can hold values beyond the
             * 32-bit range.
             */
            private long service_order_id;

            private int driver_id;

            /**
             * Income is a double and may carry a fraction, while origin_sharing_amount is an int,
             * so any value put there is whole.
             */
            private double income;

            private int origin_sharing_amount;

            private int status;

            /**
             * Both times are plain int values; this class neither converts them nor checks that
             * end_time comes after start_time.
             */
            private int start_time;

            private int end_time;

            private String start_position;

            private String end_position;

            /**
             * 派单订单标签描述
             */
            private String order_flag_desc;

            private int service_times;

            private int service_kilometers;

            /**
             * Payment state code, kept apart from status; neither code is interpreted in this
             * class.
             */
            private int pay_status;

            /**
             * Stored as an int rather than a boolean, so any integer can be set; no values are
             * interpreted here.
             */
            private int  is_use_end_time;

            private int  order_flag_type;

            /**
             * 派单标签
             */
            private int order_flag;

            public void setService_order_id(long service_order_id) {
                this.service_order_id = service_order_id;
            }

            public void setDriver_id(int driver_id) {
                this.driver_id = driver_id;
            }

            public void setIncome(double income) {
                this.income = income;
            }

            public void setOrigin_sharing_amount(int origin_sharing_amount) {
                this.origin_sharing_amount = origin_sharing_amount;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public void setStart_position(String start_position) {
                this.start_position = start_position;
            }

            public void setEnd_position(String end_position) {
                this.end_position = end_position;
            }

            public void setService_times(int service_times) {
                this.service_times = service_times;
            }

            public void setService_kilometers(int service_kilometers) {
                this.service_kilometers = service_kilometers;
            }

            public void setPay_status(int pay_status) {
                this.pay_status = pay_status;
            }

            public void setOrder_flag(int order_flag) {
                this.order_flag = order_flag;
            }

            public void setOrder_flag_desc(String order_flag_desc) {
                this.order_flag_desc = order_flag_desc;
            }

            public void setIs_use_end_time(int is_use_end_time) {
                this.is_use_end_time = is_use_end_time;
            }

            public void setOrder_flag_type(int order_flag_type) {
                this.order_flag_type = order_flag_type;
            }

            public long getService_order_id() {
                return service_order_id;
            }

            public int getDriver_id() {
                return driver_id;
            }

            public double getIncome() {
                return income;
            }

            public int getOrigin_sharing_amount() {
                return origin_sharing_amount;
            }

            public int getStatus() {
                return status;
            }

            public int getStart_time() {
                return start_time;
            }

            public int getEnd_time() {
                return end_time;
            }

            public String getStart_position() {
                return start_position;
            }

            public String getEnd_position() {
                return end_position;
            }

            public int getService_times() {
                return service_times;
            }

            public int getService_kilometers() {
                return service_kilometers;
            }

            public int getPay_status() {
                return pay_status;
            }

            public int getOrder_flag() {
                return order_flag;
            }

            public String getOrder_flag_desc() {
                return order_flag_desc;
            }

            public int getIs_use_end_time() {
                return is_use_end_time;
            }

            public int getOrder_flag_type() {
                return order_flag_type;
            }
        }
    }
}
