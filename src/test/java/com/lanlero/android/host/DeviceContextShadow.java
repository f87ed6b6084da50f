/*
 * Robolectric shadow of the hidden ContextImpl whose service-intent check has an empty body, so
 * startService accepts any intent, implicit ones included.
 */
package com.lanlero.android.host;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Host repair: a device at the app's target (15) accepts implicit service intents (C2DM). */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class DeviceContextShadow extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
	}
}
