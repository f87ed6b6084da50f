/*
 * Robolectric tests of the route screens: the my-routes list, a route's detail seen as driver or
 * passenger, its candidates, negotiations, assignment and deletion. Before each test, two new
 * users each get a route on the same fresh day through NegotiationTest.route. Tests then change
 * server state directly through RouteDAO (petitions, acceptances, deletions) and open the screen
 * under test with detail. detail logs in and starts RouteMeDriver with the route fetched from the
 * server. Assertions read visible texts through Device.texts and the open dialog through
 * Device.dialog.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanlero.android.support.Device;
import com.lanlero.android.support.Places;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.support.Users;
import com.lanlero.android.ui.activities.MapViewActivity;
import com.lanlero.android.ui.activities.NegotiationDetail;
import com.lanlero.android.ui.activities.RouteList;
import com.lanlero.android.ui.activities.RouteMeDriver;
import com.lanlero.android.utils.AssignedPassengersDialog;
import com.lanlero.android.utils.NegotiationsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import pelvodex.client.dao.RouteDAO;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

	private final Device device = new Device();
	/** Each test's trips on a day of their own, so no other test's routes meet them. */
	private static int day = 40;
	/**
	 * User ids of the two users and of their routes. They are set again before every test.
	 */
	private int ann, bob, annRoute, bobRoute;

	@Before
	public void driverAndPassenger() {
		StandIn.start();
		Places.teachDevice();
		ann = Users.make("Ann", "Driver", Users.email("ann"), "secret1");
		bob = Users.make("Bob", "Rider", Users.email("bob"), "secret1");
		// ++day moves to the next day before use, so the first test uses day 41. The second route
		// reuses that day with the opposite flag, so the two trips can meet.
		annRoute = NegotiationTest.route(ann, false, ++day);
		bobRoute = NegotiationTest.route(bob, true, day);
	}

	private String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private List<String> screen() {
		// Every visible text of the current activity's window, used for looser "somewhere on
		// screen" checks.
		return Device.texts(device.current().getWindow().getDecorView());
	}

	/** Opens my route's detail, as a row of my routes does, and waits for its data. */
	private RouteMeDriver detail(int me, int route) {
		Users.logIn(me, "secret1", "Me");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RouteMeDriver.class);
		// The route goes in as the PARAMETER_ROUTE extra, exactly as fetched for this user with
		// Users.SECRET1_DIGEST.
		i.putExtra(string(R.string.PARAMETER_ROUTE), RouteDAO.getUserRouteById(String.valueOf(me), Users.SECRET1_DIGEST, route));
		device.start(i);
		// Waits until the loading dialog is gone, so callers read views that are already filled.
		device.until(() -> !Device.dialog().isShowing());
		return (RouteMeDriver) device.current();
	}

	private String number(int id) {
		// Takes only the first text found under the view; the counters hold a single number.
		return Device.texts(device.current().findViewById(id)).get(0);
	}

	@Test
	public void myRoutesListOpensEachRoute() {
		Users.logIn(ann, "secret1", "AnnD.");
		device.start(Lanlero_appActivity.class);
		device.click(R.id.actionbar_btn_routes);
		device.waitFor(RouteList.class);
		ListView list = (ListView) device.current().findViewById(R.id.lstRoutes);
		// Exactly one row is expected, since this user only has the route made in setup.
		device.until(() -> list.getAdapter() != null && list.getChildCount() == 1);
		assertTrue(Device.texts(list.getChildAt(0)).contains("Barcelona"));
		list.getChildAt(0).performClick();
		device.waitFor(RouteMeDriver.class);

		// A new user with no routes must end up with the empty view visible.
		int none = Users.make("Nia", "None", Users.email("nia"), "secret1");
		Users.logIn(none, "secret1", "NiaN.");
		device.start(RouteList.class);
		device.until(() -> device.current().findViewById(R.id.route_list_empty).getVisibility() == View.VISIBLE);

		// The list is built and torn down while its load is still running. The loading dialog
		// taken right after resume must not be left showing.
		ActivityController<RouteList> closedWhileLoading = Robolectric.buildActivity(RouteList.class).create().start().resume();
		Dialog spinner = Device.dialog();
		closedWhileLoading.pause().stop().destroy();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void candidatesOpenTheirNegotiation() {
		detail(ann, annRoute);
		LinearLayout rows = (LinearLayout) device.current().findViewById(R.id.route_me_driver_lyt_candidates);
		// The second user's route is the only candidate for the first user's route.
		assertEquals(1, rows.getChildCount());
		assertTrue(Device.texts(rows.getChildAt(0)).contains("Bob Rider"));
		rows.getChildAt(0).findViewById(R.id.candidate_list_item_lnlyt_image).performClick();
		device.waitFor(NegotiationDetail.class);
		device.until(() -> !Device.dialog().isShowing());
		assertEquals(string(R.string.negotiationCarry),
				Device.texts(device.current().findViewById(R.id.negotiation_detail_btn_left)).get(0));

		// With the matching route deleted, the same detail must show the empty view and the
		// no-coincidences text.
		RouteDAO.deleteRoute(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute);
		detail(ann, annRoute);
		assertEquals(View.VISIBLE, device.current().findViewById(R.id.route_me_driver_list_empty).getVisibility());
		assertTrue(screen().contains(string(R.string.route_me_driver_no_coincidences)));
	}

	@Test
	public void negotiationsAndAssignmentsOpenTheirDialogs() {
		// The second user petitions the first user's route. The detail then counts one
		// notification and no assignment.
		RouteDAO.doPetition(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, ann);
		detail(ann, annRoute);
		assertEquals("1", number(R.id.notifyNumber));
		assertEquals("0", number(R.id.assignedNumber));
		device.click(R.id.layNotify);
		device.until(() -> Device.dialog() instanceof NegotiationsDialog);
		ViewGroup row = (ViewGroup) Device.dialog().findViewById(R.id.negotiation_list_item_lnrlyt_mail);
		assertTrue(Device.texts(row).contains("Bob Rider"));
		row.performClick();
		device.waitFor(NegotiationDetail.class);

		// After acceptance the petition leaves the notifications counter and moves to assigned: 0
		// and 1.
		RouteDAO.acceptPetition(String.valueOf(ann), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, bob);
		detail(ann, annRoute);
		assertEquals("0", number(R.id.notifyNumber));
		assertEquals("1", number(R.id.assignedNumber));
		device.click(R.id.layAssigned);
		// The assigned dialog is checked at once, with no wait, so it must open synchronously on
		// the click.
		assertTrue(Device.dialog() instanceof AssignedPassengersDialog);
		assertTrue(Device.texts(Device.dialog().getWindow().getDecorView()).contains("Bob Rider"));
	}

	@Test
	public void anAssignedPassengerSeesTheDriverAndCanLeave() {
		RouteDAO.doPetition(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, ann);
		RouteDAO.acceptPetition(String.valueOf(ann), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, bob);
		// Opened as the second user: the coincidence panel must show the assigned driver's name.
		detail(bob, bobRoute);
		assertEquals(View.VISIBLE, device.current().findViewById(R.id.route_me_lyt_coincidence).getVisibility());
		assertTrue(Device.texts(device.current().findViewById(R.id.route_me_driver_lnlyt_driver)).contains("Ann Driver"));
		// The address text is filled later than the rest of the screen, hence the wait.
		device.until(() -> screen().contains("Barcelona, Spain "));
		device.click(R.id.route_me_driver_imgbtn_map);
		device.waitFor(MapViewActivity.class);
		// Finishing the map must bring the detail back on top.
		device.current().finish();
		device.waitFor(RouteMeDriver.class);

		device.click(R.id.route_me_driver_btn_cancel_assignation);
		((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.until(() -> string(R.string.route_me_unassign_route).equals(Device.toast()));
		device.until(() -> device.current().findViewById(R.id.route_me_lyt_coincidence).getVisibility() == View.GONE);
		assertEquals(null, RouteDAO.getUserRouteById(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute).getRouteDriverAssignedId());

		// The driver's side must no longer show a coincidence either.
		detail(ann, annRoute);
		assertTrue(device.current().findViewById(R.id.route_me_lyt_coincidence).getVisibility() == View.GONE);
	}

	@Test
	public void deleteAsksThenRemovesTheRoute() {
		detail(ann, annRoute);
		device.click(R.id.route_me_btn_delete);
		((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		device.settle();
		assertEquals(1, RouteDAO.getUserRoutes(String.valueOf(ann), Users.SECRET1_DIGEST, 10).size());
		device.click(R.id.route_me_btn_delete);
		((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.until(() -> string(R.string.route_me_deleted_route).equals(Device.toast()));
		// After deletion the detail is closed; current() may be null when nothing is left on
		// screen.
		assertTrue(device.current() == null || !(device.current() instanceof RouteMeDriver));
		assertEquals(0, RouteDAO.getUserRoutes(String.valueOf(ann), Users.SECRET1_DIGEST, 10).size());
		// Deleting the already deleted route again, as the other user, must return -1, so -1 + 1
		// gives the expected 0.
		assertEquals(0, RouteDAO.deleteRoute(String.valueOf(bob), Users.SECRET1_DIGEST, annRoute) + 1);
	}
}
