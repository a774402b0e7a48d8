/*
 * Callback that receives the position of a clicked item.
 */
package com.zentafen.ui.transformer.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
