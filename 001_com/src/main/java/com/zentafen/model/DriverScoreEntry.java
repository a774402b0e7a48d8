/*
 * Typed view of the grade response, filled by Gson, which sets the private fields by reflection
 * through the nested beans. The beans have getters only. Any key that is absent leaves null or 0,
 * so callers must check msg, result and each list before use.
 */
package com.zentafen.model;

import java.util.List;

/**
 * The driver grade response, read with Gson: {code, msg: {ret_code, result: {grade_title,
 * grade_detail_title, grade_ratio, grade_info: [{title, value, sub_items: [[{ui_type, title, desc_title, value,
 * desc_value}]]}], legal_right: [{right_img, right_detail}]}}}.
 */
public class DriverScoreEntry {

    /**
     * Outer status code of the response. msg.ret_code is a separate status inside it.
     */
    private int code;
    /**
     * Null when the response has no msg object.
     */
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public MsgBean getMsg() {
        return msg;
    }

    /**
     * Field names match the JSON keys exactly, and there is no SerializedName here. Renaming a
     * field makes Gson skip that key.
     */
    public static class MsgBean {
        private int ret_code;
        private ResultBean result;

        public int getRet_code() {
            return ret_code;
        }

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {
            private String grade_title;
            private String grade_detail_title;
            /**
             * Kept as text as sent. Nothing here parses it into a number.
             */
            private String grade_ratio;
            /**
             * Null when the key is missing. It is empty but not null when the array is empty.
             */
            private List<GradeInfoBean> grade_info;
            private List<LegalRightBean> legal_right;

            public String getGrade_title() {
                return grade_title;
            }

            public String getGrade_detail_title() {
                return grade_detail_title;
            }

            public String getGrade_ratio() {
                return grade_ratio;
            }

            public List<GradeInfoBean> getGrade_info() {
                return grade_info;
            }

            public List<LegalRightBean> getLegal_right() {
                return legal_right;
            }

            public static class GradeInfoBean {
                private String title;
                private String value;
                /**
                 * A list of groups, each itself a list of items. Either level can be null when it
                 * is absent.
                 */
                private List<List<SubItemsBean>> sub_items;

                public String getTitle() {
                    return title;
                }

                public String getValue() {
                    return value;
                }

                public List<List<SubItemsBean>> getSub_items() {
                    return sub_items;
                }

                public static class SubItemsBean {
                    /**
                     * An int read as sent. Gson leaves 0 when it is absent.
                     */
                    private int ui_type;
                    private String title;
                    private String desc_title;
                    private String value;
                    private String desc_value;

                    public int getUi_type() {
                        return ui_type;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getDesc_title() {
                        return desc_title;
                    }

                    public String getValue() {
                        return value;
                    }

                    public String getDesc_value() {
                        return desc_value;
                    }
                }
            }

            /**
             * One entry of legal_right with its image and detail text, both null when their keys
             * are absent.
             */
            public static class LegalRightBean {
                private String right_img;
                private String right_detail;

                public String getRight_img() {
                    return right_img;
                }

                public String getRight_detail() {
                    return right_detail;
                }
            }
        }
    }
}
