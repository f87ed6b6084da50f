/*
 * Checks the main screen as a logged-out user sees it under Robolectric. The splash hands over to
 * it, the action bar refuses to open user screens, and the menu opens the info dialog. Each test
 * starts StandIn first and drives the activities through Device.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.lanlero.android.support.Device;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.ui.activities.SplashActivity;
import com.lanlero.android.utils.InfoDialog;
import com.lanlero.android.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Device device = new Device();

	@Before
	public void standIn() {
		StandIn.start();
	}

	@Test
	public void splashHandsOverToTheLoggedOutMainScreen() {
		device.start(SplashActivity.class);
		device.waitFor(Lanlero_appActivity.class);
		Lanlero_appActivity main = (Lanlero_appActivity) device.current();
		// With no stored user, init-session and create-account show, while logout and rates stay
		// hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainBtnInitSession).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainBtnCreateAcount).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mainBtnLogout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mainBtnRates).getVisibility());
		Calendar inAnHour = Calendar.getInstance();
		inAnHour.add(Calendar.HOUR_OF_DAY, 1);
		// The date field starts one hour ahead of now, in the format of Util.DateToShortString.
		assertEquals(Util.DateToShortString(inAnHour.getTime()), Device.texts(main.findViewById(R.id.mainTxtDate)).get(0));
		assertTrue(device.describe().contains(main.getString(R.string.txtSearch)));
	}

	@Test
	public void actionBarAsksToLogInFirst() {
		device.start(Lanlero_appActivity.class);
		for (int button : new int[] { R.id.actionbar_btn_routes, R.id.actionbar_btn_notifications, R.id.actionbar_btn_messages }) {
			// Each button must show the actionbar_no_logged_in toast and leave the main screen in
			// front.
			device.click(button);
			assertEquals(device.current().getString(R.string.actionbar_no_logged_in), Device.toast());
			assertTrue(device.current() instanceof Lanlero_appActivity);
		}
		Vibrator vibrator = (Vibrator) device.current().getSystemService(Context.VIBRATOR_SERVICE);
		// Each press vibrates for VIBRATION_TIME milliseconds.
		assertEquals(device.current().getResources().getInteger(R.integer.VIBRATION_TIME), shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void menuOpensTheInfoDialog() {
		device.start(Lanlero_appActivity.class);
		KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// onKeyDown returns false for the menu key, leaving the window to open the options menu.
		assertFalse("the menu key is left to the window", device.current().onKeyDown(KeyEvent.KEYCODE_MENU, menuKey));
		shadowOf(device.current()).clickMenuItem(R.id.menu_info);
		assertTrue(Device.dialog() instanceof InfoDialog);
		AlertDialog info = (AlertDialog) Device.dialog();
		assertTrue(info.isShowing());
		// The positive button closes the dialog.
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.settle();
		assertTrue(!info.isShowing());
	}
}
