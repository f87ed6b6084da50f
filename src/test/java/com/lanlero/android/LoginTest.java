/*
 * Tests login, logout and the server key check end to end under Robolectric. Each test starts
 * StandIn and keeps the root it returns, creates users with Users.make and works the screens
 * through Device. It then checks the default SharedPreferences and the service intents Device
 * recorded. The preferences hold the user id, the password digest and a short display name, read
 * back through pref.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.lanlero.android.config.Config;
import com.lanlero.android.service.LanleRoService;
import com.lanlero.android.support.Device;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.support.Users;
import com.lanlero.android.ui.activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelvodex.client.dao.NotificationDAO;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Device device = new Device();
	private String root;
	private SharedPreferences prefs;

	@Before
	public void standIn() {
		root = StandIn.start();
		// The same default preferences the activities read, so values written by login are visible
		// here.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private String pref(int key) {
		// A missing key gives null, which the tests treat as not stored.
		return prefs.getString(RuntimeEnvironment.getApplication().getString(key), null);
	}

	private long sent(String action) {
		// Counts recorded service intents by action, so a test can tell how many REGISTER or
		// UNREGISTER requests were sent.
		return device.serviceIntents.stream().filter(i -> action.equals(i.getAction())).count();
	}

	private void logInThroughTheScreen(String email, String password) {
		device.start(Lanlero_appActivity.class);
		device.click(R.id.mainBtnInitSession);
		// The init-session button must open LoginActivity before anything is typed.
		assertTrue(device.current() instanceof LoginActivity);
		device.type(R.id.login_txt_email, email);
		device.type(R.id.login_txt_password, password);
		// Clicked directly with no wait; each caller waits for its own outcome.
		device.current().findViewById(R.id.login_btn_initsession).performClick();
	}

	@Test
	public void rightPasswordLogsInAndRegistersForPush() {
		String email = Users.email("ann");
		int id = Users.make("Ann ", "Lee", email, "secret1"); // a space typed after the name
		logInThroughTheScreen(email, "secret1");
		device.waitFor(Lanlero_appActivity.class);
		assertEquals(String.valueOf(id), pref(R.string.PREFERENCE_KEY_USER_ID));
		// The stored password is the digest, not the typed text.
		assertEquals(Users.SECRET1_DIGEST, pref(R.string.PREFERENCE_KEY_USER_PWD));
		// The display name is the trimmed first name plus the first letter of the last name and a
		// dot: "Ann " and "Lee" give "AnnL.".
		assertEquals("AnnL.", pref(R.string.PREFERENCE_KEY_USER_NAME));
		Lanlero_appActivity main = (Lanlero_appActivity) device.current();
		assertEquals(View.GONE, main.findViewById(R.id.mainBtnInitSession).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainBtnLogout).getVisibility());
		// The rates label fills asynchronously, so the test polls with until rather than asserting
		// at once.
		device.until(() -> Device.texts(main.findViewById(R.id.mainBtnRates)).get(0).equals("Pending ratings: 0"));
		assertTrue(device.services.get(0) instanceof LanleRoService);
		assertTrue(sent("com.google.android.c2dm.intent.REGISTER") > 0);
	}

	@Test
	public void wrongPasswordStoresNothing() {
		String email = Users.email("bob");
		Users.make("Bob", "Roe", email, "secret1");
		logInThroughTheScreen(email, "secret2");
		device.until(() -> device.current().getString(R.string.loginNoUser).equals(Device.toast()));
		assertTrue(device.current() instanceof LoginActivity);
		// A rejected login leaves the id unset.
		assertEquals(null, pref(R.string.PREFERENCE_KEY_USER_ID));
	}

	@Test
	public void logoutAsksThenForgetsTheUser() {
		String email = Users.email("cat");
		int id = Users.make("Cat", "Poe", email, "secret1");
		Users.logIn(id, "secret1", "CatP.");
		device.start(Lanlero_appActivity.class);
		device.click(R.id.mainBtnLogout);
		AlertDialog sure = (AlertDialog) Device.dialog();
		// No keeps the user: the id stays and nothing is unregistered.
		sure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		device.settle();
		assertEquals(String.valueOf(id), pref(R.string.PREFERENCE_KEY_USER_ID));
		assertEquals(0, sent("com.google.android.c2dm.intent.UNREGISTER"));

		// Yes clears the id, digest and name, shows the init-session button again and sends
		// exactly one UNREGISTER.
		device.click(R.id.mainBtnLogout);
		((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.settle();
		assertEquals(null, pref(R.string.PREFERENCE_KEY_USER_ID));
		assertEquals(null, pref(R.string.PREFERENCE_KEY_USER_PWD));
		assertEquals(null, pref(R.string.PREFERENCE_KEY_USER_NAME));
		assertEquals(device.describe(), View.VISIBLE, device.current().findViewById(R.id.mainBtnInitSession).getVisibility());
		assertEquals(1, sent("com.google.android.c2dm.intent.UNREGISTER"));
	}

	@Test
	public void theKeyCarriesAPasswordDigestTheServerChecks() {
		int id = Users.make("Dan", "Moe", Users.email("dan"), "secret1");
		// With the digest, the reply starts "0|"; a value that is not the user's digest gets an
		// empty reply.
		assertTrue(NotificationDAO.checkNotificationsAndMessages(String.valueOf(id), Users.SECRET1_DIGEST, 0).startsWith("0|"));
		assertEquals("", NotificationDAO.checkNotificationsAndMessages(String.valueOf(id), "secret2", 0));
	}

	@Test
	public void configTakesTheWebRootFromItsSetting() {
		// All of Config's URLs start with the root StandIn.start returned: appserver for calls,
		// and CarregaImatges with imgID or comunitatID for images.
		assertEquals(root + "appserver", Config.URL);
		assertEquals(root + "CarregaImatges?imgID=", Config.URL_IMAGES);
		assertEquals(root + "CarregaImatges?comunitatID=", Config.URL_IMAGES_COMMUNITY);
	}
}
