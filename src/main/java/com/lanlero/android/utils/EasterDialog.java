/*
 * Alert dialog that shows the easter layout inside a ScrollView under a fixed title, with one
 * accept button that dismisses it.
 */
package com.lanlero.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanlero.android.R;

public class EasterDialog extends AlertDialog {

	private Context context = null;

	public EasterDialog(Context context)
	{
		super(context);
		this.context = context;
		// A literal title rather than a string resource, so it stays the same in every language.
		this.setTitle("TEAM");

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.easter, null);

		// Scrolling lets the inflated layout fit on small screens.
		ScrollView scv = new ScrollView(context);
		scv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		scv.addView(layout);
		setButton(context.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
		setView(scv);
	}
}
