package com.lanlero.android.support;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lanlero.android.R;

import org.robolectric.RuntimeEnvironment;

import pelvodex.client.dao.RegisterDAO;

/** Users made in the stand-in through the app's own registration call, and a stored login. */
public final class Users {

	private static int count;

	private Users() {
	}

	public static String email(String name) {
		return name.toLowerCase() + "." + System.nanoTime() + "." + (count++) + "@example.org";
	}

	/** Registers a user (driver) and returns its id. */
	public static int make(String name, String surname, String email, String password) {
		return RegisterDAO.registerUserMobile(name, surname, email, password, "0", "", "", "", "", "0", "0", "",
				"", "0", "0", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "en");
	}

	/** Stores the login as LoginActivity does. */
	public static void logIn(int id, String password, String shortName) {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.PREFERENCE_KEY_USER_ID), String.valueOf(id))
				.putString(app.getString(R.string.PREFERENCE_KEY_USER_PWD), password)
				.putString(app.getString(R.string.PREFERENCE_KEY_USER_NAME), shortName).commit();
	}
}
