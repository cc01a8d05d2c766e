/*
 * Turns an incoming broadcast into a status-bar notification: onReceive takes the "alert" text
 * from the intent and passes it to showNotification. That method builds a notification titled with
 * the app's label and shows the alert as both ticker and body. Tapping it opens the app's launch
 * activity. The notification manager is looked up once per receiver instance and kept in a field.
 */
package com.ralreno.tashuo.servers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GCMPushBroadCast extends BroadcastReceiver {
	
	protected static int pendingRequestCode = 365;
	/**
	 * Every notification is posted under this one id, so a new alert replaces the one already
	 * shown instead of adding another.
	 */
	protected static int notificationId = 341;
	protected NotificationManager notificationManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i("info", "gcmpush onreceive");
		
		String alert = intent.getStringExtra("alert");
		showNotification(context,alert,true);
	}
	
	public void showNotification(Context context,String alert,boolean disablePush) {
	
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		 
		// Any exception while building or posting, such as the label not being a String, is
		// printed and no notification appears.
		try {
			String title = (String)context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
			String packageName = context.getApplicationInfo().packageName;
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(context.getApplicationInfo().icon)               
			        .setSound(soundUri)
			        .setWhen(System.currentTimeMillis())
			        .setAutoCancel(true);
			
			Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// The notification id also serves as the request code of the pending intent
			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentTitle(title);
			mBuilder.setTicker(alert);
			mBuilder.setContentText(alert);
			mBuilder.setContentIntent(contentIntent);
			Notification notification = mBuilder.build();
			notificationManager.notify(notificationId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
