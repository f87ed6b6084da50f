package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lanlero.android.Lanlero_appActivity;
import com.lanlero.android.R;
import com.lanlero.android.config.Config;

/**
 * Pantalla de SPLASH
 */
public class SplashActivity extends Activity {
	/**
	 * Set when the user backs out, so the delayed start of the main screen is skipped.
	 */
	private boolean noIniciar;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);
		noIniciar = false;

        /* New Handler to start the Menu-Activity
         * and close this Splash-Screen after a short delay.*/
        new Handler().postDelayed(new Runnable(){
            public void run() {
            	if (!noIniciar){
                /* Create an Intent that will start the Menu-Activity. */
                Intent mainIntent = new Intent(SplashActivity.this,Lanlero_appActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            	}
            }
        }, Config.SPLASH_DISPLAY_LENGHT);
    }
    
    @Override
    public void onBackPressed() {
		noIniciar = true;

		super.onBackPressed();
        super.finish();
    }    
}
