/*
 * Base adapter for the new-order list. It owns the list of OrderEntryForListItem, changes it
 * through synchronized methods that notify the RecyclerView, and creates a MyViewHolder for every
 * row. onBindViewHolder checks the position, runs the parent bind and then hands the holder to the
 * subclass's onBindViewholderCommon. It also supplies the paint for the list dividers.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.customview.recyclerview.decoration.FlexibleDividerDecoration;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新订单列表适配器基类
 */
public abstract class NewOrderBaseAdapter extends  RecyclerViewBaseAdapter implements FlexibleDividerDecoration.PaintProvider
{
    /**
     * Backing list; getList returns this same object, so changes made through it skip both the
     * lock and the change notifications.
     */
    protected List<OrderEntryForListItem> mItems=new ArrayList<>();
    protected Context mContext;
    protected NewOrderBaseAdapter(Context context)
    {
        this.mContext=context;
    }

    /**
     * Replaces the content. clear() itself does not notify, so the single notifyDataSetChanged at
     * the end covers both the removal and the new items; a null or empty list leaves the adapter
     * empty.
     */
    public synchronized void setList(List<OrderEntryForListItem> list)
    {
        clear();
        if(list!=null&&list.size()>0)
            mItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Notifies even when nothing was added.
     */
    public synchronized void appendToList(List<OrderEntryForListItem> list)
    {
        if(list!=null&&list.size()>0)
            mItems.addAll(list);
        notifyDataSetChanged();
    }

    public synchronized void appendToList(OrderEntryForListItem item)
    {
        if(item!=null)
        {
            mItems.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Only this single-item head insert uses notifyItemInserted(0); the list version below inserts
     * the items at index 0 in their given order and refreshes everything.
     */
    public synchronized void appendDataAtHead(OrderEntryForListItem item)
    {
        if(item!=null)
        {
            mItems.add(0,item);
            notifyItemInserted(0);
        }
    }

    public synchronized void appendDataAtHead(List<OrderEntryForListItem> list)
    {
        if(list!=null&&list.size()>0)
        {
            mItems.addAll(0,list);
        }
        notifyDataSetChanged();
    }

    public List<OrderEntryForListItem> getList(){ return mItems;}

    @Override
    public void clear(){
        mItems.clear();
    }

    /**
     * Returns null instead of throwing for any position outside 0 to size-1, so callers must check
     * for null, as onBindViewholderCommon does.
     */
    public OrderEntryForListItem getItem(int position)
    {
        OrderEntryForListItem item=null;
        if(mItems.size()>0&&position<mItems.size()&&position>=0)
            item=mItems.get(position);
        return item;
    }

    /**
     * Removes by index and reports only that row, so the rest of the list keeps its views.
     */
    public synchronized void removeAt(int potion)
    {
        if(mItems!=null&&mItems.size()>0&&potion<mItems.size())
        {
            mItems.remove(potion);
            notifyItemRemoved(potion);
        }
    }

    @Override
    public int getItemCount() {return mItems.size();}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_order, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        //0≤i<size
        if(i<getItemCount()&&i>=0)
        {
            // The cast in the next call holds because onCreateViewHolder creates only
            // MyViewHolder; the parent bind runs before the subclass fills the row.
            super.onBindViewHolder(viewHolder,i);
            onBindViewholderCommon((MyViewHolder)viewHolder,i);
        }
    }

    protected abstract void onBindViewholderCommon(NewOrderBaseAdapter.MyViewHolder holder,int i);


    /**
     * Called for each divider, with position ignored, so every divider gets the same color and a
     * stroke width equal to the new_order_driver_height dimension in pixels.
     */
    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        Paint paint=new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.system_bg));
        paint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.new_order_driver_height));
        return paint;
    }



    /**
     * Non-static inner class, so it can only be created from an adapter instance, as
     * onCreateViewHolder does.
     */
    class  MyViewHolder extends RecyclerView.ViewHolder
    {

        protected TextView tvOrderType;

        //订单的时间
        protected TextView tvOrderTime;

        protected LinearLayout container;
        //实时路况，藏宝图，一对一等标签
        protected LinearLayout containerOrderFlag;
        //起点
        protected TextView tvStartAddress;
        //终点
        protected TextView tvEndAddress;
        //短距离
        protected TextView tvDistance;

        //起点标签
        protected TextView tvStartAddressFlag;
        //终点标签
        protected TextView tvEndAddressFlag;

        protected ProgressBar progressBar;



        //=========价格
        protected RelativeLayout content;
        protected ImageView ivCountIcon;
        protected TextView tvCount;

        /**
         * 本地固定价、可加价
         */

        protected TextView tvCountFlag;

        protected TextView tvCountAdd;

        /**
         * 一口价
         */

        protected TextView tvCountFlagYkj;

        /**
         * Looks up the row views in itemView, then inflates the price sub-layout separately, finds
         * the price views in that sub-layout and adds it to container filling its width and
         * height. container must exist in item_new_order, or addView fails with a
         * NullPointerException.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            tvOrderType=(TextView)itemView.findViewById(R.id.tv_order_type);

            tvOrderTime=(TextView)itemView.findViewById(R.id.tv_order_time);

            container=(LinearLayout)itemView.findViewById(R.id.container);

            containerOrderFlag=(LinearLayout)itemView.findViewById(R.id.container_order_flag);
            tvStartAddress=(TextView)itemView.findViewById(R.id.tv_start_address);
            tvEndAddress=(TextView)itemView.findViewById(R.id.tv_end_address);

            tvDistance=(TextView)itemView.findViewById(R.id.tv_distance);

            tvStartAddressFlag = (TextView)itemView.findViewById(R.id.tv_start_address_flag);
            tvEndAddressFlag = (TextView)itemView.findViewById(R.id.tv_end_address_flag);

            progressBar=(ProgressBar)itemView.findViewById(R.id.progressbar);

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            // Inflated with no parent, so its root's own layout params are dropped and the
            // MATCH_PARENT params are supplied at addView instead.
            View view= LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_new_order_part_for_new, null, false);
            content=(RelativeLayout)view.findViewById(R.id.rl_content);
            ivCountIcon=(ImageView)view.findViewById(R.id.iv_count_icon);
            tvCount=(TextView)view.findViewById(R.id.tv_count);
            tvCountFlag =(TextView)view.findViewById(R.id.tv_count_flag);
            tvCountAdd=(TextView)view.findViewById(R.id.tv_count_add);

            tvCountFlagYkj =(TextView)view.findViewById(R.id.tv_count_flag_ykj);

            container.addView(view,params);
        }
    }



}
