/*
 * Shows the results of a route search. The route and the origin and destination coordinates arrive
 * as intent extras and fill the screen header. A background thread queries RouteDAO for candidate
 * routes and reports back to handlerList with a code: 0 for results, -2 for an empty list, -1 for
 * failure. Candidates are added to a layout in ascending order of coincidence date. Two buttons
 * let a logged-in user create a driver or passenger route from the same criteria; the worker
 * thread reports the new id to handler h, which opens RouteMeDriver when the id is positive.
 * Fields such as myRoute, lstCantidate and dialog are written on worker threads and read on the
 * main thread.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlero.android.R;
import com.lanlero.android.ui.adapters.CandidateAdapter;
import com.lanlero.android.utils.ActivityUtil;
import com.lanlero.android.utils.LoginRegisterDialog;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.RouteDAO;
import pelvodex.client.vo.WS_Route;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Pantalla de búsqueda de resultados
 */
public class SearchResult extends Activity {

	/**
	 * Set to this in onCreate; the handlers, dialog builders and worker threads use it as their
	 * Context.
	 */
	Context myContext = null;
	/**
	 * Reassigned by refreshList and by both create methods, so it always points to the most
	 * recently shown progress dialog, which the result handler dismisses.
	 */
	ProgressDialog dialog = null;
	
	/**
	 * Holds the search criteria from the intent; after a successful create it is replaced by the
	 * route reloaded from the server.
	 */
	WS_Route myRoute = null;
	/**
	 * These stay 0.0 unless the intent carries a route extra, because Bundle.getDouble returns 0.0
	 * for a missing key.
	 */
	Double olat = 0.0;
	Double olon = 0.0;
	Double dlat = 0.0;
	Double dlon = 0.0;
	/**
	 * Written by the worker thread and read by fillList only after handlerList receives the
	 * message.
	 */
	List<WS_Route> lstCantidate = null;

	/**
	 * Created once in onCreate and started by refreshList.
	 */
	Thread fetchThread = null;
	Handler handlerList = null;

	/**
	 * Sends exactly one code per run: 0 if candidates were found or myRoute is null, -2 for an
	 * empty list, and -1 for a null result or any exception, including a stored user id that
	 * cannot be parsed as an int.
	 */
	private Runnable mUpdateListTask = new Runnable() {
		public void run() {
			int message=0;
			try{
				if (myRoute != null){
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SearchResult.this);
					
					lstCantidate = RouteDAO.search(myRoute.getOriginDetail(), myRoute.getOriginCity(),
							 olat, olon, myRoute.getDestinationDetail(), myRoute.getDestinationCity(), 
							 dlat,dlon, myRoute.getDateStart(),Integer.parseInt(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId)) );
					
					if (lstCantidate != null){
						if (lstCantidate.size() == 0){
							message = -2;		
						}
						
					}else{
						message = -1;
					}
				}
			}catch(Exception e){
				message = -1;
			}
			handlerList.sendEmptyMessage(message);
		}
	};
	
	/**
	 * Handles the result of createRouteDriver and createRoutePassenger. -1 shows the
	 * general-problems toast, and a positive value is a created route id that shows the OK toast
	 * and then navigates.
	 */
	Handler h = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String message = "";
			if (msg.what == -1){
				message = myContext.getString(R.string.generalProblems);
			}
			if (msg.what > 0){
				message = myContext.getString(R.string.generalOK);
			}
			if (dialog != null)
				dialog.dismiss();
			Toast toast = Toast.makeText(myContext, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			if (msg.what > 0){
				Intent i = new Intent(SearchResult.this, RouteMeDriver.class);
				// If RouteMeDriver is already in the task, the activities above it are cleared
				// instead of stacking a new copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// By this point myRoute is the route reloaded by getUserRouteById on the worker
				// thread.
				i.putExtra(getString(R.string.PARAMETER_ROUTE), myRoute);
				startActivity(i);
			}
		}
	};	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_result);
        TextView breadcrumb = (TextView)findViewById(R.id.action_bar_txt_breadcrumb);
		breadcrumb.setText(getResources().getString(R.string.breadcrumb_search_results));
        breadcrumb.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        
        myContext = this;
        
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // Without the route extra the activity finishes. finish() does not return early, so the
        // button listeners below are still set.
        if (bundle != null && bundle.containsKey(getString(R.string.PARAMETER_ROUTE))){
        	//obtenemos el viaje seleccionado
        	myRoute = (WS_Route) bundle.getSerializable(getString(R.string.PARAMETER_ROUTE));
        	olat = bundle.getDouble(getString(R.string.PARAMETER_OLAT));
        	olon = bundle.getDouble(getString(R.string.PARAMETER_OLON));
        	dlat = bundle.getDouble(getString(R.string.PARAMETER_DLAT));
        	dlon = bundle.getDouble(getString(R.string.PARAMETER_DLON));
        	
        	// The thread is created before the null check, so refreshList can start it even when
        	// myRoute is null; the runnable then sends 0 and fillList is skipped.
        	fetchThread = new Thread(mUpdateListTask);
        	if (myRoute != null){
				TextView txtOrigin = (TextView)findViewById(R.id.search_result_tv_origin_city);
				txtOrigin.setText(myRoute.getOriginCity());
				
				TextView txtDestination = (TextView)findViewById(R.id.search_result_tv_destination_city);
				txtDestination.setText(myRoute.getDestinationCity());
				
				// The detail line appears only when it differs from the city, ignoring case; for
				// example, city "Madrid" with detail "madrid" hides it.
				if (myRoute.getOriginDetail() != null && myRoute.getOriginCity() != null && 
						!myRoute.getOriginCity().equalsIgnoreCase(myRoute.getOriginDetail())){
					
					TextView txtOriginDetail = (TextView)findViewById(R.id.search_result_tv_origin_detail);
					txtOriginDetail.setText(myRoute.getOriginDetail());
					txtOriginDetail.setVisibility(View.VISIBLE);
				}else{
					((TextView)findViewById(R.id.search_result_tv_origin_detail)).setVisibility(View.GONE);
				}

				if (myRoute.getDestinationDetail() != null && myRoute.getDestinationCity() != null && 
						!myRoute.getDestinationCity().equalsIgnoreCase(myRoute.getDestinationDetail())){
					
					TextView txtDestinationDetail = (TextView)findViewById(R.id.search_result_tv_destination_detail);
					txtDestinationDetail.setText(myRoute.getDestinationDetail());
					txtDestinationDetail.setVisibility(View.VISIBLE);
				}else{
					((TextView)findViewById(R.id.search_result_tv_destination_detail)).setVisibility(View.GONE);
				}
				
		
				TextView txtDate = (TextView)findViewById(R.id.search_result_tv_date);
				txtDate.setText(Util.DateToString(myRoute.getDateStart()));	
        	}
			
			refreshList();
				
        }else{
        	finish();
        }
        
        //Define action for click on new Route
        Button  btn = (Button)findViewById(R.id.search_route_btn_car);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only logged-in users get the confirmation dialog; everyone else gets the
				// login/register dialog tagged SEARCH_RESULT.
				if (Util.isLogedId(myContext)){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.newRouteDriverSlogan))
					       .setCancelable(false)
					       .setPositiveButton(myContext.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   createRouteDriver();
					           }
					       })
					       .setNegativeButton(myContext.getString(R.string.btnCancelar), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}else{
					LoginRegisterDialog rd = new LoginRegisterDialog(SearchResult.this,LoginRegisterDialog.SEARCH_RESULT);
					rd.show();
				}
			}
		});

        //Define action for click on new Route
        Button  btn1 = (Button)findViewById(R.id.search_route_btn_walk);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Util.isLogedId(myContext)){
					
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.newRoutePassengerSlogan))
					       .setCancelable(false)
					       .setPositiveButton(myContext.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   createRoutePassenger();
					           }
					       })
					       .setNegativeButton(myContext.getString(R.string.btnCancelar), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
					
				}else{
					LoginRegisterDialog rd = new LoginRegisterDialog(SearchResult.this,LoginRegisterDialog.SEARCH_RESULT);
					rd.show();
				}
			}
		});
        
    }

	/**
	 * Shows a cancellable progress dialog unless one is already showing; cancelling it leaves the
	 * screen through onBackPressed. handlerList is built before the thread starts so that the
	 * runnable's sendEmptyMessage has a target. A Thread object can be started only once, so each
	 * activity instance runs this once.
	 */
	public void refreshList(){
		//Remove any pending update task
		if (handlerList != null)
			handlerList.removeCallbacks(mUpdateListTask);
		
		if (dialog == null || !dialog.isShowing()){
			dialog = ProgressDialog.show(this, "", getString(R.string.str_loading_dialog_text), true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					onBackPressed();
				}
			});			
		}
			
		// Created on the main thread, so handleMessage runs there and fillList can touch views.
		handlerList = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0 && myRoute != null){
					fillList();
				}
				if (msg.what == -1){
					Toast.makeText(getApplicationContext(), getString(R.string.communicationError), Toast.LENGTH_LONG).show();
				}
				if (msg.what == -2){
					Toast.makeText(getApplicationContext(), getString(R.string.searchVoid), Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed whatever the code, so it closes on success, error and
				// empty results alike.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		
		fetchThread.start();

	}	
	
	/**
	 * Groups candidate indexes in a TreeMap keyed by coincidence date, so dates come out ascending
	 * and candidates sharing a date keep their list order. Items with a null entry, coincidence or
	 * date are left out. Example: dates [D2, D1, D2] give {D1:[1], D2:[0,2]}, and views are added
	 * for indexes 1, 0, 2.
	 */
	private void fillList(){
		if (lstCantidate != null){
			//Define List
			LinearLayout l = (LinearLayout)findViewById(R.id.search_result_lyt_candidates);
			if (lstCantidate.size()==0){
				((TextView)findViewById(R.id.search_result_list_empty)).setVisibility(View.VISIBLE);
			}else{
				((TextView)findViewById(R.id.search_result_list_empty)).setVisibility(View.GONE);
			}
			SortedMap<Date, List<Integer>> order = new TreeMap<Date, List<Integer>>();  
	
			for (int i = 0; i < lstCantidate.size(); i++) {
				if (lstCantidate.get(i)!= null && lstCantidate.get(i).getCoincidence() != null && lstCantidate.get(i).getCoincidence().getDate() != null){
					List<Integer> lst = order.get(lstCantidate.get(i).getCoincidence().getDate());
					if (lst == null){
						lst = new ArrayList<Integer>();
					}
					lst.add(i);
					order.put(lstCantidate.get(i).getCoincidence().getDate(), lst);
				}
			}
			
			Iterator<Date> it = order.keySet().iterator();
			while (it.hasNext()){
				List<Integer> lst = order.get(it.next());
				for (int i=0; i < lst.size(); i++){
					// The first argument is the position within its date group, restarting at 0
					// for each date, not the index in lstCantidate.
					l.addView (	CandidateAdapter.getView(i, 0, lstCantidate.get(lst.get(i)),myRoute,olat,olon,dlat,dlon, this));	
				}
			}
		}else{
			// Reached only when no candidate list exists.
			ActivityUtil.showToast(this, getString(R.string.communicationError));
		}
	}
	
	/*
	 * User Answer Yes
	 */	
	private void createRoutePassenger(){	
		// Replaces the dialog reference, so h dismisses this dialog rather than the search one.
		dialog = new ProgressDialog(myContext);
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		new Thread() {
			public void run() {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
				// Credentials come from shared preferences, with the Util defaults used when they
				// are not stored.
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);
				
				int message = RouteDAO.createRoutePassenger(userId,userPassword,olat.toString(),olon.toString(),dlat.toString(), dlon.toString(),
						 myRoute.getDateStart(), myRoute.getOriginDetail(), myRoute.getOriginCity(), myRoute.getDestinationDetail(), myRoute.getDestinationCity(), -1, "");
				//Then we load route (only when created)
				if (message > 0){
					// A positive return is treated as the new route id. The route is reloaded
					// before the message is sent, so h navigates with the stored route.
					myRoute = RouteDAO.getUserRouteById(userId, userPassword, message);
				}
				//validamos el message
				h.sendEmptyMessage(message);
			}
		}.start();
	}

	/*
	 * User Answer Yes
	 */	
	private void createRouteDriver(){		
		// Works like createRoutePassenger but calls createRouteDriver, with no trailing string
		// argument.
		dialog = new ProgressDialog(myContext);
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		new Thread() {
			public void run() {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);
				
				int message = RouteDAO.createRouteDriver(userId,userPassword,olat.toString(),olon.toString(),dlat.toString(), dlon.toString(),
						 myRoute.getDateStart(), myRoute.getOriginDetail(), myRoute.getOriginCity(), myRoute.getDestinationDetail(), myRoute.getDestinationCity(), -1);
				//Then we load route (only when created)
				if (message > 0){
					myRoute = RouteDAO.getUserRouteById(userId, userPassword, message);
				}
				//validamos el message
				h.sendEmptyMessage(message);
			}
		}.start();	
	}
	
    /**
     * Delegates to the default behaviour; the progress dialog's cancel listener also calls it to
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
	
}
