/*
 * Shows the user's feedback records in a list, one row per entry, with the feedback text, its
 * time, the support reply and a pair of helpful/unhelpful icons. getView fills each row from the
 * entry at that position and wires the two icons to the OnIsUserfulClickListener passed to the
 * constructor. The adapter only reports the click, passing the row position and the views; the
 * listener decides what to record and how to redraw the icon and description.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.FeedRecordEntry;
import com.zentafen.util.DateUtil;

import java.util.List;

/**
 * @desc  反馈记录列表的adapter
 */
public class FeedRecordAdapter<T extends FeedRecordEntry> extends BaseListAdapter<T>{

    private OnIsUserfulClickListener listener;
    private Context context;

    /**
     * The listener may be null, in which case icon clicks are still traced but nothing else
     * happens.
     */
    public FeedRecordAdapter(Context context, List<T> feedRecordEntries, OnIsUserfulClickListener listener) {
        super(context, feedRecordEntries);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row view may be recycled, so visibility, text and icons are all reset below instead
        // of relying on layout defaults.
        BaseHolder holder = BaseHolder.get(context, position, convertView, parent, R.layout.item_feed_record_new);

        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        TextView tvCreateTime = (TextView) holder.getView(R.id.tv_create_time);
        TextView tvAnswer = (TextView) holder.getView(R.id.tv_answer);
        final TextView tvDes = (TextView) holder.getView(R.id.tv_feedback_record_des);
        final ImageView ivOk = (ImageView) holder.getView(R.id.iv_feedback_record_ok);
        final ImageView ivNo = (ImageView) holder.getView(R.id.iv_feedback_record_no);
        final RelativeLayout rlIsUserful = (RelativeLayout) holder.getView(R.id.rl_feedback_record_isUserful);
        RelativeLayout rlReply = (RelativeLayout) holder.getView(R.id.rl_feedback_record_reply);
        View viewLine = holder.getView(R.id.view_feedback_record_line);

        FeedRecordEntry feedRecordEntry = (FeedRecordEntry) getItem(position);

        //反馈内容
        tvContent.setText(feedRecordEntry.getContent());
        //反馈时间
        tvCreateTime.setText(DateUtil.secondToStringMDHMS(feedRecordEntry.getCreate_time()));

        //没有回复内容时，隐藏回复和是否有用
        if (TextUtils.isEmpty(feedRecordEntry.getAnswer())) {
            //默认的客服回复文字
            tvAnswer.setText("星途客服回复：感谢您的反馈，我会尽快解决...");
            rlIsUserful.setVisibility(View.GONE);
            rlReply.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            // The visible branch must be set explicitly because a recycled row may have been
            // hidden by an entry without an answer.
            rlIsUserful.setVisibility(View.VISIBLE);
            rlReply.setVisibility(View.VISIBLE);
            tvAnswer.setText(feedRecordEntry.getAnswer());
            viewLine.setVisibility(View.VISIBLE);
        }

        //是否有用：空为没有选中，1有用，-1没用

        String is_useful = feedRecordEntry.getIs_useful();
        // TextUtils.isEmpty treats null and "" alike, so a missing value shows both icons
        // unselected; any value other than "1" or "-1" leaves the icons and text as they were.
        if (TextUtils.isEmpty(is_useful)) {
            ivOk.setImageResource(R.drawable.feedback_record_helpful_unselected);
            ivNo.setImageResource(R.drawable.feedback_record_helpless_unselected);
            tvDes.setText(R.string.feekback_isUseful);
        } else if("1".equals(is_useful)){
            tvDes.setText(R.string.feekback_think);
            ivOk.setImageResource(R.drawable.feedback_record_helpful_selected);
            ivNo.setImageResource(R.drawable.feedback_record_helpless_unselected);
        }else if("-1".equals(is_useful)){
            tvDes.setText(R.string.feekback_think);
            ivOk.setImageResource(R.drawable.feedback_record_helpful_unselected);
            ivNo.setImageResource(R.drawable.feedback_record_helpless_selected);
        }

        // A new listener is attached on every bind and captures the final position, so a reused
        // row always reports the entry it currently shows.
        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace engine calls bracket the handler so the click is recorded whether or
                // not a listener exists.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onOkClick(position, ivOk, tvDes);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        ivNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onNoClick(position, ivNo, tvDes);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return holder.getConvertView();
    }

    /**
     * Callbacks get the clicked icon and the description view so the caller can update them in
     * place after recording the choice.
     */
    public interface OnIsUserfulClickListener{
        void onOkClick(int position, ImageView ivOk, TextView tvDes);
        void onNoClick(int position, ImageView ivNo, TextView tvDes);
    }
}
