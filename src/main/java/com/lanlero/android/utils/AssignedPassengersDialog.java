/*
 * Builds an alert dialog that lists routes in a vertical layout wrapped in a ScrollView. Each
 * route is turned into a view by NegociationAdapter.getView together with the same original route.
 * An empty list shows a white notice text instead. A single accept button dismisses the dialog.
 */
package com.lanlero.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.ui.adapters.NegociationAdapter;

import pelvodex.client.vo.WS_Route;

import java.util.List;

public class AssignedPassengersDialog extends AlertDialog {

	private Context context = null;
	List<WS_Route> items;
	ProgressDialog PrgsDialog = null;
	Thread fetchThread = null;

	public AssignedPassengersDialog(Context context, List<WS_Route> _items, WS_Route original)
	{
		super(context);
		items = _items;
		this.context = context;
		this.setTitle(context.getString(R.string.assignation_dialog_title));

		LinearLayout dialogLayout = new LinearLayout(this.context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


		// The ScrollView wraps the list so that a long list of routes scrolls inside the dialog
		// instead of overflowing it.
		ScrollView scv = new ScrollView(context);
		scv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		scv.addView(dialogLayout);
		// items must not be null; only its size decides between building rows and showing the
		// empty notice.
		if (items.size()>0) {
			for (int i=0; i< items.size(); i++)
			{
				// Every row is built against the same original route, and rows keep the list's
				// order.
				View v1 = NegociationAdapter.getView(items.get(i), original, this.context);
				dialogLayout.addView(v1);
			} 

		}//there is no assignated passengers;
		else {
			TextView tv = new TextView(context);
			// White text with 5-pixel padding on every side, filling the width.
			tv.setTextColor(context.getResources().getColor(R.color.white));
			ViewGroup.LayoutParams lyt = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setPadding(5, 5, 5, 5);
			tv.setLayoutParams(lyt);
			tv.setText( context.getString(R.string.assignation_dialgo_no_assignated) );
			dialogLayout.addView(tv);
		}

		// The positive button only closes the dialog; it changes no data.
		setButton(context.getString(R.string.btnAcceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
		setView(scv);
	}
	
	Handler handlerDoRates;
}
