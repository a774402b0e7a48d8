/*
 * Holds a cash detail response as four nested Parcelable levels, so it can be passed between
 * Android components. CashDetailBean holds a code and a MsgBean. MsgBean holds two strings and a
 * ResultBean. ResultBean holds a count and a list of ListBean records, each made of 25 strings.
 * Each level writes its own fields to a Parcel in a fixed order and reads them back in that same
 * order in a Parcel constructor. Nested beans are written with writeParcelable and rebuilt through
 * their CREATOR, using the class loader of the expected class. The getters and setters only store
 * and return fields, with no checks or conversion.
 */
package com.zentafen.ui.mydata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come from the public no-argument constructor plus setters, or from CREATOR when a
 * Parcel is read.
 */
public class CashDetailBean implements Parcelable {

    /**
     * Stored as an int and written first with writeInt, so the Parcel constructor must read it
     * first.
     */
    private int code;
    /**
     * May be null. writeParcelable records a null marker in that case, and readParcelable then
     * returns null.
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

    @Override
    public int describeContents() {
        // None of these beans holds file descriptors, so every level reports 0 content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // writeParcelable also writes MsgBean's class name, which is why the reading side passes
        // MsgBean's class loader to resolve it.
        dest.writeParcelable(this.msg, flags);
    }

    public CashDetailBean() {
    }

    /**
     * Private, so CREATOR is the only way outside code can rebuild an instance from a Parcel. The
     * reads follow writeToParcel's order: first the int, then the nested MsgBean.
     */
    private CashDetailBean(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readParcelable(MsgBean.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to unparcel the class, so its name and its public
     * static final modifiers must stay as they are.
     */
    public static final Creator<CashDetailBean> CREATOR = new Creator<CashDetailBean>() {
        public CashDetailBean createFromParcel(Parcel source) {
            return new CashDetailBean(source);
        }

        public CashDetailBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, for a Parcel to fill when it reads
            // typed arrays.
            return new CashDetailBean[size];
        }
    };

    /**
     * The middle level. It keeps the two result strings beside the nested ResultBean and does not
     * interpret either string.
     */
    public static class MsgBean implements Parcelable {


        /**
         * ret_code is a String, not a number, and nothing here parses or compares it.
         */
        private String ret_code;
        private String ret_msg;
        private ResultBean result;

        public String getRet_code() {
            return ret_code;
        }

        public void setRet_code(String ret_code) {
            this.ret_code = ret_code;
        }

        public String getRet_msg() {
            return ret_msg;
        }

        public void setRet_msg(String ret_msg) {
            this.ret_msg = ret_msg;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is ret_code, ret_msg, then result. The protected constructor reads in this
            // same order, so any new field must be added at the same place on both sides.
            dest.writeString(this.ret_code);
            dest.writeString(this.ret_msg);
            dest.writeParcelable(this.result, flags);
        }

        public MsgBean() {
        }

        /**
         * Protected, so subclasses and classes in the same package can also build from a Parcel.
         * CREATOR uses it for normal unparcelling.
         */
        protected MsgBean(Parcel in) {
            this.ret_code = in.readString();
            this.ret_msg = in.readString();
            // ResultBean's class loader resolves the class name that writeParcelable stored.
            this.result = in.readParcelable(ResultBean.class.getClassLoader());
        }

        /**
         * Same role as the outer CREATOR, one level down. readParcelable in CashDetailBean finds
         * it through the class name recorded in the Parcel.
         */
        public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
            public MsgBean createFromParcel(Parcel source) {
                return new MsgBean(source);
            }

            public MsgBean[] newArray(int size) {
                return new MsgBean[size];
            }
        };

        /**
         * The innermost container. It holds a count string beside the list of records, and nothing
         * checks that the count matches the list size.
         */
        public static class ResultBean implements Parcelable {
            /**
             * Kept as text exactly as set. Any numeric use needs parsing by the caller.
             */
            private String count;
            /**
             * Can be null when built with setters. Once it has gone through a Parcel it is never
             * null, because the Parcel constructor always makes a new ArrayList.
             */
            private List<ListBean> list;

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.count);
                // writeList stores the element count and then each element with its type. ListBean
                // elements are written as Parcelables together with their class names.
                dest.writeList(this.list);
            }

            public ResultBean() {
            }

            /**
             * Package-private and used only by CREATOR. Reading follows writeToParcel: the count
             * string first, then the list.
             */
            ResultBean(Parcel in) {
                this.count = in.readString();
                // A fresh list is needed because readList only fills the list it is given. A null
                // list written with writeList is read back as this empty list, not as null.
                this.list = new ArrayList<ListBean>();
                // ListBean's class loader resolves the class name stored with each element, so the
                // elements come back as ListBean objects.
                in.readList(this.list, ListBean.class.getClassLoader());
            }

            /**
             * Lets Parcel rebuild a ResultBean when MsgBean's Parcel constructor calls
             * readParcelable.
             */
            public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
                public ResultBean createFromParcel(Parcel source) {
                    return new ResultBean(source);
                }

                public ResultBean[] newArray(int size) {
                    return new ResultBean[size];
                }
            };

            /**
             * One record in the list. All 25 fields are Strings held without validation, so
             * amounts, times and codes stay as text for the caller to parse.
             */
            public static class ListBean implements Parcelable {

                /**
                 * withdraw_poundage and withdraw_type_copy are declared first but written and read
                 * last. Declaration order and parcel order differ on purpose of nothing here, so
                 * only the two parcel methods decide the layout.
                 */
                private String withdraw_poundage;
                private String withdraw_type_copy;
                private String recharge_transaction_id;
                private String account_id;
                private String consumer_id;
                private String order_id;
                private String bound_id;
                /**
                 * The amount is a String. Nothing in this class turns it into a number, so the
                 * caller must parse and range-check it.
                 */
                private String amount;
                private String status;
                private String errcode;
                private String errmsg;
                private String pay_action;
                private String pay_channel;
                private String pay_source;
                private String bank_code;
                private String pay_type;
                /**
                 * start_time and end_time are plain strings, and no date format is applied or
                 * checked here.
                 */
                private String start_time;
                private String end_time;
                private String from_ip;
                private String ext_transaction_id;
                private String service_order_ids;
                private String refund_amount;
                private String related_recharge_transaction_id;
                private String bank_name;
                private String show_msg;

                public String getWithdraw_poundage() {
                    return withdraw_poundage;
                }

                public void setWithdraw_poundage(String withdraw_poundage) {
                    this.withdraw_poundage = withdraw_poundage;
                }

                public String getWithdraw_type_copy() {
                    return withdraw_type_copy;
                }

                public void setWithdraw_type_copy(String withdraw_type_copy) {
                    this.withdraw_type_copy = withdraw_type_copy;
                }

                public String getRecharge_transaction_id() {
                    return recharge_transaction_id;
                }

                public void setRecharge_transaction_id(String recharge_transaction_id) {
                    this.recharge_transaction_id = recharge_transaction_id;
                }

                public String getAccount_id() {
                    return account_id;
                }

                public void setAccount_id(String account_id) {
                    this.account_id = account_id;
                }

                public String getConsumer_id() {
                    return consumer_id;
                }

                public void setConsumer_id(String consumer_id) {
                    this.consumer_id = consumer_id;
                }

                public String getOrder_id() {
                    return order_id;
                }

                public void setOrder_id(String order_id) {
                    this.order_id = order_id;
                }

                public String getBound_id() {
                    return bound_id;
                }

                public void setBound_id(String bound_id) {
                    this.bound_id = bound_id;
                }

                public String getAmount() {
                    return amount;
                }

                public void setAmount(String amount) {
                    this.amount = amount;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getErrcode() {
                    return errcode;
                }

                public void setErrcode(String errcode) {
                    this.errcode = errcode;
                }

                public String getErrmsg() {
                    return errmsg;
                }

                public void setErrmsg(String errmsg) {
                    this.errmsg = errmsg;
                }

                public String getPay_action() {
                    return pay_action;
                }

                public void setPay_action(String pay_action) {
                    this.pay_action = pay_action;
                }

                public String getPay_channel() {
                    return pay_channel;
                }

                public void setPay_channel(String pay_channel) {
                    this.pay_channel = pay_channel;
                }

                public String getPay_source() {
                    return pay_source;
                }

                public void setPay_source(String pay_source) {
                    this.pay_source = pay_source;
                }

                public String getBank_code() {
                    return bank_code;
                }

                public void setBank_code(String bank_code) {
                    this.bank_code = bank_code;
                }

                public String getPay_type() {
                    return pay_type;
                }

                public void setPay_type(String pay_type) {
                    this.pay_type = pay_type;
                }

                public String getStart_time() {
                    return start_time;
                }

                public void setStart_time(String start_time) {
                    this.start_time = start_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(String end_time) {
                    this.end_time = end_time;
                }

                public String getFrom_ip() {
                    return from_ip;
                }

                public void setFrom_ip(String from_ip) {
                    this.from_ip = from_ip;
                }

                public String getExt_transaction_id() {
                    return ext_transaction_id;
                }

                public void setExt_transaction_id(String ext_transaction_id) {
                    this.ext_transaction_id = ext_transaction_id;
                }

                public String getService_order_ids() {
                    return service_order_ids;
                }

                public void setService_order_ids(String service_order_ids) {
                    this.service_order_ids = service_order_ids;
                }

                /**
                 * Like amount, the refund amount is kept as text without parsing.
                 */
                public String getRefund_amount() {
                    return refund_amount;
                }

                public void setRefund_amount(String refund_amount) {
                    this.refund_amount = refund_amount;
                }

                public String getRelated_recharge_transaction_id() {
                    return related_recharge_transaction_id;
                }

                public void setRelated_recharge_transaction_id(String related_recharge_transaction_id) {
                    this.related_recharge_transaction_id = related_recharge_transaction_id;
                }

                public String getBank_name() {
                    return bank_name;
                }

                public void setBank_name(String bank_name) {
                    this.bank_name = bank_name;
                }

                public String getShow_msg() {
                    return show_msg;
                }

                public void setShow_msg(String show_msg) {
                    this.show_msg = show_msg;
                }

                @Override
                public int describeContents() {
                    // Returns 0 because the record holds only strings and no file descriptors.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // These 25 strings are written in a fixed order, and ListBean(Parcel) reads
                    // them back in the same order. Adding, removing or reordering a field on only
                    // one side shifts every later field.
                    dest.writeString(this.recharge_transaction_id);
                    dest.writeString(this.account_id);
                    dest.writeString(this.consumer_id);
                    dest.writeString(this.order_id);
                    dest.writeString(this.bound_id);
                    dest.writeString(this.amount);
                    dest.writeString(this.status);
                    dest.writeString(this.errcode);
                    dest.writeString(this.errmsg);
                    dest.writeString(this.pay_action);
                    dest.writeString(this.pay_channel);
                    dest.writeString(this.pay_source);
                    dest.writeString(this.bank_code);
                    dest.writeString(this.pay_type);
                    dest.writeString(this.start_time);
                    dest.writeString(this.end_time);
                    dest.writeString(this.from_ip);
                    dest.writeString(this.ext_transaction_id);
                    dest.writeString(this.service_order_ids);
                    dest.writeString(this.refund_amount);
                    dest.writeString(this.related_recharge_transaction_id);
                    dest.writeString(this.bank_name);
                    dest.writeString(this.show_msg);
                    dest.writeString(this.withdraw_poundage);
                    dest.writeString(this.withdraw_type_copy);
                }

                /**
                 * Used when fields are filled through setters. Every field starts as null until it
                 * is set.
                 */
                public ListBean() {
                }

                /**
                 * Package-private and reached through CREATOR. Each readString returns null where
                 * the written value was null, so null fields survive the round trip.
                 */
                ListBean(Parcel in) {
                    this.recharge_transaction_id = in.readString();
                    this.account_id = in.readString();
                    this.consumer_id = in.readString();
                    this.order_id = in.readString();
                    this.bound_id = in.readString();
                    this.amount = in.readString();
                    this.status = in.readString();
                    this.errcode = in.readString();
                    this.errmsg = in.readString();
                    this.pay_action = in.readString();
                    this.pay_channel = in.readString();
                    this.pay_source = in.readString();
                    this.bank_code = in.readString();
                    this.pay_type = in.readString();
                    this.start_time = in.readString();
                    this.end_time = in.readString();
                    this.from_ip = in.readString();
                    this.ext_transaction_id = in.readString();
                    this.service_order_ids = in.readString();
                    this.refund_amount = in.readString();
                    this.related_recharge_transaction_id = in.readString();
                    this.bank_name = in.readString();
                    this.show_msg = in.readString();
                    this.withdraw_poundage = in.readString();
                    this.withdraw_type_copy = in.readString();
                }

                /**
                 * Used by readList in ResultBean's Parcel constructor to build each list element
                 * from the class name recorded by writeList.
                 */
                public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
                    @Override
                    public ListBean createFromParcel(Parcel source) {
                        return new ListBean(source);
                    }

                    @Override
                    public ListBean[] newArray(int size) {
                        // Returns an array of nulls of the requested size, for Parcel code that
                        // reads typed arrays.
                        return new ListBean[size];
                    }
                };
            }
        }

    }
}
