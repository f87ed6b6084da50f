/*
 * Robolectric tests of NegotiationDetail, where a driver route and a passenger route are
 * negotiated, checked through its button labels, toasts and the coincidence state read back
 * through RouteDAO. Setup makes a driver route for ann and a passenger route for bob a day ahead,
 * both with the same points. Some tests then move the pair into a state with doPetition or
 * acceptPetition before opening the screen. open() passes both routes the way a negotiation row
 * does, and fromCandidateRow() the way a search result does. press() clicks, confirms and waits
 * for the result toast.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ZoomControls;

import com.google.android.maps.MapView;
import com.lanlero.android.support.Device;
import com.lanlero.android.support.Places;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.support.Users;
import com.lanlero.android.ui.activities.MapViewActivity;
import com.lanlero.android.ui.activities.NegotiationDetail;
import com.lanlero.android.ui.activities.RouteMeDriver;
import com.lanlero.android.utils.LoginRegisterDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import pelvodex.client.dao.MessageDAO;
import pelvodex.client.dao.RouteDAO;
import pelvodex.client.vo.WS_Coincidence;
import pelvodex.client.vo.WS_Conversation;
import pelvodex.client.vo.WS_Route;

@RunWith(RobolectricTestRunner.class)
public class NegotiationTest {

	private final Device device = new Device();
	private int ann, bob, annRoute, bobRoute;

	@Before
	public void driverAndPassenger() {
		StandIn.start();
		Places.teachDevice();
		ann = Users.make("Ann", "Driver", Users.email("ann"), "secret1");
		bob = Users.make("Bob", "Rider", Users.email("bob"), "secret1");
		// Same points and day for both, so the two routes form the pair used by the tests below.
		annRoute = route(ann, false, 1);
		bobRoute = route(bob, true, 1);
	}

	/** A route in some days at 08:00 from Girona to Barcelona, made through the app's own calls. */
	static int route(int user, boolean passenger, int days) {
		// Now plus the given days, with only the hour and minute set. For days 1, a run at
		// 15:42:07 gives tomorrow at 08:00:07, because seconds and milliseconds keep their current
		// values.
		Calendar at8 = Calendar.getInstance();
		at8.add(Calendar.DAY_OF_MONTH, days);
		at8.set(Calendar.HOUR_OF_DAY, 8);
		at8.set(Calendar.MINUTE, 0);
		String id = String.valueOf(user);
		// Returns the new route id. The passenger call takes one more argument than the driver
		// call.
		return passenger
				? RouteDAO.createRoutePassenger(id, Users.SECRET1_DIGEST, "41.979401", "2.821426", "41.385064", "2.173404",
						at8.getTime(), "Girona", "Girona", "Barcelona", "Barcelona", -1, "")
				: RouteDAO.createRouteDriver(id, Users.SECRET1_DIGEST, "41.979401", "2.821426", "41.385064", "2.173404",
						at8.getTime(), "Girona", "Girona", "Barcelona", "Barcelona", -1);
	}

	private static WS_Route load(int user, int route) {
		return RouteDAO.getUserRouteById(String.valueOf(user), Users.SECRET1_DIGEST, route);
	}

	/**
	 * Takes the first coincidence between the two routes as seen by user; when there is none,
	 * get(0) throws and the test fails.
	 */
	private static int state(int user, int myRoute, int otherRoute) {
		return RouteDAO.getCoincidencesByRoutes(String.valueOf(user), Users.SECRET1_DIGEST, myRoute, otherRoute).get(0).getState();
	}

	private String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Opens the negotiation of my route with the other, as a negotiation or notification row does. */
	private NegotiationDetail open(int me, int myRoute, int otherRoute) {
		Users.logIn(me, "secret1", "Me");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NegotiationDetail.class);
		// Both routes are loaded with my credentials, including the other user's route, and put
		// under keys read from string resources.
		i.putExtra(string(R.string.PARAMETER_MY_ROUTE), load(me, myRoute));
		i.putExtra(string(R.string.PARAMETER_OTHER_ROUTE), load(me, otherRoute));
		device.start(i);
		// Waits for the loading dialog to close, so the button labels asserted next are final.
		device.until(() -> !Device.dialog().isShowing());
		return (NegotiationDetail) device.current();
	}

	/** The intent a candidate row sends: the searched points and both routes. */
	private Intent fromCandidateRow(WS_Route other, WS_Route mine) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NegotiationDetail.class);
		// The searched origin and destination, each as latitude and longitude doubles.
		i.putExtra(string(R.string.PARAMETER_OLAT), 41.98).putExtra(string(R.string.PARAMETER_OLON), 2.82)
				.putExtra(string(R.string.PARAMETER_DLAT), 41.38).putExtra(string(R.string.PARAMETER_DLON), 2.17);
		i.putExtra(string(R.string.PARAMETER_OTHER_ROUTE), other);
		i.putExtra(string(R.string.PARAMETER_MY_ROUTE), mine);
		return i;
	}

	private Button button(int id) {
		return (Button) device.current().findViewById(id);
	}

	/** Presses a button, confirms, and waits for the outcome's toast. */
	private void press(int id, int expected) {
		device.click(id);
		((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only a toast with exactly the expected text ends the wait; any other outcome's toast
		// does not.
		device.until(() -> string(expected).equals(Device.toast()));
	}

	@Test
	public void fromACandidateRowThePassengerGoesWith() {
		// The search carries no route id, only origin, destination and ann's start date, like a
		// search made before bob has a matching route.
		WS_Route search = new WS_Route();
		search.setOriginDetail("Girona");
		search.setDestinationDetail("Barcelona");
		search.setDateStart(load(ann, annRoute).getDateStart());
		Users.logIn(bob, "secret1", "BobR.");
		Intent i = fromCandidateRow(load(ann, annRoute), search);
		device.start(i);
		device.until(() -> button(R.id.negotiation_detail_btn_left).getVisibility() == View.VISIBLE);
		// Waits until origin and destination each show a single text, so the place names checked
		// below are in place.
		device.until(() -> Device.texts(device.current().findViewById(R.id.negotiation_detail_txt_origin)).size() == 1
				&& Device.texts(device.current().findViewById(R.id.negotiation_detail_txt_destination)).size() == 1);
		List<String> texts = Device.texts(device.current().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Ann Driver"));
		// Place texts end with a trailing space and must match exactly.
		assertTrue(texts.toString(), texts.contains("Girona, Spain "));
		assertTrue(texts.toString(), texts.contains("Barcelona, Spain "));
		assertEquals(string(R.string.negotiationGoWith), button(R.id.negotiation_detail_btn_left).getText().toString());

		press(R.id.negotiation_detail_btn_left, R.string.generalOK);
		// Going with ends on RouteMeDriver and leaves bob with two routes: the setup one and one
		// made for this ride.
		device.waitFor(RouteMeDriver.class);
		List<WS_Route> mine = RouteDAO.getUserRoutes(String.valueOf(bob), Users.SECRET1_DIGEST, 10);
		assertEquals(2, mine.size());
		// Picks whichever route is not the setup one, since nothing here fixes the list order.
		int newRoute = mine.get(0).getRouteId() == bobRoute ? mine.get(1).getRouteId() : mine.get(0).getRouteId();
		assertEquals(WS_Coincidence.NEGOTIATION.intValue(), state(bob, newRoute, annRoute));
	}

	@Test
	public void loggedOutOneButtonOffersLogin() {
		WS_Route search = new WS_Route();
		Intent i = fromCandidateRow(load(ann, annRoute), search);
		device.start(i);
		device.until(() -> button(R.id.negotiation_detail_btn_left).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, button(R.id.negotiation_detail_btn_right).getVisibility());
		device.click(R.id.negotiation_detail_btn_left);
		assertTrue(Device.dialog() instanceof LoginRegisterDialog);
	}

	@Test
	public void theDriverAcceptsThenThePassengerLeaves() {
		// doPetition returns 0 for bob's request on ann's route, leaving a pending petition that
		// the driver sees with refuse and accept buttons.
		assertEquals(0, RouteDAO.doPetition(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, ann));
		open(ann, annRoute, bobRoute);
		assertEquals(string(R.string.negotiationRefusePetition), button(R.id.negotiation_detail_btn_left).getText().toString());
		assertEquals(string(R.string.negotiationAcceptPetition), button(R.id.negotiation_detail_btn_middle).getText().toString());
		press(R.id.negotiation_detail_btn_middle, R.string.generalOK);
		assertEquals(string(R.string.assignationCancel), button(R.id.negotiation_detail_btn_left).getText().toString());
		assertEquals(WS_Coincidence.ASSIGNED_TO_ME.intValue(), state(ann, annRoute, bobRoute));
		assertEquals(Integer.valueOf(3), load(ann, annRoute).getPlaces());

		open(bob, bobRoute, annRoute);
		assertEquals(string(R.string.assignationCancel), button(R.id.negotiation_detail_btn_left).getText().toString());
		// Bob cancels from his side, and both the label and the state go back to those of an
		// untouched pair.
		press(R.id.negotiation_detail_btn_left, R.string.generalOK);
		assertEquals(string(R.string.negotiationGoWith), button(R.id.negotiation_detail_btn_left).getText().toString());
		assertEquals(WS_Coincidence.VOID.intValue(), state(bob, bobRoute, annRoute));
	}

	@Test
	public void theDriverRefusesAndLaterDropsAnAssignedPassenger() {
		RouteDAO.doPetition(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, ann);
		open(ann, annRoute, bobRoute);
		// Left is the refuse button here; after refusing, the driver is offered to carry bob
		// instead.
		press(R.id.negotiation_detail_btn_left, R.string.generalOK);
		assertEquals(WS_Coincidence.VOID.intValue(), state(ann, annRoute, bobRoute));
		assertEquals(string(R.string.negotiationCarry), button(R.id.negotiation_detail_btn_left).getText().toString());

		RouteDAO.doPetition(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, ann);
		// In the second round the petition is accepted through the DAO, so left now drops an
		// assigned passenger, again ending in VOID.
		RouteDAO.acceptPetition(String.valueOf(ann), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, bob);
		open(ann, annRoute, bobRoute);
		press(R.id.negotiation_detail_btn_left, R.string.generalOK);
		assertEquals(WS_Coincidence.VOID.intValue(), state(ann, annRoute, bobRoute));
	}

	@Test
	public void thePassengerCancelsTheRequest() {
		RouteDAO.doPetition(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, ann);
		open(bob, bobRoute, annRoute);
		// A pending petition lets the passenger withdraw it with the left button.
		assertEquals(string(R.string.negotiationVoidPetition), button(R.id.negotiation_detail_btn_left).getText().toString());
		press(R.id.negotiation_detail_btn_left, R.string.generalOK);
		assertEquals(WS_Coincidence.VOID.intValue(), state(bob, bobRoute, annRoute));
	}

	@Test
	public void theDriverInvitesAPassenger() {
		// No petition exists, so the driver may offer to carry bob; afterwards the left button
		// hides and bob's side reads NEGOTIATION.
		open(ann, annRoute, bobRoute);
		assertEquals(string(R.string.negotiationCarry), button(R.id.negotiation_detail_btn_left).getText().toString());
		press(R.id.negotiation_detail_btn_left, R.string.generalOK);
		assertEquals(View.GONE, button(R.id.negotiation_detail_btn_left).getVisibility());
		assertEquals(WS_Coincidence.NEGOTIATION.intValue(), state(bob, bobRoute, annRoute));
	}

	@Test
	public void anAssignedPassengerIsOccupiedForOtherDrivers() {
		int cat = Users.make("Cat", "Driver", Users.email("cat"), "secret1");
		int catRoute = route(cat, false, 1);
		RouteDAO.doPetition(String.valueOf(bob), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, ann);
		RouteDAO.acceptPetition(String.valueOf(ann), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, bob);
		// Bob is already assigned to ann, so cat sees him as occupied and gets no message button,
		// while bob can still go with cat.
		open(cat, catRoute, bobRoute);
		device.until(() -> Device.texts(device.current().getWindow().getDecorView()).contains(string(R.string.negotiationOccupied)));
		assertEquals(View.GONE, button(R.id.negotiation_detail_btn_right).getVisibility());

		open(bob, bobRoute, catRoute);
		assertEquals(View.VISIBLE, button(R.id.negotiation_detail_btn_left).getVisibility());
		assertEquals(string(R.string.negotiationGoWith), button(R.id.negotiation_detail_btn_left).getText().toString());
	}

	@Test
	public void messageGoesToTheRouteOwner() {
		open(bob, bobRoute, annRoute);
		// The right button opens a message dialog, and the text reaches the owner of the route
		// shown, here ann, as her latest conversation.
		device.click(R.id.negotiation_detail_btn_right);
		AlertDialog write = (AlertDialog) Device.dialog();
		((EditText) write.findViewById(R.id.message_dialog_message)).setText("Room for a bag?");
		write.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.until(() -> string(R.string.generalOK).equals(Device.toast()));
		List<WS_Conversation> annChats = MessageDAO.getLastMessages(String.valueOf(ann), Users.SECRET1_DIGEST);
		assertEquals("Room for a bag?", annChats.get(0).getDescriptionLastMessage());
	}

	@Test
	public void fewerThanTwoPointsClosesTheScreen() {
		Users.logIn(bob, "secret1", "BobR.");
		WS_Route gone = load(ann, annRoute);
		// With this id the screen ends up with fewer than two points, shows a toast and closes.
		gone.setRouteId(-5);
		Intent i = fromCandidateRow(gone, new WS_Route());
		// Starting from the main activity first gives the closing screen somewhere to return to,
		// which the last assertion checks.
		device.start(Lanlero_appActivity.class);
		device.current().startActivity(i);
		device.until(() -> string(R.string.negotiationDetailNoCoicindeces).equals(Device.toast()));
		assertTrue(device.current() instanceof Lanlero_appActivity);
	}

	@Test
	public void theMapShowsBothPointsCentredBetweenThem() {
		open(bob, bobRoute, annRoute);
		device.click(R.id.negotiation_detail_imgbtn_map);
		device.waitFor(MapViewActivity.class);
		MapView map = (MapView) device.current().findViewById(R.id.map_view_map);
		assertEquals(2, map.getOverlays().size());
		// The centre is the integer mean of the E6 latitudes: (41979401 + 41385064) / 2 =
		// 41682232, within 1. Longitude likewise gives 2497415.
		assertEquals((41979401 + 41385064) / 2, map.getMapCenter().getLatitudeE6(), 1);
		assertEquals((2821426 + 2173404) / 2, map.getMapCenter().getLongitudeE6(), 1);
		int span = map.getLatitudeSpan();
		// The latitude span equals the gap between the two points, 594337, so both fit; zooming
		// out once doubles it to 1188674 and zooming in restores it.
		assertEquals(41979401 - 41385064, span, 1);
		ZoomControls zoom = (ZoomControls) device.current().findViewById(R.id.map_view_zoomcontrols);
		zoom.getChildAt(0).performClick(); // zoom out
		assertEquals(2 * span, map.getLatitudeSpan());
		zoom.getChildAt(1).performClick(); // zoom in
		assertEquals(span, map.getLatitudeSpan());
	}
}
