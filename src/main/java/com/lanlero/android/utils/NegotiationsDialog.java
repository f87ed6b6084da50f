/*
 * Builds an alert dialog that lists negotiation routes inside a scroll view, one view per route
 * made by NegociationAdapter from that route and the original route. An empty list shows a single
 * message instead, chosen by the original route's passenger flag. The only button closes the
 * dialog.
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

public class NegotiationsDialog extends AlertDialog {
	List<WS_Route> items;
	private Context context = null;
	ProgressDialog PrgsDialog = null;
	Thread fetchThread = null;
	Handler handlerDoRates;

	/**
	 * items must not be null, because its size is read directly; original must not be null when
	 * items is empty.
	 */
	public NegotiationsDialog(Context context, List<WS_Route> _items, WS_Route original) {
		super(context);
		items = _items;
		this.context = context;
		setTitle(context.getString(R.string.negotiations_dialog_title));

		LinearLayout dialogLayout = new LinearLayout(this.context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The vertical layout sits inside this scroll view, and the scroll view becomes the dialog
		// body at the end, so long lists can scroll.
		ScrollView scv = new ScrollView(this.context);
		scv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		scv.addView(dialogLayout);

		if (items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				View itemView = NegociationAdapter.getView(items.get(i),
						original, this.context);
				dialogLayout.addView(itemView);
			}
		}
		else
		{
			TextView tv = new TextView(this.context);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			ViewGroup.LayoutParams lyt = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setPadding(5, 5, 5, 5);
			tv.setLayoutParams(lyt);
			// A flag of 1 picks the passenger message; any other value picks the driver message.
			if (original.isPassanger()==1)
				tv.setText(context.getString(R.string.negotiations_dialgo_no_negotiations_passanger));
			else
				tv.setText(context.getString(R.string.negotiations_dialgo_no_negotiations_driver));
			dialogLayout.addView(tv);
		}

		setButton(context.getString(R.string.btnAcceptar),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();

					}
				});

		setView(scv);

	}
}
