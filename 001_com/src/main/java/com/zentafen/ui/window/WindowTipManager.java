/*
 * Shows short overlay tips through OverlayManager. Each show method builds its view from
 * TipViewFactory, wraps it in a focusable five-second OverlayWindow with the new_order_anim style,
 * and hands it to the manager under a fixed id. The new-order tip and the popup message both use
 * id 43777, and the order-status tip uses 43779. Any follow-up action runs in the window's onHide
 * callback: the new-order tip opens NewOrderActivity, and the popup message opens a dialog built
 * from the message entry. The class is a lazily created singleton reached through getInstance.
 */
package com.zentafen.ui.window;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.libs.manager.OverlayManager;
import com.zentafen.libs.manager.OverlayWindow;
import com.zentafen.libs.view.YcDialogActivity;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.PopupWindowMsgEntry;
import com.zentafen.ui.order.neworder.NewOrderActivity;

public class WindowTipManager {

    private static WindowTipManager instance;
    private SparseArray<Object> pendingTasks = new SparseArray<>();
    private volatile int lastRequestId = Integer.MAX_VALUE;
    private final Object lock = new Object();

    private WindowTipManager() {
    }

    /**
     * Double-checked lazy creation. The outer null test skips locking once the instance exists.
     * The inner test stops two threads that both passed the outer test from each creating an
     * instance. The lock is held on the ThreadPoolManager class object.
     */
    public static WindowTipManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null)
                    instance = new WindowTipManager();
            }
        }
        return instance;
    }

    /**
     * 显示新订单提示
     */
    public void showNewOrderTip(final Context context) {
        View view = TipViewFactory.newOrderTipView(context);
        OverlayWindow build = new OverlayWindow.Builder()
                .setDuration(5 * 1000)
                .setView(view)
                .setFocusable(true)
                .setListener(new OverlayWindow.Listener() {
                    @Override
                    public void onShow(int id) {

                    }

                    @Override
                    public void onHide(int id) {
                        // The exception is caught and printed, so a failed launch does not
                        // propagate out of the overlay callback.
                        try {
                            Intent intent = new Intent(context, NewOrderActivity.class);
                            // startActivity needs FLAG_ACTIVITY_NEW_TASK when the context is not
                            // an Activity, for example a service or the application context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismiss(int id) {

                    }

                    @Override
                    public void onTimeout(int id) {

                    }
                })
                .setWindowAnimations(R.style.new_order_anim)
                .build();
        // The same id is used by showPopupMessage and passed to dismiss by cancelNewOrderTip.
        OverlayManager.getInstance().show(43777, build);
    }


    /**
     * 关闭新订单提示
     */
    public void cancelNewOrderTip(Context context) {
        // Dismisses by id only, so it targets whichever tip was shown under 43777. The context
        // argument is not used.
        OverlayManager.getInstance().dismiss(43777);
    }


    /**
     * 显示导航信息提示
     */
    public void showOrderStatusTip(Context context, final OrderEntry item) {
        StringBuilder msgSb = new StringBuilder();
        String title = "";
        String msg = "";
        // The status picks the wording. NOTSTARTED gives the pick-up title and the start position
        // followed by the start marker. READY or STARTED give the drop-off title and the end
        // position with the end marker. Any other status leaves both strings empty, and the tip is
        // still shown with blank text.
        if (item.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
            title = "去接乘客";
            msg = msgSb.append(item.getPosition_start()).append("（起点）").toString();
        } else if (item.getStatus() == OrderStatus.READY.getValue() || item.getStatus() == OrderStatus.STARTED.getValue()) {
            title = "去送乘客";
            msg = msgSb.append(item.getPosition_end()).append("（终点）").toString();
        }

        View view = TipViewFactory.navMsgTipView(context);
        // The casts assume the nav_msg_tip_view layout holds TextViews with these two ids.
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_tip_title);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_tip_msg);
        tvTitle.setText(title);
        tvMsg.setText(msg);

        OverlayWindow build = new OverlayWindow.Builder()
                .setDuration(5 * 1000)
                .setView(view)
                .setFocusable(true)
                .setWindowAnimations(R.style.new_order_anim)
                .setListener(new OverlayWindow.Listener() {

                    @Override
                    public void onShow(int id) {

                    }

                    @Override
                    public void onHide(int id) {

                    }

                    @Override
                    public void onDismiss(int id) {

                    }

                    @Override
                    public void onTimeout(int id) {

                    }
                })
                .build();
        // Uses its own id, separate from the new-order and popup tips.
        OverlayManager.getInstance().show(43779, build);
    }

    /**
     * 显示弹窗消息提示，点击后打开对话框
     */
    public void showPopupMessage(final Context context, @NonNull final PopupWindowMsgEntry msg, final String clzName) {

        // Reuses the navigation-message layout. The title is the default notification string, and
        // only the message text comes from the entry.
        View view = TipViewFactory.navMsgTipView(context);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_tip_title);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_tip_msg);
        tvTitle.setText(context.getString(R.string.notification_tip_title_default));
        tvMsg.setText(msg.getContent());

        OverlayWindow build = new OverlayWindow.Builder()
                .setDuration(5 * 1000)
                .setView(view)
                .setFocusable(true)
                .setWindowAnimations(R.style.new_order_anim)
                .setListener(new OverlayWindow.Listener() {

                    @Override
                    public void onShow(int id) {

                    }

                    @Override
                    public void onHide(int id) {
                        // On hide, copies the entry's title, content, button texts and
                        // single-button choice into dialog options. It also sets whether tapping
                        // outside dismisses the dialog and which activity class name, clzName, to
                        // pass on, then starts the dialog from the given context.
                        YcDialogActivity.Options options = new YcDialogActivity.Options().
                                setTitle(msg.getTitle()).
                                setContent(msg.getContent()).
                                setPositiveButton(msg.getPositiveButton()).setNegativeButton(msg.getNegatveButton()). // 设置对话框显示的文字或者按钮
                                setSingleButton(msg.getSingleButton()).setSingleButton(msg.isSingleButton());// 设置是否显示单个按钮
                        options.setOutsideDismiss(msg.isAllowDismissDialog()).setClzName(clzName); // 设置点击对话框外部是否可以销毁,和跳转的activity
                        options.setDialogType(4098);
                        YcDialogActivity.start(context, options);
                    }

                    @Override
                    public void onDismiss(int id) {

                    }

                    @Override
                    public void onTimeout(int id) {

                    }
                })
                .build();
        // Shares id 43777 with the new-order tip.
        OverlayManager.getInstance().show(43777, build);
    }
}
