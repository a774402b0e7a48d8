/*
 * Names the seven account detail categories, and each constant's toString returns its lowercase
 * name. AccountEntryStore keys its maps by these constants, while the activity orders its tabs by
 * its own array, which places WITHDRAW before RECHARGE.
 */
package com.zentafen.ui.mydata.new_account_detail;

/**
 * 账户订单明细，页面分类
 */

public enum Channel {
    ALL {
        @Override
        public String toString() {
            return "all";
        }
    },

    ORDER {
        @Override
        public String toString() {
            return "order";
        }
    },
    EXCITATION {
        @Override
        public String toString() {
            return "excitation";
        }
    },
    RECHARGE {
        @Override
        public String toString() {
            return "recharge";
        }
    },
    WITHDRAW {
        @Override
        public String toString() {
            return "withdraw";
        }
    },
    CONSUME {
        @Override
        public String toString() {
            return "consume";
        }
    },
    OTHER {
        @Override
        public String toString() {
            return "other";
        }
    },
}
