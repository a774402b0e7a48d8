/*
 * Binds MyCarsActivity's eight view fields to views under a given root by id, and clears them
 * again in unbind.
 */
package com.zentafen.ui.more;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class MyCarsActivity_ViewBinding implements Unbinder {
    private MyCarsActivity target;

    @UiThread
    public MyCarsActivity_ViewBinding(MyCarsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the id under source and casts it to the class, throwing
        // when the view is missing or of another type; the quoted field name goes into that error.
        target.mTvSeatNum = Utils.findRequiredViewAsType(source, R.id.tv_seat_num, "field 'mTvSeatNum'", TextView.class);
        target.mTvFirstRegister = Utils.findRequiredViewAsType(source, R.id.tv_first_register, "field 'mTvFirstRegister'", TextView.class);
        target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mTvCompany'", TextView.class);
        target.mTvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
        target.mTvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'mTvOwner'", TextView.class);
        target.mTvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'mTvBrand'", TextView.class);
        target.mTvVehicleNumber = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'mTvVehicleNumber'", TextView.class);
        target.mIvCarImage = Utils.findRequiredViewAsType(source, R.id.iv_car_image, "field 'mIvCarImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyCarsActivity target = this.target;
        // A second unbind returns here, because target was cleared by the first call.
        if (target == null) {
            return;
        }
        // The binding drops its own reference before clearing the activity's fields.
        this.target = null;

        target.mTvSeatNum = null;
        target.mTvFirstRegister = null;
        target.mTvCompany = null;
        target.mTvContact = null;
        target.mTvOwner = null;
        target.mTvBrand = null;
        target.mTvVehicleNumber = null;
        target.mIvCarImage = null;
    }
}
