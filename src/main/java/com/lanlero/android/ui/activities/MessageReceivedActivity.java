/*
 * Immediately opens Lanlero_appActivity and finishes itself, so only the main screen stays
 * showing.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlero.android.Lanlero_appActivity;

public class MessageReceivedActivity extends Activity {
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	// Open the main activity and close this one
    	Intent i = new Intent(this, Lanlero_appActivity.class );
    	// setFlags replaces any earlier flags; addFlags then adds reorder-to-front so an existing
    	// main screen is brought forward.
    	i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
		this.finish();
    }	
	
}
