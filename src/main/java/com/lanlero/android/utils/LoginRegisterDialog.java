/*
 * Dialog that asks the user to log in or register, with a slogan text and two buttons. The first
 * button opens LoginActivity and the second opens RegisterGroup. Both pass the calling screen's id
 * as an int extra under the PARAMETER_LOGINREGISTER key, so the opened screen can tell which
 * screen asked.
 */
package com.lanlero.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.ui.activities.LoginActivity;
import com.lanlero.android.ui.activities.RegisterGroup;

public class LoginRegisterDialog extends AlertDialog {

	/**
	 * Values callers pass as screen_ to identify themselves; they are not final, so they can be
	 * reassigned elsewhere.
	 */
	public static int NOTIFICATION_DETAIL = 1;
	public static int SEARCH_RESULT = 2;
	
	public LoginRegisterDialog(Context context_, int screen_)
	{
		super(context_);
		// Copied into finals so the anonymous button listeners can capture the context and the
		// screen id.
		final Context context = context_;
		this.setTitle(context.getString(R.string.loginregisterDialogTitle));
		final int screen = screen_;

		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView txtSlogan = new TextView(context);
		txtSlogan.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		txtSlogan.setText(context.getString(R.string.loginregisterDialogSlogan));
		txtSlogan.setTextColor(context.getResources().getColor(R.color.white));
		
		LinearLayout buttonsLayout = new LinearLayout(context);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialogLayout.addView(txtSlogan);
		dialogLayout.addView(buttonsLayout);
		
		// setButton fills the dialog's first button slot, and setButton2 fills the second.
		setButton(context.getString(R.string.loginregisterButtonLogin), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(context, LoginActivity.class);
					Bundle b = new Bundle();
					b.putInt(context.getString(R.string.PARAMETER_LOGINREGISTER), screen);
					i.putExtras(b);
					// setFlags replaces any flags already set; NO_HISTORY keeps the login screen
					// out of the back stack once the user leaves it.
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(i);
			}
		});
		
		setButton2(context.getString(R.string.loginregisterButtonRegister), new DialogInterface.OnClickListener()  {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(context, RegisterGroup.class);
					Bundle b = new Bundle();
					b.putInt(context.getString(R.string.PARAMETER_LOGINREGISTER), screen);
					i.putExtras(b);
					// The register screen is opened the same way, also kept out of the back stack.
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(i);
			}
		});
		
		setView(dialogLayout);
	}
}
