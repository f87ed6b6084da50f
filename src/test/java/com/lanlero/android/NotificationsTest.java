/*
 * Robolectric tests of the notifications list, its row adapter, the push receiver and the
 * background service. Setup makes routes sixty days ahead and a petition from bob to ann, so ann
 * starts with one notification. openList() walks from the main activity to NotificationList and
 * waits until every item has a row. Later tests build WS_Notification values by hand to reach rows
 * with missing or unknown route ids. They also push intents straight into C2DMMessageReceiver and
 * run LanleRoService at a forced SDK level to reach its polling path.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlero.android.config.Config;
import com.lanlero.android.service.LanleRoService;
import com.lanlero.android.support.Device;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.support.Users;
import com.lanlero.android.ui.activities.ConversesList;
import com.lanlero.android.ui.activities.NegotiationDetail;
import com.lanlero.android.ui.activities.NotificationList;
import com.lanlero.android.ui.adapters.NotificationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pelvodex.client.dao.RouteDAO;
import pelvodex.client.vo.WS_Notification;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private final Device device = new Device();
	/**
	 * Context used for string lookups, preferences and the notification manager.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private int ann, bob, annRoute, bobRoute;

	@Before
	public void bobAsksAnnForASeat() {
		StandIn.start();
		ann = Users.make("Ann", "Driver", Users.email("ann"), "secret1");
		bob = Users.make("Bob", "Rider", Users.email("bob"), "secret1");
		annRoute = NegotiationTest.route(ann, false, 60);
		bobRoute = NegotiationTest.route(bob, true, 60);
		RouteDAO.doPetition(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, ann);
	}

	private ListView openList(int me) {
		Users.logIn(me, "secret1", "Me");
		device.start(Lanlero_appActivity.class);
		device.click(R.id.actionbar_btn_notifications);
		device.waitFor(NotificationList.class);
		ListView list = (ListView) device.current().findViewById(R.id.lstNotifications);
		// Waits until the adapter is set and all its items are laid out as child views, so
		// getChildAt below reaches every row.
		device.until(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	private static String summary(ListView list, int row) {
		// Reads the first text of the row's summary view; the overload below reads a row view
		// directly.
		return Device.texts(list.getChildAt(row).findViewById(R.id.txtSummaryValue)).get(0);
	}

	@Test
	public void eachTemplateGetsItsTokensFilled() {
		ListView list = openList(ann);
		assertEquals(1, list.getChildCount());
		List<String> row = Device.texts(list.getChildAt(0));
		assertEquals("BobR.", row.get(0));
		// The template's tokens are filled with the asking user's full name and the trip's places.
		assertTrue(summary(list, 0), summary(list, 0).startsWith("Bob Rider asks for a seat on your trip of "));
		assertTrue(summary(list, 0), summary(list, 0).contains("From Girona to Barcelona."));

		// Accepting gives bob an acceptance notification, and cat's invitation on another pair of
		// routes, one day later, gives him a second one.
		RouteDAO.acceptPetition(String.valueOf(ann), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, bob);
		int cat = Users.make("Cat", "Driver", Users.email("cat"), "secret1");
		int bobOther = NegotiationTest.route(bob, true, 61);
		RouteDAO.sendInvitation(String.valueOf(cat), Users.SECRET1_DIGEST, NegotiationTest.route(cat, false, 61), bobOther);
		list = openList(bob);
		assertEquals(2, list.getChildCount());
		assertTrue(summary(list, 0), summary(list, 0).startsWith("The driver accepted you on the trip of "));
		assertTrue(summary(list, 0), summary(list, 0).endsWith("From Girona to Barcelona."));
		assertTrue(summary(list, 1), summary(list, 1).startsWith("Cat Driver offers you a seat on the trip of "));
		// No "##" template marker is left unfilled.
		assertTrue(!summary(list, 1).contains("##"));
	}

	@Test
	public void goToRouteOpensTheNegotiation() {
		ListView list = openList(ann);
		list.getChildAt(0).performClick();
		// Clicking a row opens a dialog whose positive button leads to the route; from ann's side,
		// the pending petition shows the accept label.
		AlertDialog dialog = (AlertDialog) Device.dialog();
		assertEquals(app.getString(R.string.notification_go_to_route_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.waitFor(NegotiationDetail.class);
		device.until(() -> Device.texts(device.current().getWindow().getDecorView()).contains(app.getString(R.string.negotiationAcceptPetition)));
	}

	@Test
	public void readLeavesTheList() {
		ListView list = openList(ann);
		list.getChildAt(0).performClick();
		((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		device.until(() -> device.current().findViewById(R.id.empty).isShown());
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Builds a notification of the given type titled "Notice" and dated now; either route id may
	 * be null.
	 */
	private static WS_Notification notification(int type, Integer emisorRoute, Integer receptorRoute) {
		WS_Notification n = new WS_Notification();
		n.setType(type);
		n.setTitle("Notice");
		n.setDate(new Date());
		n.setEmisorRouteId(emisorRoute);
		n.setReceptorRouteId(receptorRoute);
		return n;
	}

	private static String summary(View row) {
		return ((TextView) row.findViewById(R.id.txtSummaryValue)).getText().toString();
	}

	@Test
	public void rowsWithoutARouteIdAnUnreadableRouteOrATopicStillShow() {
		Users.logIn(bob, "secret1", "BobR.");
		Activity screen = device.start(Lanlero_appActivity.class);
		ArrayList<WS_Notification> items = new ArrayList<>();
		items.add(notification(WS_Notification.NOTIFICATION_ROUTE_ACCEPTATION, null, bobRoute));
		items.add(notification(WS_Notification.NOTIFICATION_ROUTE_ACCEPTATION, annRoute, 999999));
		items.add(notification(WS_Notification.NOTIFICATION_FRIEND_REQUEST, null, null));
		NotificationAdapter rows = new NotificationAdapter(screen, R.layout.notifications_list_item, items);
		ListView list = new ListView(screen);
		assertTrue(summary(rows.getView(0, null, list)).startsWith("The driver accepted you on the trip of "));
		assertEquals("", summary(rows.getView(1, null, list)));
		rows.getView(2, null, list).performClick();
		assertEquals("Notice", Device.texts(Device.dialog().getWindow().getDecorView()).get(0));
	}

	private Intent pushed(String payload) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("payload", payload);
		new C2DMMessageReceiver().onReceive(app, push);
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Takes the most recent notification, so several pushes in one test each read their own;
		// getSavedIntent gives the intent the notification opens.
		return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
	}

	@Test
	public void pushMessagesOpenTheScreenOfTheirCode() {
		// Exactly one receiver is registered for the push action.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")).size());
		// Payload codes pick the screen: 1 the notification list, 2 the conversations list, 3 the
		// main activity.
		assertEquals(NotificationList.class.getName(), pushed("1").getComponent().getClassName());
		assertEquals(ConversesList.class.getName(), pushed("2").getComponent().getClassName());
		assertEquals(Lanlero_appActivity.class.getName(), pushed("3").getComponent().getClassName());
	}

	@Test
	public void serviceRegistersForPushWhenLoggedIn() {
		Users.logIn(ann, "secret1", "AnnD.");
		Robolectric.buildService(LanleRoService.class).create().startCommand(0, 1);
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// With a user logged in, the started service starts a push registration.
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
	}

	@Test
	public void belowSdk8TheServicePollsTheServer() {
		Users.logIn(ann, "secret1", "AnnD.");
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field that later tests share, so its value is saved first and
		// restored in finally.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
		try {
			Robolectric.buildService(LanleRoService.class).create().startCommand(0, 1);
			// At level 7 no registration is started.
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
			shadowOf(Looper.getMainLooper()).idleFor(Config.NOTIFICATION_CHECK_TIME, TimeUnit.MILLISECONDS);
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Right after idling one check interval nothing is posted yet, so the poll runs off
			// the UI thread; the wait that follows lets it finish.
			assertEquals("the poll runs off the UI thread", 0, shadowOf(manager).getAllNotifications().size());
			device.until(() -> shadowOf(manager).getAllNotifications().size() > 0);
			long stamp = PreferenceManager.getDefaultSharedPreferences(app)
					.getLong(app.getString(R.string.PARAMETER_TIMESTAMP_LAST_NOTIFICATIONS), 0);
			// The poll stores its time in preferences, and that time must fall within the last
			// 60000 ms, one minute.
			assertTrue(stamp > System.currentTimeMillis() - 60000);
			List<Notification> all = shadowOf(manager).getAllNotifications();
			// One notification, for ann's pending petition, which opens the notification list.
			assertEquals(1, all.size());
			assertEquals(NotificationList.class.getName(), shadowOf(all.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
