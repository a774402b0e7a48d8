/*
 * Typed view of the WeChat recharge response, which Gson fills by field name. There are no
 * setters. msg and wechat_result can each be null when their keys are absent, so callers check
 * both before reading the pay fields.
 */
package com.zentafen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the WeChat recharge order request (parsed by Gson): msg.wechat_result holds the
 * fields of the WeChat pay request.
 */
public class WechatRechargeResult {

    /**
     * Outer status code as an int. msg.ret_code inside it is a string.
     */
    private int code;
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * A string here, unlike the int ret_code of the other responses, so it must be compared as
         * text.
         */
        private String ret_code;
        private WechatResultBean wechat_result;

        public String getRet_code() {
            return ret_code;
        }

        public WechatResultBean getWechat_result() {
            return wechat_result;
        }

        public static class WechatResultBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * "package" is a reserved word in Java, so the field is named packageX and this
             * annotation binds it to the JSON key.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            /**
             * Kept as text as received. It is not parsed into a number.
             */
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
