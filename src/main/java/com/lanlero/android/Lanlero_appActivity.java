/*
 * Runs the route-search home screen: the user types or locates an origin, types a destination,
 * picks a departure date and time, and a search geocodes both places, checks their distance and
 * opens SearchResult with the built route and coordinates. Each slow step (pending-rate count,
 * pending-rate list, search, current location) runs on a plain Thread. That thread's Runnable
 * posts an integer code or a Bundle to a Handler built on the UI thread, and the Handler updates
 * views and dialogs. The handler field must be assigned before its thread starts, because the
 * Runnable reads the field when it finishes. Login state, read through Util, decides which account
 * buttons show, and onCreate also starts LanleRoService.
 */
package com.lanlero.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lanlero.android.service.LanleRoService;
import com.lanlero.android.ui.activities.LoginActivity;
import com.lanlero.android.ui.activities.RegisterGroup;
import com.lanlero.android.ui.activities.RegisterStep1;
import com.lanlero.android.ui.activities.SearchResult;
import com.lanlero.android.utils.EasterDialog;
import com.lanlero.android.utils.InfoDialog;
import com.lanlero.android.utils.PendingRatesDialog;
import com.lanlero.android.utils.Util;
import com.google.android.maps.GeoPoint;

import pelvodex.client.dao.DeviceRegistrationDAO;
import pelvodex.client.dao.RatesDAO;
import pelvodex.client.vo.WS_Route;

import java.util.Calendar;
import java.util.List;

/**
 * is the client main activity, main entry point for the program
 * contains all the location, route seeker elements of the user interface
 *
 */
public class Lanlero_appActivity extends Activity {
    /**
     * Ids passed to showDialog and matched in onCreateDialog; the Activity creates the dialog for
     * an id on first use and reuses it on later calls.
     */
    private static final int DATE_DIALOG_ID = 0;
    private static final int TIME_DIALOG_ID = 1;
    private static final int RATE_DIALOG_ID = 2;
    public static final String AUTH  =  "authentication";
    /**
     * Chosen departure date and time, feeding the pickers, the date and time fields, and the route
     * built by searchTask; mMonth is zero-based, as both Calendar and DatePicker use it, so it
     * passes between them unchanged.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * routeGo and the four coordinates are static; searchTask writes them on its worker thread,
     * and the search handler reads them on code 0 to fill the SearchResult intent.
     */
    private static WS_Route routeGo = null;
	private static Double olat=0.0;
	private static Double olon=0.0;
	private static Double dlat=0.0;
	private static Double dlon=0.0;
    /**
     * act picks the entry animation in onCreate and onResume: below 2 gives the forward pair, 2 or
     * more the lateral back pair, and it is then reset to 1.
     */
    public static int act = 1;
    public static int ant = 1;

    public Context myContext;

    /**
     * One progress dialog shared by the rates fetch, the search and the location lookup; each
     * shows a new one only when none is showing, and the matching handler dismisses it.
     */
    ProgressDialog PrgsDialog = null;
    /**
     * A new Thread is built for each request because a Java Thread can be started only once.
     */
    Thread fetchThread = null;
    Thread CheckPendingRatesThread = null;
    Thread searchThread = null;
    /**
     * Handlers are rebuilt on the UI thread for each request, so their handleMessage runs where
     * views may be changed.
     */
    Handler handlerList;
    Handler handlerCheckPendingRates;
    Handler handlerSearch;
    /**
     * Filled by mUpdateListTask on its worker thread and read by handlerList once code 0 arrives.
     */
    List<WS_Route> lstPendingRates = null;

    /**
     * Android Method, called when the Activity is first created
     * the activity loads all element of the interface, checks for pending rates
     * from the user and starts the background service
     *
     * @param savedInstanceState bundle containing the last activity's instance
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Same animation choice as in onResume, keyed on the static act.
        if (act < 2) {
            overridePendingTransition(R.anim.in, R.anim.out);
        }else {
            overridePendingTransition(R.anim.in_back_lateral, R.anim.out_back_lateral);
        }
        act = 1;

        // Kept so that listeners and Runnables, which are inner objects, can reach the activity as
        // a Context.
        myContext = this;

        final EditText txtOrigin = (EditText) findViewById(R.id.mainTxtOrigin);
        final EditText txtDesti = (EditText) findViewById(R.id.mainTxtDestination);

        findViewById(R.id.advert_lyt).setVisibility(View.GONE);
        final TextView breadcrumb = (TextView)findViewById(R.id.action_bar_txt_breadcrumb);
        breadcrumb.setText(getResources().getString(R.string.breadcrumb_search));
        breadcrumb.setBackgroundColor(Color.TRANSPARENT);

        txtOrigin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Forces the soft keyboard open when the origin field is tapped.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        });
        final ImageView change = (ImageView) findViewById(R.id.change);
        change.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The origin text is copied to a String first, because setting the origin field to
                // the destination text would otherwise lose it before the destination gets it.
                final String temp = String.valueOf(txtOrigin.getText());
                txtOrigin.setText(txtDesti.getText());
                txtDesti.setText(temp);
                }
        });

        // A logged-in user gets no login or register button; this logout listener writes "-1" as
        // the stored user id and starts this activity again.
        if (Util.isLogedId(myContext)) {
            final Button btn = (Button) findViewById(R.id.mainBtnInitSession);
            btn.setVisibility(View.GONE);
            final Button btn1 = (Button) findViewById(R.id.mainBtnCreateAcount);
            btn1.setVisibility(View.GONE);
			final Button btnLogout = (Button) findViewById(R.id.mainBtnLogout);

			btnLogout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
					SharedPreferences.Editor ed = sharedPrefs.edit();
					ed.putString(getString(R.string.PREFERENCE_KEY_USER_ID), "-1");
					ed.commit();
					final Intent miIntent = new Intent(myContext,Lanlero_appActivity.class);
					myContext.startActivity(miIntent);
				}
			});
        }
        else {
            // A logged-out user sees neither logout nor the pending-rates button.
            final Button btn = (Button) findViewById(R.id.mainBtnLogout);
            btn.setVisibility(View.GONE);
            final Button btn1 = (Button) findViewById(R.id.mainBtnRates);
            btn1.setVisibility(View.GONE);
        }

        // The location icon opens the keyboard and then starts searchMyLocation, which fills the
        // origin field with the address it finds.
        final ImageView imgbtnLocale = (ImageView) findViewById(R.id.main_imgbtn_localization);
        imgbtnLocale.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                searchMyLocation();
            }
        });

        // Default departure is one hour from now. At 23:30 on the 5th, for example, add rolls the
        // calendar to 00:30 on the 6th, so both the date field and the time field show the next
        // day.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 1);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH); 
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        final EditText txtDate = (EditText) findViewById(R.id.mainTxtDate);
        txtDate.setText(Util.DateToShortString(c.getTime()));
        // Returning true consumes each touch, so the field never takes focus or opens the
        // keyboard; the picker dialog is the only way to change it.
        txtDate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(DATE_DIALOG_ID);
                return true;
            }
        }); 

        final EditText txtTime = (EditText) findViewById(R.id.mainTxtTime);
        // Time text is hour, colon and minute from the same calendar, each passed through
        // Util.pad.
        txtTime.setText(new StringBuilder().append(Util.pad(c.get(Calendar.HOUR_OF_DAY))).append(":").append(Util.pad(c.get(Calendar.MINUTE))));
        txtTime.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(TIME_DIALOG_ID);
                return true;
            }
        }); 

        final Button btnSearch = (Button) findViewById(R.id.mainBtnSearch);
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exact, case-sensitive pair of texts shows EasterDialog instead of searching;
                // any exception while starting the search is swallowed by the empty catch.
                try {
                    final EditText txtOrigin = (EditText) findViewById(R.id.mainTxtOrigin);
                    final EditText txtDest = (EditText) findViewById(R.id.mainTxtDestination);
                    if (txtOrigin.getText().toString().equals("EASY") && txtDest.getText().toString().equals("DE JANEIRO")) {
                        EasterDialog ead = new EasterDialog(Lanlero_appActivity.this);
                        ead.show();                
                    } else {
                        // A fresh Thread is built on each press, because search() only starts
                        // searchThread and never creates it.
                        searchThread = new Thread(searchTask);
                        search();
                    }
                } catch (Exception e) { }
            }
        }); 

        final Button btnLogin = (Button) findViewById(R.id.mainBtnInitSession);
        btnLogin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                 final Intent miIntent = new Intent(myContext,LoginActivity.class);
                 // FLAG_ACTIVITY_NO_HISTORY keeps the login screen off the back stack once the
                 // user leaves it.
                 miIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                 myContext.startActivity(miIntent);
            }
        }); 

        final Button btnRates = (Button) findViewById(R.id.mainBtnRates);
        btnRates.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showDialogRates();
            }
        });

        final Button btnRegister = (Button) findViewById(R.id.mainBtnCreateAcount);
        btnRegister.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final Intent miIntent = new Intent(myContext,RegisterGroup.class);
                miIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                myContext.startActivity(miIntent);
            }
        });

        // Order matters here: build the thread, drop callbacks on the old handler, assign the new
        // handler, then start, since checkPendingRatesTask posts to the field. msg.what is the
        // pending count, or -1 after a failure, and it is shown after the label.
        CheckPendingRatesThread = new Thread(checkPendingRatesTask);
        if (handlerCheckPendingRates != null){
            handlerCheckPendingRates.removeCallbacks(checkPendingRatesTask);
        }
        handlerCheckPendingRates = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Button btnRates = (Button) findViewById(R.id.mainBtnRates);
                btnRates.setText(getApplicationContext().getString(R.string.mainPendingRates) + ": " + String.valueOf(msg.what));
            }
        };
        CheckPendingRatesThread.start();
        // Starting an already running service only delivers another start command to it.
        Intent inserv = new Intent(this,LanleRoService.class);
        startService(inserv);
    }

    @Override
	public void onBackPressed() {
		super.onStop();
		super.onDestroy();
	}

	/**
	 * Stores the picked hour and minute and rewrites the time field.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};
	
	/**
	 * monthOfYear comes zero-based from the picker and is stored as is; updateDateDisplay hands it
	 * to Calendar.MONTH without adjustment.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	/**
	 * Pickers open on the current fields, and the time picker uses the 24-hour view; any other id
	 * yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			case TIME_DIALOG_ID:
				return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Runs on every return to this screen, for example after LoginActivity, so the buttons
        // follow the current login state and the pending-rate count is fetched again; the whole
        // body sits in a try with an empty catch.
        if (act < 2) {
            overridePendingTransition(R.anim.in,R.anim.out);
        }else {
            overridePendingTransition(R.anim.in_back_lateral, R.anim.out_back_lateral);
        }
        act = 1;
		try {
            if (Util.isLogedId(myContext)) {
				final Button btn = (Button) findViewById(R.id.mainBtnInitSession);
				btn.setVisibility(View.GONE);
				final Button btn1 = (Button) findViewById(R.id.mainBtnCreateAcount);
				btn1.setVisibility(View.GONE);
                final Button btn2 = (Button) findViewById(R.id.mainBtnRates);
                btn2.setVisibility(View.VISIBLE);

				final Button btnLogout = (Button) findViewById(R.id.mainBtnLogout);
				// The logout button asks for confirmation first; Yes clears the stored
				// credentials, starts this activity again and asks C2DM to unregister the device.
				btnLogout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Lanlero_appActivity.this);
                        builder.setMessage(getString(R.string.lanlero_app_sure_logout))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
                                        String userId =sharedPrefs.getString(myContext.getString(R.string.PREFERENCE_KEY_USER_ID), "");
    									String userPassword = sharedPrefs.getString(myContext.getString(R.string.PREFERENCE_KEY_USER_PWD), "");
    									String deviceId = Settings.Secure.getString(myContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                                        SharedPreferences sharedPrefs2 = PreferenceManager.getDefaultSharedPreferences(myContext);
                                        SharedPreferences.Editor ed = sharedPrefs2.edit();
                                        // With these keys removed, the rate tasks fall back to
                                        // Util.defaultId and Util.defaultPwd when they read the
                                        // credentials.
                                        ed.remove(getString(R.string.PREFERENCE_KEY_USER_ID));
                                        ed.remove(getString(R.string.PREFERENCE_KEY_USER_PWD));
                                        ed.remove(getString(R.string.PREFERENCE_KEY_USER_NAME));
                                        ed.commit();
                                        final Intent miIntent = new Intent(myContext, Lanlero_appActivity.class);
                                        myContext.startActivity(miIntent);
                                        try {
                                          // C2DM unregister request; the "app" extra is a
                                          // PendingIntent that identifies this app to the service,
                                          // and any failure is ignored so the dialog still closes.
                                          Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
                                          unregIntent.putExtra("app",  PendingIntent.getBroadcast(Lanlero_appActivity.this, 0, new Intent(), 0));
                                          unregIntent.putExtra("sender", "push-sender@mail.example");
                                          startService(unregIntent);
                                        } catch (Exception e) { }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
					}
                });
				btnLogout.setVisibility(View.VISIBLE);
			} else {
				final Button btn = (Button) findViewById(R.id.mainBtnLogout);
				btn.setVisibility(View.GONE);
                final Button btn1 = (Button) findViewById(R.id.mainBtnRates);
                btn1.setVisibility(View.GONE);
				final Button btnlogin = (Button) findViewById(R.id.mainBtnInitSession);
				btnlogin.setVisibility(View.VISIBLE);
				final Button btnregister = (Button) findViewById(R.id.mainBtnCreateAcount);
				btnregister.setVisibility(View.VISIBLE);
			}

            // Same build, clear, assign, start order as in onCreate, so the rates button label is
            // refreshed on each resume.
            CheckPendingRatesThread = new Thread(checkPendingRatesTask);
            if (handlerCheckPendingRates != null){
                handlerCheckPendingRates.removeCallbacks(checkPendingRatesTask);
            }
            handlerCheckPendingRates = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    final Button btnRates = (Button) findViewById(R.id.mainBtnRates);
                    btnRates.setText(getApplicationContext().getString(R.string.mainPendingRates) + ": " + String.valueOf(msg.what));
                }
            };

            CheckPendingRatesThread.start();

        } catch (Exception e) { }
	}

    /**
     * Reads the stored id and password, defaulting to Util.defaultId and Util.defaultPwd, asks
     * RatesDAO.checkRates for a count and posts it as msg.what; any exception posts -1 instead.
     */
    private Runnable checkPendingRatesTask = new Runnable() {
        public void run() {
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Lanlero_appActivity.this);
                int pendingRatesCount = RatesDAO.checkRates(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId),
                        sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd));
                handlerCheckPendingRates.sendEmptyMessage(pendingRatesCount);

            } catch (Exception e) {
                e.printStackTrace();
                handlerCheckPendingRates.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * Passes the four values to DeviceRegistrationDAO.sendRegistrationId on the calling thread and
     * only prints a failure.
     */
    public void sendUnregistrationIdToServer(String userId, String userPassword, String deviceId, String registrationId) {
		try {
			DeviceRegistrationDAO.sendRegistrationId(userId, userPassword, deviceId, registrationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Starts from the current moment and overwrites year, month and day, so the short date text
     * reflects the picked day; mMonth 0 and mDay 31 give January 31.
     */
    private void updateDateDisplay() {
        final TextView txt = (TextView) findViewById(R.id.mainTxtDate);
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, mDay);
        txt.setText(Util.DateToShortString(c.getTime()));
    }

    /**
     * Rewrites the time field in the same hour, colon, minute form used in onCreate.
     */
    private void updateTimeDisplay() {
		final TextView txt = (TextView) findViewById(R.id.mainTxtTime);
		txt.setText(new StringBuilder()
		.append(Util.pad(mHour)).append(":")
		.append(Util.pad(mMinute)));
	}
    
    /**
     * Starts C2DM registration with a REGISTER intent that carries the app PendingIntent and the
     * sender account; C2DM returns the registration id later as a broadcast.
     */
    public void register(View view) {
        Log.w("C2DM", "start registration process");
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.putExtra("app",  PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        intent.putExtra("sender", "registration-sender@mail.example");
        startService(intent);
    }

    /**
     * Builds a fresh fetch thread, shows the progress dialog, installs a handler and starts the
     * thread. On code 0 the handler shows PendingRatesDialog when the list is not null; any other
     * code dismisses the dialog and shows an error toast.
     */
    public void showDialogRates() {
        fetchThread = new Thread(mUpdateListTask); 
        if (handlerList != null)
            handlerList.removeCallbacks(mUpdateListTask);

        if (PrgsDialog == null || PrgsDialog.isShowing() != true)
            PrgsDialog = ProgressDialog.show(this, "", getString(R.string.str_loading_dialog_text), true);

        handlerList = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0){
                    if (PrgsDialog != null && PrgsDialog.isShowing()) PrgsDialog.dismiss();

                    if (lstPendingRates != null){
                        PendingRatesDialog rd = new PendingRatesDialog(Lanlero_appActivity.this, lstPendingRates);
                        rd.show();
                    }
                } else {
                    if (PrgsDialog != null && PrgsDialog.isShowing()) PrgsDialog.dismiss();
                    Toast.makeText(Lanlero_appActivity.this, getString(R.string.ErrorFetchRates), Toast.LENGTH_LONG).show();
                }
            }
        };
        fetchThread.start();
    }

    public void search() {
        boolean connection = true;
        // Connection requires an active NetworkInfo that is both connected and available. A null
        // NetworkInfo sets connection to false, and the call on it that follows throws into the
        // empty catch, so connection stays false.
        try {
            final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo i = conMgr.getActiveNetworkInfo();
            if (i == null) 
                connection = false;

            if (!i.isConnected()) 
                connection = false;

            if (!i.isAvailable()) 
                connection = false;
        } catch (Exception e) { }

        if (connection) {
            if (handlerSearch != null)
                handlerSearch.removeCallbacks(searchTask);
            // The progress dialog is shown before searchThread starts and is dismissed by
            // handlerSearch for every result code.
            if (PrgsDialog == null || PrgsDialog.isShowing() != true)
                PrgsDialog = ProgressDialog.show(this, "", getString(R.string.str_loading_dialog_text), true);

            handlerSearch = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (PrgsDialog != null && PrgsDialog.isShowing())
                        PrgsDialog.dismiss();
                    // Codes come from searchTask: -1 empty origin, -3 a place could not be
                    // located, -4 too far apart, -6 empty destination; any code not matched here
                    // only closes the progress dialog.
                    if (msg.what == -1)	{
                        Toast toast = Toast.makeText(myContext, myContext.getResources().getString(R.string.searchFields), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER , 0, 0);
                        toast.show();
                    }

                    if (msg.what == -3)	{
                        Toast toast = Toast.makeText(myContext, myContext.getResources().getString(R.string.searchProblemsLocation), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER , 0, 0);
                        toast.show();
                    }

                    if (msg.what == -4)	{
                        Toast toast = Toast.makeText(myContext, myContext.getResources().getString(R.string.searchTooLarge), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER , 0, 0);
                        toast.show();
                    }

                    if (msg.what == -6)	{
                        Toast toast = Toast.makeText(myContext, myContext.getResources().getString(R.string.searchFieldsD), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER , 0, 0);
                        toast.show();
                    }

                    // Success passes the coordinates in degrees through a Bundle and the route as
                    // a separate extra, which compiles only because WS_Route is Serializable or
                    // Parcelable.
                    if (msg.what == 0) {
                        final Intent miIntent = new Intent(myContext,SearchResult.class);
                        final Bundle b = new Bundle();
                        b.putDouble(getString(R.string.PARAMETER_OLAT),olat);
                        b.putDouble(getString(R.string.PARAMETER_OLON),olon);
                        b.putDouble(getString(R.string.PARAMETER_DLAT),dlat);
                        b.putDouble(getString(R.string.PARAMETER_DLON),dlon);
                        miIntent.putExtras(b);
						miIntent.putExtra(getString(R.string.PARAMETER_ROUTE), routeGo);
						myContext.startActivity(miIntent);
                    }
                }
            };
            // Starts the thread built by the search button listener; without a connection it is
            // never started and a toast explains why.
            searchThread.start();
            } else {
                Toast toast = Toast.makeText(myContext, myContext.getResources().getString(R.string.dataconnection_error), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER , 0, 0);
                toast.show();
        }
    }
    
    /**
     * Fetches the pending-rate list with the stored or default credentials. res stays 0 whether
     * the list is null, empty or full, so the handler gets 0 after any fetch that returns and -1
     * only after an exception; the handler then shows the dialog only when the list is not null.
     */
    private Runnable mUpdateListTask = new Runnable() {
        public void run() {
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Lanlero_appActivity.this);
                lstPendingRates = RatesDAO.getPendingRates(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId),
                        sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd));
                int res = 0;

                if (lstPendingRates == null || lstPendingRates.size() == 0)
                    res = 0;

                handlerList.sendEmptyMessage(res);

            } catch (Exception e) {
                e.printStackTrace();
                handlerList.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * Reads both fields, geocodes them with Util.getGeopoint, compares their distance with
     * RegisterStep1.DISTANCE_LIMIT, and on success stores the coordinates and routeGo before
     * posting a result code to handlerSearch.
     */
    private Runnable searchTask = new Runnable() {
        public void run() {
            final EditText origin = (EditText) findViewById(R.id.mainTxtOrigin);
            final EditText destination = (EditText) findViewById(R.id.mainTxtDestination);			
            int result = 0; 

            // Both texts must be non-blank after trimming before any geocoding is tried.
            if (origin.getText().toString().trim().equals("") ==false && destination.getText().toString().trim().equals("") ==false) {
                GeoPoint addressO = Util.getGeopoint(myContext, origin.getText().toString());
                GeoPoint addressD  =Util.getGeopoint(myContext, destination.getText().toString());
                if (addressO != null && addressD != null){
                    float dist  = Util.distFrom(addressO.getLatitudeE6(), addressO.getLongitudeE6(), addressD.getLatitudeE6(), addressD.getLongitudeE6());
                    // GeoPoint holds microdegrees, so dividing by 1000000.0 gives degrees:
                    // 40416775 becomes 40.416775. The .0 makes this double division; integer
                    // division would drop the fraction.
                    if (dist < RegisterStep1.DISTANCE_LIMIT ){
                        olat = addressO.getLatitudeE6()/1000000.0;
                        olon = addressO.getLongitudeE6()/1000000.0;
                        dlat = addressD.getLatitudeE6()/1000000.0;
                        dlon = addressD.getLongitudeE6()/1000000.0;
                        WS_Route r = new WS_Route();
                        r.setOriginDetail(origin.getText().toString());
                        // The city for each end comes from Util.getCity applied to the converted
                        // coordinates, while the detail keeps the raw text typed by the user.
                        r.setOriginCity(Util.getCity(myContext, olat, olon));
                        r.setDestinationDetail(destination.getText().toString());
                        r.setDestinationCity(Util.getCity(myContext, dlat, dlon));

                        // Builds the departure from the current moment with date, hour and minute
                        // overwritten; seconds and milliseconds keep their current values.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, mYear);
                        c.set(Calendar.MONTH, mMonth);
                        c.set(Calendar.DAY_OF_MONTH, mDay);
                        c.set(Calendar.HOUR_OF_DAY, mHour);
                        c.set(Calendar.MINUTE, mMinute);
                        r.setDateStart(c.getTime());
                        // Distance and time are zero for this search route.
                        r.setDistance(0);
                        r.setTime(0);
                        routeGo = r;
                    } else {
                        result = -4;
                    }

                } else {
                    result = -3;
                }

            } else {
                // A blank origin gives -1, even when the destination is also blank; only a blank
                // destination gives -6.
                if (origin.getText().toString().trim().equals("") == true){
                    result = -1;
                }else {
                    result = -6;
                }

            }

            // handlerSearch is assigned by search() before this thread starts, so the post reaches
            // the current search handler.
            handlerSearch.sendEmptyMessage(result);
        }
    };

    /**
     * Inflates main_menu; returning true lets the menu show.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Every menu item opens InfoDialog; the chosen item is not checked.
            InfoDialog inf = new InfoDialog(this);
            inf.show();
            return true;
    }

    public void searchMyLocation(){
        // The progress dialog waits for a location while the worker thread calls Util.getLocation
        // and Util.getAddress.
        if (PrgsDialog == null || PrgsDialog.isShowing() != true)
            PrgsDialog = ProgressDialog.show(this, "", getString(R.string.mainWaitForLocation), true);
        // The handler is a local object captured by the Runnable below and is created on the UI
        // thread, so its handleMessage may change the origin field.
        Handler myHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The task sends an empty string when no location is found. That value is not
                // null, so the origin field is cleared in that case, and the progress dialog is
                // dismissed either way.
                if (msg != null && msg.getData() != null && msg.getData().get("adres") != null) {
                    final EditText txtOrigin = (EditText) findViewById(R.id.mainTxtOrigin);
                    txtOrigin.setText(msg.getData().get("adres").toString());
                }
                if (PrgsDialog != null && PrgsDialog.isShowing())
                    PrgsDialog.dismiss();
            }
        };

        // Both branches send a Bundle under the same "adres" key, so the handler sees one shape
        // whether or not a location was found.
        Runnable myLocationTask = new Runnable() {
            public void run() {
                final Location l = Util.getLocation(Lanlero_appActivity.this);
                if (l != null) {
                    final Message m = new Message();
                    final Bundle b = new Bundle();
                    b.putString("adres", Util.getAddress(Lanlero_appActivity.this, l));
                    m.setData(b);
                    myHandler.sendMessage(m);
                } else {
                    final Message m = new Message();
                    final Bundle b = new Bundle();
                    b.putString("adres", "");
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            }
        };
        Thread t = new Thread(myLocationTask);
        t.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The back key ends the whole process; the other keys do what they do on any screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           System.exit(-1);
       }
       return super.onKeyDown(keyCode, event);
    }
}
