/*
 * Turns an incoming C2DM push broadcast into a status-bar notification. onReceive accepts only the
 * RECEIVE action and passes the "payload" extra to createNotification. That method parses the
 * payload as an integer code to pick the activity the notification opens: 1 opens the notification
 * list, 2 opens the conversation list, and anything else opens the main activity. Any failure
 * while building or posting the notification is caught and only printed.
 */
package com.lanlero.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanlero.android.ui.activities.ConversesList;
import com.lanlero.android.ui.activities.NotificationList;

public class C2DMMessageReceiver extends BroadcastReceiver { 
	
    private NotificationManager mNM;

	// Notification id.
    private int NOTIFICATION = R.string.lanlero_notification;


	/**
	 * Payload codes read by createNotification; LanleRoService uses the same values 1 and 2.
	 */
	public final static int NOTIFICATION_NOTIFICATION=1;
	public final static int NOTIFICATION_MESSAGE=2;
	

	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Log.w("C2DM", "Message Receiver called");
		// Other actions that reach this receiver are logged above and otherwise ignored.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Log.w("C2DM", "Received message");
			final String payload = intent.getStringExtra("payload");
			Log.d("C2DM", "dmControl: payload = " + payload);
			createNotification(context,payload);
			
		}
		
    }
	
	/**
	 * We show a notification on top of the screen; the code selects the activity to open.
	 */
	public void createNotification(Context myContext,String code) {
		
		try
		{
		
			NotificationManager notificationManager = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);

	        // Set the icon, scrolling text and timestamp
	        Notification notification = new Notification(R.drawable.green_ballon, "Message received",
	                System.currentTimeMillis());
	        // Auto-cancel removes the notification once the user taps it.
	        notification.flags|= Notification.FLAG_AUTO_CANCEL;
	        
	        
	        // A null or non-numeric payload throws NumberFormatException here, so no notification
	        // appears.
	        int op=Integer.parseInt(code);
	        Intent i;
	        switch (op)
	        {
	        	case NOTIFICATION_NOTIFICATION:
	        		i=new Intent(myContext, NotificationList.class);
	        		break;
	        	case NOTIFICATION_MESSAGE:
	        		i=new Intent(myContext, ConversesList.class);
	        		break;
	        		
		   		default:
		   			i= new Intent(myContext, Lanlero_appActivity.class);
	      			break;
		   	}
	        // The PendingIntent to launch our activity if the user selects this notification
	        PendingIntent contentIntent = PendingIntent.getActivity(myContext, 0,
	                i, 0);
	
	        notification.defaults |=Notification.DEFAULT_SOUND;
	        notification.defaults |=Notification.DEFAULT_VIBRATE;
	        
		    // Set the info for the views that show in the notification panel.
		    notification.setLatestEventInfo(myContext, "", myContext.getText(R.string.has_notifications), contentIntent);
		
		
		    // Id 0 is used every time, so a newer push replaces the previous notification instead
		    // of stacking.
		    notificationManager.notify(0, notification);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
