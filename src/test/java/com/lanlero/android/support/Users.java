/*
 * Creates users on the server through RegisterDAO with unique emails. It also writes a login into
 * the default shared preferences as the app keeps it, so screens start logged in as that user.
 */
package com.lanlero.android.support;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lanlero.android.R;
import com.lanlero.android.utils.Encriptacio;

import org.robolectric.RuntimeEnvironment;

import pelvodex.client.dao.RegisterDAO;

/** Users made in the stand-in through the app's own registration call, and a stored login. */
public final class Users {

	/** What the app stores for the password "secret1", and what the DAOs take. */
	public static final String SECRET1_DIGEST = Encriptacio.getEncriptedPassword("secret1");

	private static int count;

	private Users() {
	}

	public static String email(String name) {
		// The lower-cased name, nanoTime and a counter keep emails distinct across runs and within
		// one.
		return name.toLowerCase() + "." + System.nanoTime() + "." + (count++) + "@example.org";
	}

	/** Registers a user (driver) and returns its id. */
	public static int make(String name, String surname, String email, String password) {
		// The password is sent as given, so pass SECRET1_DIGEST to match a later logIn(id,
		// "secret1", ...).
		return RegisterDAO.registerUserMobile(name, surname, email, password, "0", "", "", "", "", "0", "0", "",
				"", "0", "0", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "en");
	}

	/** Stores the login as LoginActivity does: the password as its digest. */
	public static void logIn(int id, String password, String shortName) {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes at once, before the next screen reads the login.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.PREFERENCE_KEY_USER_ID), String.valueOf(id))
				.putString(app.getString(R.string.PREFERENCE_KEY_USER_PWD), Encriptacio.getEncriptedPassword(password))
				.putString(app.getString(R.string.PREFERENCE_KEY_USER_NAME), shortName).commit();
	}
}
