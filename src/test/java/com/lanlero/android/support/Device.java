/*
 * Drives activities and services as the system would, from the test thread. The methods start,
 * click and until all end in steps, and each step advances the main looper 20 ms, opens what the
 * app started meanwhile, tears down finishing screens from the top, and sleeps 10 ms so worker
 * threads move on. The stack list is the back stack, and its last entry is the screen current()
 * returns. After each change to it, tasks() republishes it to ActivityManager.
 */
package com.lanlero.android.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The device the app runs on, as the system would drive it under Robolectric: it starts the
 * activities and services the app asks for, keeps the back stack (CLEAR_TOP, REORDER_TO_FRONT,
 * NO_HISTORY), closes finished screens, keeps the task list the action bar reads, and lets time
 * pass for handlers and worker threads.
 */
public class Device {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	private final List<ServiceController<? extends Service>> serviceControllers = new ArrayList<>();
	/**
	 * Start id shared by all services; the first start gets 1.
	 */
	private int starts;
	/** Every service intent the app sent, the system's own (C2DM) too. */
	public final List<Intent> serviceIntents = new ArrayList<>();

	/**
	 * Returns whatever screen is in front after settling, which differs if the new screen at once
	 * starts or finishes another.
	 */
	public Activity start(Intent intent) {
		launch(intent);
		settle();
		return current();
	}

	public Activity start(Class<? extends Activity> screen) {
		return start(new Intent(app, screen));
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets 300 ms pass, following what the app starts and finishes. */
	public void settle() {
		// Wall-clock time: a step sleeps at least 10 ms, so at most about 30 steps run, advancing
		// the looper up to about 600 ms.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	/** Lets time pass until the condition holds (at most 15 s), then settles. */
	public void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			// Checked before each step, so a condition that is already true costs no step.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting on " + describe());
				}
				step();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		settle();
	}

	public void waitFor(final Class<? extends Activity> screen) {
		until(() -> screen.isInstance(current()));
	}

	/**
	 * Throws NullPointerException when no screen is in front or it has no view with that id.
	 */
	public void click(int id) {
		current().findViewById(id).performClick();
		settle();
	}

	public void type(int id, String text) {
		((TextView) current().findViewById(id)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Visible texts of a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	public String describe() {
		Activity a = current();
		return a == null ? "no screen" : a.getClass().getSimpleName() + " " + texts(a.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE hides its whole subtree; texts come depth-first, a parent's
		// before its children's.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private void step() {
		// The looper runs first, so starts made by posted work are recorded before the drains
		// below.
		shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			launch(next);
		}
		// Recorded before starting, so intents without a component, which start nothing, are kept
		// too.
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			serviceIntents.add(next);
			startService(next);
		}
		// Only the top is checked: with A B C where B and C are finishing, C goes and B restarts,
		// then B goes and A restarts.
		while (!stack.isEmpty() && current().isFinishing()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).restart().resume();
			}
			tasks();
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void launch(Intent intent) {
		ComponentName component = intent.getComponent();
		// Intents with no explicit component open no screen.
		if (component == null) {
			return;
		}
		Class<? extends Activity> screen;
		try {
			screen = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		int flags = intent.getFlags();
		// Searched from the top, so the instance nearest the top is reused; CLEAR_TOP wins over
		// REORDER_TO_FRONT.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> existing = stack.get(i);
			if (!screen.isInstance(existing.get())) {
				continue;
			}
			// A B C plus A with CLEAR_TOP: C and B are destroyed, and A gets the intent by
			// setIntent and onNewIntent and is restarted, not recreated.
			if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				while (stack.size() > i + 1) {
					stack.remove(stack.size() - 1).pause().stop().destroy();
				}
				existing.pause().stop();
				existing.get().setIntent(intent);
				existing.newIntent(intent).restart().resume();
				tasks();
				return;
			}
			if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && i == stack.size() - 1) {
				// as on a device: paused before it gets the new intent, then resumed
				existing.pause().newIntent(intent).resume();
				return;
			}
			if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
				// A B C plus A with REORDER_TO_FRONT gives B C A: C stops, and A restarts with the
				// intent.
				stack.get(stack.size() - 1).pause().stop();
				stack.remove(i);
				stack.add(existing);
				existing.newIntent(intent).restart().resume();
				tasks();
				return;
			}
		}
		// Otherwise a new instance is always pushed; the covered screen stops, and is destroyed if
		// its intent has NO_HISTORY.
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			top.pause().stop();
			if ((top.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
				stack.remove(top);
				top.destroy();
			}
		}
		stack.add(Robolectric.buildActivity(screen, intent).setup());
		tasks();
	}

	/** Creates the service on its first start; a running one gets the start command again. */
	private void startService(Intent intent) {
		if (intent.getComponent() == null) {
			return;
		}
		try {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> running = null;
			// The last matching controller is used, so each class gets one instance, never
			// destroyed here.
			for (ServiceController<? extends Service> s : serviceControllers) {
				if (cls.isInstance(s.get())) {
					running = s;
				}
			}
			if (running == null) {
				running = Robolectric.buildService(cls, intent).create();
				serviceControllers.add(running);
				services.add(running.get());
			}
			// Flags 0; the third start of any service overall gets id 3.
			running.withIntent(intent).startCommand(0, ++starts);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The running task the action bar reads, with the screen on top. */
	private void tasks() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		if (!stack.isEmpty()) {
			task.topActivity = new ComponentName(app, current().getClass());
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(stack.isEmpty() ? Collections.emptyList() : Collections.singletonList(task));
	}
}
