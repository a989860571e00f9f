package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.view.ProgressCircleView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import voteserver.Store;

/** The vote detail page: opening a vote and answering each kind. */
public class DetailTest extends AppTest
{
	private Store.User owner;
	private Store.User me;

	private Store store()
	{
		return server.store();
	}

	/** A vote of the owner with these items, me logged in. */
	private Store.Vote vote(String title, int type, int modelType, String... items) throws Exception
	{
		owner = store().addUser("13800000001", "abc123", "出题人");
		me = loggedIn(store().addUser("13800000002", "abc123", "小明"));
		Store.Vote vote = store().addVote(owner.id, title, type, modelType);
		for (String item : items)
		{
			store().addItem(vote, item);
		}
		return vote;
	}

	/** Opens the vote as a list row does (the questionId extra) and waits until its title shows. */
	private DetailsActivity open(Store.Vote vote)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
			.putExtra("questionId", String.valueOf(vote.id));
		DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		waitUntil(() -> activity.findViewById(R.id.title_tv) != null
			&& vote.title.equals(((TextView) activity.findViewById(R.id.title_tv)).getText().toString()));
		return activity;
	}

	/** Waits until the store holds my answer and returns its item indexes. */
	private List<Integer> myAnswer(Store.Vote vote)
	{
		waitUntil(() -> vote.answerOf(me.id) != null);
		return vote.answerOf(me.id).indexes;
	}

	/** Waits until the page has reloaded after the answer and shows the voted view with this id. */
	private static void waitShown(DetailsActivity activity, int id)
	{
		waitUntil(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
	}

	/** Whether a TextView under root shows exactly this text. */
	private static boolean shows(View root, String text)
	{
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
		{
			return true;
		}
		if (root instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				if (shows(group.getChildAt(i), text))
				{
					return true;
				}
			}
		}
		return false;
	}

	private static View content(DetailsActivity activity)
	{
		return activity.getWindow().getDecorView();
	}

	@Test
	public void openingAVoteShowsItsBodyAnswersAndComments() throws Exception
	{
		Store.Vote vote = vote("周末去哪玩", 1000001, 0, "爬山", "看电影");
		Store.User friend = store().addUser("13800000003", "abc123", "小红");
		store().makeFriends(me.id, friend.id);
		store().addAnswer(vote, friend.id, List.of(2), null);
		store().addComment(vote, friend.id, "看电影吧", 0, 0);
		DetailsActivity activity = open(vote);
		waitUntil(() -> shows(content(activity), "1人正在热投，已有1条评论"));
		assertTrue(shows(content(activity), "看电影吧"));
		assertTrue(shows(content(activity), "爬山"));
		assertEquals("1", ((TextView) activity.findViewById(R.id.redpoint)).getText().toString());
		assertEquals(1, vote.browseCount);
		assertTrue(vote.browsers.contains(me.id));
	}

	@Test
	public void aDeletedVoteAndAMissingIdShowTheirMessages() throws Exception
	{
		Store.Vote vote = vote("已删除的投票", 1001003, 0, "是", "否");
		vote.deleted = true;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
			.putExtra("questionId", String.valueOf(vote.id));
		DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		waitUntil(() -> shows(content(activity), "该投票已经删除"));
		DetailsActivity empty = Robolectric.buildActivity(DetailsActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)).setup().get();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void aYesNoVoteIsAnsweredAndShowsTheShares() throws Exception
	{
		Store.Vote vote = vote("明天会下雨吗", 1001003, 0, "会", "不会");
		DetailsActivity activity = open(vote);
		assertEquals("会", ((TextView) activity.findViewById(R.id.zantv)).getText().toString());
		click(activity, R.id.tip2);
		assertEquals(List.of(2), myAnswer(vote));
		waitShown(activity, R.id.voted_layout);
		assertEquals(ProgressCircleView.COLORS[1],
			((ProgressCircleView) activity.findViewById(R.id.progress_2)).getRingColor());
		Store.Message message = store().messages(owner.id).get(0);
		assertEquals(18, message.type);
		assertEquals(me.id, message.fromUser);
	}
}
