/*
 * Shows one of the user's routes and acts on it against the server through RouteDAO, using the id
 * and password from the default preferences. onCreate draws the route from the Intent and wires
 * the buttons. onResume calls load, whose worker thread fills the shared fields and whose handler
 * calls fill to redraw. Delete and unassign pass through confirm and then act, which runs the call
 * off the UI thread and on success finishes or reloads.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlero.android.R;
import com.lanlero.android.ui.adapters.AssignationAdapter;
import com.lanlero.android.ui.adapters.CandidateAdapter;
import com.lanlero.android.utils.ActivityUtil;
import com.lanlero.android.utils.AssignedPassengersDialog;
import com.lanlero.android.utils.NegotiationsDialog;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.RouteDAO;
import pelvodex.client.vo.WS_Coincidence;
import pelvodex.client.vo.WS_Route;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Detail of one of my routes, given under PARAMETER_ROUTE: its role, date, origin and
 * destination; the candidate routes that meet it; how many routes negotiate with it or are
 * assigned to it (each opens its dialog); for a passenger route with a driver, that driver with
 * the pick-up and drop-off points, the map and the cancel button; and the delete button. The
 * server data reloads each time the screen comes back.
 */
public class RouteMeDriver extends Activity {

	/**
	 * Read from the Intent in onCreate and never replaced; load fetches a fresh copy only to find
	 * the assigned driver.
	 */
	WS_Route myRoute = null;
	Context myContext = null;
	/**
	 * One progress dialog shared by load, showNegotiations and act; whichever handler runs first
	 * dismisses it.
	 */
	ProgressDialog dialog = null;

	// Filled on the worker thread, shown by the handler
	List<WS_Route> candidates = null;
	int negotiations = 0;
	List<WS_Route> assigned = null;
	WS_Route driverRoute = null;
	List<WS_Coincidence> coincidences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_me_driver);
		TextView breadcrumb = (TextView) findViewById(R.id.action_bar_txt_breadcrumb);
		breadcrumb.setText(getResources().getString(R.string.breadcrumb_detail_trip));
		breadcrumb.setBackgroundColor(Color.TRANSPARENT);
		myContext = this;
		// Every later method reads myRoute, so a missing extra makes showRoute throw at once.
		myRoute = (WS_Route) getIntent().getSerializableExtra(getString(R.string.PARAMETER_ROUTE));
		showRoute();

		findViewById(R.id.layNotify).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtil.onClickVibrateButton(myContext);
				showNegotiations();
			}
		});
		findViewById(R.id.layAssigned).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtil.onClickVibrateButton(myContext);
				// Before the first load finishes, assigned is null, so the dialog gets an empty
				// list instead.
				new AssignedPassengersDialog(myContext, assigned == null ? new ArrayList<WS_Route>() : assigned, myRoute).show();
			}
		});
		findViewById(R.id.route_me_btn_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The action runs only after a yes; on success the delete then closes this screen.
				confirm(R.string.route_me_are_you_sure, new Runnable() {
					public void run() {
						deleteRoute();
					}
				});
			}
		});
		findViewById(R.id.route_me_driver_btn_cancel_assignation).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm(R.string.cancelToDriverSlogan, new Runnable() {
					public void run() {
						unassignDriver();
					}
				});
			}
		});
		findViewById(R.id.route_me_driver_imgbtn_map).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					ActivityUtil.onClickVibrateButton(myContext);
					Intent i = new Intent(myContext, MapViewActivity.class);
					// coincidences is null unless this is a passenger route with an assigned
					// driver, so get(0) can throw; the catch turns that, or a list shorter than
					// two, into the toast.
					i.putExtra(getString(R.string.PARAMETER_COINCIDENCE_ORIGIN), coincidences.get(0));
					i.putExtra(getString(R.string.PARAMETER_COINCIDENCE_DESTINATION), coincidences.get(1));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(myContext, getString(R.string.route_me_driver_can_not_show_map), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the data on first show and again whenever
		// the user returns, for example from MapViewActivity.
		load();
	}

	private void showRoute() {
		ImageView img = (ImageView) findViewById(R.id.route_me_driver_img_type);
		// isPassanger is a nullable Integer: only 1 means passenger, and null or any other value
		// shows the vehicle image.
		if (myRoute.isPassanger() != null && myRoute.isPassanger() == 1) {
			img.setImageResource(R.drawable.passager);
		} else {
			img.setImageResource(R.drawable.vehicle);
		}
		((TextView) findViewById(R.id.route_me_driver_tv_date)).setText(Util.DateToString(myRoute.getDateStart()));
		((TextView) findViewById(R.id.route_me_driver_tv_origin_city)).setText(myRoute.getOriginCity());
		((TextView) findViewById(R.id.route_me_driver_tv_origin_detail)).setText(myRoute.getOriginDetail());
		((TextView) findViewById(R.id.route_me_driver_tv_destination_city)).setText(myRoute.getDestinationCity());
		((TextView) findViewById(R.id.route_me_driver_tv_destination_detail)).setText(myRoute.getDestinationDetail());
	}

	private String userId() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
		return sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
	}

	private String userPassword() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
		return sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);
	}

	private boolean isPassenger() {
		// Same test as showRoute; load passes its negation to getCandidateRoutes, and only
		// passenger routes look up a driver.
		return myRoute.isPassanger() != null && myRoute.isPassanger() == 1;
	}

	private void showProgress() {
		// A dialog already showing is kept, so a call started while another runs adds no second
		// dialog.
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(this, "", getString(R.string.str_loading_dialog_text), true);
		}
	}

	private void toast(int text) {
		Toast toast = Toast.makeText(myContext, getString(text), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void confirm(int question, final Runnable yes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		// Not cancelable, so the back key cannot dismiss it; only yes runs the action, and no just
		// cancels.
		builder.setMessage(getString(question))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						yes.run();
					}
				})
				.setNegativeButton(getString(R.string.txt_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/** Candidates, negotiations, assignments and, for an assigned passenger, the driver. */
	private void load() {
		showProgress();
		// Created on the UI thread, where load is called, so handleMessage and fill run there and
		// may touch views.
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				fill();
			}
		};
		new Thread() {
			public void run() {
				int id = myRoute.getRouteId();
				// The server calls run one after another on this thread; fill reads the fields
				// only after sendEmptyMessage, so it sees the finished values.
				candidates = RouteDAO.getCandidateRoutes(userId(), userPassword(), id, !isPassenger());
				negotiations = RouteDAO.hasNegotiationRoutes(userId(), userPassword(), id);
				// getAssignedRoutes runs only when hasAssignedRoutes is true; otherwise assigned
				// becomes an empty list and fill shows 0.
				assigned = RouteDAO.hasAssignedRoutes(userId(), userPassword(), id)
						? RouteDAO.getAssignedRoutes(userId(), userPassword(), id) : new ArrayList<WS_Route>();
				// Cleared on every load, so that after an unassign fill hides the driver section
				// instead of showing the old driver.
				driverRoute = null;
				coincidences = null;
				// Fetched again because the Intent's myRoute may lack a later assignment; its
				// getRouteDriverAssignedId names the driver's route.
				WS_Route fresh = RouteDAO.getUserRouteById(userId(), userPassword(), id);
				if (isPassenger() && fresh != null && fresh.getRouteDriverAssignedId() != null) {
					driverRoute = RouteDAO.getUserRouteById(userId(), userPassword(), fresh.getRouteDriverAssignedId());
					coincidences = RouteDAO.getCoincidencesByRoutes(userId(), userPassword(), id, fresh.getRouteDriverAssignedId());
				}
				// The what value 0 is unused; the message only signals that the fields are ready.
				h.sendEmptyMessage(0);
			}
		}.start();
	}

	private void fill() {
		LinearLayout lyt = (LinearLayout) findViewById(R.id.route_me_driver_lyt_candidates);
		// Cleared first because fill runs on every load; without it, each resume would append the
		// candidates again.
		lyt.removeAllViews();
		TextView empty = (TextView) findViewById(R.id.route_me_driver_list_empty);
		// A null list and an empty list both show the no-coincidences text.
		if (candidates == null || candidates.isEmpty()) {
			empty.setText(getString(R.string.route_me_driver_no_coincidences));
			empty.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.GONE);
			for (int i = 0; i < candidates.size(); i++) {
				lyt.addView(CandidateAdapter.getView(i, 0, candidates.get(i), myRoute, 0.0, 0.0, 0.0, 0.0, this));
			}
		}
		((TextView) findViewById(R.id.notifyNumber)).setText(String.valueOf(negotiations));
		((TextView) findViewById(R.id.assignedNumber)).setText(String.valueOf(assigned == null ? 0 : assigned.size()));

		View coincidence = findViewById(R.id.route_me_lyt_coincidence);
		// The section needs the driver route and exactly two coincidences. The origenLat/origenLon
		// of index 0 fills the origin text and that of index 1 fills the destination text.
		if (driverRoute != null && coincidences != null && coincidences.size() == 2) {
			LinearLayout driver = (LinearLayout) findViewById(R.id.route_me_driver_lnlyt_driver);
			driver.removeAllViews();
			driver.addView(AssignationAdapter.getView(driverRoute, myRoute, this));
			Util.getAddress(this, (TextView) findViewById(R.id.route_me_driver_coincidence_origin_value),
					coincidences.get(0).getOrigenLat(), coincidences.get(0).getOrigenLon(), null, null);
			Util.getAddress(this, (TextView) findViewById(R.id.route_me_driver_coincidence_destination_value),
					coincidences.get(1).getOrigenLat(), coincidences.get(1).getOrigenLon(), null, null);
			coincidence.setVisibility(View.VISIBLE);
		} else {
			coincidence.setVisibility(View.GONE);
		}
	}

	private void showNegotiations() {
		showProgress();
		// Filled by the worker and read by the handler only after the message, so the dialog gets
		// the full list; a null result leaves it empty.
		final List<WS_Route> found = new ArrayList<WS_Route>();
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				new NegotiationsDialog(myContext, found, myRoute).show();
			}
		};
		new Thread() {
			public void run() {
				List<WS_Route> routes = RouteDAO.getRoutesByNegociation(userId(), userPassword(), myRoute.getRouteId(), false);
				if (routes != null)
					found.addAll(routes);
				h.sendEmptyMessage(0);
			}
		}.start();
	}

	private void deleteRoute() {
		act(R.string.route_me_deleted_route, R.string.route_me_can_not_delete_route, new Callable<Integer>() {
			public Integer call() {
				return RouteDAO.deleteRoute(userId(), userPassword(), myRoute.getRouteId());
			}
		}, new Runnable() {
			public void run() {
				// The delete succeeded, so the screen closes.
				finish();
			}
		});
	}

	private void unassignDriver() {
		act(R.string.route_me_unassign_route, R.string.route_me_can_not_unassign_route, new Callable<Integer>() {
			public Integer call() {
				// If load found no driver, driverRoute is null and getRouteId throws; act catches
				// that and shows the failure toast.
				return RouteDAO.unassignDriver(userId(), userPassword(), myRoute.getRouteId().toString(),
						driverRoute.getRouteId().toString(), -1);
			}
		}, new Runnable() {
			public void run() {
				// Reloads so the counts refresh and, with driverRoute cleared, the driver section
				// hides.
				load();
			}
		});
	}

	/** Runs a server call off the UI thread; a result of 0 or more says done and goes on, else failed. */
	private void act(final int done, final int failed, final Callable<Integer> call, final Runnable next) {
		showProgress();
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// The call's Integer arrives as msg.what. For example, 0 toasts done and runs
				// next, while -1 toasts failed and stays, so next runs only on success.
				if (msg.what >= 0) {
					toast(done);
					next.run();
				} else {
					toast(failed);
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					// Any exception, including a null Integer that fails to unbox, is sent as -1.
					h.sendEmptyMessage(call.call());
				} catch (Exception e) {
					h.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
}
