/*
 * Callback that receives the date picked in DateTimeDialog when it is confirmed.
 */
package com.zentafen.customview.wheel;

import java.util.Date;

public interface DateChangeListener
{
    void onDateChanged(Date startDate);
}
