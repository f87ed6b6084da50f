/*
 * Robolectric tests that drive the three-step sign-up wizard opened from the main screen's
 * create-account button. Each test starts in openTheWizard, which calls StandIn.start() and lands
 * on RegisterGroup. The helpers then act on whichever step activity RegisterGroup.group hosts at
 * that moment, so a click that moves the wizard on also changes what step(), type and click reach
 * next. stepOne and toStepThree replay the earlier steps, so each test only varies the part it
 * checks. Results are read back through toasts, the default shared preferences and UserDAO.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlero.android.support.Device;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.support.Users;
import com.lanlero.android.ui.activities.RegisterGroup;
import com.lanlero.android.ui.activities.RegisterStep1;
import com.lanlero.android.ui.activities.RegisterStep2;
import com.lanlero.android.ui.activities.RegisterStep3;
import com.lanlero.android.ui.adapters.CommunitiesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import pelvodex.client.dao.UserDAO;
import pelvodex.client.vo.WS_Community;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * JUnit makes a new test instance for every test method, so each test gets its own Device.
	 */
	private final Device device = new Device();

	@Before
	public void openTheWizard() {
		StandIn.start();
		device.start(Lanlero_appActivity.class);
		device.click(R.id.mainBtnCreateAcount);
		// The helpers below only reach the wizard through RegisterGroup.group, so this fails early
		// and clearly if the button led anywhere else.
		assertTrue(device.current() instanceof RegisterGroup);
	}

	/**
	 * The steps run as child activities inside RegisterGroup, so device.current() would return the
	 * group itself. This asks the group's LocalActivityManager for the step shown now.
	 */
	private Activity step() {
		return RegisterGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Sets the text directly, without key events, on the current step. A wrong id makes
	 * findViewById return null, and the call fails with a NullPointerException.
	 */
	private void type(int id, String text) {
		((TextView) step().findViewById(id)).setText(text);
	}

	private void click(int id) {
		// settle follows the click so that whatever it posted, such as a step change or a toast,
		// has run before the next lookup through step().
		step().findViewById(id).performClick();
		device.settle();
	}

	/**
	 * Name and surname are always the same; only the email and the two passwords vary. Whether the
	 * wizard moves to step 2 depends on them, which is how stepOneChecksItsFields reuses it for
	 * each bad input.
	 */
	private void stepOne(String email, String password, String again) {
		type(R.id.step1TxtName, "Eve");
		type(R.id.step1TxtSurName, "Fox");
		type(R.id.step1TxtEmail, email);
		type(R.id.step1TxtPassword, password);
		type(R.id.step1TxtRepassword, again);
		click(R.id.step1BtnNext);
	}

	/** Through step 2 (ticking the first community when asked) to step 3. */
	private void toStepThree(String email, boolean community) {
		stepOne(email, "secret1", "secret1");
		assertTrue(step() instanceof RegisterStep2);
		ListView communities = (ListView) step().findViewById(R.id.step2LstCommunities);
		// The count must reach exactly 2 before going on, because row 0 must exist to be ticked
		// and both callers expect two communities.
		device.until(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 2);
		if (community) {
			// The click goes to the checkbox inside the first visible row, not to the row itself.
			communities.getChildAt(0).findViewById(R.id.communitiesCheck).performClick();
		}
		click(R.id.step2BtnNext);
		assertTrue(step() instanceof RegisterStep3);
	}

	private void finish(String origin, String destination) {
		type(R.id.step3TxtOrigin, origin);
		// A null destination leaves the destination field untouched.
		if (destination != null) {
			type(R.id.step3TxtDestination, destination);
		}
		click(R.id.step3BtnEnd);
	}

	private String string(int id) {
		// Resolves text through the application's resources, so the assertions compare against
		// exactly what the app shows.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void threeStepsMakeAStoredUser() {
		String email = Users.email("eve");
		toStepThree(email, true);
		Spinner destinations = (Spinner) step().findViewById(R.id.step3SpinDestination);
		// The spinner's adapter is set later than the screen itself, so the test waits for it
		// before reading entry 0.
		device.until(() -> destinations.getAdapter() != null);
		assertEquals("Placa Sant Domenec 3 Girona ", destinations.getAdapter().getItem(0).toString());
		// The day-1 panel is opened first, then its enabled box is ticked. The outbound field of
		// that day only becomes enabled after the tick.
		step().findViewById(R.id.layNameDay1).performClick();
		step().findViewById(R.id.checkDay1_enabled).performClick();
		assertTrue(step().findViewById(R.id.anada1).isEnabled());
		finish("Girona", null);
		device.waitFor(Lanlero_appActivity.class);
		assertEquals(string(R.string.registerStep3Correct), Device.toast());
		assertEquals(View.VISIBLE, device.current().findViewById(R.id.mainBtnLogout).getVisibility());
		// The id saved in preferences must equal the one the server returns for a login with the
		// same email and password. The saved password is Users.SECRET1_DIGEST, not the typed text.
		String id = PreferenceManager.getDefaultSharedPreferences(device.current())
				.getString(string(R.string.PREFERENCE_KEY_USER_ID), null);
		assertEquals(id, UserDAO.login(email, "secret1").getUserId().toString());
		assertEquals(Users.SECRET1_DIGEST, PreferenceManager.getDefaultSharedPreferences(device.current())
				.getString(string(R.string.PREFERENCE_KEY_USER_PWD), null));
	}

	@Test
	public void communityRowsKeepTheirOwnIdAndStateWhenBoundAgain() {
		stepOne(Users.email("eve"), "secret1", "secret1");
		ListView list = (ListView) step().findViewById(R.id.step2LstCommunities);
		device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		ArrayList<WS_Community> items = new ArrayList<>();
		items.add((WS_Community) list.getAdapter().getItem(0));
		items.add((WS_Community) list.getAdapter().getItem(1));
		// A fresh adapter over the same two items, so getView can be called directly and in any
		// order.
		CommunitiesAdapter rows = new CommunitiesAdapter(step(), R.layout.register_step2_community, items);
		rows.getView(1, null, list); // bound bottom up, as when scrolling back
		View first = rows.getView(0, null, list);
		first.findViewById(R.id.communitiesCheck).performClick();
		// RegisterStep2.ids is static and collects the ticked community ids. Ticking row 0 must
		// add only row 0's id.
		assertEquals("[" + items.get(0).getCommunityId() + "]", RegisterStep2.ids.toString());
		// Passing the first row's view as convertView is how a list recycles rows. Row 1 must show
		// its own unticked state, not the ticked box carried over on the reused view.
		View recycled = rows.getView(1, first, list);
		assertFalse(((CheckBox) recycled.findViewById(R.id.communitiesCheck)).isChecked());
	}

	@Test
	public void stepOneChecksItsFields() {
		// Each bad input leaves the wizard on step 1, so stepOne can run again at once. The order
		// is a malformed email, then mismatched passwords, then a three-character password that
		// matches itself.
		stepOne("not-an-email", "secret1", "secret1");
		assertEquals(string(R.string.registerFieldsStep1), Device.toast());
		stepOne(Users.email("eve"), "secret1", "secret2");
		assertEquals(string(R.string.registerPasswordIncorrect), Device.toast());
		stepOne(Users.email("eve"), "abc", "abc");
		assertEquals(string(R.string.registerMinPassword), Device.toast());
		assertTrue(step() instanceof RegisterStep1);

		// Choosing passenger disables the car brand and model fields.
		step().findViewById(R.id.step1RadioPassenger).performClick();
		assertFalse(step().findViewById(R.id.step1TxtBrand).isEnabled());
		assertFalse(step().findViewById(R.id.step1TxtModel).isEnabled());

		click(R.id.step1BtnCancel);
		assertTrue(device.current() instanceof Lanlero_appActivity);
	}

	@Test
	public void stepThreeReportsWhatWentWrong() {
		String email = Users.email("eve");
		// The email is registered before the wizard runs. The last, otherwise valid, submit
		// therefore ends with the problems toast and stays on step 3.
		Users.make("Eve", "Fox", email, "secret1");
		toStepThree(email, false);
		// The empty origin is rejected with an immediate toast. The two later outcomes arrive from
		// background work, hence device.until instead of a direct assert.
		finish("", "Barcelona");
		assertEquals(string(R.string.registerFieldsStep3), Device.toast());
		finish("Girona", "Madrid");
		device.until(() -> string(R.string.registerStep3TooLarge).equals(Device.toast()));
		finish("Girona", "Barcelona");
		device.until(() -> string(R.string.registerStep3Problems).equals(Device.toast()));
		assertTrue(step() instanceof RegisterStep3);

		click(R.id.step3BtnPrevious);
		// Going back is checked by looking for the step-2 breadcrumb text anywhere in the group's
		// window.
		assertTrue(Device.texts(RegisterGroup.group.getWindow().getDecorView()).contains(string(R.string.breadcrumb_step2)));
	}
}
