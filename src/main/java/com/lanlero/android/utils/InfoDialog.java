/*
 * Alert dialog with the app icon that shows the info layout inside a ScrollView, with one accept
 * button that dismisses it.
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

public class InfoDialog extends AlertDialog {

	private Context context = null;

	public InfoDialog(Context context)
	{
		super(context);
		this.context = context;
		// A literal title rather than a string resource, so it is not translated.
		this.setTitle("FES EDIT");
		this.setIcon(context.getResources().getDrawable(R.drawable.icon));

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.info, null);

		// The ScrollView lets the inflated info layout scroll when it is taller than the dialog.
		ScrollView scv = new ScrollView(this.context);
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
