/*
 * Connects the fee-entry layout to the activity. The taxi, parking and highway fee fields each get
 * a focus listener that calls onValueFocusChanged and a text watcher whose afterTextChanged calls
 * onValueChanged. The auto-highway-cost text and the confirm button get debounced click listeners
 * that call onViewClicked, and the other views are only stored in the activity's fields. This
 * object keeps the views and watchers so unbind can detach exactly what it attached and then null
 * the activity's fields; a second unbind throws.
 */
package com.zentafen.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class BillConfirmTaxiActivity_ViewBinding implements Unbinder {
    private BillConfirmTaxiActivity target;

    private View taxiAmountView;
    /**
     * Kept because removeTextChangedListener needs the same watcher instance that was added.
     */
    private TextWatcher taxiAmountTextWatcher;
    private View parkingFeeView;
    private TextWatcher parkingFeeTextWatcher;
    private View highwayFeeView;
    private TextWatcher highwayFeeTextWatcher;
    private View autoHighwayCostView;
    private View confirmButtonView;

    @UiThread
    public BillConfirmTaxiActivity_ViewBinding(BillConfirmTaxiActivity target, View source) {
        this.target = target;

        // The description names the field and both methods, so a missing id reports everything
        // that depends on it.
        View view = Utils.findRequiredView(source, R.id.et_taxi_amount, "field 'etTaxiAmount', method 'onValueFocusChanged', and method 'onValueChanged'");
        target.etTaxiAmount = Utils.castView(view, R.id.et_taxi_amount, "field 'etTaxiAmount'", EditText.class);
        taxiAmountView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onValueFocusChanged(v, hasFocus);
            }
        });
        // Only afterTextChanged forwards, so the activity sees each edit once, after the text is
        // final. The watcher is added through a TextView cast because the view variable is typed
        // View.
        taxiAmountTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                target.onValueChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(taxiAmountTextWatcher);

        // Same wiring as the taxi field. All three fields share the two activity handlers, which
        // must work out themselves which field an event is for.
        view = Utils.findRequiredView(source, R.id.et_parking_fee, "field 'etParkingFee', method 'onValueFocusChanged', and method 'onValueChanged'");
        target.etParkingFee = Utils.castView(view, R.id.et_parking_fee, "field 'etParkingFee'", EditText.class);
        parkingFeeView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onValueFocusChanged(v, hasFocus);
            }
        });
        parkingFeeTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                target.onValueChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(parkingFeeTextWatcher);

        view = Utils.findRequiredView(source, R.id.et_highway_fee, "field 'etHighwayFee', method 'onValueFocusChanged', and method 'onValueChanged'");
        target.etHighwayFee = Utils.castView(view, R.id.et_highway_fee, "field 'etHighwayFee'", EditText.class);
        highwayFeeView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onValueFocusChanged(v, hasFocus);
            }
        });
        highwayFeeTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                target.onValueChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(highwayFeeTextWatcher);

        // This text view is both a field and a click target, and its taps go to onViewClicked,
        // which fills the highway fee.
        view = Utils.findRequiredView(source, R.id.tv_auto_highway_cost, "field 'tvAutoHighwayCost' and method 'onViewClicked'");
        target.tvAutoHighwayCost = Utils.castView(view, R.id.tv_auto_highway_cost, "field 'tvAutoHighwayCost'", TextView.class);
        autoHighwayCostView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Display-only views: stored on the activity with no listeners, and nulled again in
        // unbind.
        target.llHighwayBreakLine = Utils.findRequiredView(source, R.id.ll_highway_break_line, "field 'llHighwayBreakLine'");
        target.tvBargainAmount = Utils.findRequiredViewAsType(source, R.id.tv_bargain_amount, "field 'tvBargainAmount'", TextView.class);
        target.llBargainAmountContainer = Utils.findRequiredView(source, R.id.ll_bargain_amount_container, "field 'llBargainAmountContainer'");
        target.tvBargainAmountLabel = Utils.findRequiredViewAsType(source, R.id.tv_bargain_amount_label, "field 'tvBargainAmountLabel'", TextView.class);
        target.tvYopHint = Utils.findRequiredViewAsType(source, R.id.tv_yop_hint, "field 'tvYopHint'", TextView.class);
        target.llLoadingContainer = Utils.findRequiredView(source, R.id.ll_loading_container, "field 'llLoadingContainer'");
        target.mTvRewardOrderInfo = Utils.findRequiredViewAsType(source, R.id.tv_reward_order_info, "field 'mTvRewardOrderInfo'", TextView.class);

        // The confirm button has no field on the activity, only a click listener, so this object
        // holds the only reference used to detach it.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        confirmButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before any view is touched, so the check above makes unbind one-shot.
        BillConfirmTaxiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etTaxiAmount = null;
        target.etParkingFee = null;
        target.etHighwayFee = null;
        target.tvAutoHighwayCost = null;
        target.llHighwayBreakLine = null;
        target.tvBargainAmount = null;
        target.llBargainAmountContainer = null;
        target.tvBargainAmountLabel = null;
        target.tvYopHint = null;
        target.llLoadingContainer = null;
        target.mTvRewardOrderInfo = null;

        // Focus listeners are reset to null and watchers are removed by instance. Without the
        // removal, a text change after unbind would call onValueChanged on an activity whose
        // fields are null.
        taxiAmountView.setOnFocusChangeListener(null);
        ((TextView) taxiAmountView).removeTextChangedListener(taxiAmountTextWatcher);
        taxiAmountTextWatcher = null;
        taxiAmountView = null;
        parkingFeeView.setOnFocusChangeListener(null);
        ((TextView) parkingFeeView).removeTextChangedListener(parkingFeeTextWatcher);
        parkingFeeTextWatcher = null;
        parkingFeeView = null;
        highwayFeeView.setOnFocusChangeListener(null);
        ((TextView) highwayFeeView).removeTextChangedListener(highwayFeeTextWatcher);
        highwayFeeTextWatcher = null;
        highwayFeeView = null;
        // Click listeners on the auto-highway text and the confirm button are cleared last.
        autoHighwayCostView.setOnClickListener(null);
        autoHighwayCostView = null;
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
    }
}
