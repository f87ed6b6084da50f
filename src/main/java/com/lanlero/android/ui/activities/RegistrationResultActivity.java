/*
 * Immediately forwards to Lanlero_appActivity, bringing an existing instance to the front without
 * animation, then finishes itself so it leaves no screen behind.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlero.android.Lanlero_appActivity;

public class RegistrationResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saltar directamente a la app principal
		Intent i = new Intent(this, Lanlero_appActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
		finish();
	}

}
