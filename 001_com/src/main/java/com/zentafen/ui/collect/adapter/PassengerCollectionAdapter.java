/*
 * Fills each passenger_collection_item row from a CollectionEntry: a circular head image loaded by
 * Glide, the name, the note or a prompt to set one, and the collection date. convert casts each
 * item and hands it to bindEntry.
 */
package com.zentafen.ui.collect.adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.CollectionEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PassengerCollectionAdapter extends BaseQuickAdapter {
    /**
     * Created on the first bind and then reused for every row's date.
     */
    private SimpleDateFormat dateFormat;

    public PassengerCollectionAdapter() {
        super(R.layout.passenger_collection_item);
    }

    protected void bindEntry(BaseViewHolder holder, CollectionEntry entry) {
        if (holder == null) {
            return;
        }
        if (entry == null) {
            return;
        }
        // 乘客头像
        String headPortraitName = entry.getPassengerHeadPortrait().trim();
        String headPortraitUrl = "";
        // A blank media id leaves the URL empty; otherwise the id is sent as media_id, with
        // file_type 1, to the file URL.
        if (!PhoneUtils.isAnyEmpty(headPortraitName)) {
            headPortraitUrl = DriverConstants.getFileUrl + "?media_id=" + headPortraitName + "&file_type=1";
        }

        final ImageView headImage = holder.getView(R.id.iv_passenger_head_portrait);
        try {
            Glide.with(mContext).load(headPortraitUrl).asBitmap().placeholder(R.drawable.ic_head_driver_default_main).error(R.drawable.ic_head_driver_default_main).into(new BitmapImageViewTarget(headImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    drawable.setCircular(true);
                    headImage.setImageDrawable(drawable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            headImage.setImageResource(R.drawable.ic_head_driver_default_main);
        }

        // 乘客姓名
        holder.setText(R.id.tv_passenger_name, entry.getPassengerName());

        String extra_info = entry.getExtra_info();
        ImageView iv_arrow = holder.getView(R.id.iv_arrow);
        TextView tv_extra_info = holder.getView(R.id.tv_extra_info);
        // An empty note shows a grey prompt with the arrow visible, and a set note hides the arrow
        // and uses darker text. Both branches set visibility and colour because recycled rows keep
        // the last row's values.
        if (TextUtils.isEmpty(extra_info)) {
            extra_info = "设置备注";
            iv_arrow.setVisibility(View.VISIBLE);
            tv_extra_info.setTextColor(mContext.getResources().getColor(R.color.cor888888));
        } else {
            iv_arrow.setVisibility(View.INVISIBLE);
            tv_extra_info.setTextColor(mContext.getResources().getColor(R.color.cor222222));
        }
        tv_extra_info.setText(extra_info);

        if (dateFormat == null) {
            // Only the year, month and day of the millisecond timestamp are shown, in the device's
            // default time zone.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        holder.setText(R.id.tv_collcted_date, "收藏时间：" + dateFormat.format(new Date(entry.getPassengerCollectionDate())));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindEntry(helper, (CollectionEntry) item);
    }
}
