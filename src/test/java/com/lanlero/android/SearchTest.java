/*
 * Robolectric tests of searching for a trip from the main screen and what follows: the results
 * list, offering a seat when nothing matches, the logged-out detour through login, each error the
 * search reports, and how server dates are parsed. search fills the main screen's fields and sets
 * date and time through the pickers those fields open on touch. driverRoute seeds a driver route
 * for another user through RouteDAO. Both use the date held in tomorrow, so seeded routes and
 * searches land on the same day.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlero.android.support.Device;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.support.Users;
import com.lanlero.android.ui.activities.LoginActivity;
import com.lanlero.android.ui.activities.RouteMeDriver;
import com.lanlero.android.ui.activities.SearchResult;
import com.lanlero.android.ui.adapters.CandidateAdapter;
import com.lanlero.android.utils.EasterDialog;
import com.lanlero.android.utils.LoginRegisterDialog;
import com.lanlero.android.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import pelvodex.client.dao.RouteDAO;
import pelvodex.client.vo.WS_Route;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private final Device device = new Device();
	/** A day of this test's own, so no other test's routes meet its searches. */
	private final Calendar tomorrow = Calendar.getInstance();

	@Before
	public void standIn() {
		StandIn.start();
		// Moves the date three days ahead of now. JUnit makes a new instance per test, so this add
		// runs once on a fresh Calendar and never stacks.
		tomorrow.add(Calendar.DAY_OF_MONTH, 3);
	}

	private String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void touch(View view) {
		// A down and an up event at (1, 1); the date and time fields react to touches, and
		// performClick alone does not reach them.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Types the trip on the main screen, picks tomorrow at the given time and searches. */
	private void search(String origin, String destination, int hour, int minute) {
		// Starts the main screen only when another screen is on top, so several searches in one
		// test reuse the same one.
		if (!(device.current() instanceof Lanlero_appActivity)) {
			device.start(Lanlero_appActivity.class);
		}
		device.type(R.id.mainTxtOrigin, origin);
		device.type(R.id.mainTxtDestination, destination);
		touch(device.current().findViewById(R.id.mainTxtDate));
		DatePickerDialog date = (DatePickerDialog) Device.dialog();
		// Calendar.MONTH is zero-based, like updateDate's month, so the value passes through
		// unchanged.
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		touch(device.current().findViewById(R.id.mainTxtTime));
		TimePickerDialog time = (TimePickerDialog) Device.dialog();
		time.updateTime(hour, minute);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the picked date and time reach their fields before the search button reads them.
		device.settle();
		device.click(R.id.mainBtnSearch);
	}

	/** A driver route of a new user, tomorrow at 08:00, made through the app's own call. */
	private int driverRoute(String name) {
		int id = Users.make(name, "Driver", Users.email(name), "secret1");
		// A clone, so the shared tomorrow keeps its own time of day.
		Calendar at8 = (Calendar) tomorrow.clone();
		at8.set(Calendar.HOUR_OF_DAY, 8);
		at8.set(Calendar.MINUTE, 0);
		// Returns the new route's id; the first test asserts it is positive.
		return RouteDAO.createRouteDriver(String.valueOf(id), Users.SECRET1_DIGEST, "41.979401", "2.821426", "41.385064",
				"2.173404", at8.getTime(), "Girona", "Girona", "Barcelona", "Barcelona", -1);
	}

	@Test
	public void searchListsOtherUsersMatchingRoutes() {
		assertTrue(driverRoute("Gil") > 0);
		int me = Users.make("Hal", "Rider", Users.email("hal"), "secret1");
		Users.logIn(me, "secret1", "HalR.");
		// Searching at 08:30 must find the 08:00 route of the other user.
		search("Girona", "Barcelona", 8, 30);
		device.waitFor(SearchResult.class);
		LinearLayout rows = (LinearLayout) device.current().findViewById(R.id.search_result_lyt_candidates);
		// The assertions read the child at index 1, so at least two children must be present.
		device.until(() -> rows.getChildCount() > 1);
		List<String> row = Device.texts(rows.getChildAt(1));
		assertTrue(row.toString(), row.contains("Gil Driver"));
		// The departure time is expected in the row's first text.
		assertTrue(row.toString(), row.get(0).contains("8:00"));
		// The static row builder is called with an empty route and no user data, and must still
		// return a view.
		assertNotNull("a route without its user keeps its row", CandidateAdapter.getView(0, 0, new WS_Route(), null, 0.0, 0.0, 0.0, 0.0, device.current()));
	}

	@Test
	public void offeringASeatOpensTheNewRoute() {
		int me = Users.make("Ivy", "Lone", Users.email("ivy"), "secret1");
		Users.logIn(me, "secret1", "IvyL.");
		// At 23:40 nothing matches, so the results screen shows the empty-search toast.
		search("Girona", "Barcelona", 23, 40);
		device.waitFor(SearchResult.class);
		device.until(() -> string(R.string.searchVoid).equals(Device.toast()));
		device.click(R.id.search_route_btn_car);
		((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.waitFor(RouteMeDriver.class);
		List<String> texts = Device.texts(device.current().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Barcelona"));
		// The picked time 23:40 appears as 11:40 PM, a 12-hour format.
		assertTrue(texts.toString(), texts.toString().contains("11:40 PM"));
		List<WS_Route> mine = RouteDAO.getUserRoutes(String.valueOf(me), Users.SECRET1_DIGEST, 10);
		assertEquals(1, mine.size());
		// A passenger flag of 0 means the created route is a driver route.
		assertEquals(Integer.valueOf(0), mine.get(0).getIsPassanger());
	}

	@Test
	public void loggedOutOfferGoesThroughLoginAndBack() {
		String email = Users.email("jo");
		Users.make("Jo", "Late", email, "secret1");
		search("Girona", "Barcelona", 22, 0);
		device.waitFor(SearchResult.class);
		// Offering while logged out must ask to log in or register first.
		device.click(R.id.search_route_btn_walk);
		assertTrue(Device.dialog() instanceof LoginRegisterDialog);
		((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.waitFor(LoginActivity.class);
		device.type(R.id.login_txt_email, email);
		device.type(R.id.login_txt_password, "secret1");
		device.click(R.id.login_btn_initsession);
		device.waitFor(SearchResult.class);
		// After login the app returns to the results, and the user is now logged in.
		assertTrue(Util.isLogedId(device.current()));
	}

	@Test
	public void searchTaskReportsEachProblem() {
		device.start(Lanlero_appActivity.class);
		// Each invalid search shows its own toast: empty origin, blank destination, a trip too
		// long, and places that cannot be found.
		search("", "Barcelona", 9, 0);
		device.until(() -> string(R.string.searchFields).equals(Device.toast()));
		search("Girona", " ", 9, 0);
		device.until(() -> string(R.string.searchFieldsD).equals(Device.toast()));
		search("Girona", "Madrid", 9, 0);
		device.until(() -> string(R.string.searchTooLarge).equals(Device.toast()));
		search("Atlantis", "Narnia", 9, 0);
		device.until(() -> string(R.string.searchProblemsLocation).equals(Device.toast()));
		// 41979401 is 41.979401 times one million, the same latitude driverRoute passes for its
		// origin.
		assertEquals(41979401, Util.getGeopoint(device.current(), "Bar & Grill, Girona").getLatitudeE6());
		// These two words open a special dialog instead of running a search.
		search("EASY", "DE JANEIRO", 9, 0);
		assertTrue(Device.dialog() instanceof EasterDialog);

		ConnectivityManager cm = (ConnectivityManager) device.current().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the search stops at the connection toast, and the main screen
		// stays on top.
		shadowOf(cm).setActiveNetworkInfo(null);
		search("Girona", "Barcelona", 9, 0);
		assertEquals(string(R.string.dataconnection_error), Device.toast());
		assertTrue(device.current() instanceof Lanlero_appActivity);
	}

	@Test
	public void serverTimesKeepTheTwentyFourHourClock() throws Exception {
		SoapObject so = new SoapObject("", "return");
		so.addProperty("dateStart", "2026-12-16T12:30:00+01:00");
		WS_Route route = new WS_Route();
		// parseBusinessObject fills dateStart from the SOAP property. HOUR_OF_DAY is read so that
		// 12:30 must come back as 12, not as 0 on a 12-hour field.
		Util.parseBusinessObject(so, route);
		Calendar c = Calendar.getInstance();
		c.setTime(route.getDateStart());
		assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
	}
}
