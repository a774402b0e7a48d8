/*
 * Supplies a wheel with item views that show text: getItem builds a view or reuses the one given,
 * finds the TextView to fill, and writes the subclass's getItemText into it, giving plain
 * TextViews a default look. Observers that a wheel registers are kept in a list created on first
 * use, and notifyDataChangedEvent tells them of changes, so subclasses call it after altering
 * their items.
 */
package com.zentafen.customview.wheel2;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items show a text. Each item is inflated from itemResource (or is a plain
 * TextView when it is 0); the text goes into the view with id itemTextResource, or into the item
 * itself when that id is 0.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Text size of plain TextView items, in sp. */
    public static final int DEFAULT_TEXT_SIZE = 18;
    /**
     * Text colour of plain TextView items, as opaque ARGB.
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;

    /**
     * Created on first registration, so it stays null for an adapter no wheel has observed;
     * unregister and notify both check for that.
     */
    private List<DataSetObserver> dataSetObservers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        // The inflater is fetched once here, so context must be non-null when constructing.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Takes effect on the next getItem call; views already filled keep their text until they are
     * filled again.
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The item view at index, reusing convertView when given, with its text filled in.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..getItemsCount()-1 give null rather than a view; WheelView.getItemView
        // wraps cyclic indexes before calling.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // Only a fresh view is built here; a reused convertView is searched for
            // itemTextResourceId the same way, so it needs the same layout.
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text is shown as empty, so a reused view never keeps its previous item's
            // text.
            textView.setText(text == null ? "" : text);
            // Only the plain TextView built for resource 0 gets the default style; an inflated
            // layout keeps its own.
            if (itemResourceId == 0) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        return getItem(index, cachedView, parent);
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Resource 0 always gives a plain TextView, so empty slots are blank styled TextViews
            // whatever itemResourceId is.
            convertView = getView(0, parent);
        }
        if (convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        // setTextSize(float) reads the value in sp, so the size follows the user's font scale.
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setLines(1);
    }

    private TextView getTextView(View view, int textResource) {
        // With id 0 the item itself must be the TextView; a non-TextView item with id 0 gives null
        // and gets no text.
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != 0) {
            // findViewById gives null when the id is absent, and getItem then leaves the view
            // unfilled.
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == 0) {
            TextView textView = new TextView(context);
            // 8 dp of vertical padding in pixels, e.g. 16 px at density 2.0.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }
        return inflater.inflate(resource, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers == null) {
            dataSetObservers = new LinkedList<DataSetObserver>();
        }
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers != null) {
            dataSetObservers.remove(observer);
        }
    }

    /**
     * Tells the wheels showing this adapter that its items changed.
     */
    protected void notifyDataChangedEvent() {
        if (dataSetObservers != null) {
            for (DataSetObserver observer : dataSetObservers) {
                // For a WheelView this runs invalidateWheel(false), which recycles its item views
                // so the next draw rebuilds them with the new texts.
                observer.onChanged();
            }
        }
    }
}
