/*
 * Tells the user about new notifications and messages. On start, devices at API level 8 or higher
 * register with C2DM for push, provided credentials are stored. Older devices poll instead. Every
 * NOTIFICATION_CHECK_TIME, readThread starts runService on a new thread. runService asks the
 * server what has arrived since the stored timestamp, saves the new timestamp, and sends a result
 * code to handlerService, which shows the matching notification.
 */
package com.lanlero.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanlero.android.Lanlero_appActivity;
import com.lanlero.android.R;
import com.lanlero.android.config.Config;
import com.lanlero.android.ui.activities.ConversesList;
import com.lanlero.android.ui.activities.NotificationList;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.NotificationDAO;

import java.util.Date;

/**
 * Service that registers for C2DM, or polls the server for notifications on older devices.
 */
public class LanleRoService extends Service {
	
	private NotificationManager mNM;
	// Notification id.
    private int NOTIFICATION = R.string.lanlero_notification;


	public final static int NOTIFICATION_NOTIFICATION=1;
	public final static int NOTIFICATION_MESSAGE=2;
	

	
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate(){
		super.onCreate();
	}
	
	public void register(Context ctx) {
		
	    // Get the saved state
	    SharedPreferences settings = PreferenceManager.
				getDefaultSharedPreferences(ctx);
		String id=settings.getString(ctx.getString(R.string.PREFERENCE_KEY_USER_ID), "");
		String pwd=settings.getString(ctx.getString(R.string.PREFERENCE_KEY_USER_PWD), "");
		// Registration is skipped when either the stored user id or password is empty.
		if (!"".equals(id) && !"".equals(pwd))
		{
			
			Log.w("C2DM","start registration process");
			Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
	        // The "app" extra is a PendingIntent that identifies this application to the C2DM
	        // registration service.
	        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); 
	        registrationIntent.putExtra("sender", "C2DM_SENDER_ID_PLACEHOLDER");
	        startService(registrationIntent);
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Cancels any readThread that is still queued on the handler.
		handlerService.removeCallbacks(readThread);
	}
	
	@Override
    public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// C2DM is available from API level 8; below that, the service polls.
		if (Build.VERSION.SDK_INT >= 8)
		{
			register(getApplicationContext());
		}else
		{
			// mNM is assigned here, before the first poll is scheduled, because showNotification
			// posts through it.
			mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The first check waits a full interval; nothing is polled at start.
			handlerService.postDelayed(readThread, Config.NOTIFICATION_CHECK_TIME);
		
		}
	}
	
	private Handler handlerService = new Handler(){
        // Codes 1, 2 and 3 each raise a notification; -1 and any other value are ignored.
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	if (msg.what==NOTIFICATION_NOTIFICATION)
        	{
        		showNotification(NOTIFICATION_NOTIFICATION);
        	}else if(msg.what==NOTIFICATION_MESSAGE)
        	{
        		showNotification(NOTIFICATION_MESSAGE);
        	}else if (msg.what==3)
        	{
        		showNotification(3);
        	}
        	
        } 
	};
	
	public Runnable runService = new Runnable() {
    	public void run() {
    		if (handlerService!=null)
    			handlerService.removeCallbacks(readThread);
    		
    		// When no user is logged in, no request is made, but the next poll is still scheduled
    		// below.
    		if (Util.isLogedId(getApplicationContext()))
    		{
    			try {
        			// Get the saved state
        	    	SharedPreferences settings = 
        	    			PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    				             
    				// If the stored timestamp cannot be read as a long, data stays 0. If no value
    				// is stored at all, the current time is used instead.
    				long data = 0;
    				try
    				{
    					// read in milliseconds
    					data = settings.
    						getLong(getString(R.string.PARAMETER_TIMESTAMP_LAST_NOTIFICATIONS), new Date().getTime());
    				}catch (Exception e)
    				{
    				}
    				
    				String userID=settings.
    						getString(getApplicationContext().getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
    				String pwd=settings.
    						getString(getApplicationContext().getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);
    				
    				
    				//Rep el número i el timestamp amb el que s'ha executat la crida
    				String result=NotificationDAO.checkNotificationsAndMessages(userID, pwd,data);
    				
    				//Actualitzem el timestamp de l'ultima connexió amb el servidor
    				SharedPreferences.Editor editor = settings.edit();
		    		// The reply is split on "|" into a code and a timestamp. For example, "2|5000"
		    		// stores 5000 as the last-check time and sends code 2, which opens the
		    		// conversation list.
		    		editor.putLong(getString(R.string.PARAMETER_TIMESTAMP_LAST_NOTIFICATIONS), Long.parseLong(result.split("\\|")[1]));
		    		editor.commit();
		            
    				// The timestamp is committed before the code is parsed, so a bad code still
    				// advances the last-check time; any exception sends -1 instead.
    				String res=result.split("\\|")[0];
		            handlerService.sendEmptyMessage(Integer.parseInt(res));
		            
    			} catch (Exception e)
    			{
    				//We send -1 to do nothing
    				 handlerService.sendEmptyMessage(-1);
    			}	
    		}
    		// Reschedules polling whether the check succeeded or not, and whether or not a user
    		// was logged in.
    		handlerService.postDelayed(readThread, Config.NOTIFICATION_CHECK_TIME);
    	}
	};	
  
	// Posted to handlerService; each poll runs runService on a thread of its own, off the UI thread.
	Runnable readThread = new Runnable() {
		public void run() {
			new Thread(runService).start();
		}
	};
	
	
	/**
     * Show a notification that opens the activity for the given type.
     */
    private void showNotification(int type) {
        // Same text for the ticker and the expanded notification
        CharSequence text = getText(R.string.has_notifications);

        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(R.drawable.icon, text,
                System.currentTimeMillis());
        // Auto-cancel clears the notification on tap. It is always posted under the NOTIFICATION
        // id, so a later check replaces it rather than adding another.
        notification.flags|= Notification.FLAG_AUTO_CANCEL;
        
        
        Intent i;
        // Code 3 and any unknown value fall to the default and open the main activity.
        switch (type)
        {
        	case NOTIFICATION_NOTIFICATION:
        		i=new Intent(this, NotificationList.class);
        		break;
        	case NOTIFICATION_MESSAGE:
        		i=new Intent(this, ConversesList.class);
        		break;
        		
	   		default:
	   			i= new Intent(this, Lanlero_appActivity.class);
      			break;
	   	}
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                i, 0);

    

        
        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(this, "", text, contentIntent);

        // Send the notification.
        mNM.notify(NOTIFICATION, notification);
    }	
}
