package com.zentafen.appsupport.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * The time of day of a millisecond time, as HH:mm:ss.
	 */
	public static String formatDateToHMS(long time) {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time));
	}
}
