package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.ui.adapters.CommunitiesAdapter;

import pelvodex.client.dao.RegisterDAO;
import pelvodex.client.vo.WS_Community;

import java.util.ArrayList;
import java.util.List;

/**
 * Second registration step: loads communities, collects the chosen ids and forwards every step-1
 * value plus those ids to step 3.
 */
public class RegisterStep2 extends Activity {

	/**
	 * Static, so it outlives this instance; it is reset in onCreate so ids from an earlier pass
	 * are not joined in again.
	 */
	public static List<String> ids = null;

	// Vars
	String name = "";
	String surname = "";
	String email = "";
	String password = "";
	String isPassenger = "1";
	String brand = "";
	String model = "";

	// Handler
	Handler handlerList = null;
	ProgressDialog dialog = null;
	Thread fetchThread = null;
	List<WS_Community> itemList = null;

	// Context
	public Context myContext;

	// Refrescar la lista de Comunidades
	private Runnable mUpdateListTask = new Runnable() {
		public void run() {
			// Obtener la lista de comunidades
			itemList = RegisterDAO.getCommunities();
			handlerList.sendEmptyMessage(0);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set content view
		setContentView(R.layout.register_step2);

		// Actualizar el action bar
		TextView breadcrumb = (TextView) findViewById(R.id.action_bar_txt_breadcrumb);
		breadcrumb
				.setText(getResources()
						.getString(R.string.breadcrumb_step2));
		breadcrumb.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		// Asignar el contexto
		this.myContext = this;

		// Inicializar los identificadores
		ids = new ArrayList<String>();

		// Extract extras
		Bundle b = getIntent().getExtras();
		// With no extras, the fields keep their defaults, including isPassenger "1"; a missing key
		// reads back as null.
		if (b != null) {
			name = b.getString(RegisterStep1.NAME);
			surname = b.getString(RegisterStep1.SURNAME);
			email = b.getString(RegisterStep1.EMAIL);
			password = b.getString(RegisterStep1.PASSWORD);
			isPassenger = b.getString(RegisterStep1.IS_PASSENGER);
			brand = b.getString(RegisterStep1.BRAND);
			model = b.getString(RegisterStep1.MODEL);
		}

		// Obtener el boton Anterior
		Button btnCancel = (Button) findViewById(R.id.step2BtnPrevious);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RegisterGroup.group.back();
			}
		});

		// Obtener el boton Next
		Button btnNext = (Button) findViewById(R.id.step2BtnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Generar los parámetros para enviarlos al siguiente paso
				String communities = "";
				// Each id gets a leading "#": ids "4" and "7" give "#4#7".
				for (int i = 0; i < ids.size(); i++) {
					communities += RegisterStep1.COMMUNITY_DELIMITER
							+ ids.get(i);
				}
				// Si hay comunidades, quitar el primer delimitador
				if (communities.length() > 0)
					communities = communities.substring(1,
							communities.length());
				// Abrir el siguiente paso
				Intent i = new Intent(myContext, RegisterStep3.class);
				// Llevar todos los parámetros recogidos de los 3 pasos de
				// registro
				Bundle b = new Bundle();
				b.putString(RegisterStep1.NAME, name);
				b.putString(RegisterStep1.SURNAME, surname);
				b.putString(RegisterStep1.EMAIL, email);
				b.putString(RegisterStep1.PASSWORD, password);
				b.putString(RegisterStep1.IS_PASSENGER, isPassenger);
				b.putString(RegisterStep1.BRAND, brand);
				b.putString(RegisterStep1.MODEL, model);
				// Every earlier value is copied again because step 3 receives only this Bundle.
				b.putString(RegisterStep1.COMMUNITIES, communities);
				i.putExtras(b);

				// Mostrar la actividad en la pantalla principal
				View view = RegisterGroup.group
						.getLocalActivityManager()
						.startActivity("",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				RegisterGroup.group.replaceView(view);
			}
		});

		// Inicializar el thread para recargar la lista de comunidades
		fetchThread = new Thread(mUpdateListTask);
		// Recargar la lista
		refreshList();

	}

	/**
	 * Al pulsar el botón de atrás
	 * 
	 */
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Refrescar el listado de comunidades
	 * 
	 */
	public void refreshList() {

		// Cancelar el anterior runnable
		if (handlerList != null)
			handlerList.removeCallbacks(mUpdateListTask);

		// Mostrar un spinner con "loading" mientras se cargan las comunidades
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(this, "",
					getString(R.string.str_loading_dialog_text), true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the spinner runs the plain back action of this activity.
					onBackPressed();
				}
			});
		}

		// Recargar el listado de comunidades
		handlerList = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Created on the UI thread, so the adapter is set here and not on the fetch
				// thread.
				super.handleMessage(msg);
				// Si la lista se ha cargado bien
				if (msg.what == 0) {
					// Configurar el adaptador de lista
					CommunitiesAdapter na = new CommunitiesAdapter(
							RegisterStep2.this,
							R.layout.register_step2_community,
							(ArrayList<WS_Community>) itemList);
					ListView lv = (ListView) findViewById(R.id.step2LstCommunities);
					lv.setAdapter(na);
					na.notifyDataSetChanged();
				}

				// Liberar recursos de ProgressDialog
				if (dialog != null && dialog.isShowing()) {
					// Dismissed for every message, loaded or not.
					dialog.dismiss();
				}
			}
		};
		fetchThread.start();
	}

	/**
	 * Capturar el botón de atrás para que vaya hacia atrás en el
	 * asistente de registro
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Capturar cuando se pulsa el botón de atrás
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Atrás en el proceso de Registro
			RegisterGroup.group.back();
			// Consumed here so back moves one wizard step rather than closing the activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
