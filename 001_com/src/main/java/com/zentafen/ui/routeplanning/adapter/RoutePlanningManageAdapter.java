/*
 * Backs a list of route-planning rows. Each row is a RoutePlanningManageItem that is also
 * registered as an EditStartChangeListener, so the adapter can broadcast edit mode to rows and
 * close the delete buttons on other rows. setData appends one blank bean, so the list always ends
 * with an extra row that is never animated. Edit mode and delete-button state are kept both on the
 * built rows, through listener calls, and on the beans, so a replaced row can rebuild its offset
 * from its bean.
 */
package com.zentafen.ui.routeplanning.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentafen.ui.routeplanning.bean.RoutePlanningItemBean;
import com.zentafen.ui.routeplanning.view.RoutePlanningManageItem;
import com.zentafen.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanningManageAdapter extends BaseAdapter {
	private static final String TAG = RoutePlanningManageAdapter.class
			.getSimpleName();
	private Context mContext;
	/**
	 * Holds every row view built by getView, including rows scrolled off screen. Entries are
	 * removed only when a deleted row is replaced, so setEditStart and switchDeleteButton reach
	 * all live rows.
	 */
	private List<EditStartChangeListener> editStartChangeListeners = new ArrayList<EditStartChangeListener>();
	public interface EditStartChangeListener{
		public void editStartChange(boolean isEdit);
		public void closeDeleteButton();
	}
	
	private List<RoutePlanningItemBean> routePlanningBeans = new ArrayList<RoutePlanningItemBean>();
	public RoutePlanningManageAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(List<RoutePlanningItemBean> beans){
		// A null list becomes an empty one; otherwise the caller's own list is kept, and the blank
		// bean below is added to it. After this call getCount is at least 1.
		routePlanningBeans = beans == null ? new ArrayList<RoutePlanningItemBean>() : beans;
		RoutePlanningItemBean routePlanningItemBean = new RoutePlanningItemBean();
		routePlanningBeans.add(routePlanningItemBean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return routePlanningBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return routePlanningBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoutePlanningManageItem routePlanningManageItem;
		boolean isRunAnimator;
		if(convertView == null){
			// The new row starts in whatever edit mode its bean currently records.
			boolean isEdit = routePlanningBeans.get(position).isEdit();
			routePlanningManageItem = new RoutePlanningManageItem(mContext);
			editStartChangeListeners.add(routePlanningManageItem);
			routePlanningManageItem.editStartChange(isEdit);
			// Tagging the view with itself lets the recycled branch read the
			// RoutePlanningManageItem back from convertView.
			routePlanningManageItem.setTag(routePlanningManageItem);
			isRunAnimator = true;
		}else{
			// A row in deleted state is not reused. It is dropped from the listeners and replaced
			// by a fresh item whose offset comes from the bean, with isRunAnimator false so it
			// appears already in place.
			if(((RoutePlanningManageItem)convertView.getTag()).isDelete()){
				editStartChangeListeners.remove(convertView);
				routePlanningManageItem = new RoutePlanningManageItem(mContext);
				convertView = routePlanningManageItem;
				RoutePlanningItemBean routePlanningItemBean = routePlanningBeans.get(position);
				boolean isEdit = routePlanningItemBean.isEdit();
				routePlanningManageItem.setAllowEdit(isEdit);
				editStartChangeListeners.add(routePlanningManageItem);
				Logger.e(TAG, "position:"+position);
				Logger.e(TAG, "routePlanningItemBean.isDisplayDeleteButton():"+routePlanningItemBean.isDisplayDeleteButton());
				if(isEdit){
					if(routePlanningItemBean.isDisplayDeleteButton()){
						// Start and end are the same value, so the row is placed at that offset
						// with no visible movement.
						routePlanningManageItem.setFromTo(-RoutePlanningManageItem.deleteButtonWidth, -RoutePlanningManageItem.deleteButtonWidth, true);
					}else{
						routePlanningManageItem.setFromTo(RoutePlanningManageItem.displayDeleteButtonWidth, RoutePlanningManageItem.displayDeleteButtonWidth, true);
					}
				}
				convertView.setTag(routePlanningManageItem);
				isRunAnimator = false;
			}else{
				routePlanningManageItem = (RoutePlanningManageItem)convertView.getTag();
				isRunAnimator = true;
			}
		}
		// The last position is the blank bean from setData. With three beans plus the blank one,
		// getCount is 4, so position 3 is never animated.
		if(getCount()-1 == position){
			isRunAnimator = false;
		}
		Logger.e(TAG, "isRunAnimator:"+isRunAnimator);
		routePlanningManageItem.setItemBean(this, routePlanningBeans,position,isRunAnimator);
		return routePlanningManageItem;
	}
	private boolean allowEdit;
	/**
	 * Stores the flag returned by getEditStart, then pushes it to every built row before the beans
	 * are reset.
	 */
	public void setEditStart(boolean isEdit){
		allowEdit = isEdit;
		for(int i=0;i<editStartChangeListeners.size();i++){
			EditStartChangeListener editStartChangeListener = editStartChangeListeners.get(i);
			editStartChangeListener.editStartChange(isEdit);
		}
		// Built rows change at once. The beans are updated on the calling thread, and every delete
		// flag is cleared.
		new SetEditStartThread(isEdit).run();
	}
	/**
	 * The row passed in is matched with equals and left as it is; every other built row closes its
	 * delete button. The beans are then marked so that only this position shows one.
	 */
	public void switchDeleteButton(EditStartChangeListener editStartChangeListener,int position){
		for(int i=0;i<editStartChangeListeners.size();i++){
			if(!editStartChangeListener.equals(editStartChangeListeners.get(i))){
				editStartChangeListeners.get(i).closeDeleteButton();
			}
		}
		new SwitchDeleteThread(position).run();
	}
	
	public boolean getEditStart(){
		return allowEdit;
	}
	
	class SetEditStartThread extends Thread{
		boolean isEdit;
		public SetEditStartThread(boolean isEdit){
			this.isEdit = isEdit;
		}
		public void run(){
			// Every delete flag is cleared, so entering or leaving edit mode starts with no delete
			// button shown.
			for(int i=0;i<routePlanningBeans.size();i++){
				routePlanningBeans.get(i).setDisplayDeleteButton(false);
				routePlanningBeans.get(i).setEdit(isEdit);
			}
		}
	}
	
	class SwitchDeleteThread extends Thread{
		private int position;
		public SwitchDeleteThread(int position){
			this.position = position;
		}
		public void run(){
			Logger.e(TAG, "position:"+position);
			// At most one bean ends up with its delete button shown. For position 2 of four beans
			// the flags become false, false, true, false; an out-of-range position leaves all of
			// them false.
			for(int i=0;i<routePlanningBeans.size();i++){
				if(position != i ){
					routePlanningBeans.get(i).setDisplayDeleteButton(false);
				}else{
					routePlanningBeans.get(i).setDisplayDeleteButton(true);
				}
			}
		}
	}
	
}
