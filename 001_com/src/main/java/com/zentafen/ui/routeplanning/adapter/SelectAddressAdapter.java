/*
 * Shows one merged, sorted list built from two source lists (FROM_BAIDU and FROM_HISTORY). Each
 * source is stored separately, so one can be replaced without losing the other. Rows are grouped
 * by the bean's address type: the first row of each type gets a prefix label, and type 3 rows are
 * drawn in gray. In SELECT_CLICK mode the adapter tracks a chosen position and its AddressBean,
 * set to the first item after each append and moved by changeChoicePosition.
 */
package com.zentafen.ui.routeplanning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ui.routeplanning.bean.AddressBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private List<AddressBean> beans = new ArrayList<AddressBean>();
	private int mPosition = -1;
	/**
	 * Static, so a value set by the two-argument constructor is shared by every instance. The
	 * one-argument constructor keeps whatever was set earlier, which is 0 until then.
	 */
	private static int selectType;
	public static final int SELECT_CLICK = 1;
	
	/**前缀*/
	private static final String prefix1 = "[当前]";
	private static final String prefix2 = "[历史]";
	private static final String prefix3 = "[附近]";
	
	
	public static final int FROM_BAIDU = 1;
	public static final int FROM_HISTORY = 2;
	private List<AddressBean> baiduBeans = new ArrayList<AddressBean>();
	private List<AddressBean> historyBeans = new ArrayList<AddressBean>();
	
	private AddressBean mChoiceAddress = null;

	
	
	public SelectAddressAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public SelectAddressAdapter(Context context, int selectTypeTemp) {
		this.mContext = context;
		selectType = selectTypeTemp;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Null or empty input is ignored and leaves the current list untouched. Otherwise the matching
	 * source list is replaced, beans is rebuilt from both sources and sorted by AddressBean's
	 * natural order. This method does not call notifyDataSetChanged.
	 */
	public void appendToList(List<AddressBean> tempBeans, int from) {
		if(tempBeans!=null&&tempBeans.size()>0){
			beans.clear();
			if(FROM_BAIDU==from){
				baiduBeans.clear();
				baiduBeans.addAll(tempBeans);
				beans.addAll(baiduBeans);
				beans.addAll(historyBeans);
			}else if(FROM_HISTORY==from){
				historyBeans.clear();
				historyBeans.addAll(tempBeans);
				beans.addAll(baiduBeans);
				beans.addAll(historyBeans);
			}
			Collections.sort(beans);
			// In click mode the first sorted item becomes the choice after every non-empty append,
			// replacing any earlier pick.
			if(selectType==SELECT_CLICK){
				mPosition = 0;
				mChoiceAddress = beans.get(mPosition);
			}
		}
	}	
	
	
	// 清除当前
	public void clear() {
		mChoiceAddress = null;
		mPosition = -1;
		beans.clear();
		beans.addAll(historyBeans);
		Collections.sort(beans);
		notifyDataSetChanged();
	}
	
	/**
	 * 返回该位置地址的类型，作为分组依据
	 * @param position
	 * @return
	 */
	private int getSectionForPosition(int position) {
		return beans.get(position).getAddressType();
	}
	
	/**
	 * 遍历listView的数据，找出第一个地址类型等于该类型的position，没有则返回0
	 * @param section
	 * @return
	 */
	private int getPositionForSection(int section) {
		// Linear scan from the top. For types [0, 0, 3, 3], section 3 gives 2. getView only passes
		// a type that is present in the list, so the fallback of 0 is not reached from there.
		for (int i = 0; i < getCount(); i++) {
			if(getSectionForPosition(i) == section){
				return i;
			}
		}
		
		return 0;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_address_item, null);
			holder = new ViewHolder();
			holder.tv_chioce_tag = (TextView) convertView.findViewById(R.id.tv_chioce_tag);
			holder.tv_address_Prefix = (TextView) convertView.findViewById(R.id.tv_address_Prefix);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

////////////////// 选择标记///////
		if(selectType==SELECT_CLICK){
			if(mPosition == position){
				holder.tv_chioce_tag.setVisibility(TextView.VISIBLE);
			}else{
				holder.tv_chioce_tag.setVisibility(TextView.GONE);
			}
		}else{
			if(position==0){
				holder.tv_chioce_tag.setVisibility(TextView.VISIBLE);
			}else{
				holder.tv_chioce_tag.setVisibility(TextView.GONE);
			}
		}
////////////////// 地址字段///////
		AddressBean bean = beans.get(position);
		holder.tv_address.setText(bean.getAddress());
		
		String address = bean.getAddress();
		String addressNear = bean.getAddressDetail();
		int addressType = bean.getAddressType();
		holder.tv_address_detail.setVisibility(View.VISIBLE);
		// The detail line is shown only when it is non-empty and differs from the address. An
		// address and detail that are equal hide the line.
		if(!TextUtils.isEmpty(addressNear) && !address.equals(addressNear)){
			holder.tv_address_detail.setText(addressNear);
		}else{
			holder.tv_address_detail.setVisibility(View.GONE);
		}
		
				
		int section = getSectionForPosition(position);
		
		// Only the first row of each type gets a prefix. For types [0, 3, 3], position 1 gets
		// prefix2 and position 2 gets a blank prefix.
		if (position == getPositionForSection(section)) {
			switch (addressType) {
				case 0:
					holder.tv_address_Prefix.setText(prefix1);
					break;
				case 3:
					holder.tv_address_Prefix.setText(prefix2);
					break;
				case 1:
					holder.tv_address_Prefix.setText(prefix3);
					break;
				default:
					// The blank prefix is set explicitly because recycled views may still hold an
					// earlier label.
					holder.tv_address_Prefix.setText("");
					break;
			}
		} else {
			holder.tv_address_Prefix.setText("");
		}
		
		// Both colors are set in each branch for the same recycling reason.
		if(addressType == 3){
			holder.tv_address_Prefix.setTextColor(mContext.getResources().getColor(R.color.gray_black));
			holder.tv_address.setTextColor(mContext.getResources().getColor(R.color.gray_black));
		}else{
			holder.tv_address_Prefix.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tv_address.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_chioce_tag;
		TextView tv_address_Prefix;
		TextView tv_address;
		TextView tv_address_detail;
	}
	
	/**
	 * There is no range check here, so the position must index into beans.
	 */
	public void changeChoicePosition(int position){
		mPosition = position;
		mChoiceAddress = beans.get(mPosition);
		notifyDataSetChanged();
	}
	
	public int getPosition() {
		return mPosition;
	}
	
	public AddressBean getChoiceAddress(){
		return mChoiceAddress;
	}
	
	
	
}
