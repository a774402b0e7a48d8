/*
 * Shows one traffic-violation fine as a selectable row and keeps the activity's running selection
 * in step with it. The child views are found in onFinishInflate, so the item must be inflated from
 * XML before setDate fills in the points, fine, behavior, time, location and pay status. Tapping
 * the check image, or tapping the row while that image is visible, flips the record's checked
 * flag. It then adds or subtracts the record's points and money in static totals and a selected
 * map held by PecIllegalPaymentActivity, and asks that activity to refresh its summary.
 */
package com.zaldanix.peccancy.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.peccancy.activity.PecIllegalPaymentActivity;
import com.zaldanix.peccancy.bean.PecIllegalPaymentInfo;
import com.zentafen.R;
import com.zentafen.libs.utils.NumberUtils;

/**
 * 违章缴费列表项
 */
public class PecIllegalPaymentListItem extends LinearLayout implements View.OnClickListener {
    private LinearLayout layout;
    private ImageView checkBox;
    private TextView payStatusView;
    private TextView fineView;
    private TextView pointsView;
    private TextView behaviorView;
    private TextView timeView;
    private TextView locationView;

    /**
     * Set by setDate and read by refreshPayStatus and the click path, so setDate must run before
     * either of them.
     */
    private PecIllegalPaymentInfo paymentInfo;

    public PecIllegalPaymentListItem(Context context) {
        super(context);
    }

    public PecIllegalPaymentListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PecIllegalPaymentListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null record is ignored and the row keeps its earlier content. The fine is turned into a
     * string and passed through NumberUtils.stripTrailingZeros before formatting. Time and
     * location are joined with "" before formatting, so a null value shows as the text "null".
     */
    public void setDate(PecIllegalPaymentInfo paymentInfo) {
        if (paymentInfo == null) {
            return;
        }
        this.paymentInfo = paymentInfo;

        refreshPayStatus();
        pointsView.setText(String.format(getContext().getString(R.string.txt_pec_illegal_payment_vio_points), paymentInfo.getVio_points()));
        fineView.setText(String.format(getContext().getString(R.string.txt_pec_illegal_payment_vio_fine_money),
                NumberUtils.stripTrailingZeros(paymentInfo.getVio_fine_money() + "")));
        behaviorView.setText(paymentInfo.getVio_behavior());
        timeView.setText(String.format(getContext().getString(R.string.txt_pec_illegal_payment_vio_time), paymentInfo.getVio_time() + ""));
        locationView.setText(String.format(getContext().getString(R.string.txt_pec_illegal_payment_vio_location), paymentInfo.getVio_location() + ""));
    }

    /**
     * The check image's selected state mirrors the record's checked flag. The image is shown only
     * for unpaid records that can be paid; paid and unpayable records hide it, which also stops
     * row taps from toggling them in onClick.
     */
    private void refreshPayStatus() {
        checkBox.setSelected(paymentInfo.isChecked());
        if (paymentInfo.isPaied()) {
            //已经缴费
            payStatusView.setText(R.string.txt_pec_illegal_payment_vio_pay_status_paied);
            checkBox.setVisibility(GONE);
        } else {
            if (paymentInfo.isCanPay()) {
                //未缴费
                payStatusView.setText(R.string.txt_pec_illegal_payment_vio_pay_status_can_pay);
                checkBox.setVisibility(VISIBLE);
            } else {
                payStatusView.setText(R.string.txt_pec_illegal_payment_vio_pay_status_cannot_pay);
                checkBox.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        layout = (LinearLayout) findViewById(R.id.lay_pec_illegal_payment);
        // The row and the check image both route their clicks to onClick; the text views only
        // display.
        layout.setOnClickListener(this);

        checkBox = (ImageView) findViewById(R.id.img_pec_illegal_payment);
        checkBox.setOnClickListener(this);

        payStatusView = (TextView) findViewById(R.id.tv_pec_illegal_payment_vio_pay_status);
        fineView = (TextView) findViewById(R.id.tv_pec_illegal_payment_vio_fine_money);
        pointsView = (TextView) findViewById(R.id.tv_pec_illegal_payment_vio_points);
        behaviorView = (TextView) findViewById(R.id.tv_pec_illegal_payment_vio_behavior);
        timeView = (TextView) findViewById(R.id.tv_pec_illegal_payment_vio_time);
        locationView = (TextView) findViewById(R.id.tv_pec_illegal_payment_vio_location);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pec_illegal_payment:
                // The new state is written back to the record, so a later setDate on the same
                // record restores the same selection.
                checkBox.setSelected(!checkBox.isSelected());
                paymentInfo.setChecked(checkBox.isSelected());
                updateSelection();
                break;
            case R.id.lay_pec_illegal_payment:
                // Row taps are forwarded to the check image only while it is visible, so paid or
                // unpayable rows never enter the selection.
                if (checkBox.getVisibility() == VISIBLE) {
                    checkBox.performClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a matching delta on each toggle. For example, selecting a fine of 200 worth 3 points
     * adds 200 to totalMoney and 3 to totalPoints, and deselecting it subtracts the same amounts.
     */
    private void updateSelection() {
        if (checkBox.isSelected()) {
            /*
            选中，累加选中的罚金和积分，加入列表
             */
            PecIllegalPaymentActivity.selectedInfos.put(paymentInfo.getVio_shibei_id(), paymentInfo);
            PecIllegalPaymentActivity.totalPoints += paymentInfo.getVio_points();
            PecIllegalPaymentActivity.totalMoney += paymentInfo.getVio_fine_money();
        } else {
            /*
            取消选中，扣除选中的罚金和积分，列表中去掉
             */
            PecIllegalPaymentActivity.selectedInfos.remove(Integer.valueOf(paymentInfo.getVio_shibei_id()));
            PecIllegalPaymentActivity.totalPoints -= paymentInfo.getVio_points();
            PecIllegalPaymentActivity.totalMoney -= paymentInfo.getVio_fine_money();
        }
        ((PecIllegalPaymentActivity) getContext()).refreshSummary();
    }
}
