/*
 * Contract for list items whose checked state can be read and set.
 */
package com.zentafen.adapter;

public interface CheckItem {
    public boolean isChecked();
    public void setChecked(boolean checked);
}
