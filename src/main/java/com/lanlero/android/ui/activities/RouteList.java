package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlero.android.Lanlero_appActivity;
import com.lanlero.android.R;
import com.lanlero.android.ui.adapters.RouteAdapter;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.RouteDAO;
import pelvodex.client.vo.WS_Route;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the user's routes, reloading them on a worker thread when it resumes and credentials are
 * stored.
 */
public class RouteList extends Activity {

	// Handler lista de Rutas
	Handler handlerList = null;
	// Progress dialog para carga de rutas
	ProgressDialog dialog = null;
	// Thread para carga de rutas
	ThreadRefreshList fetchThread = null;
	// Lista de rutas
	List<WS_Route> itemList = null;
	// Lista de estados de las rutas
	List<Integer> stateList = null;

	/**
	 * Thread interno para refrescar la lista de rutas
	 * 
	 */
	private class ThreadRefreshList extends Thread {

		private boolean strict = false;
		private Date date;

		public ThreadRefreshList(boolean _strict, Date _date) {
			this.strict = _strict;
			this.date = _date;
		}

		public boolean isStrict() {
			return strict;
		}

		public void setStrict(boolean strict) {
			this.strict = strict;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		@Override
		public void run() {
			try {
				// Obtener el usuario y la contraseña de las preferences
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(RouteList.this);
				// Credentials fall back to "-9999" when not stored, as in the other lists.
				itemList = RouteDAO.getUserRoutes(sharedPrefs.getString(
						getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId),
						sharedPrefs.getString(
								getString(R.string.PREFERENCE_KEY_USER_PWD),
								Util.defaultPwd), 10);

				// A null result and any exception both send -1; only 0 makes the handler rebuild
				// the list.
				if (itemList != null) {
					handlerList.sendEmptyMessage(0);
					this.interrupt();
				} else {
					handlerList.sendEmptyMessage(-1);
					this.interrupt();
				}
			} catch (Exception e) {
				handlerList.sendEmptyMessage(-1);
				this.interrupt();
			}

		}
	}

	private static final int DATE_DIALOG_ID = 0;

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Cargar animaciones en función del lado
		// hacia el que se mueve la pantalla
		if (Lanlero_appActivity.ant < 2) {
			// Back animation direction depends on the screen index stored in ant before this one
			// opened.
			overridePendingTransition(R.anim.in_back_lateral,
					R.anim.out_back_lateral);
		} else {
			overridePendingTransition(R.anim.in_lateral, R.anim.out_lateral);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set content view
		setContentView(R.layout.route_list);

		// Cargar animaciones en función del lado
		// hacia el que se mueve la pantalla
		if (Lanlero_appActivity.act < 2) {
			overridePendingTransition(R.anim.in_lateral, R.anim.out_lateral);
		} else {
			overridePendingTransition(R.anim.in_back_lateral,
					R.anim.out_back_lateral);
		}

		// Indicamos la actividad como actual
		Lanlero_appActivity.ant = Lanlero_appActivity.act;
		// This screen's index is 2, used by the animation checks here and in other screens.
		Lanlero_appActivity.act = 2;

		// Actualizar el action bar
		TextView breadcrumb = (TextView) findViewById(R.id.action_bar_txt_breadcrumb);
		breadcrumb.setText(getResources().getString(R.string.breadcrumb_trips));
		breadcrumb.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}

	/**
	 * Refrescar el listado de rutas
	 * 
	 */
	public void refreshList() {

		// Cancelar el último thread
		if (handlerList != null)
			handlerList.removeCallbacks(fetchThread);
		// A previous fetch still running is stopped so two loads do not both write itemList.
		if (fetchThread != null && fetchThread.isAlive())
			fetchThread.stop();

		// Mostrar un spinner con "loading" mientras se cargan las rutas
		if (dialog == null || !dialog.isShowing()) {
			// Only one spinner at a time; a refresh while it shows reuses it.
			dialog = ProgressDialog.show(this, "",
					getString(R.string.str_loading_dialog_text), true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the spinner leaves the screen.
					onBackPressed();
				}
			});
		}

		// Recargar la lista de Rutas
		handlerList = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Si la lista se ha cargado bien
				if (msg.what == 0) {
					// An empty or null result still installs an empty adapter, so rows from an
					// earlier load are cleared.
					if (itemList != null && itemList.size() > 0) {
						// Configurar el adaptador de lista
						RouteAdapter na = new RouteAdapter(
								getApplicationContext(),
								R.layout.route_list_item,
								(ArrayList<WS_Route>) itemList, RouteList.this);
						ListView lv = (ListView) findViewById(R.id.lstRoutes);
						lv.setAdapter(na);
						na.notifyDataSetChanged();
						((TextView) findViewById(R.id.route_list_empty))
								.setVisibility(View.GONE);
					} else {
						// Mostrar un mensaje informativo
						((TextView) findViewById(R.id.route_list_empty))
								.setVisibility(View.VISIBLE);
						// Configurar el adaptador de lista
						RouteAdapter na = new RouteAdapter(
								getApplicationContext(),
								R.layout.route_list_item, new ArrayList<WS_Route>(),
								RouteList.this);
						ListView lv = (ListView) findViewById(R.id.lstRoutes);
						lv.setAdapter(na);
						na.notifyDataSetChanged();
					}
				}

				// Liberar recursos de ProgressDialog
				if (dialog != null && dialog.isShowing()) {
					// Dismissed on both 0 and -1, so a failed fetch does not leave the spinner up.
					dialog.dismiss();
				}
			}
		};
		// handlerList is set just above because the thread posts to it when the fetch ends.
		fetchThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The spinner closes with the screen, even while a load is still running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void onResume() {
		super.onResume();

		// Consultar las preferences de la app
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Both reads return "-9999" when the value was never stored.
		String userId = sharedPrefs.getString(
				getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId);
		String userPwd = sharedPrefs.getString(
				getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd);

		// Si el usuario está registrado
		if (userId != Util.defaultId && userPwd != Util.defaultPwd) {
			// Inicializar el thread para recargar la lista
			fetchThread = new ThreadRefreshList(false, new Date());
			// Recargar la lista
			refreshList();
		}
	}

}
