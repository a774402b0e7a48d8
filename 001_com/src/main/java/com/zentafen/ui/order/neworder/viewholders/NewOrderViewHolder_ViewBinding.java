/*
 * Connects a NewOrderViewHolder to its row layout. The constructor looks up each view by resource
 * id, casts it to the field's type and stores it on the holder, then reads five dimension
 * resources into the holder's font-size fields. unbind reverses the view part by nulling every
 * view field and may succeed only once per binding; the font-size floats are left as they were.
 */
package com.zentafen.ui.order.neworder.viewholders;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;
import com.zentafen.ui.view.AcceptOrderButton;
import com.zentafen.ui.view.DefensiveTextView;

public class NewOrderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; set to null by unbind, which is how a second unbind is detected.
     */
    private NewOrderViewHolder target;

    @UiThread
    public NewOrderViewHolder_ViewBinding(NewOrderViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view found is not the
        // requested class; the quoted field name only appears in that error text. A layout change
        // that drops or retypes one of these ids therefore fails when the row is created, not
        // later at bind time.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        target.layoutOrderType = Utils.findRequiredViewAsType(source, R.id.layout_order_type, "field 'layoutOrderType'", RelativeLayout.class);
        target.ivOrderType = Utils.findRequiredViewAsType(source, R.id.iv_order_type, "field 'ivOrderType'", ImageView.class);
        target.tvOrderAndCarType = Utils.findRequiredViewAsType(source, R.id.tv_order_and_car_type, "field 'tvOrderAndCarType'", TextView.class);
        target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvOrderTime'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        target.tvStartAddress = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tvStartAddress'", TextView.class);
        target.tvEndAddress = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tvEndAddress'", TextView.class);
        target.layoutPriceContent = Utils.findRequiredViewAsType(source, R.id.layout_price_content, "field 'layoutPriceContent'", LinearLayout.class);
        // ivCountIcon and ivPriceTag are looked up as TextView despite their prefix, so the layout
        // must declare TextViews or subclasses at these ids.
        target.ivCountIcon = Utils.findRequiredViewAsType(source, R.id.iv_count_icon, "field 'ivCountIcon'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.ivPriceTag = Utils.findRequiredViewAsType(source, R.id.iv_price_tag, "field 'ivPriceTag'", TextView.class);
        target.tvCountFlag1 = Utils.findRequiredViewAsType(source, R.id.tv_count_flag1, "field 'tvCountFlag1'", TextView.class);
        target.tvCountFlag2 = Utils.findRequiredViewAsType(source, R.id.tv_count_flag2, "field 'tvCountFlag2'", TextView.class);
        // The accept button here and the two tag views below must be these app-specific view
        // classes or their subclasses; a plain Button or TextView at these ids would fail the
        // cast.
        target.button = Utils.findRequiredViewAsType(source, R.id.accept_order_button, "field 'button'", AcceptOrderButton.class);
        target.tvStartAddressFlag = Utils.findRequiredViewAsType(source, R.id.tv_start_address_flag, "field 'tvStartAddressFlag'", TextView.class);
        target.tvEndAddressFlag = Utils.findRequiredViewAsType(source, R.id.tv_end_address_flag, "field 'tvEndAddressFlag'", TextView.class);
        target.llFlagAllExtra = Utils.findRequiredViewAsType(source, R.id.ll_flag_all_extra, "field 'llFlagAllExtra'", LinearLayout.class);
        target.llFlag1 = Utils.findRequiredViewAsType(source, R.id.ll_flag1, "field 'llFlag1'", LinearLayout.class);
        target.llFlag2 = Utils.findRequiredViewAsType(source, R.id.ll_flag2, "field 'llFlag2'", LinearLayout.class);
        target.llFlag1Extra = Utils.findRequiredViewAsType(source, R.id.ll_flag1_extra, "field 'llFlag1Extra'", LinearLayout.class);
        target.llFlag2Extra = Utils.findRequiredViewAsType(source, R.id.ll_flag2_extra, "field 'llFlag2Extra'", LinearLayout.class);
        target.tvCountFlag1Extra = Utils.findRequiredViewAsType(source, R.id.tv_count_flag1_extra, "field 'tvCountFlag1Extra'", TextView.class);
        target.tvCountFlag2Extra = Utils.findRequiredViewAsType(source, R.id.tv_count_flag2_extra, "field 'tvCountFlag2Extra'", TextView.class);
        target.tvCountFlag3Extra = Utils.findRequiredViewAsType(source, R.id.tv_count_flag3_extra, "field 'tvCountFlag3Extra'", TextView.class);
        target.llAddPrice = Utils.findRequiredViewAsType(source, R.id.ll_add_price, "field 'llAddPrice'", LinearLayout.class);
        target.tvAddPrice = Utils.findRequiredViewAsType(source, R.id.tv_add_price, "field 'tvAddPrice'", TextView.class);
        target.tvEstimateTime = Utils.findRequiredViewAsType(source, R.id.tv_estimate_time, "field 'tvEstimateTime'", TextView.class);
        target.ivQualityOrder = Utils.findRequiredViewAsType(source, R.id.iv_quality_order, "field 'ivQualityOrder'", ImageView.class);
        target.compensationTextView = Utils.findRequiredViewAsType(source, R.id.compensation_tag, "field 'compensationTextView'", DefensiveTextView.class);
        target.quickAccountTextView = Utils.findRequiredViewAsType(source, R.id.quick_account_tag, "field 'quickAccountTextView'", DefensiveTextView.class);
        target.mix_pay_layout = Utils.findRequiredViewAsType(source, R.id.mix_pay, "field 'mix_pay_layout'", RelativeLayout.class);

        // Dimensions are read through the row view's own context; getDimension returns a pixel
        // value as a float, already scaled for screen density.
        Resources res = source.getContext().getResources();
        target.fontSizeForPick = res.getDimension(R.dimen.fs_usual);
        // fontSizeForEstimate and fontSizeForBigCount both come from fs_big, so editing that
        // resource changes both sizes at once.
        target.fontSizeForEstimate = res.getDimension(R.dimen.fs_big);
        target.fontSizeForSmallCount = res.getDimension(R.dimen.dp_30);
        target.fontSizeForBigCount = res.getDimension(R.dimen.fs_big);
        target.fontSizeForHugeCount = res.getDimension(R.dimen.fs_mid);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and clearing the field before the views are nulled makes any
        // later call reach the exception below instead of repeating the work.
        NewOrderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // From here on the holder's view fields are null, so holder code that touches them after
        // unbind meets null.
        target.content = null;
        target.layoutOrderType = null;
        target.ivOrderType = null;
        target.tvOrderAndCarType = null;
        target.tvOrderTime = null;
        target.tvDistance = null;
        target.tvStartAddress = null;
        target.tvEndAddress = null;
        target.layoutPriceContent = null;
        target.ivCountIcon = null;
        target.tvCount = null;
        target.ivPriceTag = null;
        target.tvCountFlag1 = null;
        target.tvCountFlag2 = null;
        target.button = null;
        target.tvStartAddressFlag = null;
        target.tvEndAddressFlag = null;
        target.llFlagAllExtra = null;
        target.llFlag1 = null;
        target.llFlag2 = null;
        target.llFlag1Extra = null;
        target.llFlag2Extra = null;
        target.tvCountFlag1Extra = null;
        target.tvCountFlag2Extra = null;
        target.tvCountFlag3Extra = null;
        target.llAddPrice = null;
        target.tvAddPrice = null;
        target.tvEstimateTime = null;
        target.ivQualityOrder = null;
        target.compensationTextView = null;
        target.quickAccountTextView = null;
        target.mix_pay_layout = null;
    }
}
