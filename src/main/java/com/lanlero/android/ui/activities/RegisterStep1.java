/*
 * First screen of the registration wizard. It collects name, surname, email, password, role and,
 * for drivers only, vehicle brand and model. Pressing Next validates the input and packs it into a
 * Bundle under the key constants declared here. It then starts RegisterStep2 inside
 * RegisterGroup.group and swaps the group's view for the new one; RegisterStep2 reads the values
 * back with the same keys. Cancel and the hardware back key both step back through
 * RegisterGroup.group.back() instead of finishing this activity.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlero.android.R;
import com.lanlero.android.utils.Util;

public class RegisterStep1 extends Activity {

	/**
	 * Minimum password length, checked on the untrimmed text, so a 4-character password such as
	 * "abcd" is rejected even when both password fields match.
	 */
	public final static int MIN_PASSWORD = 5;
	public final static float DISTANCE_LIMIT = 200000;

	// Context
	public Context myContext;

	// Parameters
	public final static String DESTINATION = "destination";
	public final static String ORIGIN = "origin";
	public final static String POINTS_DELIMITER = "/";

	/**
	 * Bundle keys for the values handed from step to step; RegisterStep2 reads them with these
	 * same constants and forwards them to RegisterStep3.
	 */
	public final static String NAME = "name";
	public final static String SURNAME = "surname";
	public final static String EMAIL = "email";
	public final static String PASSWORD = "password";
	public final static String IS_PASSENGER = "is_passenger";
	public final static String BRAND = "brand";
	public final static String MODEL = "model";

	/**
	 * RegisterStep2 joins the selected community ids with this delimiter and stores the result
	 * under COMMUNITIES, so ids "3" and "7" become "3#7".
	 */
	public final static String COMMUNITY_DELIMITER = "#";
	public final static String COMMUNITIES = "communties";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set content view
		setContentView(R.layout.register_step1);

		// Actualizar el action bar
		TextView breadcrumb = (TextView) findViewById(R.id.action_bar_txt_breadcrumb);
		breadcrumb
				.setText(getResources()
						.getString(R.string.breadcrumb_step1));
		breadcrumb.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		// Asignar el contexto
		this.myContext = this;

		// Controlar el evento CheckedChange del radio group
		// para permitir o impedir seleccionar el modelo y marca
		RadioGroup rg = (RadioGroup) findViewById(R.id.step1RgroupRol);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The enabled state comes from the driver button rather than from checkedId, so
				// choosing passenger disables both the brand and the model fields.
				RadioButton driver = (RadioButton) findViewById(R.id.step1RadioDriver);
				boolean enabled = driver.isChecked();
				TextView txt = (TextView) findViewById(R.id.step1TxtModel);
				txt.setEnabled(enabled);
				txt = (TextView) findViewById(R.id.step1TxtBrand);
				txt.setEnabled(enabled);
			}
		});

		// Obtener el boton Cancelar
		Button btnCancel = (Button) findViewById(R.id.step1BtnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RegisterGroup.group.back();
			}
		});

		// Obtener el boton Next
		Button btnNext = (Button) findViewById(R.id.step1BtnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditText password = (EditText) findViewById(R.id.step1TxtPassword);
				EditText repassword = (EditText) findViewById(R.id.step1TxtRepassword);
				EditText name = (EditText) findViewById(R.id.step1TxtName);
				EditText surname = (EditText) findViewById(R.id.step1TxtSurName);
				EditText email = (EditText) findViewById(R.id.step1TxtEmail);
				EditText model = (EditText) findViewById(R.id.step1TxtModel);
				EditText brand = (EditText) findViewById(R.id.step1TxtBrand);
				RadioButton passenger = (RadioButton) findViewById(R.id.step1RadioPassenger);

				// Emptiness is tested on trimmed text, so a field holding only spaces counts as
				// empty. Any failure here shows the registerFieldsStep1 toast before the passwords
				// are checked.
				if (!name.getText().toString().trim().equals("")
						&& !surname.getText().toString().trim().equals("")
						&& !password.getText().toString().trim().equals("")
						&& !email.getText().toString().trim().equals("")
						&& Util.validateEmail(email.getText().toString())) {
					// A mismatch is reported before a short length: "abcde"/"abcdf" gives
					// registerPasswordIncorrect, while "abc"/"abc" falls through to
					// registerMinPassword.
					if (password.getText().toString()
							.equals(repassword.getText().toString())
							&& password.getText().toString().length() >= MIN_PASSWORD) {
						Intent i = new Intent(myContext, RegisterStep2.class);
						// Llevar todos los parámetros recogidos de los 3
						// pasos de registro
						Bundle b = new Bundle();
						b.putString(NAME, name.getText().toString());
						b.putString(SURNAME, surname.getText().toString());
						b.putString(EMAIL, email.getText().toString());
						b.putString(PASSWORD, password.getText().toString());
						// The role travels as the string "1" for passenger and "0" for driver.
						if (passenger.isChecked())
							b.putString(IS_PASSENGER, "1");
						else
							b.putString(IS_PASSENGER, "0");
						// Passengers always send empty brand and model, even if text was typed
						// before switching roles, because disabling a field does not clear it.
						if (passenger.isChecked()) {
							b.putString(BRAND, "");
							b.putString(MODEL, "");
						} else {
							b.putString(BRAND, brand.getText().toString());
							b.putString(MODEL, model.getText().toString());
						}
						i.putExtras(b);

						// Mostrar la actividad en la pantalla principal
						i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						// The step runs inside the group's LocalActivityManager under the id "",
						// with NO_HISTORY set and CLEAR_TOP added. Its decor view then replaces
						// the group's current content, so the wizard stays inside one host screen.
						View view = RegisterGroup.group
								.getLocalActivityManager()
								.startActivity("",
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();
						RegisterGroup.group.replaceView(view);
					} else if (!password.getText().toString()
							.equals(repassword.getText().toString())) {
						// Mostrar mensaje de error
						Toast toast = Toast.makeText(
								myContext,
								myContext
										.getResources()
										.getString(
												R.string.registerPasswordIncorrect),
								Toast.LENGTH_SHORT);
						// Every validation toast is centred on screen.
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// Mostrar mensaje de error
						Toast toast = Toast.makeText(myContext,
								myContext.getResources()
								.getString(R.string.registerMinPassword),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					// Mostrar mensaje de error
					Toast toast = Toast
							.makeText(
									myContext,
									myContext.getResources().getString(
											R.string.registerFieldsStep1),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});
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
			// Returning true consumes the back key, so the default back handling does not finish
			// this activity. Any other key goes to super.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
