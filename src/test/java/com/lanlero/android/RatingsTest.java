/*
 * Robolectric tests of the pending-rates dialog and of ImageLoader. Setup places an accepted ride
 * from Girona to Barcelona an hour in the past, with bob's passenger route tied to ann's driver
 * route, so each of them has one trip left to rate. openRates() waits until the main screen's
 * rates button ends in ": 1" before opening PendingRatesDialog, so the pending trip has been
 * counted. The rating test checks that a cancelled choice is dropped, and that the confirmed one
 * shows as stars and is stored once the dialog is sent.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lanlero.android.config.Config;
import com.lanlero.android.support.Device;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.support.Users;
import com.lanlero.android.utils.ImageLoader;
import com.lanlero.android.utils.PendingRatesDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pelvodex.client.dao.RatesDAO;
import pelvodex.client.dao.RouteDAO;

@RunWith(RobolectricTestRunner.class)
public class RatingsTest {

	private final Device device = new Device();
	private int ann, bob, annRoute, bobRoute;

	/** Ann drove Bob from Girona to Barcelona an hour ago. */
	@Before
	public void aTripAnHourAgo() {
		StandIn.start();
		ann = Users.make("Ann", "Driver", Users.email("ann"), "secret1");
		bob = Users.make("Bob", "Rider", Users.email("bob"), "secret1");
		Calendar hourAgo = Calendar.getInstance();
		// An hour in the past, so the trip is over and open for rating.
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		Date when = hourAgo.getTime();
		annRoute = RouteDAO.createRouteDriver(String.valueOf(ann), Users.SECRET1_DIGEST, "41.979401", "2.821426", "41.385064",
				"2.173404", when, "Girona", "Girona", "Barcelona", "Barcelona", -1);
		// Bob's route gives "Rambla" as its origin detail, unlike ann's "Girona", so the dialog
		// can be seen showing the passenger's own origin; it also passes ann's route and id.
		bobRoute = RouteDAO.createRoutePassenger(String.valueOf(bob), Users.SECRET1_DIGEST, "41.979401", "2.821426", "41.385064",
				"2.173404", when, "Rambla", "Girona", "Barcelona", "Barcelona", annRoute, String.valueOf(ann));
		RouteDAO.acceptPetition(String.valueOf(ann), Users.SECRET1_DIGEST, bobRoute, annRoute, -1, bob);
	}

	private String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private String ratesButton() {
		// First text of the rates button, which the tests expect to end in ": " followed by the
		// pending count.
		return Device.texts(device.current().findViewById(R.id.mainBtnRates)).get(0);
	}

	private PendingRatesDialog openRates(int me) {
		Users.logIn(me, "secret1", "Me");
		device.start(Lanlero_appActivity.class);
		device.until(() -> ratesButton().endsWith(": 1"));
		device.click(R.id.mainBtnRates);
		device.until(() -> Device.dialog() instanceof PendingRatesDialog);
		return (PendingRatesDialog) Device.dialog();
	}

	private static int star(Dialog dialog, int id) {
		// Resource id that the star's drawable was made from, read through the Robolectric shadow,
		// for comparison with star_on and star_off.
		return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theDialogListsEachTripToRate() {
		PendingRatesDialog rates = openRates(bob);
		List<String> texts = Device.texts(rates.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Ann Driver"));
		assertTrue(texts.toString(), texts.contains("Rambla"));
		assertTrue(texts.toString(), texts.contains(string(R.string.txtPendingRatingsAccept)));
		View date = rates.findViewById(R.id.rate_route_tv_date);
		// The date cell carries the passenger colour when the rater is the passenger.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.passanger),
				((android.graphics.drawable.ColorDrawable) date.getBackground()).getColor());
		assertTrue(rates.findViewById(R.id.rate_use_image_v5).getVisibility() == View.VISIBLE);
	}

	@Test
	public void ratingAndSendingStoresTheAverage() {
		PendingRatesDialog rates = openRates(ann);
		View row = rates.findViewById(R.id.rate_user_tv_name);
		((View) row.getParent().getParent()).performClick();
		Dialog stars = ShadowDialog.getLatestDialog();
		((RatingBar) stars.findViewById(R.id.rate_bar)).setRating(2);
		// A rating of 2 that is cancelled is dropped; the confirmed 3 then lights star 3 but not
		// star 4.
		stars.findViewById(R.id.rate_btn_cancel).performClick();
		((View) row.getParent().getParent()).performClick();
		stars = ShadowDialog.getLatestDialog();
		((RatingBar) stars.findViewById(R.id.rate_bar)).setRating(3);
		stars.findViewById(R.id.rate_btn_ok).performClick();
		assertFalse(stars.isShowing());
		assertEquals(R.drawable.star_on, star(rates, R.id.rate_use_image_v3));
		assertEquals(R.drawable.star_off, star(rates, R.id.rate_use_image_v4));
		// The negative button sends the ratings and closes the dialog.
		rates.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		device.until(() -> !rates.isShowing());

		// Ann has no trips left to rate, bob's route now reports a rate of 3 when read by ann, and
		// bob still has his own trip to rate.
		assertEquals(0, RatesDAO.checkRates(String.valueOf(ann), Users.SECRET1_DIGEST));
		assertEquals(Integer.valueOf(3), RouteDAO.getUserRouteById(String.valueOf(ann), Users.SECRET1_DIGEST, bobRoute).getUser().getRate());
		assertEquals(1, RatesDAO.checkRates(String.valueOf(bob), Users.SECRET1_DIGEST));
	}

	@Test
	public void nothingPendingSaysSoWithOneButton() {
		int nia = Users.make("Nia", "None", Users.email("nia"), "secret1");
		Users.logIn(nia, "secret1", "NiaN.");
		device.start(Lanlero_appActivity.class);
		device.until(() -> ratesButton().endsWith(": 0"));
		device.click(R.id.mainBtnRates);
		device.until(() -> Device.dialog() instanceof PendingRatesDialog);
		AlertDialog rates = (AlertDialog) Device.dialog();
		assertTrue(Device.texts(rates.getWindow().getDecorView()).contains(string(R.string.rate_dialog_no_pending_rates)));
		// With nothing pending, the message shows and the negative button is hidden, leaving one
		// button.
		assertEquals(View.GONE, rates.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void profilePicturesComeFromTheStandIn() {
		ImageView picture = new ImageView(RuntimeEnvironment.getApplication());
		// ImageLoader built with null still loads ann's picture by id; the result is 48 pixels
		// wide and is saved under Config.FOLDER_PROFILE with the id as file name.
		new ImageLoader(null).DisplayImage(String.valueOf(ann), picture);
		device.until(() -> picture.getDrawable() != null);
		assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertTrue(new File(Config.FOLDER_PROFILE, String.valueOf(ann)).exists());
	}
}
