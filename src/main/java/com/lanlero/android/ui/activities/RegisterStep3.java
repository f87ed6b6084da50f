/*
 * Collects the third registration step (trip origin, destination, a weekly schedule of outbound
 * and return times, and a language) and submits it together with the values passed in from earlier
 * steps. onCreate wires the views, then starts a worker thread that loads community addresses into
 * the destination spinner. The End button fills the time fields and calls register(), which runs a
 * second worker that geocodes both addresses, checks their distance and calls
 * RegisterDAO.registerUserMobile. Each worker reports an int code through its own Handler, which
 * runs on the UI thread, dismisses the shared progress dialog and updates the screen.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lanlero.android.R;
import com.lanlero.android.utils.Encriptacio;
import com.lanlero.android.utils.Util;
import com.google.android.maps.GeoPoint;

import pelvodex.client.dao.RegisterDAO;
import pelvodex.client.vo.WS_Address;

import java.util.ArrayList;
import java.util.List;

/**
 * RegisterStep3 class contain the informations about the third part of the
 * registration process
 * 
 */
public class RegisterStep3 extends Activity {
	/**
	 * Points at the activity itself; the background runnables and handlers use it for geocoding,
	 * preferences and toasts.
	 */
	public Context myContext;

	/**
	 * These values come from the launching intent's extras and are sent unchanged to
	 * registerUserMobile; an empty string stays only when there are no extras at all.
	 */
	String name = "";
	String surname = "";
	String email = "";
	String password = "";
	/**
	 * Defaults to "1", but a missing "is_passenger" key in non-null extras replaces it with null.
	 */
	String isPassenger = "1";
	String brand = "";
	String model = "";
	String communities = "";

	/**
	 * Outbound time for each of the seven days, stored as "hour:minute"; it stays empty unless
	 * that day's checkDay box is checked when End is pressed.
	 */
	String anadaDay1 = "";
	String anadaDay2 = "";
	String anadaDay3 = "";
	String anadaDay4 = "";
	String anadaDay5 = "";
	String anadaDay6 = "";
	String anadaDay7 = "";

	/**
	 * Return time for each day, filled the same way as the anadaDay fields and sent beside them.
	 */
	String tornadaDay1 = "";
	String tornadaDay2 = "";
	String tornadaDay3 = "";
	String tornadaDay4 = "";
	String tornadaDay5 = "";
	String tornadaDay6 = "";
	String tornadaDay7 = "";

	/**
	 * Both start true and only the End button sets them to false; they are sent to the server as
	 * the strings "true" or "false".
	 */
	boolean noPlanificacio = true;
	boolean noDesti = true;

	/**
	 * Text of the chosen item in the language spinner, set by its selection listener.
	 */
	String language = "";

	// Threads and Handlers
	Thread fetchThread = null;
	/**
	 * Created on the UI thread in refreshList; mUpdateListTask posts its result code here.
	 */
	Handler handlerList = null;
	Thread sendThread = null;
	/**
	 * Created on the UI thread in register() before sendThread starts, because registerListTask
	 * ends by sending its code to this handler.
	 */
	Handler handlerSend = null;

	/**
	 * One dialog serves both the address load and the registration, so each flow reuses it while
	 * it is showing instead of opening a second one.
	 */
	ProgressDialog dialog = null;

	/**
	 * Filled by mUpdateListTask on the worker thread and read by handlerList only after the worker
	 * has posted its message.
	 */
	List<CharSequence> itemAddresses = null; // from this list we fill
												// the spinner
	List<WS_Address> itemList = null; // list with the addresses of
										// the spinner

	Spinner sp = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_step3);

		TextView breadcrumb = (TextView) findViewById(R.id.action_bar_txt_breadcrumb);
		breadcrumb
				.setText(getResources().getString(R.string.breadcrumb_step3));
		breadcrumb.setBackgroundColor(Color.TRANSPARENT);

		myContext = this;

		// The extra keys must match the ones the previous step puts in, including "communties"
		// exactly as written; without extras every field keeps its default.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			name = extras.getString("name");
			surname = extras.getString("surname");
			email = extras.getString("email");
			password = extras.getString("password");
			isPassenger = extras.getString("is_passenger");
			brand = extras.getString("brand");
			model = extras.getString("model");
			communities = extras.getString("communties");
		}

		/** Define Spinner idioma **/
		Spinner spinner = (Spinner) findViewById(R.id.spinnerIdioma);
		// Entries come from the R.array.language resource, so the stored language is the displayed
		// text, not an index.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.language, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				language = String.valueOf(parent.getItemAtPosition(pos));
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, falls back to the first entry so language is never left
				// on a stale value.
				language = String.valueOf(parent.getItemAtPosition(0));
			}
		});

		/** Define TimePickers **/
		final TimePicker anada1 = (TimePicker) findViewById(R.id.anada1);
		// Every time picker starts disabled in 24-hour mode and becomes editable only when its day
		// is activated through checkDayN_enabled.
		anada1.setIs24HourView(true);
		anada1.setEnabled(false);
		final TimePicker tornada1 = (TimePicker) findViewById(R.id.tornada1);
		tornada1.setIs24HourView(true);
		tornada1.setEnabled(false);

		final TimePicker anada2 = (TimePicker) findViewById(R.id.anada2);
		anada2.setIs24HourView(true);
		anada2.setEnabled(false);
		final TimePicker tornada2 = (TimePicker) findViewById(R.id.tornada2);
		tornada2.setIs24HourView(true);
		tornada2.setEnabled(false);

		final TimePicker anada3 = (TimePicker) findViewById(R.id.anada3);
		anada3.setIs24HourView(true);
		anada3.setEnabled(false);
		final TimePicker tornada3 = (TimePicker) findViewById(R.id.tornada3);
		tornada3.setIs24HourView(true);
		tornada3.setEnabled(false);

		final TimePicker anada4 = (TimePicker) findViewById(R.id.anada4);
		anada4.setIs24HourView(true);
		anada4.setEnabled(false);
		final TimePicker tornada4 = (TimePicker) findViewById(R.id.tornada4);
		tornada4.setIs24HourView(true);
		tornada4.setEnabled(false);

		final TimePicker anada5 = (TimePicker) findViewById(R.id.anada5);
		anada5.setIs24HourView(true);
		anada5.setEnabled(false);
		final TimePicker tornada5 = (TimePicker) findViewById(R.id.tornada5);
		tornada5.setIs24HourView(true);
		tornada5.setEnabled(false);

		final TimePicker anada6 = (TimePicker) findViewById(R.id.anada6);
		anada6.setIs24HourView(true);
		anada6.setEnabled(false);
		final TimePicker tornada6 = (TimePicker) findViewById(R.id.tornada6);
		tornada6.setIs24HourView(true);
		tornada6.setEnabled(false);

		final TimePicker anada7 = (TimePicker) findViewById(R.id.anada7);
		anada7.setIs24HourView(true);
		anada7.setEnabled(false);
		final TimePicker tornada7 = (TimePicker) findViewById(R.id.tornada7);
		tornada7.setIs24HourView(true);
		tornada7.setEnabled(false);

		/** Define CheckBoxes **/
		final CheckBox checkDay1 = (CheckBox) findViewById(R.id.checkDay1);
		// checkDayN is display-only; the End button reads it to decide which days to send, and
		// only the matching checkDayN_enabled listener changes it.
		checkDay1.setClickable(false);
		final CheckBox checkDay1_enabled = (CheckBox) findViewById(R.id.checkDay1_enabled);
		// The activation checkbox stays hidden until the user expands that day's section.
		checkDay1_enabled.setVisibility(View.GONE);
		final CheckBox checkDay2 = (CheckBox) findViewById(R.id.checkDay2);
		checkDay2.setClickable(false);
		final CheckBox checkDay2_enabled = (CheckBox) findViewById(R.id.checkDay2_enabled);
		checkDay2_enabled.setVisibility(View.GONE);
		final CheckBox checkDay3 = (CheckBox) findViewById(R.id.checkDay3);
		checkDay3.setClickable(false);
		final CheckBox checkDay3_enabled = (CheckBox) findViewById(R.id.checkDay3_enabled);
		checkDay3_enabled.setVisibility(View.GONE);
		final CheckBox checkDay4 = (CheckBox) findViewById(R.id.checkDay4);
		checkDay4.setClickable(false);
		final CheckBox checkDay4_enabled = (CheckBox) findViewById(R.id.checkDay4_enabled);
		checkDay4_enabled.setVisibility(View.GONE);
		final CheckBox checkDay5 = (CheckBox) findViewById(R.id.checkDay5);
		checkDay5.setClickable(false);
		final CheckBox checkDay5_enabled = (CheckBox) findViewById(R.id.checkDay5_enabled);
		checkDay5_enabled.setVisibility(View.GONE);
		final CheckBox checkDay6 = (CheckBox) findViewById(R.id.checkDay6);
		checkDay6.setClickable(false);
		final CheckBox checkDay6_enabled = (CheckBox) findViewById(R.id.checkDay6_enabled);
		checkDay6_enabled.setVisibility(View.GONE);
		final CheckBox checkDay7 = (CheckBox) findViewById(R.id.checkDay7);
		checkDay7.setClickable(false);
		final CheckBox checkDay7_enabled = (CheckBox) findViewById(R.id.checkDay7_enabled);
		checkDay7_enabled.setVisibility(View.GONE);

		/** Layouts, ImageViews and CheckBoxes for showing layouts **/
		final View layDay1 = findViewById(R.id.layDay1);
		// Each day's detail layout starts collapsed; layNameDayN toggles it, imageDayN shows the
		// open/close icon and layDayN_p gets the border colour.
		layDay1.setVisibility(View.GONE);
		layDay1.setEnabled(false);
		final View layNameDay1 = findViewById(R.id.layNameDay1);
		final ImageView imgDay1 = (ImageView) findViewById(R.id.imageDay1);
		final View layDay1_p = findViewById(R.id.layDay1_p);

		final View layDay2 = findViewById(R.id.layDay2);
		layDay2.setVisibility(View.GONE);
		layDay2.setEnabled(false);
		final View layNameDay2 = findViewById(R.id.layNameDay2);
		final ImageView imgDay2 = (ImageView) findViewById(R.id.imageDay2);
		final View layDay2_p = findViewById(R.id.layDay2_p);

		final View layDay3 = findViewById(R.id.layDay3);
		layDay3.setVisibility(View.GONE);
		layDay3.setEnabled(false);
		final View layNameDay3 = findViewById(R.id.layNameDay3);
		final ImageView imgDay3 = (ImageView) findViewById(R.id.imageDay3);
		final View layDay3_p = findViewById(R.id.layDay3_p);

		final View layDay4 = findViewById(R.id.layDay4);
		layDay4.setVisibility(View.GONE);
		layDay4.setEnabled(false);
		final View layNameDay4 = findViewById(R.id.layNameDay4);
		final ImageView imgDay4 = (ImageView) findViewById(R.id.imageDay4);
		final View layDay4_p = findViewById(R.id.layDay4_p);

		final View layDay5 = findViewById(R.id.layDay5);
		layDay5.setVisibility(View.GONE);
		layDay5.setEnabled(false);
		final View layNameDay5 = findViewById(R.id.layNameDay5);
		final ImageView imgDay5 = (ImageView) findViewById(R.id.imageDay5);
		final View layDay5_p = findViewById(R.id.layDay5_p);

		final View layDay6 = findViewById(R.id.layDay6);
		layDay6.setVisibility(View.GONE);
		layDay6.setEnabled(false);
		final View layNameDay6 = findViewById(R.id.layNameDay6);
		final ImageView imgDay6 = (ImageView) findViewById(R.id.imageDay6);
		final View layDay6_p = findViewById(R.id.layDay6_p);

		final View layDay7 = findViewById(R.id.layDay7);
		layDay7.setVisibility(View.GONE);
		layDay7.setEnabled(false);
		final View layNameDay7 = findViewById(R.id.layNameDay7);
		final ImageView imgDay7 = (ImageView) findViewById(R.id.imageDay7);
		final View layDay7_p = findViewById(R.id.layDay7_p);

		/** Open and close the day layouts, enable and disable the days **/
		layNameDay1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding shows both the detail layout and the activation checkbox; collapsing
				// hides both, but the day's checked state and times are kept.
				if (layDay1.getVisibility() == View.GONE) {
					layDay1.setVisibility(View.VISIBLE);
					checkDay1_enabled.setVisibility(View.VISIBLE);
					imgDay1.setImageDrawable(getResources().getDrawable(  R.drawable.open ));
				}else{
					layDay1.setVisibility(View.GONE);
					checkDay1_enabled.setVisibility(View.GONE);
					imgDay1.setImageDrawable(getResources().getDrawable(  R.drawable.close ));
				}
			}
		});
		
		// Keeps four things in step with the activation box: the mirrored checkDay1, both pickers'
		// enabled state, the box label (activate/deactivate) and a green or plain border.
		checkDay1_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkDay1.setChecked(true);
					anada1.setEnabled(true);
					tornada1.setEnabled(true);
					checkDay1_enabled.setText(getResources().getString( R.string.checkDesactivador ));
					layDay1_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout_green ) );
				}else{
					checkDay1.setChecked(false);
					anada1.setEnabled(false);
					tornada1.setEnabled(false);
					checkDay1_enabled.setText(getResources().getString( R.string.checkActivador ));
					layDay1_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout ) );
				}
			}
		});

		// Days 2 to 7 repeat the day 1 pair of listeners, each bound only to its own views, so a
		// change to one day's behaviour must be made in all seven blocks.
		layNameDay2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layDay2.getVisibility() == View.GONE) {
					layDay2.setVisibility(View.VISIBLE);
					checkDay2_enabled.setVisibility(View.VISIBLE);
					imgDay2.setImageDrawable(getResources().getDrawable(  R.drawable.open ));
				}else{
					layDay2.setVisibility(View.GONE);
					checkDay2_enabled.setVisibility(View.GONE);
					imgDay2.setImageDrawable(getResources().getDrawable(  R.drawable.close ));
				}
			}
		});
		checkDay2_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkDay2.setChecked(true);
					anada2.setEnabled(true);
					tornada2.setEnabled(true);
					checkDay2_enabled.setText(getResources().getString( R.string.checkDesactivador ));
					layDay2_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout_green ) );
				}else{
					checkDay2.setChecked(false);
					anada2.setEnabled(false);
					tornada2.setEnabled(false);
					checkDay2_enabled.setText(getResources().getString( R.string.checkActivador ));
					layDay2_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout ) );
				}
			}
		});

		layNameDay3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layDay3.getVisibility() == View.GONE) {
					layDay3.setVisibility(View.VISIBLE);
					checkDay3_enabled.setVisibility(View.VISIBLE);
					imgDay3.setImageDrawable(getResources().getDrawable(  R.drawable.open ));
				}else{
					layDay3.setVisibility(View.GONE);
					checkDay3_enabled.setVisibility(View.GONE);
					imgDay3.setImageDrawable(getResources().getDrawable(  R.drawable.close ));
				}
			}
		});
		checkDay3_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkDay3.setChecked(true);
					anada3.setEnabled(true);
					tornada3.setEnabled(true);
					checkDay3_enabled.setText(getResources().getString( R.string.checkDesactivador ));
					layDay3_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout_green ) );
				}else{
					checkDay3.setChecked(false);
					anada3.setEnabled(false);
					tornada3.setEnabled(false);
					checkDay3_enabled.setText(getResources().getString( R.string.checkActivador ));
					layDay3_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout ) );
				}
			}
		});

		layNameDay4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layDay4.getVisibility() == View.GONE) {
					layDay4.setVisibility(View.VISIBLE);
					checkDay4_enabled.setVisibility(View.VISIBLE);
					imgDay4.setImageDrawable(getResources().getDrawable(  R.drawable.open ));
				}else{
					layDay4.setVisibility(View.GONE);
					checkDay4_enabled.setVisibility(View.GONE);
					imgDay4.setImageDrawable(getResources().getDrawable(  R.drawable.close ));
				}
			}
		});
		checkDay4_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkDay4.setChecked(true);
					anada4.setEnabled(true);
					tornada4.setEnabled(true);
					checkDay4_enabled.setText(getResources().getString( R.string.checkDesactivador ));
					layDay4_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout_green ) );
				}else{
					checkDay4.setChecked(false);
					anada4.setEnabled(false);
					tornada4.setEnabled(false);
					checkDay4_enabled.setText(getResources().getString( R.string.checkActivador ));
					layDay4_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout ) );
				}
			}
		});

		layNameDay5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layDay5.getVisibility() == View.GONE) {
					layDay5.setVisibility(View.VISIBLE);
					checkDay5_enabled.setVisibility(View.VISIBLE);
					imgDay5.setImageDrawable(getResources().getDrawable(  R.drawable.open ));
				}else{
					layDay5.setVisibility(View.GONE);
					checkDay5_enabled.setVisibility(View.GONE);
					imgDay5.setImageDrawable(getResources().getDrawable(  R.drawable.close ));
				}
			}
		});
		checkDay5_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkDay5.setChecked(true);
					anada5.setEnabled(true);
					tornada5.setEnabled(true);
					checkDay5_enabled.setText(getResources().getString( R.string.checkDesactivador ));
					layDay5_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout_green ) );
				}else{
					checkDay5.setChecked(false);
					anada5.setEnabled(false);
					tornada5.setEnabled(false);
					checkDay5_enabled.setText(getResources().getString( R.string.checkActivador ));
					layDay5_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout ) );
				}
			}
		});

		layNameDay6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layDay6.getVisibility() == View.GONE) {
					layDay6.setVisibility(View.VISIBLE);
					checkDay6_enabled.setVisibility(View.VISIBLE);
					imgDay6.setImageDrawable(getResources().getDrawable(  R.drawable.open ));
				}else{
					layDay6.setVisibility(View.GONE);
					checkDay6_enabled.setVisibility(View.GONE);
					imgDay6.setImageDrawable(getResources().getDrawable(  R.drawable.close ));
				}
			}
		});
		checkDay6_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkDay6.setChecked(true);
					anada6.setEnabled(true);
					tornada6.setEnabled(true);
					checkDay6_enabled.setText(getResources().getString( R.string.checkDesactivador ));
					layDay6_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout_green ) );
				}else{
					checkDay6.setChecked(false);
					anada6.setEnabled(false);
					tornada6.setEnabled(false);
					checkDay6_enabled.setText(getResources().getString( R.string.checkActivador ));
					layDay6_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout ) );
				}
			}
		});
		
		layNameDay7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layDay7.getVisibility() == View.GONE) {
					layDay7.setVisibility(View.VISIBLE);
					checkDay7_enabled.setVisibility(View.VISIBLE);
					imgDay7.setImageDrawable(getResources().getDrawable(  R.drawable.open ));
				}else{
					layDay7.setVisibility(View.GONE);
					checkDay7_enabled.setVisibility(View.GONE);
					imgDay7.setImageDrawable(getResources().getDrawable(  R.drawable.close ));
				}
			}
		});
		checkDay7_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkDay7.setChecked(true);
					anada7.setEnabled(true);
					tornada7.setEnabled(true);
					checkDay7_enabled.setText(getResources().getString( R.string.checkDesactivador ));
					layDay7_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout_green ) );
				}else{
					checkDay7.setChecked(false);
					anada7.setEnabled(false);
					tornada7.setEnabled(false);
					checkDay7_enabled.setText(getResources().getString( R.string.checkActivador ));
					layDay7_p.setBackgroundDrawable(getResources().getDrawable( R.drawable.border_layout ) );
				}
			}
		});

		// Define the list of addresses depending the community
		sp = (Spinner) findViewById(R.id.step3SpinDestination);
		// registerListTask always reads the destination from this text field, even when a spinner
		// is shown.
		final EditText txt = (EditText) findViewById(R.id.step3TxtDestination);
		// No communities means free typing: the spinner is hidden and the text field used
		// directly; otherwise the text field is hidden and filled from the spinner.
		if (communities.length() <= 0) {
			sp.setVisibility(View.GONE);
		} else {
			txt.setVisibility(View.GONE);

			// create a listener for the onchange event
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView,
						View selectedItemView, int position, long id) {
					// Copies the chosen address into the hidden text field, which is where
					// registerListTask reads the destination.
					txt.setText(parentView.getItemAtPosition(position)
							.toString());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {

				}
			});
		}

		// Define the current location
		final EditText txtOrigin = (EditText) findViewById(R.id.step3TxtOrigin);

		// Util.getLocation may return null, in which case the origin field is left for the user to
		// fill in.
		Location location = Util.getLocation(this);

		if (location != null) {
			txtOrigin.setText(Util.getAddress(this, location));
		}

		// Business Logic
		Button btnPrevious = (Button) findViewById(R.id.step3BtnPrevious);
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back inside RegisterGroup instead of finishing this activity, the same as
				// the back key in onKeyDown.
				RegisterGroup.group.back();
			}
		});

		Button btnEnd = (Button) findViewById(R.id.step3BtnEnd);
		btnEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One checked day is enough to mark the schedule as given.
				if (
					checkDay1.isChecked() || checkDay2.isChecked() || 
					checkDay3.isChecked() || checkDay4.isChecked() || 
					checkDay5.isChecked() || checkDay6.isChecked() || 
					checkDay7.isChecked()
				) {
					noPlanificacio = false;
				}
				Log.i("planificacio", String.valueOf(noPlanificacio));

				// Any non-empty destination text, including text copied from the spinner, counts
				// as a destination.
				if (!txt.getText().toString().equals("")) {
					noDesti = false;
				}
				Log.i("desti", String.valueOf(noDesti));

				if (checkDay1.isChecked()) {
					// Hour and minute are concatenated without padding, so 8 hours and 5 minutes
					// gives "8:5", not "08:05".
					anadaDay1 = anada1.getCurrentHour() + ":"
							+ anada1.getCurrentMinute();
					tornadaDay1 = tornada1.getCurrentHour() + ":"
							+ tornada1.getCurrentMinute();
					Log.i("viatge1", anadaDay1);
					Log.i("viatge1", tornadaDay1);
				}

				if (checkDay2.isChecked()) {
					anadaDay2 = anada2.getCurrentHour() + ":"
							+ anada2.getCurrentMinute();
					tornadaDay2 = tornada2.getCurrentHour() + ":"
							+ tornada2.getCurrentMinute();
					Log.i("viatge2", anadaDay2);
					Log.i("viatge2", tornadaDay2);
					
				}

				if (checkDay3.isChecked()) {
					anadaDay3 = anada3.getCurrentHour() + ":"
							+ anada3.getCurrentMinute();
					tornadaDay3 = tornada3.getCurrentHour() + ":"
							+ tornada3.getCurrentMinute();
					Log.i("viatge3", anadaDay3);
					Log.i("viatge3", tornadaDay3);
				}

				if (checkDay4.isChecked()) {
					anadaDay4 = anada4.getCurrentHour() + ":"
							+ anada4.getCurrentMinute();
					tornadaDay4 = tornada4.getCurrentHour() + ":"
							+ tornada4.getCurrentMinute();
					Log.i("viatge4", anadaDay4);
					Log.i("viatge4", tornadaDay4);
				}

				if (checkDay5.isChecked()) {
					anadaDay5 = anada5.getCurrentHour() + ":"
							+ anada5.getCurrentMinute();
					tornadaDay5 = tornada5.getCurrentHour() + ":"
							+ tornada5.getCurrentMinute();
					Log.i("viatge5", anadaDay5);
					Log.i("viatge5", tornadaDay5);
				}

				if (checkDay6.isChecked()) {
					anadaDay6 = anada6.getCurrentHour() + ":"
							+ anada6.getCurrentMinute();
					tornadaDay6 = tornada6.getCurrentHour() + ":"
							+ tornada6.getCurrentMinute();
					Log.i("viatge6", anadaDay6);
					Log.i("viatge6", tornadaDay6);
				}

				if (checkDay7.isChecked()) {
					anadaDay7 = anada7.getCurrentHour() + ":"
							+ anada7.getCurrentMinute();
					tornadaDay7 = tornada7.getCurrentHour() + ":"
							+ tornada7.getCurrentMinute();
					Log.i("viatge7", anadaDay7);
					Log.i("viatge7", tornadaDay7);
				}
				
				Log.i("language", language);

				// we define the thread for sending and start it
				sendThread = new Thread(registerListTask);
				// sendThread must be assigned just before this call, because register() starts it
				// and a Thread object can be started only once; a new one is built on every press.
				register();
			}
		});

		// The thread must exist before refreshList, which starts it.
		fetchThread = new Thread(mUpdateListTask);
		refreshList();
	}

	/**
	 * Thread who geocodes the origin and destination and registers the user
	 */
	private Runnable registerListTask = new Runnable() {
		// Runs on a worker thread and reports one code to handlerSend: 0 registered, -1 origin or
		// destination blank, -2 server returned no positive id, -3 an address could not be
		// geocoded, -4 the two points are too far apart.
		public void run() {
			EditText origin = (EditText) findViewById(R.id.step3TxtOrigin);
			EditText destination = (EditText) findViewById(R.id.step3TxtDestination);
			int message = 0;
			// Trimming means a field holding only spaces is treated as empty (code -1), and no
			// geocoding or network call is made.
			if (origin.getText().toString().trim().equals("")
					|| destination.getText().toString().trim().equals("")) {
				message = -1;
			} else {
				GeoPoint addressO = Util.getGeopoint(myContext, origin.getText()
						.toString());
				GeoPoint addressD = Util.getGeopoint(myContext, destination
						.getText().toString());

				if (addressO != null && addressD != null) {
					// GeoPoint stores microdegrees, so dividing by 1E6 gives decimal degrees; for
					// example 41385064 becomes "41.385064".
					String olat = (addressO.getLatitudeE6() / 1E6) + "";
					String olon = (addressO.getLongitudeE6() / 1E6) + "";
					String dlat = (addressD.getLatitudeE6() / 1E6) + "";
					String dlon = (addressD.getLongitudeE6() / 1E6) + "";

					// distFrom is given the raw microdegree ints, and its result is compared with
					// RegisterStep1.DISTANCE_LIMIT; only points closer than that limit are
					// registered.
					float value = Util.distFrom(addressO.getLatitudeE6(),
							addressO.getLongitudeE6(),
							addressD.getLatitudeE6(),
							addressD.getLongitudeE6());

					if (value < RegisterStep1.DISTANCE_LIMIT) {
						// Sends every collected field plus the city that Util.getCity resolves for
						// each point; the returned id is treated as valid only when it is above
						// zero.
						int id = RegisterDAO.registerUserMobile(name, surname,
								email, password, isPassenger, brand, model,
								origin.getText().toString(), Util.getCity(
										myContext,
										addressO.getLatitudeE6() / 1E6,
										addressO.getLongitudeE6() / 1E6), olat,
								olon, destination.getText().toString(), Util
										.getCity(myContext,
												addressD.getLatitudeE6() / 1E6,
												addressD.getLongitudeE6() / 1E6),
								dlat, dlon, communities, 
								anadaDay1, anadaDay2, anadaDay3, anadaDay4, anadaDay5, anadaDay6, anadaDay7,
								tornadaDay1, tornadaDay2, tornadaDay3, tornadaDay4, tornadaDay5, tornadaDay6, tornadaDay7, 
								String.valueOf(noPlanificacio), 
								String.valueOf(noDesti), 
								language);

						if (id > 0) {

							// On success the id, the password passed through Encriptacio and the
							// name are saved in default preferences; commit writes them before the
							// success code is sent.
							SharedPreferences sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(myContext);
							SharedPreferences.Editor ed = sharedPrefs.edit();
							ed.putString(
									getString(R.string.PREFERENCE_KEY_USER_ID),
									id + "");
							ed.putString(
									getString(R.string.PREFERENCE_KEY_USER_PWD),
									Encriptacio.getEncriptedPassword(password));
							ed.putString(
									getString(R.string.PREFERENCE_KEY_USER_NAME),
									name);
							ed.commit();
						} else {
							message = -2;
						}
					} else {
						message = -4;
					}
				} else {
					message = -3;
				}
			}

			// Always reached, so the handler gets exactly one code and the dialog is always
			// dismissed.
			handlerSend.sendEmptyMessage(message);
		}
	};

	/**
	 * Function who register the user into the DB
	 */
	public void register() {
		// Clears any posted copy of registerListTask from the previous handler before that handler
		// is replaced below.
		if (handlerSend != null) {
			handlerSend.removeCallbacks(registerListTask);
		}

		// Opens the loading dialog only if none is showing, so the address-load dialog is reused
		// if it is still open.
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(this, "",
					getString(R.string.str_loading_dialog_text), true);
			// Cancelling the dialog calls onBackPressed, but the running registration thread is
			// not stopped by it.
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onBackPressed();
				}
			});
		}

		// A new handler is built on every call; registerListTask sends to whichever one the field
		// holds when it finishes.
		handlerSend = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// The dialog is dismissed before any toast, whatever the result code.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// Each negative code maps to one error string; the user stays on this step to
				// correct the data and press End again.
				if (msg.what == -1) { // check that the user has all its fields
										// filled.
					Toast toast = Toast
							.makeText(
									myContext,
									myContext.getResources()
											.getString(R.string.registerFieldsStep3),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				if (msg.what == -2) { // inform problem
					Toast toast = Toast
							.makeText(
									myContext,
									myContext.getResources()
											.getString(R.string.registerStep3Problems),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				if (msg.what == -3) { // inform about the location
					Toast toast = Toast
							.makeText(
									myContext,
									myContext.getResources()
											.getString(R.string.registerStep3ProblemsLocation),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				if (msg.what == -4) { // inform that the distance is too large
					Toast toast = Toast
							.makeText(
									myContext,
									myContext.getResources()
											.getString(R.string.registerStep3TooLarge),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				// Only a zero code shows the success toast and finishes the whole RegisterGroup.
				if (msg.what == 0) {
					Toast toast = Toast
							.makeText(
									myContext,
									myContext.getResources()
											.getString(R.string.registerStep3Correct),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					RegisterGroup.group.finish();
				}
			}
		};

		// Starting here, after handlerSend is assigned, ensures the worker's final
		// sendEmptyMessage never finds a null handler.
		sendThread.start();
	}

	/**
	 * Function who shows a waiting for the user while fetching addresses
	 */
	public void refreshList() {
		// Clears any posted copy of mUpdateListTask from the previous handler before it is
		// replaced.
		if (handlerList != null) {
			handlerList.removeCallbacks(mUpdateListTask);
		}

		// Unlike register(), this dialog is left non-cancelable, so the user waits until the
		// address list arrives.
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(this, "",
					getString(R.string.str_loading_dialog_text), true);
		}

		// Built before fetchThread starts, since mUpdateListTask ends by sending to this field.
		handlerList = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				if (msg.what == 0) {
					// Two or more addresses fill the spinner; exactly one hides the spinner and
					// prefills the text field; zero only hides the spinner.
					if (itemAddresses.size() > 1) { // if there are more than
													// one address, then we
													// define the spinner
						ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
								myContext, android.R.layout.simple_spinner_item,
								itemAddresses);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp.setAdapter(adapter);
					} else {
						sp.setVisibility(View.GONE); // if it this only one
														// address then we don't
														// show the spinner
						if (itemAddresses.size() > 0) {
							EditText txt = (EditText) findViewById(R.id.step3TxtDestination);
							txt.setText(itemAddresses.get(0));
							// The text field is made visible again, since onCreate hid it when
							// communities was non-empty.
							txt.setVisibility(View.VISIBLE); // prefill the text box
						}
					}
				}

				// Dismissed whatever the message code, so the loading view never stays up after
				// the fetch.
				if (dialog != null && dialog.isShowing()) { // stop the "loading"
															// view
					dialog.dismiss();
				}
			}
		};

		// Called once from onCreate, which creates fetchThread just before, so the thread is
		// started only once.
		fetchThread.start();
	}

	/**
	 * Thread who fetches the list of addresses
	 */
	private Runnable mUpdateListTask = new Runnable() {
		public void run() {
			// communities holds ids joined by "#", so "a#b" becomes two lookups, "a" and "b"; a
			// string with no "#" gives one lookup for the whole string.
			String[] itemArray = communities.split("#");

			// A new list is built on each run, and handlerList reads it only after the final
			// message is posted.
			itemAddresses = new ArrayList<CharSequence>();

			for (int i = 0; i < itemArray.length; i++) {
				List<WS_Address> addresses = RegisterDAO
						.getCommunitiesAdresses(itemArray[i]);

				// A null result for one community is skipped, so the others can still add
				// addresses.
				if (addresses != null) {
					for (WS_Address address : addresses) {
						// Address parts are joined with a trailing space and null parts are left
						// out; way "Main", number "5" and city null give "Main 5 ".
						String aux = "";

						if (address.getWay() != null) {
							aux += address.getWay() + " ";
						}

						if (address.getNumber() != null) {
							aux += address.getNumber() + " ";
						}

						if (address.getCity() != null) {
							aux += address.getCity() + " ";
						}

						itemAddresses.add(aux);
					}
				}
			}

			// Always sends 0, even when no address was found; handlerList then works from the list
			// size.
			handlerList.sendEmptyMessage(0);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to RegisterGroup.group.back(), matching the Previous
		// button, so the platform's default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RegisterGroup.group.back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Only delegates to the platform back behaviour; the progress dialog's cancel listener
		// calls it.
		super.onBackPressed();
	}
}
