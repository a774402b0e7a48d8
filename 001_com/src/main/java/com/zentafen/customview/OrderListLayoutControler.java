/*
 * Maintains two empty-state panels beside an order list. One panel is shared by the online and
 * offline states, and its image and texts are rewritten from viewType; a separate panel serves the
 * drop state. Both are built in the constructor and inserted at the front of the content view's
 * parent, so that parent must exist before construction. setViewType, or its alias showView,
 * stores the type and toggles which panel is visible, while show and hide only toggle the content
 * view. Child views are found again through string tags set in createEmptyView, and the shared
 * panel's heat-map text opens the heat map.
 */
package com.zentafen.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.ConfigManager;
import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.image.ImageLoaderUtils;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

public class OrderListLayoutControler {
    private ViewGroup contentView;
    private LayoutInflater inflater;
    private ViewGroup onlineView;
    private ViewGroup dropView;

    private Context context;
    /**
     * Defaults to online. It is read by updateViewContent and, at click time, by the heat-map
     * listener.
     */
    private ViewType viewType = ViewType.online;

    public static enum ViewType {
        online, offline, drop
    }

    public OrderListLayoutControler(Context context, ViewGroup contentView) {
        this.context = context;
        this.contentView = contentView;
        this.inflater = LayoutInflater.from(context);

        initOnlineView();
        initDropView();
    }

    private void initOnlineView() {
        ViewGroup viewGroup = createEmptyView(1, R.layout.layout_common_empty_view, R.drawable.img_car, R.string.new_order_online_tip3, R.string.new_order_online_tip4, R.string.empty_tip);
        TextView tv4 = (TextView) viewGroup.findViewWithTag("tv4");
        // The listener is attached once and checks viewType on each click, so it serves both the
        // online and offline states.
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference flag is cleared before navigating. In the drop state no event is
                // sent, but the shared panel is hidden then anyway.
                PreferenceUtils.putBooleanInPrefs("com.thermodynamic", "thermodynamic_first_key", false);
                if (viewType == ViewType.online) {
                    PhoneUtils.sendUmengEvent(context, "hotmapclick_01");
                } else if (viewType == ViewType.offline) {
                    PhoneUtils.sendUmengEvent(context, "Orders_hotmap_X_click02");
                }

                MyMenuNavigator.getInstance().openHeatMap(context);
            }
        });
        onlineView = viewGroup;
    }


    private void initDropView() {
        dropView = createEmptyView(0,R.layout.layout_common_empty_view, R.drawable.img_new_order_drop, R.string.new_order_drop_tip1, R.string.empty_tip, R.string.new_order_drop_tip2);
    }

    /**
     * isHeatMap 0 hides the heat-map text and 1 shows it; any other value leaves the visibility
     * the layout gives it.
     */
    private ViewGroup createEmptyView(int isHeatMap,int layout, int resId, int id1, int id2, int id3) {
        ViewGroup emptyView = (ViewGroup) inflater.inflate(layout, null);
        RelativeLayout rl = (RelativeLayout) emptyView.findViewById(R.id.all);
        ImageView img = (ImageView) emptyView.findViewById(R.id.iv_center);
        TextView tv1 = (TextView) emptyView.findViewById(R.id.tv_1);
        TextView tv2 = (TextView) emptyView.findViewById(R.id.tv_2);
        TextView tv3 = (TextView) emptyView.findViewById(R.id.tv_3);
        TextView tv4 = (TextView) emptyView.findViewById(R.id.tv_heat);

        // These tags are how updateViewContent and setTipText find the views again, since no
        // fields hold them.
        img.setTag("iv1");
        tv1.setTag("tv1");
        tv2.setTag("tv2");
        tv3.setTag("tv3");
        tv4.setTag("tv4");

        rl.setBackgroundResource(R.color.white);


        try {
            // Any failure while loading the bitmap is swallowed, and the image keeps whatever the
            // layout gives it.
            img.setImageBitmap(ImageLoaderUtils.getBitmap(resId));
        } catch (Exception e) {
        }

        tv1.setText(id1);
        tv2.setText(id2);
        tv3.setText(id3);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rr = new RelativeLayout(context);
        rr.setLayoutParams(layoutParams);

        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.GONE);

        // The wrapper is inserted at index 0, ahead of all the parent's children; the drop panel
        // is built second, so it ends up ahead of the online panel.
        rr.addView(emptyView);
        ((ViewGroup) contentView.getParent()).addView(rr, 0);

        if (isHeatMap == 0) {
            tv4.setVisibility(View.GONE);
        } else if (isHeatMap == 1) {
            tv4.setVisibility(View.VISIBLE);
        }
        return emptyView;
    }

    /**
     * Only the shared panel is rewritten, so a drop viewType changes nothing here; tv4 is made
     * visible for both online and offline.
     */
    private void updateViewContent() {
        ImageView img = (ImageView) onlineView.findViewWithTag("iv1");
        TextView tv1 = (TextView) onlineView.findViewWithTag("tv1");
        TextView tv2 = (TextView) onlineView.findViewWithTag("tv2");
        TextView tv3 = (TextView) onlineView.findViewWithTag("tv3");
        TextView tv4 = (TextView) onlineView.findViewWithTag("tv4");
        tv4.setVisibility(View.VISIBLE);

        if (viewType == ViewType.online) {
            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_car));
            tv1.setText(R.string.new_order_online_tip3);
            // With auto-accept on, the configured text is used when it is non-empty, otherwise a
            // fallback string; with auto-accept off, the default second line is shown.
            if (ConfigManager.isAutoAcceptEnabled()) {
                String s = ConfigManager.getAutoContent();
                if (!TextUtils.isEmpty(s)) {
                    tv2.setText(s);
                } else {
                    tv2.setText(R.string.new_order_online_tip7);
                }
            } else {
                tv2.setText(R.string.new_order_online_tip4);
            }
            // tv3 is reset here, so text set by setTipText is overwritten on the next switch to
            // online or offline.
            tv3.setText(R.string.empty_tip);
        } else if (viewType == ViewType.offline) {
            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_car_grey));
            tv1.setText(R.string.new_order_online_tip5);
            tv2.setText(R.string.new_order_online_tip6);
            tv3.setText(R.string.empty_tip);
        }
    }

    /**
     * Only online and offline reach the shared panel's tip line; drop or null leaves tv null, and
     * nothing changes. Passing canClick as false does not remove a movement method set by an
     * earlier call.
     */
    public void setTipText(CharSequence content, boolean canClick, ViewType viewType) {
        TextView tv = null;
        if (viewType == ViewType.offline || viewType == ViewType.online) {
            tv = (TextView) onlineView.findViewWithTag("tv3");
        }
        if (tv != null) {
            tv.setText(content);
            if (canClick) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Sets the tip line of the current view type.
     */
    public void trafficControlWord(CharSequence content, boolean canClick) {
        setTipText(content, canClick, viewType);
    }

    public void showView(ViewType viewType) {
        setViewType(viewType);
    }

    /**
     * The field is stored before the switch so that updateViewContent reads the new type. A null
     * argument makes the enum switch throw NullPointerException.
     */
    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
        switch (viewType) {
            case online:
                showOnlineView();
                break;
            case offline:
                showOfflineView();
                break;
            case drop:
                showDropView();
                break;
        }
    }

    /**
     * Affects only the content view; panel visibility stays as setViewType left it.
     */
    public void show() {
        contentView.setVisibility(View.VISIBLE);
    }

    public void showTarget() {
        show();
    }

    public void hideTarget() {
        hide();
    }

    public void hide() {
        contentView.setVisibility(View.GONE);
    }

    private void showOnlineView() {
        onlineView.setVisibility(View.VISIBLE);
        dropView.setVisibility(View.GONE);
        updateViewContent();
    }

    /**
     * Same steps as showOnlineView; the offline look comes from updateViewContent reading
     * viewType.
     */
    private void showOfflineView() {
        onlineView.setVisibility(View.VISIBLE);
        dropView.setVisibility(View.GONE);
        updateViewContent();
    }

    private void showDropView() {
        dropView.setVisibility(View.VISIBLE);
        onlineView.setVisibility(View.GONE);
    }
}
