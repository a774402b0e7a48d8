/*
 * Typed view of the QR payment history response, which Gson fills by field name. There are no
 * setters. Each level can be null when its key is absent, so callers walk msg, result and list
 * with null checks.
 */
package com.zentafen.model;

import java.util.List;

/**
 * QR code payment history response: msg.result.list holds the payments received.
 */
public class QRPaymentHistoryEntry {

    /**
     * Outer status code. msg.ret_code is a separate status inside it.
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
        private int ret_code;
        private ResultBean result;

        public int getRet_code() {
            return ret_code;
        }

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {
            /**
             * Null when the key is missing, and empty when no payments came back.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String name;
                /** Seconds since the epoch, as text. */
                private String create_time;
                /**
                 * Kept as the text sent. Nothing here parses it as a number.
                 */
                private String amount;

                public String getName() {
                    return name;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getAmount() {
                    return amount;
                }
            }
        }
    }
}
