package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.view.host.Host_Message_Fragment;
import com.quaritra.vote.entity.PageState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import voteserver.Store;

public class MessagesTest extends AppTest
{
	private Host_HomeActivity home;
	private Store.User me;
	private Store.Vote vote;

	/** Me, a friend who acted on my vote count messages, and the vote. */
	private Store.User setUpMessages(int count) throws Exception
	{
		me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.User friend = server.store().addUser("13800000002", "abc123", "小红");
		vote = server.store().addVote(me.id, "周末去哪玩", 1000001, 0);
		server.store().addItem(vote, "爬山");
		for (int i = 1; i <= count; i++)
		{
			server.store().addMessage(me.id, friend.id, 3, vote.id, "评论" + i);
		}
		return friend;
	}

	/** Opens the main screen, waits for the unread count, opens the message tab and waits for its list. */
	private ListView messageList(int unread, int rows)
	{
		PageState.getInstance().setMsgCount(-1);
		home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		waitUntil(() -> PageState.getInstance().getMsgCount() == unread);
		click(home, R.id.radio_message);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag("message");
		assertTrue(tab instanceof Host_Message_Fragment);
		ListView list = (ListView) tab.getView().findViewById(R.id.listView_msg);
		waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position)
	{
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void theMessageTabListsMyMessagesPageByPageAndOpeningOneMarksItRead() throws Exception
	{
		setUpMessages(21);
		ListView list = messageList(21, 20);
		View first = row(list, 0);
		assertEquals("小红", text(first, R.id.textView1));
		assertEquals("评论 ", text(first, R.id.textView2));
		assertEquals("评论21", text(first, R.id.textView3));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageView2).getVisibility());

		Fragment tab = home.getSupportFragmentManager().findFragmentByTag("message");
		((Host_Message_Fragment) tab).onFooterRefresh(null);
		waitUntil(() -> list.getAdapter().getCount() == 21);
		assertEquals("评论1", text(row(list, 20), R.id.textView3));

		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = nextStarted(home);
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(vote.id), intent.getStringExtra("questionId"));
		assertTrue(intent.getBooleanExtra("gotoMsglayout", false));
		waitUntil(() -> PageState.getInstance().getMsgCount() == 20);
		assertTrue(server.store().messages(me.id).get(0).read);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageView2).getVisibility());
	}

	@Test
	public void swipingAMessageAwayDeletesIt() throws Exception
	{
		setUpMessages(1);
		ListView list = messageList(1, 1);
		View first = row(list, 0);
		int[] at = new int[2];
		first.getLocationOnScreen(at);
		float y = at[1] + first.getHeight() / 2f;
		float x = at[0] + 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
		{
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					x + i * list.getWidth() / 15f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP,
				x + list.getWidth() * 0.7f, y, 0));
		waitUntil(() -> server.store().messages(me.id).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		View tab = home.getSupportFragmentManager().findFragmentByTag("message").getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata).getVisibility());
		waitUntil(() -> PageState.getInstance().getMsgCount() == 0);
	}

	@Test
	public void markAllReadClearsTheUnreadCountAndTheNoticesTabIsEmpty() throws Exception
	{
		setUpMessages(3);
		ListView list = messageList(3, 3);
		View tab = home.getSupportFragmentManager().findFragmentByTag("message").getView();
		tab.findViewById(R.id.textView1_showhasread).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		waitForToast("全部标记已读");
		waitUntil(() -> PageState.getInstance().getMsgCount() == 0);
		assertTrue(server.store().messages(me.id).stream().allMatch(m -> m.read));
		waitUntil(() -> row(list, 0).findViewById(R.id.imageView2).getVisibility() == View.GONE);

		tab.findViewById(R.id.radio1).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata).getVisibility());
		assertEquals("暂无系统通知", text(tab, R.id.tv));
	}
}
