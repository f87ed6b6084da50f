/*
 * Shows one match between the user's route and another user's route, and lets the user act on it
 * as driver or passenger. onCreate reads the two routes and optional coordinates from the intent
 * extras. A worker thread fetches the pair of coincidence points from RouteDAO and posts a result
 * code to a Handler on the main thread. That handler fills the views and calls resetButtons, which
 * maps the other route's role and the state of the first coincidence to one of the state constants
 * for changeButtons. Every action method follows the same order: show a progress dialog, call a
 * DAO on a worker thread with the stored credentials, then report on the main thread with a toast
 * and a new button layout. The fields otherRoute, myRoute, exit and dialog are shared by all of
 * these steps.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlero.android.R;
import com.lanlero.android.utils.ActivityUtil;
import com.lanlero.android.utils.ImageLoader;
import com.lanlero.android.utils.LoginRegisterDialog;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.MessageDAO;
import pelvodex.client.dao.RouteDAO;
import pelvodex.client.vo.WS_Coincidence;
import pelvodex.client.vo.WS_Route;

import java.util.List;

/**
 * Screen with three action buttons (left, middle, right). Once the data has loaded, the right
 * button is reserved for sending a message to the other user.
 */
public class NegotiationDetail extends Activity{

	/**
	 * Static, so one value is shared by every instance of this activity; each onCreate that has
	 * extras overwrites it.
	 */
	static WS_Route otherRoute = null;
	/**
	 * The route-creation workers replace this with the route fetched by its new id, so later
	 * actions use the server's copy.
	 */
	WS_Route myRoute = null;

	/**
	 * Bundle.getDouble gives 0.0 for a missing key, and the worker treats any coordinate equal to
	 * 0.0 as absent, which moves it to the lookup by route ids.
	 */
	Double olat = 0.0;
	Double olon = 0.0;
	Double dlat = 0.0;
	Double dlon = 0.0;

	Handler mHandler = null;
	/**
	 * Every action puts a new ProgressDialog here, and each handler dismisses whatever dialog the
	 * field holds when its result arrives.
	 */
	ProgressDialog dialog = null;
	public Context myContext;
	/**
	 * After a successful load this holds exactly two coincidences: index 0 is the origin point and
	 * index 1 the destination point. The negotiation state is always read from index 0.
	 */
	List<WS_Coincidence> exit = null;
    private ImageLoader imageLoader;
    
    /**
     * Button layouts for changeButtons, compared with ==. Values 0–3 are for the other user as
     * passenger and this user as driver, 4–7 for the reverse roles, and 8 is the layout after a
     * driver has sent an invitation.
     */
    private static int OTHER_PASSENGER_IM_DRIVER_VOID = 0;
	private static int OTHER_PASSENGER_IM_DRIVER_NEGOTIATION = 1;
	private static int OTHER_PASSENGER_IM_DRIVER_ASSIGNED_TO_ME = 2;
	private static int OTHER_PASSENGER_IM_DRIVER_ASSIGNED_TO_OTHER = 3;
	private static int OTHER_DRIVER_IM_PASSENGER_VOID = 4;
	private static int OTHER_DRIVER_IM_PASSENGER_NEGOTIATION = 5;
	private static int OTHER_DRIVER_IM_PASSENGER_ASSIGNED_TO_ME = 6;
	private static int OTHER_DRIVER_IM_PASSENGER_ASSIGNED_TO_OTHER = 7;
	private static int OTHER_PASSENGER_IM_DRIVER_SEND_INVITATION = 8;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.negotiation_detail);

		TextView breadcrumb = (TextView) findViewById(R.id.action_bar_txt_breadcrumb);
		breadcrumb.setText(getResources().getString(R.string.breadcrumb_coincidence));
		breadcrumb.setBackgroundColor(Color.TRANSPARENT);
		
		// Set before the extras are read, because the extra keys are resolved with
		// myContext.getString.
		myContext = this;

		//obtenemos los parametros
		Bundle b = getIntent().getExtras();
		// Without extras, nothing loads: the layout keeps its default contents and no progress
		// dialog is shown.
		if(b!=null){
			olat = b.getDouble(myContext.getString(R.string.PARAMETER_OLAT));
			olon = b.getDouble(myContext.getString(R.string.PARAMETER_OLON));
			dlat = b.getDouble(myContext.getString(R.string.PARAMETER_DLAT));
			dlon = b.getDouble(myContext.getString(R.string.PARAMETER_DLON));
			// A missing key leaves the route null. For otherRoute, that sends the worker to result
			// code -2.
			otherRoute = (WS_Route) b.getSerializable(myContext.getString(R.string.PARAMETER_OTHER_ROUTE));
			myRoute = (WS_Route) b.getSerializable(myContext.getString(R.string.PARAMETER_MY_ROUTE));
		}

		//Obtenemos las coincidencias
		if(b!=null){
			// Cleared so that only the list returned by this load is used by the handler and by
			// onResume.
			exit = null;

			myContext = this;

			// All three buttons stay hidden until the result arrives; resetButtons then decides
			// which ones to show.
			Button btnLeft = (Button) findViewById(R.id.negotiation_detail_btn_left);
			btnLeft.setVisibility(Button.GONE);
			Button btnMiddle = (Button) findViewById(R.id.negotiation_detail_btn_middle);
			btnMiddle.setVisibility(Button.GONE);
			Button btnRight = (Button) findViewById(R.id.negotiation_detail_btn_right);
			btnRight.setVisibility(Button.GONE);


			// Cancelable spinner. The handler dismisses it for every result code, including both
			// failure codes.
			dialog = new ProgressDialog(myContext);
			dialog.setCancelable(true);
			dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();

			// Created on the UI thread, so handleMessage runs there and may touch views. The
			// worker sends 0 when a pair was found, -1 when the lookup gave no pair of exactly
			// two, and -2 when there was too little input to query.
			final Handler h = new Handler() {
				public void handleMessage(Message msg) {
					// Both failure codes show a centred toast and close the activity, so the
					// screen never shows a partial match.
					if (msg.what == -1){
						Toast toast = Toast.makeText(myContext,myContext.getResources().getString(R.string.negotiationDetailNoCoicindeces), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
						toast.show();
						((Activity) myContext).finish();
					}
					if (msg.what == -2){
						Toast toast = Toast.makeText(myContext,myContext.getResources().getString(R.string.negotiationProblems), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
						toast.show();
						((Activity) myContext).finish();
					}
					// Code 0 is sent only when exit holds exactly two entries, so get(0) and
					// get(1) below have both entries available.
					if(msg.what==0){
						//Pintamos el mapa
						buildMapView(exit);

						// Poblamos los datos
						TextView txt = (TextView)findViewById(R.id.negotiation_detail_txt_origin);
						// The origin text is resolved from the first coincidence's origin
						// coordinates. The destination text uses the origin coordinates of the
						// second coincidence, which is the destination point.
						Util.getAddress(myContext, txt, (exit.get(0).getOrigenLat()), (exit.get(0).getOrigenLon()), null, null);
						TextView txt1 = (TextView)findViewById(R.id.negotiation_detail_txt_destination);
						Util.getAddress(myContext, txt1, (exit.get(1).getOrigenLat()), (exit.get(1).getOrigenLon()), null, null);
						TextView txt2 = (TextView)findViewById(R.id.negotiation_detail_user);
						txt2.setText(otherRoute.getUser().getName());
						// Imagen
						LinearLayout lnlytImage = (LinearLayout)findViewById(R.id.negotiation_detail_lyt_image);
						lnlytImage.setPadding(15, 10, 15, 10);
						// An isPassanger value of 1 gives the green bubble; any other value gives
						// the blue one.
						if (otherRoute.getIsPassanger()==1)
							lnlytImage.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.bg_bubble_green));
						else
							lnlytImage.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.bg_bubble_blue));

						imageLoader = new ImageLoader(myContext);
						Util.loadProfileImage(imageLoader, (ImageView)findViewById(R.id.negotiation_detail_image), otherRoute.getUser().getUserId());

						// Estrellas y rate
						if (otherRoute.getUser().getRate() == null)
							otherRoute.getUser().setRate(5);
						
						// Star k is on when the rate is greater than k−1. For example, rate 3
						// lights stars 1–3 and leaves 4–5 off. A rate of 0 or less lights none,
						// and 5 or more lights all.
						ImageView img1 = (ImageView)findViewById(R.id.negotiation_detail_image_v1);
						if (otherRoute.getUser().getRate() > 0)
							img1.setImageDrawable(getResources().getDrawable(R.drawable.star_on));
						else
							img1.setImageDrawable(getResources().getDrawable(R.drawable.star_off));
						ImageView img2 = (ImageView)findViewById(R.id.negotiation_detail_image_v2);
						if (otherRoute.getUser().getRate() > 1)
							img2.setImageDrawable(getResources().getDrawable(R.drawable.star_on));
						else
							img2.setImageDrawable(getResources().getDrawable(R.drawable.star_off));
						ImageView img3 = (ImageView)findViewById(R.id.negotiation_detail_image_v3);
						if (otherRoute.getUser().getRate() > 2)
							img3.setImageDrawable(getResources().getDrawable(R.drawable.star_on));
						else
							img3.setImageDrawable(getResources().getDrawable(R.drawable.star_off));
						ImageView img4 = (ImageView)findViewById(R.id.negotiation_detail_image_v4);
						if (otherRoute.getUser().getRate() > 3)
							img4.setImageDrawable(getResources().getDrawable(R.drawable.star_on));
						else
							img4.setImageDrawable(getResources().getDrawable(R.drawable.star_off));
						ImageView img5 = (ImageView)findViewById(R.id.negotiation_detail_image_v5);
						if (otherRoute.getUser().getRate() > 4)
							img5.setImageDrawable(getResources().getDrawable(R.drawable.star_on));
						else
							img5.setImageDrawable(getResources().getDrawable(R.drawable.star_off));

						//Pintamos los botones
						resetButtons();
					}
					// Dismissed after every code. For -1 and -2 the activity is already finishing.
					if (dialog != null)
						dialog.dismiss();

				}
			};

			// The worker chooses the lookup. With otherRoute set and all four coordinates
			// non-zero, it searches by coordinates and myRoute's details. Otherwise, with both
			// route ids present, it asks for the coincidences of the two routes using the stored
			// credentials. Anything else gives -2.
			Thread aux = new Thread() {
				public void run() {
					int message = 0;
					// A coordinate of exactly 0.0 counts as missing here, so such input takes the
					// lookup by route ids.
					if (otherRoute!=null && olat.doubleValue() != 0.0 && olon.doubleValue() != 0.0 && dlat.doubleValue() != 0.0 && dlon.doubleValue() != 0.0){
						exit = RouteDAO.getCoincidencesBySearch(otherRoute.getRouteId(), myRoute.getOriginDetail(), 
								myRoute.getOriginCity(),olat, olon, myRoute.getDestinationDetail(), myRoute.getDestinationCity(), 
								dlat, dlon, myRoute.getDateStart());

						if (exit == null || exit.size() != 2)
							message = -1;
					}else if(otherRoute!=null && myRoute!=null && myRoute.getRouteId()!=null && otherRoute.getRouteId()!=null){
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
						// Credentials come from the default shared preferences, falling back to
						// Util.defaultId and Util.defaultPwd when unset.
						exit = RouteDAO.getCoincidencesByRoutes(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId), sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd), 
								myRoute.getRouteId(), otherRoute.getRouteId());

						if (exit == null || exit.size() != 2)
							message = -1;
					}else{
						message=-2;
					}

					// Exactly one message is sent per run, so the handler's success branch runs at
					// most once per load.
					h.sendEmptyMessage(message);
				}
			};
			aux.start();
		
		}
	}

	//////////////////////////////
	// Mapa
	//////////////////////////////
	private void buildMapView(List<WS_Coincidence> lstCoincidences){
		// Only wires the map button; the map itself is drawn by MapViewActivity from the two
		// coincidences passed as extras.
		try{
			ImageButton mapButton = (ImageButton)findViewById(R.id.negotiation_detail_imgbtn_map);
			mapButton.setBackgroundDrawable(myContext.getResources().getDrawable(R.drawable.button_bg));
			// Copied to a final local so the click listener can capture the list.
			final List<WS_Coincidence> lstAux = lstCoincidences;
			mapButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					// Any exception while building or starting the map intent, such as a list with
					// fewer than two entries, becomes a long toast instead of a crash.
					try{
						ActivityUtil.onClickVibrateButton(NegotiationDetail.this);
						Intent i = new Intent(NegotiationDetail.this, MapViewActivity.class);

						i.putExtra(getString(R.string.PARAMETER_COINCIDENCE_ORIGIN), lstAux.get(0));
						i.putExtra(getString(R.string.PARAMETER_COINCIDENCE_DESTINATION), lstAux.get(1));

						startActivity(i);
					}catch(Exception e1){
						Toast.makeText(
				    			NegotiationDetail.this,
								getString(R.string.route_me_driver_can_not_show_map),
								Toast.LENGTH_LONG
								).show();
					}					
				}
			});
		}catch(Exception e){
			// Setup failures are only printed, and the map button then keeps whatever state it
			// had.
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-evaluates the buttons on return from another screen so they match the current state.
	 * Before the worker has delivered a pair, exit is null or incomplete, so this does nothing and
	 * the load handler makes the first call.
	 */
	protected void onResume() {
		super.onResume();

		if (exit != null && exit.size()==2)
			resetButtons();
	}

	///////////////////////////////////////////////////
	// En función del estado de las coincidencias
	// Decidimos que botones se muestran
	///////////////////////////////////////////////////
	private void resetButtons(){
		// All three buttons are hidden first so no layout from an earlier state is left visible.
		Button btnLeft = (Button) findViewById(R.id.negotiation_detail_btn_left);
		btnLeft.setVisibility(Button.GONE);
		Button btnMiddle = (Button) findViewById(R.id.negotiation_detail_btn_middle);
		btnMiddle.setVisibility(Button.GONE);
		Button btnRight = (Button) findViewById(R.id.negotiation_detail_btn_right);
		btnRight.setVisibility(Button.GONE);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
		// A missing preference parses as 0, which counts as not logged in in the check below.
		int userId = Integer.parseInt(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), "0"));

		//Si el usuario esta logueado (userId>0) se pintan todos los botones
		if ((myRoute.getRouteId()==null || myRoute.getRouteId().equals(-9999)) && userId<=0){
			// Mostramos el botón izquierdo para que se puedan registrar
			btnLeft.setVisibility(Button.VISIBLE);
			// El usuario no existe, tendrá que registrarse
			if (otherRoute.getIsPassanger().equals(1))
				btnLeft.setText(getString(R.string.negotiationCarry));
			else
				btnLeft.setText(getString(R.string.negotiationGoWith));

			btnLeft.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					LoginRegisterDialog rd = new LoginRegisterDialog(NegotiationDetail.this, LoginRegisterDialog.NOTIFICATION_DETAIL);
					rd.show();
				}
			});
		}
		else{
			// The message button is wired here once. changeButtons makes it visible again later
			// but never replaces its listener.
			btnRight.setText(R.string.negotiationMessage);     
			btnRight.setVisibility(Button.VISIBLE);
			btnRight.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Build and show the dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflated without a parent and kept final, so the positive button can read
					// this layout's text field after the dialog closes.
					final View layout = inflater.inflate(R.layout.message_dialog,null);
					builder.setView(layout);

					// Not cancelable, so the dialog can only be closed with its two buttons.
					builder.setMessage(myContext.getString(R.string.messageSlogan))
					.setCancelable(false)
					.setPositiveButton(myContext.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EditText input = (EditText) layout.findViewById(R.id.message_dialog_message);
							// Recuperamos el texto y lo enviamos
							final String value = input.getText().toString();
							message(value);
							
						}
					})
					.setNegativeButton(myContext.getString(R.string.btnCancelar), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

			// An isPassanger of 1 means this user acts as driver. If the first coincidence's state
			// matches none of the four constants, changeButtons is not called and only the message
			// button is visible.
			if (otherRoute.getIsPassanger().equals(1)){
				if (exit.get(0).getState().equals(WS_Coincidence.VOID))
					changeButtons(OTHER_PASSENGER_IM_DRIVER_VOID);
				if (exit.get(0).getState().equals(WS_Coincidence.NEGOTIATION))
					changeButtons(OTHER_PASSENGER_IM_DRIVER_NEGOTIATION);
				if (exit.get(0).getState().equals(WS_Coincidence.ASSIGNED_TO_ME))
					changeButtons(OTHER_PASSENGER_IM_DRIVER_ASSIGNED_TO_ME);
				if (exit.get(0).getState().equals(WS_Coincidence.ASSIGNED_TO_OTHER))
					changeButtons(OTHER_PASSENGER_IM_DRIVER_ASSIGNED_TO_OTHER);
				
			}else{
				if (exit.get(0).getState().equals(WS_Coincidence.VOID))
					changeButtons(OTHER_DRIVER_IM_PASSENGER_VOID);
				if (exit.get(0).getState().equals(WS_Coincidence.NEGOTIATION))
					changeButtons(OTHER_DRIVER_IM_PASSENGER_NEGOTIATION);
				if (exit.get(0).getState().equals(WS_Coincidence.ASSIGNED_TO_ME))
					changeButtons(OTHER_DRIVER_IM_PASSENGER_ASSIGNED_TO_ME);
				if (exit.get(0).getState().equals(WS_Coincidence.ASSIGNED_TO_OTHER))
					changeButtons(OTHER_DRIVER_IM_PASSENGER_ASSIGNED_TO_OTHER);
			}
		}
	}
	
	////////////////////////////////////////////////////////////
	///////////////// P A S A J E R O S \o/ ////////////////////
	////////////////////////////////////////////////////////////
	//////////////////////////////
	// Crear ruta de pasajero
	//////////////////////////////
	private void createRoutePassenger(){
		// Configuracion del progressDialog
		dialog = new ProgressDialog(myContext);
		// Runs when a passenger asks to go with a driver. If this user already has a route with a
		// positive id, a petition is sent. Otherwise a passenger route is created from the stored
		// coordinates and myRoute's details.
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// Cuando el thread termine en el handler obtendremos los resultados
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				String message = "";

				// The code is -1 for failure; 0 or more counts as success and moves the buttons to
				// the passenger-negotiation layout. Any other negative code leaves the toast text
				// empty and the buttons unchanged.
				if (msg.what == -1){
					message = myContext.getString(R.string.generalProblems);
				}else if (msg.what >= 0){
					message = myContext.getString(R.string.generalOK);
					changeButtons(OTHER_DRIVER_IM_PASSENGER_NEGOTIATION);
				}

				if (dialog != null)
					dialog.dismiss();

				Toast toast = Toast.makeText(myContext,message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
				toast.show();

				// Only route creation yields a code above 0, because that code is the new route
				// id. Example: the create call returns 57, myRoute is refetched by id 57, and
				// RouteMeDriver opens with it on top of a cleared stack. A petition on an existing
				// route sends 0 or -1, so the screen stays open.
				if (msg.what > 0){
					Intent i = new Intent(NegotiationDetail.this,RouteMeDriver.class);
					i.putExtra(getString(R.string.PARAMETER_ROUTE), myRoute);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		};
		Thread register = new Thread() {
			public void run() {
				//Obtenemos el usuario y password
				int message = 0;
				// Preferences are read on the worker thread so the UI thread does no I/O.
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

				//Si ya existe ruta, pedimos conexión
				if (myRoute.getRouteId()!=null && myRoute.getRouteId()>0){
					if (RouteDAO.doPetition(userId, userPassword, myRoute.getRouteId(), otherRoute.getRouteId(), -1,otherRoute.getUser().getUserId()) < 0)
						message = -1;
				}
				else{
					//Creamos ruta de pasajero
					message = RouteDAO.createRoutePassenger(userId, userPassword, olat.toString(), olon.toString(), dlat.toString(), dlon.toString(), 
							myRoute.getDateStart(),myRoute.getOriginDetail(), myRoute.getOriginCity(), myRoute.getDestinationDetail(), myRoute.getDestinationCity(),
							otherRoute.getRouteId(), otherRoute.getUser().getUserId().toString());
					// Si se ha creado la ruta recuperamos el id de ruta de pasajero
					if (message > 0){
						//Obtenemos los datos de la ruta, pero con el id obtenido
						myRoute = RouteDAO.getUserRouteById(userId, userPassword, message);
					}
				}
				h.sendEmptyMessage(message);
			}
		};
		register.start();
	}
	
	//////////////////////////////
	// Crear ruta de conductor
	//////////////////////////////
	private void createRouteDriver(){
		// Configuracion del progressDialog
		dialog = new ProgressDialog(myContext);
		// Mirror of createRoutePassenger for the driver side. With an existing route it sends an
		// invitation; otherwise it creates a driver route. On success the buttons switch to the
		// invitation-sent layout.
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// Cuando el thread termine en el handler obtendremos los resultados
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				String message = "";

				if (msg.what == -1){
					message = myContext.getString(R.string.generalProblems);
				}else if (msg.what >= 0){
					message = myContext.getString(R.string.generalOK);
					changeButtons(OTHER_PASSENGER_IM_DRIVER_SEND_INVITATION);
				}

				if (dialog != null)
					dialog.dismiss();

				Toast toast = Toast.makeText(myContext,message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
				toast.show();

				// As in the passenger flow, only a newly created route id is above 0 and triggers
				// the move to RouteMeDriver.
				if (msg.what > 0){
					Intent i = new Intent(NegotiationDetail.this,RouteMeDriver.class);
					i.putExtra(getString(R.string.PARAMETER_ROUTE), myRoute);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		};
		Thread register = new Thread() {
			public void run() {
				//Obtenemos el usuario y password
				int message = 0;
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

				//Si ya existe ruta, enviamos invitación
				if (myRoute.getRouteId()!=null && myRoute.getRouteId()>0){
					// Any negative DAO result collapses to -1, so an existing route never leads to
					// navigation.
					if (RouteDAO.sendInvitation(userId, userPassword, myRoute.getRouteId(), otherRoute.getRouteId()) < 0)
						message = -1;
				}else{
					//Creamos ruta de conductor
					message = RouteDAO.createRouteDriver(userId, userPassword, olat.toString(), olon.toString(), dlat.toString(), dlon.toString(), 
							myRoute.getDateStart(),myRoute.getOriginDetail(), myRoute.getOriginCity(), myRoute.getDestinationDetail(), myRoute.getDestinationCity(),
							otherRoute.getRouteId());
					// Si se ha creado la ruta recuperamos el id de ruta de conductor
					if (message > 0){
						//Obtenemos los datos de la ruta, pero con el id obtenido
						myRoute = RouteDAO.getUserRouteById(userId, userPassword, message);
					}
				}

				// The DAO result goes straight to the handler as the message code, so the
				// handler's sign checks depend on the DAO's return convention.
				h.sendEmptyMessage(message);
			}
		};
		register.start();		
	}
	
	//////////////////////////////
	// Conductor: aceptar al pasajero
	//////////////////////////////
	private void acceptToPassenger(){
		// Configuracion del progressDialog
		dialog = new ProgressDialog(myContext);
		// Driver accepts the other user's petition. The worker sends only 0 or -1, so anything
		// other than -1 counts as success and moves to the assigned-to-me layout.
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// Cuando el thread termine en el handler obtendremos los resultados
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				String message = "";

				if (msg.what == -1){
					message = myContext.getString(R.string.generalProblems);
				}else{
					message = myContext.getString(R.string.generalOK);
					changeButtons(OTHER_PASSENGER_IM_DRIVER_ASSIGNED_TO_ME);
				}

				if (dialog != null)
					dialog.dismiss();

				Toast toast = Toast.makeText(myContext,message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
				toast.show();
			}
		};
		Thread register = new Thread() {
			public void run() {
				int message = 0;
				//Obtenemos el usuario y password
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

				// The other user's route id comes before this user's route id, the reverse of the
				// order used by doPetition.
				if (RouteDAO.acceptPetition(userId, userPassword, otherRoute.getRouteId(), myRoute.getRouteId(), -1,otherRoute.getUser().getUserId()) < 0)
					message = -1;

				h.sendEmptyMessage(message);
			}
		};
		register.start();
	}
	
	/////////////////////////////////////
	// Conductor: rechazar al pasajero
	////////////////////////////////////
	private void refuseToPassenger(){
		// Configuracion del progressDialog
		dialog = new ProgressDialog(myContext);
		// Driver refuses the petition. On success the buttons return to the driver's initial
		// layout, so a ride can be offered again.
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// Cuando el thread termine en el handler obtendremos los resultados
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				String message = "";

				if (msg.what == -1){
					message = myContext.getString(R.string.generalProblems);
				}
				else{
					// Los botones pasan a su estado inicial
					message = myContext.getString(R.string.generalOK);
					changeButtons(OTHER_PASSENGER_IM_DRIVER_VOID);
				}

				if (dialog != null)
					dialog.dismiss();

				Toast toast = Toast.makeText(myContext,message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
				toast.show();    			
			}
		};
		Thread register = new Thread() {
			public void run() {
				int message = 0;
				//Obtenemos el usuario y password
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

				// Takes the other user's id first, then this user's route id, then the other route
				// id.
				if (RouteDAO.refusePetition(userId, userPassword, otherRoute.getUser().getUserId() ,
						myRoute.getRouteId(), otherRoute.getRouteId(), "") < 0)
					message = -1;

				h.sendEmptyMessage(message);
			}
		};
		register.start();
	}
	
	//////////////////////////////////////
	// Conductor: cancelar asignación del pasajero
	//////////////////////////////////////
	private void cancelToPassenger(){
		// Configuracion del progressDialog
		dialog = new ProgressDialog(myContext);
		// Driver drops an assigned passenger. On success the buttons return to the driver's
		// initial layout.
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// Cuando el thread termine en el handler obtendremos los resultados
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				String message = "";

				if (msg.what == -1){
					message = myContext.getString(R.string.generalProblems);
				}
				else{
					// Los botones pasan a su estado inicial
					message = myContext.getString(R.string.generalOK);
					changeButtons(OTHER_PASSENGER_IM_DRIVER_VOID);
				}

				if (dialog != null)
					dialog.dismiss();

				Toast toast = Toast.makeText(myContext,message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
				toast.show();    			
			}
		};
		Thread register = new Thread() {
			public void run() {
				int message = 0;
				//Obtenemos el usuario y password
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

				// Both route ids are converted with toString, so both must be non-null when this
				// runs.
				if (RouteDAO.unassignPassanger(userId, userPassword, otherRoute.getRouteId().toString() ,
						myRoute.getRouteId().toString(), -1) < 0)
					message = -1;

				h.sendEmptyMessage(message);
			}
		};
		register.start();
	}
	
	
	
	
	
	
	
	////////////////////////////////////////////////////////////
	///////////////// C O N D U C T O R E S \m/ ////////////////
	////////////////////////////////////////////////////////////
	//////////////////////////////
	// Cancelar petición
	//////////////////////////////
	private void cancelPetition(){
		// Configuracion del progressDialog
		dialog = new ProgressDialog(myContext);
		// Passenger withdraws a pending petition. On success the buttons return to the passenger's
		// initial layout.
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// Cuando el thread termine en el handler obtendremos los resultados
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				String message = "";

				if (msg.what == -1){
					message = myContext.getString(R.string.generalProblems);
				}
				else{
					// Los botones pasan a su estado inicial
					message = myContext.getString(R.string.generalOK);
					changeButtons(OTHER_DRIVER_IM_PASSENGER_VOID);
				}

				if (dialog != null)
					dialog.dismiss();

				Toast toast = Toast.makeText(myContext,message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
				toast.show();    			
			}
		};
		Thread register = new Thread() {
			public void run() {
				int message = 0;
				//Obtenemos el usuario y password
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

				// This user's id is taken from myRoute's user here, not from the preferences read
				// above.
				if (RouteDAO.cancelPetition(userId, userPassword, myRoute.getRouteId(), false, otherRoute.getRouteId(), myRoute.getUser().getUserId()) < 0)
					message = -1;

				h.sendEmptyMessage(message);
			}
		};
		register.start();
	}

	//////////////////////////////
	// Pasajero: cancelar asignación con el conductor
	//////////////////////////////
	private void cancelToDriver(){
		// Configuracion del progressDialog
		dialog = new ProgressDialog(myContext);
		// Passenger leaves an accepted ride. On success the buttons return to the passenger's
		// initial layout.
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// Cuando el thread termine en el handler obtendremos los resultados
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				String message = "";

				if (msg.what == -1){
					message = myContext.getString(R.string.generalProblems);
				}
				else{
					// Los botones pasan a su estado inicial
					message = myContext.getString(R.string.generalOK);
					changeButtons(OTHER_DRIVER_IM_PASSENGER_VOID);
				}

				if (dialog != null)
					dialog.dismiss();

				Toast toast = Toast.makeText(myContext,message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
				toast.show();    			
			}
		};
		Thread register = new Thread() {
			public void run() {
				int message = 0;
				//Obtenemos el usuario y password
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

				// This user's route id comes first and the driver's route id second, the reverse
				// of the order in cancelToPassenger.
				if (RouteDAO.unassignDriver(userId, userPassword, myRoute.getRouteId().toString() ,
						otherRoute.getRouteId().toString(), -1) < 0)
					message = -1;

				h.sendEmptyMessage(message);
			}
		};
		register.start();
	}


	//////////////////////////////
	// Enviar mensaje al propietario de ruta
	//////////////////////////////
	private void message(final String s){

		// Configuracion del progressDialog
		dialog = new ProgressDialog(myContext);
		// Sends free text to the owner of the other route. Only a toast reports the result; the
		// buttons are left as they are.
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.str_loading_dialog_text));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// Cuando el thread termine en el handler obtendremos los resultados
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				String message = "";

				if (msg.what == -1){
					message = myContext.getString(R.string.generalProblems);
				}
				else{
					message = myContext.getString(R.string.generalOK);
				}

				if (dialog != null)
					dialog.dismiss();

				Toast toast = Toast.makeText(myContext,message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);         	            		     
				toast.show();    			

			}
		};
		Thread register = new Thread() {
			public void run() {
				int message = 0;
				//Obtenemos el usuario y password
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(NegotiationDetail.this);
				String userId = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
				String userPassword = sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

				// Addressed by the other route's user id, using this user's stored credentials.
				if (MessageDAO.sendMessage(userId, userPassword, otherRoute.getUser().getUserId(), s) < 0)
					message = -1;

				h.sendEmptyMessage(message);
			}
		};
		register.start();
	}
	
	
	/**
	 * Hides left and middle, shows right (the message button, whose listener comes from
	 * resetButtons), then wires the buttons for one state. The blocks are separate ifs, but each
	 * state equals exactly one constant, so only one block runs. Every action asks for
	 * confirmation in a non-cancelable dialog before calling its method, and setOnClickListener
	 * replaces any listener left from an earlier state.
	 */
	private void changeButtons(final int state){
		Button btnLeft = (Button) findViewById(R.id.negotiation_detail_btn_left);
		btnLeft.setVisibility(Button.GONE);
		Button btnMiddle = (Button) findViewById(R.id.negotiation_detail_btn_middle);
		btnMiddle.setVisibility(Button.GONE);
		Button btnRight = (Button) findViewById(R.id.negotiation_detail_btn_right);
		btnRight.setVisibility(Button.VISIBLE);
		
		// Otro pasajero, yo conductor, estado inicial: se puede ofrecer llevarle
		if (state==OTHER_PASSENGER_IM_DRIVER_VOID){
			btnLeft.setText(getString(R.string.negotiationCarry));
			btnLeft.setVisibility(Button.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.createRouteDriverSlogan))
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
				}
			});
		}
		// Otro pasajero en negociación: se puede rechazar o aceptar la petición
		if (state==OTHER_PASSENGER_IM_DRIVER_NEGOTIATION){
			btnLeft.setText(getString(R.string.negotiationRefusePetition));
			btnLeft.setVisibility(Button.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.refuseToPassengerSlogan))
							.setCancelable(false)
							.setPositiveButton(myContext.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									refuseToPassenger();
								}
							})
							.setNegativeButton(myContext.getString(R.string.btnCancelar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();				
				}
			});
			btnMiddle.setText(getString(R.string.negotiationAcceptPetition));
			btnMiddle.setVisibility(Button.VISIBLE);
			btnMiddle.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.acceptToPassengerSlogan))
							.setCancelable(false)
							.setPositiveButton(myContext.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									acceptToPassenger();
								}
							})
							.setNegativeButton(myContext.getString(R.string.btnCancelar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();				
				}
			});
		}
		// Ya tienes conducción asignada
		if (state==OTHER_PASSENGER_IM_DRIVER_ASSIGNED_TO_ME){
			btnLeft.setText(getString(R.string.assignationCancel));
			btnLeft.setVisibility(Button.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.cancelToPassengerSlogan))
							.setCancelable(false)
							.setPositiveButton(myContext.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									cancelToPassenger();
								}
							})
							.setNegativeButton(myContext.getString(R.string.btnCancelar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();				
				}
			});
		}
		// No haces nada, ya tienen conductor
		if (state==OTHER_PASSENGER_IM_DRIVER_ASSIGNED_TO_OTHER){
			btnRight.setVisibility(Button.GONE);
			TextView txt = (TextView) findViewById(R.id.negotiation_detail_label_origin);
			txt.setText(getString(R.string.negotiationOccupied));
			TextView txt1 = (TextView) findViewById(R.id.negotiation_detail_label_destination);
			txt1.setText("");
			TextView txt2 = (TextView) findViewById(R.id.negotiation_detail_txt_origin);
			txt2.setText("");
			TextView txt3 = (TextView) findViewById(R.id.negotiation_detail_txt_destination);
			txt3.setText("");
			TextView txt4 = (TextView) findViewById(R.id.negotiation_detail_user);
			txt4.setText("");
		}
		
		// Otro conductor, yo pasajero, estado inicial: se puede pedir ir con él
		if (state==OTHER_DRIVER_IM_PASSENGER_VOID){
			btnLeft.setText(getString(R.string.negotiationGoWith));
			btnLeft.setVisibility(Button.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.createRoutePassengerSlogan))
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
				}
			});
		}
		// Has pedido ir con él, esperando aceptación
		if (state==OTHER_DRIVER_IM_PASSENGER_NEGOTIATION){
			btnLeft.setText(getString(R.string.negotiationVoidPetition));
			btnLeft.setVisibility(Button.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.cancelPetitionSlogan))
							.setCancelable(false)
							.setPositiveButton(myContext.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									cancelPetition();
								}
							})
							.setNegativeButton(myContext.getString(R.string.btnCancelar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();				
				}
			});
		}
		// Has pedido ir con él y ha sido aceptado
		if (state==OTHER_DRIVER_IM_PASSENGER_ASSIGNED_TO_ME){
			btnLeft.setText(getString(R.string.assignationCancel));
			btnLeft.setVisibility(Button.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.cancelToDriverSlogan))
							.setCancelable(false)
							.setPositiveButton(myContext.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									cancelToDriver();
								}
							})
							.setNegativeButton(myContext.getString(R.string.btnCancelar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();				
				}
			});
		}
		//Ocupado, puedes crear una ruta propia
		if (state==OTHER_DRIVER_IM_PASSENGER_ASSIGNED_TO_OTHER){
			btnLeft.setText(getString(R.string.negotiationGoWith));
			btnLeft.setVisibility(Button.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setMessage(myContext.getString(R.string.createRoutePassengerSlogan))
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
				}
			});
		}
		
		//Invitación enviada
		if (state==OTHER_PASSENGER_IM_DRIVER_SEND_INVITATION){
			// Only the message button stays visible, so no second invitation can be sent from this
			// screen.
			btnLeft.setVisibility(Button.GONE);
		}
		
		
		
		
	}
}
