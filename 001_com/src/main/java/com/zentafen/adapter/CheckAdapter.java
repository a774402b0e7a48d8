package com.zentafen.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter with a check mode: while it is on, each row shows a check box bound to its item's
 * check state, and the checked items can be read or deleted together.
 */
public abstract class CheckAdapter<T extends CheckAdapter.Checkable> extends BaseAdapter {

    /**
     * An item with a check state.
     */
    public interface Checkable {
        boolean isChecked();

        void setChecked(boolean checked);
    }

    private final List<T> items;
    private boolean checkMode;

    public CheckAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Shows the check boxes, all unchecked.
     */
    public void enableCheckMode() {
        checkMode = true;
        setAllChecked(false);
        notifyDataSetChanged();
    }

    /**
     * Hides the check boxes and clears the checks.
     */
    public void cancelCheckMode() {
        checkMode = false;
        setAllChecked(false);
        notifyDataSetChanged();
    }

    public List<T> getCheckedItems() {
        List<T> checked = new ArrayList<T>();
        for (T item : items) {
            if (item.isChecked()) {
                checked.add(item);
            }
        }
        return checked;
    }

    /**
     * Removes the checked items from the list.
     */
    public void deleteCheckedItems() {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isChecked()) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * In check mode a tap on a row toggles its item and gives true; outside check mode it gives
     * false and changes nothing.
     */
    public boolean clickItem(int position) {
        if (!checkMode) {
            return false;
        }
        T item = items.get(position);
        item.setChecked(!item.isChecked());
        notifyDataSetChanged();
        return true;
    }

    private void setAllChecked(boolean checked) {
        for (T item : items) {
            item.setChecked(checked);
        }
    }

    /**
     * Binds a row's check box to item: shown only in check mode, checked as the item is, and a
     * tap changes the item's state.
     */
    protected void handleCheckBox(CheckBox checkBox, final T item) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
    }
}
