/*
 * Runs a multi-step registration inside one activity. onCreate starts RegisterStep1 in the
 * LocalActivityManager with this Intent's extras and shows its window. replaceView pushes each
 * later step's view onto history, and back, also bound to the back key, pops one view or closes
 * the group.
 */
package com.lanlero.android.ui.activities;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Hosts the registration wizard: each step runs in this group's LocalActivityManager and shows
 * its view here. replaceView shows a step and remembers the one before; back shows the previous
 * step, or leaves the wizard from the first one.
 */
public class RegisterGroup extends ActivityGroup {

	/**
	 * Set to the running instance in onCreate, so steps can call replaceView and back without
	 * being handed a reference.
	 */
	public static RegisterGroup group;

	private ArrayList<View> history;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		history = new ArrayList<View>();
		// The first step gets this Intent's extras (PARAMETER_LOGINREGISTER) to pass along.
		Intent i = new Intent(this, RegisterStep1.class);
		if (getIntent().getExtras() != null) {
			i.putExtras(getIntent().getExtras());
		}
		View view = getLocalActivityManager().startActivity("RegisterStep1",
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		replaceView(view);
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	public void back() {
		// With history [step1, step2, step3], one back removes step3 and shows step2; with only
		// [step1] left, the group finishes.
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
