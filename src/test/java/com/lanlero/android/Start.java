/*
 * Runs the app interactively under Robolectric as one test, reading one command per line from
 * standard input until quit or end of input. Most commands name a view that find looks up: first
 * in the showing dialogs of the top screen, newest first, then in the current activity, by R.id
 * field name or else by visible text. click then sends the event that view reacts to. After every
 * command except the help text, the device settles and show prints the screen and redraws
 * target/screen.png. lastToast and notified carry state from one command to the next, so open only
 * works after a push.
 */
package com.lanlero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanlero.android.host.DeviceGeocoderShadow;
import com.lanlero.android.support.Device;
import com.lanlero.android.support.Places;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/**
 * The README's start: the server stand-in on a free loopback port, then the app from its launcher
 * activity. It prints the screen reached (activity and visible texts, open dialog, last toast),
 * saves it as target/screen.png, then takes commands typed on standard input (help lists them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final Device device = new Device();
	/**
	 * The toast already printed; show compares against it, and it starts as null.
	 */
	private String lastToast;
	private Intent notified;

	@Test
	public void run() throws Exception {
		// Prints what StandIn.start() returns, before any screen.
		System.out.println("server stand-in: " + StandIn.start());
		Places.teachDevice();
		device.start(SplashActivity.class);
		// The splash screen hands over to the main screen before the first command is read.
		device.waitFor(Lanlero_appActivity.class);
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			// Blank lines are skipped without settling or redrawing.
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			// Only the command word is split off; rest keeps its inner spaces, so type and
			// location can take text with spaces.
			String[] word = line.split("\\s+", 2);
			String rest = word.length > 1 ? word[1] : "";
			try {
				switch (word[0]) {
				case "quit":
					return;
				case "type": {
					// type ID TEXT: a RatingBar takes the text as a star count, and any other view
					// takes it as text. A missing text clears a text field, but makes a RatingBar
					// fail with an index error that is caught below.
					String[] arg = rest.split("\\s+", 2);
					View field = find(arg[0]);
					if (field instanceof RatingBar) {
						((RatingBar) field).setRating(Float.parseFloat(arg[1]));
					} else {
						((TextView) field).setText(arg.length > 1 ? arg[1] : "");
					}
					break;
				}
				case "click":
					click(find(rest));
					break;
				case "back":
					Activity a = device.current();
					// Back is sent as a key down and up to the current activity, so the screen's
					// own key handling sees it.
					a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					break;
				case "menu":
					// The menu command can only choose the info item.
					shadowOf(device.current()).clickMenuItem(R.id.menu_info);
					break;
				case "date": {
					String[] d = rest.split("-");
					DatePickerDialog picker = (DatePickerDialog) Device.dialog();
					// The typed month is one-based and updateDate takes zero-based months, so
					// month 3 becomes 2.
					picker.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
					picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
					break;
				}
				case "time": {
					String[] t = rest.split(":");
					TimePickerDialog picker = (TimePickerDialog) Device.dialog();
					// Takes HH:MM in 24-hour form, as updateTime expects.
					picker.updateTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
					picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
					break;
				}
				case "push": {
					// a C2DM message as the push service delivers it, then the notification posted
					Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
					push.putExtra("payload", rest);
					RuntimeEnvironment.getApplication().sendBroadcast(push);
					device.settle();
					List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
							.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
					// Takes the newest posted notification and keeps the intent its PendingIntent
					// would start. If none was posted, all.get(-1) throws, and the error is
					// printed below.
					notified = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
					System.out.println("notification: " + all.get(all.size() - 1).tickerText + " -> "
							+ notified.getComponent().getShortClassName());
					break;
				}
				case "open":
					// the user taps the last notification
					device.start(new Intent(notified).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
				case "location":
					location(rest);
					break;
				case "wait":
					// Keeps settling until the wall-clock time has passed, 2000 ms when no number
					// is given, so background work and posted tasks can progress.
					long end = System.currentTimeMillis() + (rest.isEmpty() ? 2000 : Long.parseLong(rest));
					while (System.currentTimeMillis() < end) {
						device.settle();
					}
					break;
				case "show":
					// Does nothing itself; the screen is printed after the switch, like for every
					// other command.
					break;
				default:
					System.out.println("commands: type ID TEXT-or-STARS | click ID-or-TEXT | back | menu | date YYYY-MM-DD | "
							+ "time HH:MM | location LAT LON ADDRESS | push PAYLOAD | open | wait [MS] | show | quit");
					// continue skips the settle and redraw, since the help text changed nothing on
					// screen.
					continue;
				}
			} catch (RuntimeException e) {
				// A failing command, such as a bad number, an unknown view or a wrong cast, is
				// printed and the loop goes on. Checked exceptions still end the run.
				System.out.println("! " + e);
			}
			device.settle();
			show();
		}
	}

	/** The device's last location, and its address for the device's geocoder. */
	private void location(String rest) {
		// The limit of 3 keeps the address as one piece, spaces included.
		String[] arg = rest.split("\\s+", 3);
		Context app = RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(Double.parseDouble(arg[0]));
		l.setLongitude(Double.parseDouble(arg[1]));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled before the fix is simulated.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
		Address address = new Address(Locale.ENGLISH);
		address.setAddressLine(0, arg.length > 2 ? arg[2] : "");
		// The greedy pattern keeps only the text after the last comma: "a, b, c" gives "c", and
		// text with no comma stays whole.
		address.setLocality(arg.length > 2 ? arg[2].replaceAll(".*,\\s*", "") : "");
		address.setLatitude(l.getLatitude());
		address.setLongitude(l.getLongitude());
		// Hands the address, with the same coordinates as the location, to
		// DeviceGeocoderShadow.know.
		DeviceGeocoderShadow.know(address);
	}

	/** A view by its R.id name, else by its text, in the open dialogs first (newest first). */
	private View find(String what) {
		// The shown list can include dialogs that are closed or belong to a screen behind, hence
		// the onScreen check.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int d = shown.size() - 1; d >= 0; d--) {
			Dialog dialog = shown.get(d);
			if (!onScreen(dialog)) {
				continue;
			}
			if (dialog instanceof AlertDialog) {
				// Alert buttons are matched by their label first, ignoring case, and only while
				// visible.
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
						AlertDialog.BUTTON_NEUTRAL }) {
					View b = ((AlertDialog) dialog).getButton(which);
					if (b != null && b.getVisibility() == View.VISIBLE && ((TextView) b).getText().toString().equalsIgnoreCase(what)) {
						return b;
					}
				}
			}
			View v = find(dialog.getWindow().getDecorView(), what);
			if (v != null) {
				return v;
			}
		}
		// Falls back to the current activity. If nothing matched, it throws, and the command loop
		// prints the error.
		View v = find(device.current().getWindow().getDecorView(), what);
		if (v == null) {
			throw new IllegalArgumentException("no view " + what);
		}
		return v;
	}

	/** A showing dialog of the screen on top (a stopped screen's dialogs wait behind it). */
	private boolean onScreen(Dialog dialog) {
		android.content.Context c = dialog.getContext();
		// Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
		// wrapper.
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		// A showing dialog counts when its activity is the current one, or when it has no activity
		// at all.
		return dialog.isShowing() && (c == device.current() || !(c instanceof Activity));
	}

	private static View find(View root, String what) {
		int id = 0;
		try {
			// Reflection on R.id turns a field name into its id. Any other word leaves id 0, which
			// means search by text.
			id = R.id.class.getField(what).getInt(null);
		} catch (ReflectiveOperationException e) {
			// not an id name: look for the text
		}
		// Two passes: buttons first, so a button wins over a label with the same text.
		View button = find(root, id, what, true);
		return button != null ? button : find(root, id, what, false);
	}

	/** Walks the whole tree, into the child windows of an ActivityGroup too; buttons first. */
	private static View find(View root, int id, String what, boolean buttons) {
		// With an id, any view with that id matches, whether visible or not. Without one, only a
		// visible TextView whose text equals the word, ignoring case, matches, and only a Button
		// on the first pass. The search is depth-first, and the first match in child order wins.
		if (id != 0 ? root.getId() == id
				: root.getVisibility() == View.VISIBLE && root instanceof TextView
						&& (!buttons || root instanceof android.widget.Button)
						&& ((TextView) root).getText().toString().equalsIgnoreCase(what)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), id, what, buttons);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The nearest view that listens, else the list row through its list. */
	private static void click(View view) {
		if (view instanceof android.widget.EditText) {
			// the date and time fields open their pickers on a touch
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
			return;
		}
		// Climbs from the view through its parents to the first one with a click listener.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			// A row of an AdapterView is clicked through its list, so the list's item listener
			// runs with the row's position and id.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Nothing on the way up listens, so the view gets a plain click.
		view.performClick();
	}

	private void show() throws Exception {
		System.out.println("screen: " + device.describe());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (onScreen(dialog)) {
				System.out.println("dialog: " + Device.texts(dialog.getWindow().getDecorView()));
			}
		}
		String toast = Device.toast();
		// A toast is printed only when it differs from the one printed before.
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("toast: " + toast);
		}
		lastToast = toast;
		View decor = device.current().getWindow().getDecorView();
		// Math.max(1, …) because createBitmap rejects a zero width or height, which a window that
		// is not yet laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Overwrites the file each time. A missing target directory makes this throw a checked
		// exception, which ends the run.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}
}
