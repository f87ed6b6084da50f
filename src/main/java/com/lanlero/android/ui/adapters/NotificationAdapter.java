/*
 * Fills a list of notifications and turns a tap on a row into a dialog. getView sets the sender's
 * picture and name, the date, and a summary built by getNotificationText, which fetches the routes
 * the notification names on a worker thread and waits for it. A notification with a receptor route
 * id opens the route dialog, and any other opens a plain dialog. The route dialog can start
 * ThreadGetRoutes, which fills ws_r1 and ws_r2 and then messages handlerShowRoute to open
 * NegotiationDetail. ThreadSetReaded and the plain dialog mark a notification read through
 * NotificationDAO, using the user id and password kept in the default shared preferences.
 */
package com.lanlero.android.ui.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlero.android.R;
import com.lanlero.android.ui.activities.NegotiationDetail;
import com.lanlero.android.ui.activities.NotificationList;
import com.lanlero.android.utils.ImageLoader;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.NotificationDAO;
import pelvodex.client.dao.RouteDAO;
import pelvodex.client.vo.WS_Notification;
import pelvodex.client.vo.WS_Route;
import pelvodex.client.vo.WS_User;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<WS_Notification> {

	/**
	 * The list the adapter shows. It is indexed by adapter position in getView, the dialogs and
	 * both worker threads.
	 */
	private ArrayList<WS_Notification> items;
	private Context myContext = null;

	/**
	 * A new loader is assigned on every getView call, so this field holds only the one made for
	 * the row bound last.
	 */
	private ImageLoader imageLoader;
	/**
	 * Written by ThreadGetRoutes on its worker thread and read by handlerShowRoute. ws_r1 is the
	 * sender's route and ws_r2 the receiver's, matching the order of the ThreadGetRoutes
	 * arguments.
	 */
	WS_Route ws_r1 = null;
	WS_Route ws_r2 = null;
	/**
	 * The loading spinner of the route dialog. While it is showing, further taps on the
	 * go-to-route button start no second fetch, and handlerShowRoute closes it on every path.
	 */
	ProgressDialog dialog = null;

	/**
	 * Built with the no-argument constructor, so its messages run on the Looper of the thread that
	 * created the adapter. There it can start an activity and show toasts on behalf of the worker
	 * threads. What 0 means both routes were loaded, and any other value shows an error toast.
	 */
	Handler handlerShowRoute = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Checked again here because the handler reads the fields on its own thread, after
				// the worker that set them has sent its message.
				if ((ws_r1 != null) && (ws_r2 != null)) {
					Intent i = new Intent(myContext, NegotiationDetail.class);

					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
					String id_user = sharedPrefs.getString(getContext().getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);

					// Decides which route belongs to the signed-in user. For example, if the
					// stored id is "42" and ws_r1's user id is 42, ws_r1 goes in as
					// PARAMETER_MY_ROUTE and ws_r2 as PARAMETER_OTHER_ROUTE. For any other id the
					// two are swapped.
					if (ws_r1.getUser().getUserId().toString().equals(id_user)) {
						i.putExtra(myContext.getString(R.string.PARAMETER_MY_ROUTE), ws_r1);
						i.putExtra(myContext.getString(R.string.PARAMETER_OTHER_ROUTE), ws_r2);
					} else {
						i.putExtra(myContext.getString(R.string.PARAMETER_OTHER_ROUTE), ws_r1);
						i.putExtra(myContext.getString(R.string.PARAMETER_MY_ROUTE), ws_r2);

					}

					myContext.startActivity(i);
				} else {
					Toast.makeText(myContext, "ERROR", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(myContext, "ERROR", Toast.LENGTH_LONG).show();
			}

			// Runs after success and after both error branches, so the spinner from the route
			// dialog is closed whatever the outcome.
			if ((dialog != null) && (dialog.isShowing())) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * items is the same list handed to the superclass, so items.get(position) lines up with
	 * adapter positions. myContext is the context this adapter was built with.
	 */
	public NotificationAdapter(Context context, int textViewResourceId, ArrayList<WS_Notification> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		myContext = context;
	}

	/**
	 * Binds one row. The click listener is set again on each bind, so a recycled view always opens
	 * the dialog for its current position. A null item leaves the recycled view as it was.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates only when there is no view to reuse. A recycled row keeps its old children, and
		// the code below overwrites their contents.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.notifications_list_item, null);
        }

		final WS_Notification o = items.get(position);
		if (o != null) {
			imageLoader = new ImageLoader(myContext);
		    ImageView imgIcon = (ImageView) v.findViewById(R.id.imgIcon);
		    
		    if (o.getEmisor() != null) {
		    	// The picture is loaded only when there is a sender. Otherwise the image view
		    	// keeps whatever a recycled row last showed.
		    	Util.loadProfileImage(imageLoader, imgIcon, o.getEmisor().getUserId());
		    }
		    
			if (o.getEmisor() != null) {
				TextView tvWho = (TextView) v.findViewById(R.id.txtWhoValue);
				tvWho.setText(Util.getName(o.getEmisor().getName()));
			} else {
				TextView tvWho = (TextView) v.findViewById(R.id.txtWhoValue);
				tvWho.setText(myContext.getString(R.string.app_name));
			}

			final TextView tvSummary = (TextView) v.findViewById(R.id.txtSummaryValue);
			v.setOnClickListener(new View.OnClickListener() {
				final int itemPosition = position;
				public void onClick(View v) {
					createDialog(itemPosition, v);	
				}
			});
			// getNotificationText waits for its route lookups before it returns, so binding the
			// row waits for them too. An empty string, returned for an unread route or an
			// unmatched type, leaves the summary blank.
			tvSummary.setText(Html.fromHtml(getNotificationText(o)));

			TextView tvDate = (TextView) v.findViewById(R.id.txtDateValue);
			// Uses the date's own locale formatting, unlike the message templates, which format
			// dates through Util.DateToString.
			tvDate.setText(o.getDate().toLocaleString());
		}
		return v;

	}

	/**
	 * Chooses the dialog by the receptor route id alone. Any id, even one that is not the user's,
	 * gives the route dialog, and null gives the plain one.
	 */
	public void createDialog(int itemPosition, View v) {
		if (items.get(itemPosition).getReceptorRouteId() != null)
			createDialogNotificationRouteRequest(itemPosition);
		else
			createDialogNotification(itemPosition);
	}

	/**
	 * Builds the three-button dialog for route notifications. The message is the filled template
	 * from getNotificationText, and it appears only when the notification has a topic.
	 */
	private void createDialogNotificationRouteRequest(final int itemPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);  
		builder.setTitle(items.get(itemPosition).getTitle());
		if(items.get(itemPosition).getTopic() != null)
			builder.setMessage(Html.fromHtml(getNotificationText(items.get(itemPosition))));
		builder.setCancelable(true);
		
		
		// The go-to-route button appears only when the sender's route id is also known, because
		// ThreadGetRoutes needs both ids.
		if ((items.get(itemPosition) != null) &&
				(items.get(itemPosition).getEmisorRouteId() != null))
		{
			// Copied into finals before the click so the listener works on the ids from the time
			// the dialog was built.
			final int routeIdReceptor = items.get(itemPosition).getReceptorRouteId();
			final int routeIdEmisor = items.get(itemPosition).getEmisorRouteId();
			
			builder.setPositiveButton(myContext.getString(R.string.notification_go_to_route_button), new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int id) {
			    	// Compares against the spinner field. A tap while a fetch is still in progress
			    	// does nothing.
			    	if ((NotificationAdapter.this.dialog == null) || (!NotificationAdapter.this.dialog.isShowing()))
					{
						NotificationAdapter.this.dialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.str_loading_dialog_text), true);
						// The sender's route is passed first, so it ends up in ws_r1 and the
						// receiver's in ws_r2.
						ThreadGetRoutes tr = new ThreadGetRoutes(routeIdEmisor,routeIdReceptor);
						tr.start();				
						// The plain dialog here is the onClick parameter, the alert itself, not
						// the spinner field. The spinner stays up until handlerShowRoute dismisses
						// it.
						dialog.dismiss();
					} 
			    }
			});
		}
		
		builder.setNegativeButton(myContext.getString(R.string.notification_back_route_button), new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int id) {  
		    	dialog.dismiss();
		    }  
		});
		
		builder.setNeutralButton(myContext.getString(R.string.notification_read_route_button), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	// Marks the item read on a worker thread, which then brings NotificationList to
		    	// the front. The alert closes at once, without waiting for it.
		    	new ThreadSetReaded(itemPosition).start();
		        dialog.dismiss();
		    }
		});
		
		
		
		 AlertDialog alert = builder.create();  
		 alert.show();		 
	}
	
	/**
	 * The title becomes the dialog message and the topic, when there is one, is rendered as HTML in
	 * a custom view. The read button calls NotificationDAO on a thread of its own and closes the
	 * dialog without waiting, and unlike the neutral button of the route dialog (ThreadSetReaded) it
	 * does not bring NotificationList forward.
	 */
	private void createDialogNotification(final int itemPosition) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(myContext);  
		 builder.setMessage(items.get(itemPosition).getTitle());
		 builder.setCancelable(true);  
		 builder.setPositiveButton(myContext.getString(R.string.btnSetReaded), new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int id) {  
		    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
		    	
		    	// Read on the UI thread and kept in finals so the worker Runnable below can use
		    	// them.
		    	final String userId = sharedPrefs.getString(myContext.getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
		    	final String userPassword = sharedPrefs.getString(myContext.getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);
		    	
		    	new Thread(new Runnable() {
		    		public void run() {
		    			// The item is looked up by position when the thread runs, not when the
		    			// dialog was built.
		    			NotificationDAO.setNotificationReaded(userId, userPassword, items.get(itemPosition).getNotificationId());
		    		}
		    	}).start();
		    	
		    	dialog.dismiss();
		    }  
		 });  
		 builder.setNegativeButton(myContext.getString(R.string.btnCancel), new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int id) {  
		    	dialog.dismiss();
		    }  
		 });
		
		 // The topic is shown in a plain TextView with 10-pixel padding, set as the dialog's
		 // custom view beneath the title message.
		 TextView ed=new TextView(myContext);
	     LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
	       LinearLayout.LayoutParams.WRAP_CONTENT);
	     ed.setPadding(10, 10, 10, 10);
	     ed.setLayoutParams(params);
	     if (items.get(itemPosition).getTopic() != null)
	    	 ed.setText(Html.fromHtml(items.get(itemPosition).getTopic()));
	     builder.setView(ed);
		 
		 AlertDialog alert = builder.create();  
		 alert.show();		 
	}

	/**
	 * Loads the two routes for the route dialog one after the other, with the stored credentials,
	 * and reports the result to handlerShowRoute.
	 */
	private class ThreadGetRoutes extends Thread {
		private int r1;
		private int r2;

		public ThreadGetRoutes(int r1, int r2) {
			this.r1 = r1;
			this.r2 = r2;
		}

		public void run() {
			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
				ws_r1 = RouteDAO.getUserRouteById(
						sharedPrefs.getString(getContext().getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId),
						sharedPrefs.getString(getContext().getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd),
						r1);
				ws_r2 = RouteDAO.getUserRouteById(
						sharedPrefs.getString(getContext().getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId),
						sharedPrefs.getString(getContext().getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd),
						r2);

				// A lookup that returns null is treated like a failure. Either route missing sends
				// -1, so the handler shows the error toast instead of opening the detail screen.
				if ((ws_r1 != null) && (ws_r2 != null)) {
					handlerShowRoute.sendEmptyMessage(0);
				} else {
					handlerShowRoute.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				// Any exception from the lookups also sends -1, so the spinner is still closed by
				// the handler.
				handlerShowRoute.sendEmptyMessage(-1);
				this.interrupt();
			}
		}
	}
	
	/**
	 * Marks the item at a position read, then reopens the notification list. If anything throws,
	 * it reuses the route handler's error path, which shows an error toast.
	 */
	private class ThreadSetReaded extends Thread {
		
		private int itemPosition;

		public ThreadSetReaded(int itemPosition) {
			this.itemPosition = itemPosition;
		}

		public void run() {
			try {	
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
		    	
		    	String userId = sharedPrefs.getString(myContext.getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
		    	String userPassword = sharedPrefs.getString(myContext.getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);
		    	
		    	NotificationDAO.setNotificationReaded(userId, userPassword, items.get(itemPosition).getNotificationId());
		    	
		    	Intent i = new Intent(myContext, NotificationList.class);
		    	// REORDER_TO_FRONT brings a running NotificationList instance forward instead of
		    	// stacking a new one.
		    	i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	myContext.startActivity(i);
			} catch (Exception e) {
				// Sends the same -1 as a failed route fetch, so the user sees the error toast.
				handlerShowRoute.sendEmptyMessage(-1);
				this.interrupt();
			}
		}
	}
	
	//parametrize subject
	private WS_Route routeEmissor = null;
	/**
	 * Both fields are shared by every call to getNotificationText. The worker writes them, and the
	 * calling thread reads them after join.
	 */
	private WS_Route routeReceptor = null;
	/**
	 * Picks a string template by notification type and fills it from the sender and the loaded
	 * routes. It returns the HTML text, or "" for a type it does not handle.
	 */
	private String getNotificationText(WS_Notification notification)
	{
		String message = "";
		
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
    	
    	// Final so the anonymous Runnable below can use them.
    	final String userId = sharedPrefs.getString(myContext.getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
    	final String userPassword = sharedPrefs.getString(myContext.getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);
		
		// Load both routes on a worker thread and wait for it to finish.
    	Thread routesThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// A notification without a route id (a friend request, say) has no route to load.
				routeEmissor = notification.getEmisorRouteId() == null ? null
						: RouteDAO.getUserRouteById(userId, userPassword, notification.getEmisorRouteId());
				
				routeReceptor = notification.getReceptorRouteId() == null ? null
						: RouteDAO.getUserRouteById(userId, userPassword, notification.getReceptorRouteId());
			}
		});
    	
			routesThread.start();
		
		try {
			// Waits for both lookups to end so the fields read below belong to this notification.
			// If the wait is interrupted, the trace is printed and the fields are read as they
			// stand.
			routesThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
		// A route the notification names that could not be read (deleted, or the call failed)
		// leaves the text blank.
		if(notification != null
				&& (routeEmissor != null || notification.getEmisorRouteId() == null)
				&& (routeReceptor != null || notification.getReceptorRouteId() == null))
		{
			// Every template is filled by replacing tokens such as ##user## and ##1## to ##5##,
			// and ##intro## becomes a line break. Names and places go through htmlEncode because
			// the result is rendered with Html.fromHtml. For example, a name "A&B" becomes
			// "A&amp;B" and is shown as "A&B". Dates are inserted as they are.
			if (notification.getType() == WS_Notification.NOTIFICATION_ROUTE_REQUEST)
			{
				// For a route request, the receiver's route is the driver's and the passenger is
				// the owner of the sender's route.
				WS_Route rConductor = routeReceptor; //ruta conductor
				WS_User uPassatger = routeEmissor.getUser(); //passatger
				
				String subject = myContext.getString (R.string.notification_528);
						
				subject = subject.replace("##user##", TextUtils.htmlEncode(uPassatger.getName()));
				subject = subject.replace("##1##", Util.DateToString(rConductor.getDateStart()));
				// Tokens ##2## and ##5## get no value in this template and are removed. Otherwise
				// the raw tokens would show up in the text.
				subject = subject.replace("##2##", "");
				subject = subject.replace("##3##", TextUtils.htmlEncode(rConductor.getOriginDetail()));
				subject = subject.replace("##4##", TextUtils.htmlEncode(rConductor.getDestinationDetail()));
				subject = subject.replace("##5##", "");
				
				// The pattern has no regex metacharacters, so replaceAll acts as a literal
				// replace. For example, "Hi##intro##there" becomes "Hi<br />there".
				message = subject.replaceAll("##intro##", "<br />");
			}
			else if (notification.getType() == WS_Notification.NOTIFICATION_ROUTE_REQUEST_CANCELLATION)
			{
				String subject = myContext.getString (R.string.notification_902);
				
				// A cancellation mixes both routes: the name comes from the sender's route owner,
				// and the date and places from the receiver's route.
				subject = subject.replace("##user##", TextUtils.htmlEncode(routeEmissor.getUser().getName()));
				subject = subject.replace("##1##", Util.DateToString(routeReceptor.getDateStart()));
				subject = subject.replace("##2##", Util.DateToString(routeReceptor.getDateStart()));
				subject = subject.replace("##3##", TextUtils.htmlEncode(routeReceptor.getOriginDetail()));
				subject = subject.replace("##4##", TextUtils.htmlEncode(routeReceptor.getDestinationDetail()));
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_ROUTE_ACCEPTATION)
			{
				WS_Route rPassatger = routeReceptor;
				
				String subject = myContext.getString (R.string.notification_535);
				
				// Both date tokens get the same start date, for example ##1## and ##2## both
				// become the result of Util.DateToString on the receiver route's start.
				subject = subject.replace("##1##", Util.DateToString(rPassatger.getDateStart()));
				subject = subject.replace("##2##", Util.DateToString(rPassatger.getDateStart()));
				subject = subject.replace("##3##", TextUtils.htmlEncode(rPassatger.getOriginDetail()));
				subject = subject.replace("##4##", TextUtils.htmlEncode(rPassatger.getDestinationDetail()));
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_ROUTE_REJECTION)
			{
				WS_Route rPassatger = routeReceptor;
				
				String subject = myContext.getString (R.string.notification_537);
				
				subject = subject.replace("##1##", Util.DateToString(rPassatger.getDateStart()));
				subject = subject.replace("##2##", Util.DateToString(rPassatger.getDateStart()));
				// This template fills only the two date tokens, and ##3## is blanked.
				subject = subject.replace("##3##", "");
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if ((notification.getType() == WS_Notification.NOTIFICATION_DRIVER_COINCIDENCE) ||
					(notification.getType() == WS_Notification.NOTIFICATION_PASSENGER_COINCIDENCE))
			{
				WS_Route rPassatger = routeReceptor;
				
				String subject = myContext.getString (R.string.notification_540);
				
				// The driver and passenger coincidence types share one template, and only its
				// first date token is filled.
				subject = subject.replace("##1##", Util.DateToString(rPassatger.getDateStart()));				
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_COMPLETE_VEHICLE)
			{
				// The template is used unchanged apart from line breaks. No route or sender data
				// goes in.
				String subject = myContext.getString (R.string.notification_543);
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_ROUTE_REFUTE)
			{
				String subject = myContext.getString (R.string.notification_545);
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_PASSENGER_CANCELLATION)
			{
				WS_Route rConductor = routeReceptor; //ruta conductor
				
				String subject = myContext.getString (R.string.notification_547);
				
				subject = subject.replace("##1##", Util.DateToString(rConductor.getDateStart()));
				subject = subject.replace("##2##", Util.DateToString(rConductor.getDateStart()));
				subject = subject.replace("##3##", TextUtils.htmlEncode(rConductor.getOriginDetail()));
				subject = subject.replace("##4##", TextUtils.htmlEncode(rConductor.getDestinationDetail()));
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_DRIVER_CANCELLATION)
			{
				WS_Route rPassatger = routeReceptor;
				
				String subject = myContext.getString (R.string.notification_549);
				
				subject = subject.replace("##1##", Util.DateToString(rPassatger.getDateStart()));
				subject = subject.replace("##2##", Util.DateToString(rPassatger.getDateStart()));
				subject = subject.replace("##3##", TextUtils.htmlEncode(rPassatger.getOriginDetail()));
				subject = subject.replace("##4##", TextUtils.htmlEncode(rPassatger.getDestinationDetail()));
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_DRIVER_INFORMATION)
			{
				// The driver-information, passenger-information, delay and friend-request
				// templates are returned as they are, and no ##intro## is replaced in them.
				String subject = myContext.getString (R.string.notification_551);
				
				message = subject;
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_PASSENGER_INFORMATION)
			{
				String subject = myContext.getString (R.string.notification_550);
				
				message = subject;
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_ROUTE_DELAY)
			{
				String subject = myContext.getString (R.string.notification_552);
				
				message = subject;
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_FRIEND_REQUEST)
			{
				String subject = myContext.getString (R.string.notification_553);				
				message = subject;
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_FRIEND_REQUEST_ACCEPTED)
			{
				String subject = myContext.getString (R.string.notification_871);
				// Reads the sender's name directly from the notification, not from a route.
				message = subject.replace("##1##", TextUtils.htmlEncode(notification.getEmisor().getName()));				
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_FRIEND_REQUEST_DENIED)
			{
				String subject = myContext.getString (R.string.notification_873);
				message = subject.replace("##1##", TextUtils.htmlEncode(notification.getEmisor().getName()));				
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_ROADTRIP_DEALLOCATION_DRIVER)
			{
				// The sender's name goes into this template, while the passenger variant below is
				// used unchanged.
				String bodyCorreu = myContext.getString (R.string.notification_615);				
				message = bodyCorreu.replace("##1##", TextUtils.htmlEncode(notification.getEmisor().getName()));
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_ROADTRIP_DEALLOCATION_PASSENGER)
			{
				String bodyCorreu = myContext.getString (R.string.notification_614);
				message = bodyCorreu;
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_ROADTRIP_DEALLOCATION_INFORMATION)
			{
				WS_Route routePassenger = routeReceptor;
				
				String bodyCorreu = myContext.getString (R.string.notification_975);
				bodyCorreu = bodyCorreu.replace("##1##", Util.DateToString(routePassenger.getDateStart()));
				bodyCorreu = bodyCorreu.replace("##2##", Util.DateToString(routePassenger.getDateStart()));
				bodyCorreu = bodyCorreu.replace("##3##", TextUtils.htmlEncode(routePassenger.getOriginDetail()));
				bodyCorreu = bodyCorreu.replace("##4##", TextUtils.htmlEncode(routePassenger.getDestinationDetail()));
				bodyCorreu = bodyCorreu.replaceAll("##intro##", "<br />");
				
				message = bodyCorreu;
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_PERIODIC_DRIVER_COINCIDENCE)
			{
				// Only a fixed label followed by ": " is shown for this type, with no route
				// details.
				message = myContext.getString(R.string.notification_1144) + ": ";
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_REQUEST_DRIVER_TO_PASS)
			{
				WS_Route rutaPassatger = routeReceptor;
				WS_User emissor = notification.getEmisor();
				
				String subject = myContext.getString (R.string.notification_1143);						
				
				// Here ##1## is the sender's name, so the dates and places move to ##2## through
				// ##5##, with the same start date in both date slots.
				subject = subject.replace("##1##", TextUtils.htmlEncode(emissor.getName()));
				subject = subject.replace("##2##", Util.DateToString(rutaPassatger.getDateStart()));
				subject = subject.replace("##3##", Util.DateToString(rutaPassatger.getDateStart()));				
				subject = subject.replace("##4##", TextUtils.htmlEncode(rutaPassatger.getOriginDetail()));
				subject = subject.replace("##5##", TextUtils.htmlEncode(rutaPassatger.getDestinationDetail()));			
				
				message = subject.replaceAll("##intro##", "<br />");				
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_REQUEST_DRIVER_TO_PASS_REFUSED)
			{
				WS_Route rConductor = routeReceptor; //ruta conductor
				WS_User emissor = notification.getEmisor();
				
				String subject = myContext.getString (R.string.notification_857);						
				
				subject = subject.replace("##1##", TextUtils.htmlEncode(emissor.getName()));
				subject = subject.replace("##2##", Util.DateToString(rConductor.getDateStart()));
				subject = subject.replace("##3##", Util.DateToString(rConductor.getDateStart()));				
				subject = subject.replace("##4##", TextUtils.htmlEncode(rConductor.getOriginDetail()));
				subject = subject.replace("##5##", TextUtils.htmlEncode(rConductor.getDestinationDetail()));			
				
				message = subject.replaceAll("##intro##", "<br />");				
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_REQUEST_DRIVER_TO_PASS_ACCEPTED)
			{
				WS_Route rConductor = routeReceptor; //ruta conductor
				WS_User emissor = notification.getEmisor();
				
				String subject = myContext.getString (R.string.notification_858);						
				
				subject = subject.replace("##1##", TextUtils.htmlEncode(emissor.getName()));
				subject = subject.replace("##2##", Util.DateToString(rConductor.getDateStart()));
				subject = subject.replace("##3##", Util.DateToString(rConductor.getDateStart()));				
				subject = subject.replace("##4##", TextUtils.htmlEncode(rConductor.getOriginDetail()));
				subject = subject.replace("##5##", TextUtils.htmlEncode(rConductor.getDestinationDetail()));			
				
				message = subject.replaceAll("##intro##", "<br />");				
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_UNASSIGNED_PASSENGER)
			{
				WS_Route rConductor = routeReceptor; //ruta conductor
				
				// An unassigned passenger shares the passenger-cancellation template and fills it
				// the same way from the receiver's route.
				String subject = myContext.getString (R.string.notification_547);
				
				subject = subject.replace("##1##", Util.DateToString(rConductor.getDateStart()));
				subject = subject.replace("##2##", Util.DateToString(rConductor.getDateStart()));
				subject = subject.replace("##3##", TextUtils.htmlEncode(rConductor.getOriginDetail()));
				subject = subject.replace("##4##", TextUtils.htmlEncode(rConductor.getDestinationDetail()));
				
				message = subject.replaceAll("##intro##", "<br />");
			}
			else
			
			if (notification.getType() == WS_Notification.NOTIFICATION_UNASSIGNED_DRIVER)
			{
				WS_Route rPassatger = routeReceptor;
				
				// Filled from the receiver's route like the driver cancellation, but with its own
				// template.
				String subject = myContext.getString (R.string.notification_877);
				
				subject = subject.replace("##1##", Util.DateToString(rPassatger.getDateStart()));
				subject = subject.replace("##2##", Util.DateToString(rPassatger.getDateStart()));
				subject = subject.replace("##3##", TextUtils.htmlEncode(rPassatger.getOriginDetail()));
				subject = subject.replace("##4##", TextUtils.htmlEncode(rPassatger.getDestinationDetail()));
				
				message = subject.replaceAll("##intro##", "<br />");
			}
		}
		
		// Stays "" when a named route could not be read or when no branch matches the type.
		return message;
	}
}
