/*
 * Backs a list view with its own copy of search addresses and shows each address's name in an
 * inflated row. Callers replace the whole list through setAddresses, which also refreshes any
 * attached views.
 */
package com.zentafen.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SearchAddress> addresses = new ArrayList<SearchAddress>();

	public AddressAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the given items into the adapter's own list. A null argument just empties it, and in
	 * both cases attached views are told to redraw.
	 */
	public void setAddresses(Collection<? extends SearchAddress> addrs) {
		this.addresses.clear();
		if (addrs != null) {
			this.addresses.addAll(addrs);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id only holds until setAddresses replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.search_address_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) v.findViewById(R.id.tv_address_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		SearchAddress item = addresses.get(position);
		holder.nameView.setText(item.getName());
		return v;
	}

	static class ViewHolder {
		TextView nameView;
	}

}
