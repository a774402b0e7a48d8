/*
 * Builds the status-bar notification for an incoming chat message. initNotification lazily creates
 * the shared RemoteViews and NotificationManager held in static fields. getNotification fills a
 * RemoteViews passed to it with a title and the message summary, and wires a tap intent to an
 * order screen chosen by region. The latest notification and pending intent are also kept in
 * static fields, overwritten on each call.
 */
package com.zentafen.ui.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.RegionEntry;
import com.zentafen.ui.order.InterServiceOrderDetailActivity;
import com.zentafen.ui.order.OrderRunningServiceActivity;

public class ChatNotifiaction
{
	public static Notification notification;
	public static RemoteViews contentView;
	public static PendingIntent contentIntent;
	public static NotificationManager notificationManager;
	
	public static void initNotification(Context mContext)
	{
		if(contentView == null)
		{	
			contentView = new RemoteViews(mContext.getPackageName(), R.layout.chat_notification_view);
		}
		if(notificationManager == null)
		{
		    notificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		}
	}
	
	/**
	 * For non-overseas regions it also broadcasts ACTION_UPDATE_SYNCHRONOUS_ORDER carrying the
	 * order id before building the notification.
	 */
	public static Notification getNotification(ChatEntity chatEntity, Context mContext, RemoteViews contentView, int icon)
	{
		final Intent intent = new Intent(); 
		if(RegionEntry.isOverSeas()){
			intent.setClass(mContext, InterServiceOrderDetailActivity.class);
		}else{
			intent.setClass(mContext, OrderRunningServiceActivity.class);
			if(chatEntity != null){
		    	Intent it=new Intent();
		    	it.setAction(ZentafenConfig.ACTION_UPDATE_SYNCHRONOUS_ORDER);
		    	it.putExtra("order_id", chatEntity.getOrder_id());
		    	mContext.sendBroadcast(it);
			}
		}
		intent.putExtra("order_id", chatEntity.getOrder_id());
		intent.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.DETAILS_NOTIFY_COME);                  
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras. An older notification still shown therefore opens the most recent order id.
		contentIntent = PendingIntent.getActivity(mContext, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification = null;
		notification = new Notification(icon, chatEntity.getSummary(), System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_ONGOING_EVENT
		// keeps it from being swiped away.
		notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_AUTO_CANCEL;
		
		contentView.setTextViewText(R.id.notificationTitle, "新消息");
		contentView.setTextViewText(R.id.notificationPercent, chatEntity.getSummary());
		
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		return notification;
	}

}
