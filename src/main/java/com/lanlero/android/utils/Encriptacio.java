/*
 * Hashes a password to lowercase hex SHA-256 and builds the key as the hex of the UTF-8 bytes of
 * userId, a colon and that digest. The key therefore depends on the digest handed in, not on the
 * typed password.
 */
package com.lanlero.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Credentials as the server takes them: the password travels only as a one-way SHA-256 digest,
 * which is also all the app stores, and every call after login carries the key, the hex text of
 * "userId:digest", which the server reads back into the user id and the digest to check.
 */
public class Encriptacio {

	public static String getEncriptedPassword(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// The 32 digest bytes give 64 hex characters; a null password throws
			// NullPointerException.
			return toHex(md.digest(password.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getLanleroKey(String userId, String encriptedPassword) {
		try {
			// Hex of the text itself, not a hash: for user 7 the key begins 373a, the bytes of '7'
			// and ':'.
			return toHex((userId + ":" + encriptedPassword).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// The mask makes each byte 0 to 255, so -1 becomes ff and every byte gives exactly two
			// digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
