/*
 * Alphabetized country list: each row shows the country name, and a letter header appears only on
 * the first row of its letter group. Sections are character codes of the first sort letter, and
 * the group's first row is found by a linear scan.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.Country;

import java.util.List;

public class CountryAdapter<T extends Country> extends BaseListAdapter<T> implements SectionIndexer {

	private Context mContext;
	public CountryAdapter(Context context, List<T> list) {
		super(context, list);
		mContext = context;

	}


	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		BaseHolder holder = BaseHolder.get(context, position, view, arg2, R.layout.plate_list_item);

		Country entry = (Country)getItem(position);
		final TextView tvTitle = (TextView) holder.getView(R.id.title);
		final TextView tvLetter = (TextView) holder.getView(R.id.catalog);
		// The section is a character code, e.g. sortLetters "B" gives 66.
		int section = getSectionForPosition(position);
		// The header appears only when this row is the first one with that letter.
		if (position == getPositionForSection(section)) {
			tvTitle.setVisibility(View.VISIBLE);
			tvLetter.setText(entry.sortLetters);
			tvLetter.setVisibility(View.VISIBLE);
		} else {
			// Only the letter is hidden; the title text is still set below.
			tvLetter.setVisibility(View.GONE);
		}
		tvTitle.setText(entry.countryName);
		return holder.getConvertView();
	}

	@Override
	public int getSectionForPosition(int position) {
		// Not upper-cased here, whereas getPositionForSection upper-cases before comparing.
		return ((Country) getItem(position)).sortLetters.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top on every call and returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((Country) getItem(i)).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array is provided.
		return null;
	}
}
