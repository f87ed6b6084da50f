/*
 * Robolectric shadow for every Activity whose getParent first reads the framework's own mParent
 * field, which an ActivityGroup sets on the children it hosts. When that field is null, it falls
 * back to Robolectric's answer.
 */
package com.lanlero.android.host;

import android.app.Activity;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host repair: a child activity of an ActivityGroup has its real parent, as on a device. */
@Implements(Activity.class)
public class ChildActivityShadow extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Override
	public Activity getParent() {
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		return parent != null ? parent : super.getParent();
	}
}
