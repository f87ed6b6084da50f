package com.lanlero.android.utils;

import android.content.Context;
import android.widget.Toast;

public class ActivityUtil {

	public static void onClickVibrateButton(Context myContext)
	{
		// Click feedback is intentionally a no-op.
	}
	
	/**
	 * Always uses a long toast, so callers cannot choose the duration.
	 */
	public static void showToast(Context myContext, String message)
	{
		Toast t = Toast.makeText(myContext, message, Toast.LENGTH_LONG);
		t.show();
	}

}
