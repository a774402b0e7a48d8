/*
 * Shows notification entries, each row with a title, date, abstract, optional picture, unread dot,
 * a selection toggle, a tappable body and a right-side delete area. Selection is kept in two
 * places: the index list selectedPositions and each entry's own selected flag, and a toggle click
 * updates both and reports the counts to the ItemActionListener. setDisplayMode decides whether
 * toggles are visible and whether every bind clears the selected flags. Body taps and deletes pass
 * the row's position to the listener, and a delete also removes the row. markRead sets the read
 * state on all entries or on the selected ones, then empties the selection.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;
import com.zentafen.appsupport.util.ActivityUtils;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.NotificationEntry;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter<T extends NotificationEntry> extends BaseAdapter {
    private Context context;
    public List<T> items;// 数据
    public LayoutInflater inflater;
    /**
     * Static, so it is shared by every instance; setItems sets it to true and nothing here sets it
     * back.
     */
    public static boolean dataLoaded;
    public static final String TAG = "m";
    public  ItemActionListener listener;

    public int initialIndex = 0;
    
    //选中的列表位置
    public List<Integer> selectedPositions = new ArrayList<Integer>();
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    /**
     * Raised or lowered by a toggle click when the clicked entry is unread.
     */
    private int selectedUnreadCount = 0;
    /**
     * When true, every bind shows the unselected icon and clears the entry's selected flag.
     */
    private boolean editMode = false;
    /**
     * True hides the toggle icon on every row; changed only through setDisplayMode.
     */
    private boolean hideCheckbox = true;
    private DisplayImageOptions imageOptions;
    
    public List<Integer> getSelectedPositions() {
		return selectedPositions;
	}
    
    /**
     * With selectedAll every entry gets read state 1. Otherwise only the entries at the stored
     * positions do, so those positions must still be valid indices into items. Entries' selected
     * flags are left as they are.
     */
    public void markRead(boolean selectedAll){
    	
    	if(selectedAll){
			for (int i = 0; i < items.size(); i++) {
	
				NotificationEntry item = items.get(i);
				item.setNoti_is_readed(1);
				notifyDataSetChanged();
		}
		}else{
		
			
			for (int index : selectedPositions) {
				
				NotificationEntry item = items.get(index);
				item.setNoti_is_readed(1);
				notifyDataSetChanged();
			}
			
			
		}
    	
    	selectedPositions.clear();
    	
    
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    /**
     * Only sets the flag and does not redraw, so selected flags are cleared as rows are next
     * bound.
     */
    public void resetSelectionMode() {
        editMode = true;
    }

    /**
     * A null list leaves items null until setItems or appendItems runs; getCount treats that as
     * empty.
     */
    public NotificationAdapter(Context context, ArrayList<T> newItems) {
        this.context = context;
        if (null != newItems) {
            this.items = new ArrayList<T>(newItems);
        }
        this.inflater = LayoutInflater.from(context);
        //initialize paras of ImageLoader
        this.imageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .cacheOnDisc(true)
        .build();
    }


    public List<T> getItems() {
        return this.items;
    }

    /**
     * An existing list is refilled in place, so the object returned by getItems stays the same.
     */
    public void setItems(List<T> newItems) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(newItems);
        } else {
            this.items = new ArrayList<T>(newItems);
        }
        dataLoaded = true;
        this.notifyDataSetChanged();
    }

    /**
     * On a null list this goes through setItems, which also sets dataLoaded.
     */
    public void appendItems(List<T> newItems) 
    {
        if (this.items == null) 
        {
            this.setItems(newItems);
        } 
        else 
        {
            this.items.addAll(newItems);
            this.notifyDataSetChanged();
        }
    }

    public void clearItems()
    {
        items.clear();
        this.notifyDataSetChanged();
    }

    public void removeItem(int position) 
    {
        items.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : this.items.size();
    }

    /**
     * Out-of-range positions give null instead of throwing. For example, with 3 items, position 3
     * returns null. A negative position still reaches get.
     */
    public T getItemAt(int position) {
    	if ((this.items.size() != 0) && (position < this.items.size())) {
    		return this.items.get(position);
    	}
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Mode 2 shows the toggles and mode 1 hides them. Any other value leaves visibility as it was
     * and only changes editMode. The selection is always emptied and the list redrawn.
     */
    public void setDisplayMode(int arg, boolean bDeleteMode) {
    	if(arg == 2){
    		hideCheckbox = false;
    	}else if(arg == 1){
    		hideCheckbox = true;
    	}
    	editMode = bDeleteMode;
        selectedPositions.clear();
        NotificationAdapter.this.notifyDataSetChanged();
    }
    
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
    	T curItem = this.getItemAt(position);
    	
    	final ViewHolder viewHolder;
    	
    	if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.view_left_slide_remove, parent, false);
        	viewHolder = new ViewHolder();
        	viewHolder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.view_content);
        	viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.ll_item);
        	viewHolder.rightLayout = (RelativeLayout)convertView.findViewById(R.id.chat_item_right);
        	viewHolder.titleText = (TextView)convertView.findViewById(R.id.list_item_title);
        	viewHolder.dateText = (TextView)convertView.findViewById(R.id.list_item_date);
        	viewHolder.contentText = (TextView)convertView.findViewById(R.id.list_item_content);
        	viewHolder.picImage = (ImageView)convertView.findViewById(R.id.iv_content_pic);
        	viewHolder.deleteImage = (ImageView)convertView.findViewById(R.id.iv_delete);
        	viewHolder.dotImage = (ImageView)convertView.findViewById(R.id.iv_remark_red_dot);
        	convertView.setTag(viewHolder);
        	// The toggle is tagged with the entry bound to this row now, so the click handler and
        	// the edit-mode reset act on it and not on the entry the recycled view showed before.
        	viewHolder.deleteImage.setTag(curItem);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        	viewHolder.deleteImage.setTag(curItem);
        }

    	// The icon first follows the entry's own selected flag; edit mode below may override it.
    	if (curItem != null && curItem.isSelected()){
    		viewHolder.deleteImage.setImageResource(R.drawable.new_notification_selected);
    	}else{
    		viewHolder.deleteImage.setImageResource(R.drawable.new_notification_unselect);
    	}
    	// Read state 0 means unread and shows the red dot.
    	if(items.get(position).getNoti_is_readed()==0){
    		viewHolder.dotImage.setVisibility(View.VISIBLE);
    	}else{
    		viewHolder.dotImage.setVisibility(View.GONE);
    	}
    	if (editMode){
    		 viewHolder.deleteImage.setImageResource(R.drawable.new_notification_unselect);
    		 NotificationEntry tag = (NotificationEntry) viewHolder.deleteImage.getTag();
    		 tag.setSelected(false);
    		 viewHolder.deleteImage.setTag(tag);
    	}
    	
    	if (hideCheckbox){
    		viewHolder.deleteImage.setVisibility(View.GONE);
    	}else{
    		viewHolder.deleteImage.setVisibility(View.VISIBLE);
    	}
    	
    	// A new listener is made on each bind and keeps this bind's position.
    	viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {

			// This flag belongs to the listener, so it starts from whether the position is already
			// selected each time the row is bound.
			boolean ischecked = selectedPositions.contains(position);
			@Override
			public void onClick(View v) {
				NotificationEntry entry = (NotificationEntry) viewHolder.deleteImage.getTag();
				if(ischecked){
					viewHolder.deleteImage.setImageResource(R.drawable.new_notification_unselect);
					// The cast makes this remove the value rather than the element at that index.
					selectedPositions.remove((Integer)position);
					if(items.get(position).getNoti_is_readed()==0){
	    				selectedUnreadCount--;
	    			}
					// Sends the number of selected positions and the running unread count.
					listener.onSelectionChanged(selectedPositions.size(),selectedUnreadCount);
					ischecked = false;
					entry.setSelected(ischecked);
				}else{
					viewHolder.deleteImage.setImageResource(R.drawable.new_notification_selected);
					selectedPositions.add(position);
					if(items.get(position).getNoti_is_readed()==0){
	    				selectedUnreadCount++;
	    			}
					listener.onSelectionChanged(selectedPositions.size(),selectedUnreadCount);
					ischecked = true;
					entry.setSelected(ischecked);
				}
				viewHolder.deleteImage.setTag(entry);
				selectedUnreadCount = 0;
			}
		});    
    	    
    	// The row is as wide as the screen less 20dp. For example, a 1080px screen where 20dp is
    	// 60px gives 1020px.
    	int width = convertView.getResources().getDisplayMetrics().widthPixels - ActivityUtils.dpToPx(convertView.getContext(), 20.0F);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.itemLayout.getLayoutParams();
		lp.width = width;
		viewHolder.itemLayout.setLayoutParams(lp);
		
		// A tap on the row body only passes its position to the listener.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					
					if(listener!=null){
						listener.onItemUnchecked(position);
					}
				}
			});
		
		// The listener hears of the delete first and the row is removed after that; with no
		// listener set, nothing is removed.
		viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onItemDelete(position);
						// The position is the one captured at bind time; the redraw from
						// removeItem binds rows again with their new positions.
						NotificationAdapter.this.removeItem(position);
					}
				}
			});
        
        // Type 8 uses the entry's type_lang, or a fixed owner-message title when it is empty. Type
        // 1 gets a fixed payment title, and every other type a fixed announcement title.
        if(curItem!=null){
        	//设置item Data
			viewHolder.dateText.setText(DateUtil2.formatChineseDateTime(curItem.getCreateTime()));
			int type = curItem.getType();
			if(type == 8){
				viewHolder.titleText.setText(PhoneUtils.isEmpty(new Object[]{ curItem.getType_lang()}) ? "车主消息" : curItem.getType_lang());
			}else if(type == 1){
				viewHolder.titleText.setText("支付消息");
			}else{
				viewHolder.titleText.setText("易到公告");
			}
			
			viewHolder.contentText.setText(curItem.getNoti_abstract());
			// An empty image value hides the picture; otherwise Glide loads it as a bitmap into
			// the row.
			if(PhoneUtils.isEmpty(new Object[]{ curItem.getImg()})){
				viewHolder.picImage.setVisibility(View.GONE);
			}else{
				viewHolder.picImage.setVisibility(View.VISIBLE);
				Glide.with(context).load(curItem.getImg()).asBitmap().into(viewHolder.picImage);
			}
        }
        
        return convertView;
    }
    
    
    /**
     * onSelectionChanged receives the selected count and the unread count as adjusted by the
     * click.
     */
    public interface ItemActionListener{
    	void onSelectionChanged(int selectedCnt, int number);
    	void onItemDelete(int position);
    	void onItemUnchecked(int position);
    }
    
    public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}
    
    
    
    /**
     * Caches one inflated row's views; it is stored as the row's tag and read back when the row is
     * recycled.
     */
    class ViewHolder{
    	RelativeLayout contentLayout;
    	LinearLayout itemLayout;
    	RelativeLayout rightLayout;
    	TextView titleText;
    	TextView dateText;
    	TextView contentText;
    	ImageView picImage;
    	ImageView deleteImage;
    	ImageView dotImage;
    }
}
