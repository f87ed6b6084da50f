/*
 * A custom RelativeLayout that inflates the actionbar layout as its single child and wires the
 * logo and four buttons to screen navigation. Each handler asks ActivityManager for the top
 * activity of the current task and does nothing when that is already the target screen. Logo and
 * search both go back to Lanlero_appActivity; routes, notifications and messages first check
 * Util.isLogedId and show a toast when not logged in. A hidden ProgressBar is added to the bar,
 * and the public progress methods only toggle its visibility.
 */
package com.lanlero.android.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanlero.android.Lanlero_appActivity;
import com.lanlero.android.R;
import com.lanlero.android.ui.activities.ConversesList;
import com.lanlero.android.ui.activities.NotificationList;
import com.lanlero.android.ui.activities.RouteList;

import java.util.List;

public class ActionBar extends RelativeLayout {

	private LayoutInflater mInflater;
	private LinearLayout lnrLogo = null;
	private LinearLayout lnrName = null;
	private LinearLayout lnrSearch = null;
	private LinearLayout lnrMyRoutes = null;
	private LinearLayout lnrNotifications = null;
	private LinearLayout lnrMessages = null;
	private ProgressBar mProgress;

	public ActionBar(final Context context, AttributeSet attrs)  {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent; it becomes this view's child only at the end of the
		// constructor, after all listeners are wired.
		RelativeLayout barView = (RelativeLayout)mInflater.inflate(R.layout.actionbar, null);

		LinearLayout logo = (LinearLayout)barView.findViewById(R.id.actionbar_logo); 
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
				// getRunningTasks(1) asks for just the current task, whose topActivity class name
				// is compared with the target screen to skip navigating to the screen already
				// shown.
				List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				String cls = componentInfo.getClassName();
				if (!cls.equals(Lanlero_appActivity.class.getName()))
				{
					// Logo and search vibrate only when they navigate, whereas the other buttons
					// vibrate on every tap.
					ActivityUtil.onClickVibrateButton(getContext());
					Intent i = new Intent(getContext(), Lanlero_appActivity.class);
					// Returns to an existing Lanlero_appActivity and drops the screens above it,
					// rather than pushing another home screen.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getContext().startActivity(i);
				}

			}
		});

		// The search button behaves exactly like the logo: it returns to Lanlero_appActivity.
		lnrSearch = (LinearLayout)barView.findViewById(R.id.actionbar_btn_search);
		lnrSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
				List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				String cls = componentInfo.getClassName();
				if (!cls.equals(Lanlero_appActivity.class.getName()))
				{
					ActivityUtil.onClickVibrateButton(getContext());
					Intent i = new Intent(getContext(), Lanlero_appActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getContext().startActivity(i);
				}
			}
		});
		lnrMyRoutes = (LinearLayout)barView.findViewById(R.id.actionbar_btn_routes);
		lnrMyRoutes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vibrates before the top-activity check, so a tap on the screen already shown
				// still gives feedback.
				ActivityUtil.onClickVibrateButton(getContext());
				ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
				List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				String cls = componentInfo.getClassName();
				if (!cls.equals(RouteList.class.getName()))
				{
					// Screens behind login are opened only when Util.isLogedId is true; otherwise
					// the actionbar_no_logged_in message is shown for a long toast.
					if (Util.isLogedId(getContext()))
					{
						// No flags are set, so RouteList is pushed on top of the current screen
						// rather than clearing back to an existing one.
						Intent i = new Intent(getContext(), RouteList.class);
						getContext().startActivity(i);
					} else {
					    Toast.makeText(getContext(), getContext().getString(R.string.actionbar_no_logged_in), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		// Same login-gated pattern as the routes button, targeting NotificationList.
		lnrNotifications = (LinearLayout)barView.findViewById(R.id.actionbar_btn_notifications);
		lnrNotifications.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.onClickVibrateButton(getContext());
				ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
				List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				String cls = componentInfo.getClassName();
				if (!cls.equals(NotificationList.class.getName()))
				{
					if (Util.isLogedId(getContext()))
					{
					Intent i = new Intent(getContext(), NotificationList.class);
					getContext().startActivity(i);
					} else {
					    Toast.makeText(getContext(), getContext().getString(R.string.actionbar_no_logged_in), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		// Same login-gated pattern, targeting ConversesList.
		lnrMessages = (LinearLayout)barView.findViewById(R.id.actionbar_btn_messages);
		lnrMessages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.onClickVibrateButton(getContext());
				ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
				List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				String cls = componentInfo.getClassName();
				if (!cls.equals(ConversesList.class.getName()))
				{
					if (Util.isLogedId(getContext()))
					{
					Intent i = new Intent(getContext(), ConversesList.class);
					getContext().startActivity(i);
					} else {
					    Toast.makeText(getContext(), getContext().getString(R.string.actionbar_no_logged_in), Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// The progress bar is hidden until a screen shows it.
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(View.GONE);
		barView.addView(mProgress);

		addView(barView);
	}

	public void showProgressBar() {
		setProgressBarVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		setProgressBarVisibility(View.GONE);
	}

	/**
	 * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
	 */
	public boolean isProgressBarVisible() {
		return mProgress.getVisibility() == View.VISIBLE;
	}

	/**
	 * The single place the progress bar's visibility is written; showProgressBar and
	 * hideProgressBar both go through it.
	 */
	private void setProgressBarVisibility(int visibility) {
		mProgress.setVisibility(visibility);
	}
}
