/*
 * Binds one evaluation record into each row of the evaluate_detail_item layout, showing its date
 * as month-day, its text, its impression tags and a good-or-bad label whose colour follows the
 * evaluation value.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.EvaluateDetailEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EvaluateDetailListAdapter<T extends EvaluateDetailEntry> extends BaseListAdapter<T> {

    private Context mContext;

    public EvaluateDetailListAdapter(Context context, List<T> datalist) {
        super(context, datalist);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseHolder.get either inflates the row layout or reuses convertView, so every field
        // below is set again on each call to overwrite what a recycled row showed.
        BaseHolder holder = BaseHolder.get(context, position, convertView, parent, R.layout.evaluate_detail_item);

        TextView tv_date = (TextView) holder.getView(R.id.tv_evaluate_detail_date);
        TextView tv_tag = (TextView) holder.getView(R.id.tv_evaluate_detail_tag);
        TextView tv_evaluate = (TextView) holder.getView(R.id.tv_evaluate_detail_evaluate);
        TextView tv_impresstion = (TextView) holder.getView(R.id.tv_evaluate_detail_impresstion);

        EvaluateDetailEntry lde = (EvaluateDetailEntry) getItem(position);

        // Only month and day are shown, in the device's default time zone, so records from
        // different years look alike.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        dateFormat.setTimeZone(TimeZone.getDefault());

        // The record's time is in seconds and Date needs milliseconds, so 1 second becomes 1000
        // ms.
        long miliseconds = new Long(lde.getTime() * 1000L);
        Date date = new Date(miliseconds);

        String time = dateFormat.format(date);
        tv_date.setText(time);
        tv_evaluate.setText(lde.getContent());
        tv_impresstion.setText(lde.getTags());

        String tag = "";
        // Only an evaluation of exactly 1 counts as positive; 0, -1 or any other value falls into
        // the negative label.
        if (lde.getEvaluation() == 1) {
            tag = "好评";
        } else {
            tag = "差评";
        }

        // Both branches set a colour because a reused row may still carry the other label's
        // colour.
        if (lde.getEvaluation() == 1) {
            tv_tag.setTextColor(Color.RED);
        }else{
            tv_tag.setTextColor(Color.BLACK);
        }

        tv_tag.setText(tag);

        return holder.getConvertView();
    }

}
