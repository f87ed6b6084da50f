/*
 * Static helpers for tap feedback: a short vibration whose length comes from a resource integer,
 * and a long toast message.
 */
package com.lanlero.android.utils;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

import com.lanlero.android.R;

public class ActivityUtil {

	public static void onClickVibrateButton(Context myContext)
	{
		// Click feedback: a short vibration of R.integer.VIBRATION_TIME milliseconds.
		Vibrator vibrator = (Vibrator) myContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(myContext.getResources().getInteger(R.integer.VIBRATION_TIME));
	}
	
	/**
	 * Always uses Toast.LENGTH_LONG and shows the toast at once.
	 */
	public static void showToast(Context myContext, String message)
	{
		Toast t = Toast.makeText(myContext, message, Toast.LENGTH_LONG);
		t.show();
	}

}
