/*
 * Shadows the hidden SDK-sandbox activity check so it always answers false, and every intent is
 * started as an ordinary activity.
 */
package com.lanlero.android.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host repair: LocalActivityManager (RegisterGroup) asks this with no system context at SDK 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SandboxAuthorityShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
