/*
 * Callback that receives the date and time chosen in a picker dialog.
 */
package com.zentafen.customview.wheel;

import java.util.Date;

public interface OnDateSetListener {
	
	public void onDateSet(Date date);
}
