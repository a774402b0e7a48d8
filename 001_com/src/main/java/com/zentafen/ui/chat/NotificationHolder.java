/*
 * Shared static slot for a NotificationManager.
 */
package com.zentafen.ui.chat;

import android.app.NotificationManager;

public class NotificationHolder {
	public static NotificationManager notificationManager;
}
