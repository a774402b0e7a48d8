/*
 * Feeds a list view with notification rows, or with a fixed number of blank placeholder rows until
 * setData is first called. getView caches each row's child views in a holder and picks the icon,
 * background and an optional pinned or award tag for each entry. When a tag is shown, its text
 * width plus a fixed gap becomes the left indent of the abstract's first line. That indent is
 * applied later, by a Runnable posted to the tag view that sets an IndentSpan over the whole text.
 */
package com.zentafen.ui.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentafen.R;
import com.zentafen.data.NotificationColumn;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.model.NotificationEntry;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private Context context;// 上下文;
    private List<NotificationEntry> notices;// 数据源;
    /**
     * Row count used only while placeholderMode is true; those rows are inflated but left unbound.
     */
    private int placeholderCount;// 占位条目个数;
    private boolean placeholderMode;// 列表是否处于占位状态;

    /**
     * Pixel gap added after the tag's measured width; it is read from the dp_10 dimension in the
     * constructor.
     */
    private int indentWidth = 0;

    public NotificationAdapter(Context context, boolean placeholderMode, int placeholderCount) {
        this.context = context;
        this.placeholderMode = placeholderMode;
        this.placeholderCount = placeholderCount;
        this.indentWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
    }

    /**
     * Turns placeholder mode off for good, since nothing sets it back to true; a null list then
     * gives a count of zero.
     */
    public void setData(List<NotificationEntry> notices) {
        this.notices = notices;
        placeholderMode = false;// 取消占位状态;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Outside placeholder mode a null list counts as empty, so getView is never asked for a
        // row of missing data.
        return placeholderMode ? placeholderCount : (null != notices ? notices.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Placeholder rows have no entry, so the item is the position itself, boxed as an Integer.
        return placeholderMode ? position : (null != notices ? notices.get(position) : null);
    }

    @Override
    public long getItemId(final int position) {
        // Id is the position; the 0 case only arises when the count is already zero.
        return placeholderMode || null != notices ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its child views once and stores them as its tag; recycled rows read
        // them back from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_notice_list, parent, false);
            holder = new ViewHolder();
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_home_list_item_icon);
            holder.tagText = (TextView) convertView.findViewById(R.id.tv_home_list_award);
            holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ll_home_list_item_header);
            holder.dividerView = convertView.findViewById(R.id.view_home_list_divider);
            holder.abstractText = (TextView) convertView.findViewById(R.id.tv_home_list_noti_abstract);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_msg_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In placeholder mode the row is returned as inflated, without binding any data.
        if (!placeholderMode) {// 展示实际数据;
            final NotificationEntry entry = notices.get(position);
            // A null or empty img selects the plain icon; the award branch below can replace
            // either choice.
            if (null == entry.getImg() || entry.getImg().equals("")) {
                holder.iconImage.setBackgroundResource(R.drawable.icon_top_normal_home_notice_list);
            } else {
                holder.iconImage.setBackgroundResource(R.drawable.icon_top_pic_home_notice_list);
            }
            //判断是否置顶
            int indent = 0;
            if (entry.getTop_mark() == 1) {
                holder.tagText.setText(R.string.home_list_item_top);
                holder.tagText.setVisibility(View.VISIBLE);
                String detailTip = context.getString(R.string.home_list_item_top);
                // The text is measured with the tag view's own paint so the width matches its
                // font; e.g. a 40 px label plus a 20 px gap gives a 60 px first-line indent.
                indent = (int) holder.tagText.getPaint().measureText(detailTip) + indentWidth;
                // Every branch sets a background, so a recycled row never keeps the previous
                // entry's tint.
                convertView.setBackgroundResource(R.color.corF3F7FF);
            } else {
                convertView.setBackgroundResource(R.color.white);
                //判断是否是奖励
                if (entry.getType() == NotificationColumn.NOTI_TYPE_9_NOTIFICATION) {
                    holder.iconImage.setBackgroundResource(R.drawable.icon_award_home_notice_list);
                    holder.tagText.setText(R.string.home_list_item_award);
                    holder.tagText.setVisibility(View.VISIBLE);
                    String detailTip = context.getString(R.string.home_list_item_award);
                    indent = (int) holder.tagText.getPaint().measureText(detailTip) + indentWidth;
                } else {
                    // With no tag, indent stays 0 and the abstract starts at the left edge.
                    holder.tagText.setVisibility(View.GONE);
                }
            }

            // Entries of the old type show their full detail content; all other types show the
            // abstract.
            if (entry.getType() == NotificationColumn.NOTI_TYPE_0_OLD) {
                setIndentedText(holder.tagText, holder.abstractText, entry.getDetail_content(), indent);
            } else {
                setIndentedText(holder.tagText, holder.abstractText, entry.getNoti_abstract(), indent);
            }
            holder.timeText.setText(DateUtil2.formatChineseDateTime(entry.getCreateTime()));

            // An empty or null cover URL hides the cover view, so a recycled row does not show an
            // earlier image.
            if (!TextUtils.isEmpty(entry.getCoverImg())) {
                holder.coverImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(entry.getCoverImg())
                        .asBitmap()
                        .into(holder.coverImage);
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iconImage;        // 左侧图片;
        TextView tagText;           // 分类标签;(置顶/奖励)
        LinearLayout headerLayout;  // 分类栏（包含标签、日期等);
        View dividerView;           // 分割线;
        TextView abstractText;      // 摘要;
        TextView timeText;          // 时间;
        ImageView coverImage;
    }

    //文字缩进
    private void setIndentedText(final View view, final TextView target, final String text, final int indent) {
        // The text is set inside a Runnable posted to the tag view and applied once the view's
        // message queue runs it; text must be non-null, because it is wrapped and its length is
        // read there.
        view.post(new Runnable() {
            @Override
            public void run() {
                SpannableString descriptionText = new SpannableString(text);
                IndentSpan descriptionSpan = new IndentSpan(indent, 1);
                // The span covers the whole text, from index 0 to its length.
                descriptionText.setSpan(descriptionSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                target.setText(descriptionText);
            }
        });
    }

    /**
     * Leading-margin span that treats its first lineCount lines as "first" and gives those lines a
     * margin of indent and all later lines none; with lineCount 1, only line one is pushed right.
     */
    public static class IndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        private int indent;
        private int lineCount;

        public IndentSpan(int indent, int lineCount) {
            this.indent = indent;
            this.lineCount = lineCount;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lineCount;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            if (first) {
                return indent;
            } else {
                return 0;
            }
        }

        /**
         * Draws nothing, so the margin is just empty space.
         */
        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                      int top, int baseline, int bottom,
                                      CharSequence text, int start, int end,
                                      boolean first, Layout layout) {
        }
    }
}
