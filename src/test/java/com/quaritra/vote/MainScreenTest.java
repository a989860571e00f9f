/*
 * Robolectric tests of the logged-in home screen. Pressing each bottom radio button must show the
 * matching fragment under the tab host's current tag, and the middle button must start the vote
 * setup screen. Toggling the side menu must broadcast an open action and then a close action. A
 * launch intent with notification extras must open straight on the message tab. Every fragment
 * check goes through shown(), which drains the main looper first.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.SetUpVoteActivity;
import com.quaritra.vote.activity.view.host.Host_Message_Fragment;
import com.quaritra.vote.activity.view.host.Host_Mine_Fragment;
import com.quaritra.vote.activity.view.host.Host_Search_Fragment;
import com.quaritra.vote.activity.view.host.Host_VoteViewFragement2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {
	/**
	 * Fragment transactions from a tab switch run on the main looper, so it is idled before the
	 * lookup; without that, the tag could still map to no fragment or to a hidden one.
	 */
	private static Fragment shown(Host_HomeActivity home) {
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(home.mTabHost.getCurrentTabTag());
		assertNotNull(fragment);
		assertTrue(fragment.isVisible());
		return fragment;
	}

	@Test
	public void eachTabOpensItsScreenAndTheMiddleButtonOpensTheVoteHub() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		click(home, R.id.radio_find);
		assertTrue(shown(home) instanceof Host_Search_Fragment);
		click(home, R.id.radio_view);
		assertTrue(shown(home) instanceof Host_VoteViewFragement2);
		click(home, R.id.radio_message);
		assertTrue(shown(home) instanceof Host_Message_Fragment);
		assertEquals(4, home.mSelectPosition);
		click(home, R.id.radio_mine);
		assertTrue(shown(home) instanceof Host_Mine_Fragment);

		click(home, R.id.setup_vote_btn);
		assertEquals(SetUpVoteActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void sideMenuTellsWhenItOpensAndClosesAndANotificationOpensTheMessageTab() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		// Each toggle flips the side menu, and the looper is idled so that its broadcast has been
		// sent before the last one is read.
		home.toggle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SlidingActionOpen", lastBroadcast());
		home.toggle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SlidingActionClose", lastBroadcast());

		// A fresh activity built with these extras, as a notification tap would deliver them, must
		// choose the message tab on its own.
		Intent notification = new Intent(RuntimeEnvironment.getApplication(), Host_HomeActivity.class)
				.putExtra("NOTIFICATION_TAG", 1).putExtra("NOTIFICATION_TITLE", "新消息").putExtra("NOTIFICATION_MESSAGE", "有人回答了你的投票");
		Host_HomeActivity opened = Robolectric.buildActivity(Host_HomeActivity.class, notification).setup().get();
		assertTrue(shown(opened) instanceof Host_Message_Fragment);
	}

	private static String lastBroadcast() {
		// Reads the newest of the application's sent broadcasts; if none was sent, sent.size() - 1
		// is -1 and get throws.
		java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}
}
