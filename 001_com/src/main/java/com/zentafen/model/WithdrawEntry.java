/*
 * Carries the result of a withdrawal request: order id, payment method, page content, a URL,
 * second-confirmation page content, and a compensation flag. It is Parcelable so it can be passed
 * between Android components. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.zentafen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawEntry implements Parcelable {
    private String mOrderId; //订单id
    private int mPayMethod;
    private String mContent;
    private String mUrl;
    private String mContentNextPage; // 二次确认页面内容

    private int mHasWithdrawCompensation; // 是否有提现优惠

    /**
     * Sets the payment method to 0 and otherwise fills the same fields as the full constructor.
     */
    public WithdrawEntry(String orderId, String content, String url, String contentNextPage, int hasWithdrawCompensation) {
        this(orderId, 0, content, url, contentNextPage, hasWithdrawCompensation);
    }

    public WithdrawEntry(String orderId, int payMethod, String content, String url, String contentNextPage, int hasWithdrawCompensation) {
        mOrderId = orderId;
        mContent = content;
        mUrl = url;
        mContentNextPage = contentNextPage;
        mPayMethod = payMethod;
        mHasWithdrawCompensation = hasWithdrawCompensation;
    }

    /**
     * Reads the four strings, then payMethod, then the compensation flag. This follows
     * writeToParcel's order, not the constructor's parameter order, and changing either method
     * alone would scramble the fields.
     */
    protected WithdrawEntry(Parcel in) {
        mOrderId = in.readString();
        mContent = in.readString();
        mUrl = in.readString();
        mContentNextPage = in.readString();
        mPayMethod = in.readInt();
        mHasWithdrawCompensation = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel. It must be a public
     * static field with exactly this name.
     */
    public static final Creator<WithdrawEntry> CREATOR = new Creator<WithdrawEntry>() {
        @Override
        public WithdrawEntry createFromParcel(Parcel in) {
            return new WithdrawEntry(in);
        }

        @Override
        public WithdrawEntry[] newArray(int size) {
            return new WithdrawEntry[size];
        }
    };

    public String getOrderId() {
        return mOrderId;
    }

    public String getContent() {
        return mContent;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getContentNextPage() {
        return mContentNextPage;
    }

    public int getPayMethod() {
        return mPayMethod;
    }

    /**
     * Only the payment method and the compensation flag can change after construction. The other
     * fields are set once.
     */
    public void setPayMethod(int mPayMethod) {
        this.mPayMethod = mPayMethod;
    }

    public int getmHasWithdrawCompensation() {
        return mHasWithdrawCompensation;
    }

    public void setmHasWithdrawCompensation(int mHasWithdrawCompensation) {
        this.mHasWithdrawCompensation = mHasWithdrawCompensation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOrderId);
        dest.writeString(mContent);
        dest.writeString(mUrl);
        dest.writeString(mContentNextPage);
        dest.writeInt(mPayMethod);
        dest.writeInt(mHasWithdrawCompensation);
    }
}
