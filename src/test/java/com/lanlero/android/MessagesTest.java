/*
 * Robolectric tests of the conversations list and the chat screen, driven through the app's own
 * screens. Setup makes two users and stores one message from bob to ann through MessageDAO, so ann
 * always starts with exactly one conversation. conversations() logs a user in and walks from the
 * main activity to ConversesList. chat() builds on it by opening ann's first row into MessageList.
 * The tests check that sending and the periodic update run off the UI thread, that text is trimmed
 * and blank text is dropped, that pausing stops the polling, and that a refused send shows an
 * error toast.
 */
package com.lanlero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlero.android.support.Device;
import com.lanlero.android.support.StandIn;
import com.lanlero.android.support.Users;
import com.lanlero.android.ui.activities.ConversesList;
import com.lanlero.android.ui.activities.MessageList;
import com.lanlero.android.ui.adapters.ConversesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pelvodex.client.dao.MessageDAO;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private final Device device = new Device();
	private int ann, bob;

	@Before
	public void bobWritesToAnn() {
		StandIn.start();
		ann = Users.make("Ann", "Driver", Users.email("ann"), "secret1");
		bob = Users.make("Bob", "Rider", Users.email("bob"), "secret1");
		// A negative result from sendMessage fails the setup, so every test can rely on this
		// message being stored.
		assertTrue(MessageDAO.sendMessage(String.valueOf(bob), Users.SECRET1_DIGEST, ann, "Room for a bag?") >= 0);
	}

	private ListView conversations(int me) {
		Users.logIn(me, "secret1", "Me");
		device.start(Lanlero_appActivity.class);
		device.click(R.id.actionbar_btn_messages);
		device.waitFor(ConversesList.class);
		ListView list = (ListView) device.current().findViewById(R.id.lstConverses);
		// Returning only after the loading dialog closes lets callers read rows, or the empty
		// view, without racing the load.
		device.until(() -> !Device.dialog().isShowing());
		return list;
	}

	private ListView chat() {
		ListView list = conversations(ann);
		// Ann's only conversation is with bob, so row 0 is that chat; on an empty list getChildAt
		// would return null here.
		list.getChildAt(0).performClick();
		device.waitFor(MessageList.class);
		device.until(() -> !Device.dialog().isShowing());
		return (ListView) device.current().findViewById(R.id.in);
	}

	private static List<String> lines(ListView chat) {
		List<String> lines = new ArrayList<>();
		// Reads the adapter rather than child views, so lines not yet laid out still count; each
		// item's toString has the form "Name: text".
		for (int i = 0; i < chat.getAdapter().getCount(); i++) {
			lines.add(chat.getAdapter().getItem(i).toString());
		}
		return lines;
	}

	private void send(String text) {
		((TextView) device.current().findViewById(R.id.edit_text_out)).setText(text);
		device.click(R.id.button_send);
	}

	@Test
	public void conversationsListTheOtherUserAndLastText() {
		ListView list = conversations(ann);
		assertEquals(1, list.getChildCount());
		List<String> row = Device.texts(list.getChildAt(0));
		// The row names the other user, so first name Bob and surname Rider are expected as
		// "BobR.".
		assertEquals("BobR.", row.get(0));
		assertEquals("Room for a bag?", row.get(1));

		int nobody = Users.make("Nia", "None", Users.email("nia"), "secret1");
		conversations(nobody);
		assertEquals(View.VISIBLE, device.current().findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void chatLoadsAndSendsTrimmedText() {
		ListView chat = chat();
		assertEquals("[BobR.: Room for a bag?]", lines(chat).toString());
		TextView out = (TextView) device.current().findViewById(R.id.edit_text_out);
		out.setText("  Sure, one bag.  ");
		device.current().findViewById(R.id.button_send).performClick();
		// This is read straight after the click, and the field still holds the untrimmed text,
		// which shows the send has not finished within the click itself.
		assertEquals("the send runs off the UI thread", "  Sure, one bag.  ", out.getText().toString());
		device.until(() -> lines(chat).size() == 2);
		assertEquals("Me: Sure, one bag.", lines(chat).get(1));
		// Once the line appears the field is cleared, and both the shown line and the stored text
		// are trimmed: "  Sure, one bag.  " becomes "Sure, one bag.".
		assertEquals("", ((TextView) device.current().findViewById(R.id.edit_text_out)).getText().toString());
		assertEquals("Sure, one bag.", MessageDAO.getLastMessages(String.valueOf(bob), Users.SECRET1_DIGEST).get(0).getDescriptionLastMessage());

		// Three spaces trim to nothing, so no line is added and the stored last message stays the
		// earlier one.
		send("   ");
		assertEquals(2, lines(chat).size());
		// Advancing the main looper by ten seconds fires the next update, and settling twice lets
		// its result reach the list, which must not repeat the line already appended on send.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		device.settle();
		device.settle();
		assertEquals("the next update does not show my text again", 2, lines(chat).size());
		assertEquals("Sure, one bag.", MessageDAO.getLastMessages(String.valueOf(bob), Users.SECRET1_DIGEST).get(0).getDescriptionLastMessage());
	}

	@Test
	public void newMessagesArriveEveryTenSecondsOnce() {
		ListView chat = chat();
		// Sent straight through the DAO, so only the periodic update can bring it into the open
		// chat.
		MessageDAO.sendMessage(String.valueOf(bob), Users.SECRET1_DIGEST, ann, "Leaving at eight");
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertEquals("the update runs off the UI thread", 1, lines(chat).size());
		device.until(() -> lines(chat).size() > 1);
		assertEquals("[BobR.: Room for a bag?, BobR.: Leaving at eight]", lines(chat).toString());
		// Two more ten-second rounds must add nothing, so each message is shown once.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		device.settle();
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		device.settle();
		assertEquals(2, lines(chat).size());
	}

	@Test
	public void leavingBeforeTheLoadEndsStopsThePolling() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageList.class);
		// Builds by hand the extras a conversation row carries, with the conversation id taken
		// from ann's first conversation.
		open.putExtra(ConversesAdapter.CONVERSE_ID, MessageDAO.getLastMessages(String.valueOf(ann), Users.SECRET1_DIGEST).get(0).getConversationId());
		open.putExtra(ConversesAdapter.RECEIVER_ID, bob);
		open.putExtra(ConversesAdapter.RECEIVER_NAME, "BobR.");
		Users.logIn(ann, "secret1", "Me");
		// Paused straight after resuming; the first load still fills the list, but no update may
		// run while paused.
		ActivityController<MessageList> screen = Robolectric.buildActivity(MessageList.class, open).create().start().resume().pause();
		ListView chat = (ListView) screen.get().findViewById(R.id.in);
		device.until(() -> lines(chat).size() == 1);
		MessageDAO.sendMessage(String.valueOf(bob), Users.SECRET1_DIGEST, ann, "Leaving at eight");
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		device.settle();
		device.settle();
		assertEquals(1, lines(chat).size());
	}

	@Test
	public void aRefusedSendSaysSo() {
		ListView chat = chat();
		// Logging in again with a wrong password makes the send be refused; the refused text is
		// then not added to the chat.
		Users.logIn(ann, "wrong", "Me");
		send("Hello?");
		device.until(() -> Device.toast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.communicationError), Device.toast());
		assertEquals(1, lines(chat).size());
	}
}
