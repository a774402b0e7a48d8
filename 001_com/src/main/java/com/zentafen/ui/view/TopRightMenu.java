/*
 * A popup menu of eight items inflated from a layout, where each item's tap goes through onClick
 * to its own OnMenuItemClick listener, which runs before the popup dismisses. The public
 * constructor sets the online customer and reassignment listeners by wrapping the two
 * single-method interfaces. The Builder sets the need help and call center listeners and shows or
 * hides those rows. An item with no listener set ignores taps and leaves the popup open.
 * Builder.show skips showing when the activity is finishing or the anchor is not attached to a
 * window.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zentafen.R;
import com.zentafen.libs.utils.log.Log2;

public class TopRightMenu extends PopupWindow implements View.OnClickListener {
    /**
     * Root view of the popup; every item and line view below is looked up inside it.
     */
    protected View contentView;

    /**
     * A null listener means a tap on that item does nothing.
     */
    private OnMenuItemClick onlineCustomerListener;
    private OnMenuItemClick reassignmentListener;
    private OnMenuItemClick orderRemarkListener;
    private OnMenuItemClick travelRecordListener;
    private OnMenuItemClick needHelpListener;
    private OnMenuItemClick disconnectListener;
    private OnMenuItemClick appointmentCallListener;
    private OnMenuItemClick callCenterListener;

    private RelativeLayout onlineCustomerItem;
    private RelativeLayout reassignmentItem;
    private RelativeLayout orderRemarkItem;
    private RelativeLayout travelRecordItem;
    private RelativeLayout needHelpItem;
    private RelativeLayout disconnectItem;
    private RelativeLayout appointmentCallItem;
    private RelativeLayout callCenterItem;

    /**
     * menuLine4 and menuLine7 are hidden and shown together with the need help and call center
     * rows.
     */
    private ImageView orderRemarkDot;
    private View menuLine1;
    private View menuLine2;
    private View menuLine3;
    private View menuLine4;
    private View menuLine5;
    private View menuLine6;
    private View menuLine7;

    /**
     * Private: a menu is made through Builder, or by the service screens' constructor below.
     */
    private TopRightMenu(Context context) {
        // Inflated with no parent, so the size comes from the WRAP_CONTENT calls below instead of
        // from layout params.
        contentView = LayoutInflater.from(context).inflate(R.layout.top_right_menu_pop, null);
        setContentView(contentView);

        // Outside-touchable plus focusable plus a background drawable lets a tap outside or the
        // back key dismiss the popup; the transparent drawable keeps the layout's own look.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // bindClicks uses the fields that bindViews fills, so this order is required.
        bindViews();
        bindClicks();
    }

    /**
     * The menu of the order service screens: its online customer service and reassignment items
     * call these listeners.
     */
    public TopRightMenu(Context context, final OnLineCustomerListener onLineCustomerListener,
                        final ReassignmentApplyListener reassignmentApplyListener) {
        // The view is built first; the anonymous wrappers then adapt the two single-method
        // interfaces to OnMenuItemClick so onClick treats all items alike.
        this(context);
        onlineCustomerListener = new OnMenuItemClick() {
            @Override
            public void onSelected() {
                onLineCustomerListener.onOnlineCustomerClick();
            }
        };
        reassignmentListener = new OnMenuItemClick() {
            @Override
            public void onSelected() {
                reassignmentApplyListener.onReassignmentApplyClick();
            }
        };
    }

    /**
     * The casts assume these IDs are RelativeLayout and ImageView in the layout; otherwise
     * construction throws ClassCastException.
     */
    private void bindViews() {
        onlineCustomerItem = (RelativeLayout) contentView.findViewById(R.id.rl_online_customer);
        reassignmentItem = (RelativeLayout) contentView.findViewById(R.id.rl_reassignment_apply);
        orderRemarkItem = (RelativeLayout) contentView.findViewById(R.id.rl_order_remark);
        orderRemarkDot = (ImageView) contentView.findViewById(R.id.iv_order_remark_red_dot);
        menuLine1 = contentView.findViewById(R.id.menu_line);
        menuLine2 = contentView.findViewById(R.id.menu_line2);
        travelRecordItem = (RelativeLayout) contentView.findViewById(R.id.rl_travel_record);
        menuLine3 = contentView.findViewById(R.id.menu_line3);
        needHelpItem = (RelativeLayout) contentView.findViewById(R.id.rl_need_help);
        menuLine4 = contentView.findViewById(R.id.menu_line4);
        disconnectItem = (RelativeLayout) contentView.findViewById(R.id.rl_disconnect_passanger);
        menuLine5 = contentView.findViewById(R.id.menu_line5);
        appointmentCallItem = (RelativeLayout) contentView.findViewById(R.id.rl_appointment_call);
        menuLine6 = contentView.findViewById(R.id.menu_line6);
        callCenterItem = (RelativeLayout) contentView.findViewById(R.id.rl_call_center);
        menuLine7 = contentView.findViewById(R.id.menu_line7);
    }

    private void bindClicks() {
        onlineCustomerItem.setOnClickListener(this);
        reassignmentItem.setOnClickListener(this);
        orderRemarkItem.setOnClickListener(this);
        travelRecordItem.setOnClickListener(this);
        needHelpItem.setOnClickListener(this);
        disconnectItem.setOnClickListener(this);
        appointmentCallItem.setOnClickListener(this);
        callCenterItem.setOnClickListener(this);
    }

    /**
     * Private, but reachable from the nested Builder, which is the only place shown that sets this
     * listener.
     */
    private void setNeedHelpListener(OnMenuItemClick listener) {
        this.needHelpListener = listener;
    }

    private void setCallCenterListener(OnMenuItemClick listener) {
        this.callCenterListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every case follows one pattern: the listener runs, then the popup dismisses. Both happen
        // only when a listener is set.
        switch (v.getId()) {
            case R.id.rl_appointment_call:
                if (appointmentCallListener != null) {
                    appointmentCallListener.onSelected();
                    dismiss();
                }
                break;
            case R.id.rl_call_center:
                if (callCenterListener != null) {
                    callCenterListener.onSelected();
                    dismiss();
                }
                break;
            case R.id.rl_disconnect_passanger:
                if (disconnectListener != null) {
                    disconnectListener.onSelected();
                    dismiss();
                }
                break;
            case R.id.rl_need_help:
                if (needHelpListener != null) {
                    needHelpListener.onSelected();
                    dismiss();
                }
                break;
            case R.id.rl_online_customer:
                if (onlineCustomerListener != null) {
                    onlineCustomerListener.onSelected();
                    dismiss();
                }
                break;
            case R.id.rl_order_remark:
                if (orderRemarkListener != null) {
                    orderRemarkListener.onSelected();
                    dismiss();
                }
                break;
            case R.id.rl_reassignment_apply:
                if (reassignmentListener != null) {
                    reassignmentListener.onSelected();
                    dismiss();
                }
                break;
            case R.id.rl_travel_record:
                if (travelRecordListener != null) {
                    travelRecordListener.onSelected();
                    dismiss();
                }
                break;
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row and its line take no space and the popup
     * shrinks to fit.
     */
    private void setNeedHelpVisible(boolean visible) {
        if (visible) {
            menuLine4.setVisibility(View.VISIBLE);
            needHelpItem.setVisibility(View.VISIBLE);
        } else {
            menuLine4.setVisibility(View.GONE);
            needHelpItem.setVisibility(View.GONE);
        }
    }

    private void setCallCenterVisible(boolean visible) {
        if (visible) {
            menuLine7.setVisibility(View.VISIBLE);
            callCenterItem.setVisibility(View.VISIBLE);
        } else {
            menuLine7.setVisibility(View.GONE);
            callCenterItem.setVisibility(View.GONE);
        }
    }

    public interface OnMenuItemClick {
        void onSelected();
    }

    public interface OnLineCustomerListener {
        void onOnlineCustomerClick();
    }

    public interface ReassignmentApplyListener {
        void onReassignmentApplyClick();
    }

    /**
     * Entry point for menus configured with the need help and call center items.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * The menu is created once, in the constructor, and every with call changes that same
     * instance. Calls can be chained in any order before show.
     */
    public static class Builder {
        private TopRightMenu menu;
        private Context context;

        Builder(Context context) {
            this.context = context;
            menu = new TopRightMenu(context);
        }

        /**
         * When visible is false, the row is hidden and the given listener is ignored, so the
         * earlier listener stays (null unless set before).
         */
        public Builder withNeedHelp(boolean visible, OnMenuItemClick listener) {
            menu.setNeedHelpVisible(visible);
            if (visible) {
                menu.setNeedHelpListener(listener);
            }
            return this;
        }

        public Builder withCallCenter(boolean visible, OnMenuItemClick listener) {
            menu.setCallCenterVisible(visible);
            if (visible) {
                menu.setCallCenterListener(listener);
            }
            return this;
        }

        /**
         * Returns without showing when the Activity is finishing or the anchor has no window
         * token, since a popup cannot be attached to a window that is going away or not yet
         * present.
         */
        public Builder show(View anchor, int gravity, int xoff, int yoff) {
            if (context != null) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()) {
                        Log2.debug("TAG", "activity is finishing! can not show popup window!");
                        return this;
                    }
                }
                if (anchor == null || anchor.getWindowToken() == null) return this;

                // Gravity and offsets place the popup within the anchor's window, not relative to
                // the anchor view itself.
                menu.showAtLocation(anchor, gravity, xoff, yoff);
            }
            return this;
        }
    }
}
