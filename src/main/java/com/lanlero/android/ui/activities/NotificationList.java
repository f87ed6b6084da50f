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
import com.lanlero.android.ui.adapters.NotificationAdapter;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.NotificationDAO;
import pelvodex.client.vo.WS_Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that loads the user's notifications on a worker thread each time it resumes, then fills
 * the list on the UI thread.
 */
public class NotificationList extends Activity {

	// Variables
	Handler handlerList = null;
	ProgressDialog dialog = null;
	Thread fetchThread = null;
	List<WS_Notification> itemList = null;

	// Recargar interfaz
	private Runnable mUpdateListTask = new Runnable() {
		public void run() {

			// Obtener el usuario y la contraseña de las preferences
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(NotificationList.this);

			// Both reads fall back to "-9999" when no value is stored, so the call always gets
			// non-null strings.
			itemList = NotificationDAO.getUserNotifications(sharedPrefs
					.getString(
							getString(R.string.PREFERENCE_KEY_USER_ID),
							Util.defaultId), sharedPrefs.getString(
					getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd));

			// Message 0 is sent even when the call returned null; the handler then shows the empty
			// text instead of rows.
			handlerList.sendEmptyMessage(0);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set content view
		setContentView(R.layout.notifications_list);

		// Cargar animaciones en función del lado
		// hacia el que se mueve la pantalla
		if (Lanlero_appActivity.act < 3) {
			// Arriving from a screen with a lower index slides in one way, and from a higher index
			// the other way.
			overridePendingTransition(R.anim.in_lateral, R.anim.out_lateral);
		} else {
			overridePendingTransition(R.anim.in_back_lateral,
					R.anim.out_back_lateral);
		}

		// Indicamos la actividad como actual
		Lanlero_appActivity.ant = Lanlero_appActivity.act;
		// This screen's index is 3; the previous value moves to ant so the back animation can read
		// it.
		Lanlero_appActivity.act = 3;

		// Actualizar el action bar
		TextView breadcrumb = (TextView) findViewById(R.id.action_bar_txt_breadcrumb);
		breadcrumb.setText(getResources().getString(
				R.string.breadcrumb_notifications));
		breadcrumb.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}

	/**
	 * Al pulsar el botón de atrás
	 * 
	 */
	public void onBackPressed() {
		super.onBackPressed();

		// Cargar animaciones en función del lado
		// hacia el que se mueve la pantalla
		if (Lanlero_appActivity.ant < 3) {
			overridePendingTransition(R.anim.in_back_lateral,
					R.anim.out_back_lateral);
		} else {
			overridePendingTransition(R.anim.in_lateral, R.anim.out_lateral);
		}
	}

	/**
	 * Refrescar la lista de notificaciones
	 * 
	 */
	public void refreshList() {

		// Cancelar el anterior runnable
		if (handlerList != null)
			handlerList.removeCallbacks(mUpdateListTask);

		// Mostrar un spinner con "loading" mientras se cargan las notificaciones
		if (dialog == null || !dialog.isShowing()) {
			// The dialog is created only when none is showing, so a repeated refresh does not
			// stack spinners.
			dialog = ProgressDialog.show(this, "",
					getString(R.string.str_loading_dialog_text), true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the spinner leaves the screen instead of only hiding the dialog.
					onBackPressed();
				}
			});
		}

		// Recargar la lista de notificaciones
		handlerList = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// This Handler was created on the UI thread, so these view updates run there and
				// not on the fetch thread.
				super.handleMessage(msg);

				// Si la lista se ha cargado bien
				if (msg.what == 0) {
					// Configurar el adaptador de lista de notificaciones
					NotificationAdapter na = new NotificationAdapter(
							NotificationList.this,
							R.layout.notifications_list_item,
							(ArrayList<WS_Notification>) itemList);
					// A new adapter is set on each load, which replaces any rows from an earlier
					// load.
					ListView lv = (ListView) findViewById(R.id.lstNotifications);
					lv.setAdapter(na);
					na.notifyDataSetChanged();
				}

				// Comprobar si hay mensajes para mostrar
				if (itemList != null && itemList.size() > 0) {
					((TextView) findViewById(R.id.empty))
							.setVisibility(View.GONE);
				} else {
					((TextView) findViewById(R.id.empty))
							.setVisibility(View.VISIBLE);
				}

				// Liberar recursos de ProgressDialog
				if (dialog != null && dialog.isShowing()) {
					// The spinner is dismissed whatever the message was, so a failed load does not
					// leave it open.
					dialog.dismiss();
				}
			}
		};
		// handlerList must be assigned before this start, because the task posts to it as soon as
		// the fetch returns.
		fetchThread.start();
	}

	/**
	 * Recargar Intent
	 * 
	 */
	public void onResume() {
		super.onResume();
		// A Thread can be started only once, so every resume makes a new one before refreshList
		// starts it.
		fetchThread = new Thread(mUpdateListTask);
		// Recargar la lista
		refreshList();
	}
}
