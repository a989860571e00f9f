package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.ShareFriendActivity;
import com.quaritra.vote.activity.ViewCommentActivity;
import com.quaritra.vote.activity.VoteViewDetailsActivity;
import com.quaritra.vote.activity.view.GalleryFlow;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import voteserver.Store;

public class PointsTest extends AppTest
{
	private Store.User me;
	private Store.User friend;

	/** A vote of two items that me and my friend answered (2 of 3 chose the first item), and a point on its first item. */
	private Store.Point point() throws Exception
	{
		me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		friend = server.store().addUser("13800000002", "abc123", "小红");
		Store.User third = server.store().addUser("13800000003", "abc123", "小刚");
		Store.Vote vote = server.store().addVote(third.id, "周末去哪玩", 1000001, 0);
		server.store().addItem(vote, "爬山");
		server.store().addItem(vote, "看电影");
		server.store().addAnswer(vote, me.id, List.of(1), null);
		server.store().addAnswer(vote, friend.id, List.of(1), null);
		server.store().addAnswer(vote, third.id, List.of(2), null);
		return server.store().addPoint(vote, 1, "周末还是爬山好", "多数人选择了爬山", "小编");
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View cell(RecyclerView grid, int position)
	{
		grid.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void thePointsTabShowsPointsNewestOrHottestPageByPageAndOpensOne() throws Exception
	{
		Store.Point hot = point();
		Store.Vote quiet = server.store().addVote(me.id, "午饭吃什么", 1000001, 0);
		server.store().addItem(quiet, "面条");
		for (int i = 1; i <= 10; i++)
		{
			server.store().addPoint(quiet, 1, "观点" + i, "面条" + i, "小编");
		}
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		click(home, R.id.radio_view);
		shadowOf(Looper.getMainLooper()).idle();
		View tab = home.getSupportFragmentManager().findFragmentByTag("view").getView();
		RecyclerView grid = (RecyclerView) tab.findViewById(R.id.grid_view);
		waitUntil(() -> grid.getAdapter().getItemCount() == 10);
		assertEquals("面条10", text(cell(grid, 0), R.id.content_vote_title_));
		assertEquals(View.GONE, tab.findViewById(R.id.setup_layout).getVisibility());

		grid.scrollBy(0, 20000);
		waitUntil(() -> grid.getAdapter().getItemCount() == 11);

		click(home, R.id.textView2);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
		waitUntil(() -> "多数人选择了爬山".equals(text(cell(grid, 0), R.id.content_vote_title_)));
		View first = cell(grid, 0);
		assertEquals("67%", text(first, R.id.txt_line1));
		assertEquals("3", text(first, R.id.textView3));
		assertEquals("0", text(first, R.id.textView1));

		first.performClick();
		Intent intent = nextStarted(home);
		assertEquals(VoteViewDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(hot.id), intent.getStringExtra("pointID"));
		assertEquals(String.valueOf(hot.voteId), intent.getStringExtra("questionId"));
	}

	@Test
	public void aPointShowsItsBarItsPageAndItsAnalysisAndSharesToFriends() throws Exception
	{
		Store.Point point = point();
		server.store().addPointComment(point, friend.id, "同意", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteViewDetailsActivity.class)
				.putExtra("pointID", String.valueOf(point.id)).putExtra("questionId", String.valueOf(point.voteId));
		VoteViewDetailsActivity detail = Robolectric.buildActivity(VoteViewDetailsActivity.class, intent).setup().get();
		waitUntil(() -> "3人贡献".equals(text(detail.getWindow().getDecorView(), R.id.gongxian_tv)));
		assertEquals("1评论", text(detail.getWindow().getDecorView(), R.id.pinglun_tv));
		View pages = detail.findViewById(R.id.pullToNextLayout);
		waitUntil(() -> "多数人选择了爬山".equals(text(pages, R.id.todo)));
		assertTrue(text(pages, R.id.editInfo_tv).startsWith("编辑：小编"));
		waitUntil(() -> "「周末去哪玩」共3人参与".equals(text(pages, R.id.data_description)));
		assertEquals(View.VISIBLE, pages.findViewById(R.id.chart1).getVisibility());
		assertEquals(View.GONE, pages.findViewById(R.id.chart_bar).getVisibility());
		GalleryFlow gallery = (GalleryFlow) pages.findViewById(R.id.gallery1);
		View secondItem = gallery.getAdapter().getView(1, null, gallery);
		assertEquals("33.3%", text(secondItem, R.id.textView1));
		assertEquals("看电影", text(secondItem, R.id.textView2));

		click(detail, R.id.layout_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.myfriends_view).performClick();
		Intent friends = nextStarted(detail);
		assertEquals(ShareFriendActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(String.valueOf(point.id), friends.getStringExtra("pointID"));
		assertTrue(friends.getBooleanExtra("fromViewPoiont", false));

		VoteViewDetailsActivity missing = Robolectric.buildActivity(VoteViewDetailsActivity.class).setup().get();
		waitForToast("参数错误!");
		assertTrue(missing.isFinishing());
	}

	@Test
	public void aCommentAndAReplyOnAPointAreAddedAndTheRepliedUserGetsAMessage() throws Exception
	{
		Store.Point point = point();
		server.store().addPointComment(point, friend.id, "同意", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteViewDetailsActivity.class)
				.putExtra("pointID", String.valueOf(point.id)).putExtra("questionId", String.valueOf(point.voteId));
		VoteViewDetailsActivity detail = Robolectric.buildActivity(VoteViewDetailsActivity.class, intent).setup().get();
		waitUntil(() -> "1评论".equals(text(detail.getWindow().getDecorView(), R.id.pinglun_tv)));
		click(detail, R.id.layout_pinglun);
		ViewCommentActivity comments = Robolectric.buildActivity(ViewCommentActivity.class, nextStarted(detail)).setup().get();
		waitUntil(() -> "评论(1)".equals(text(comments.getWindow().getDecorView(), R.id.title)));
		ListView list = (ListView) comments.findViewById(R.id.listview);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("同意", text(list.getChildAt(1), R.id.content));

		EditText edit = (EditText) comments.findViewById(R.id.edit);
		edit.setText("我也觉得");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> "评论(2)".equals(text(comments.getWindow().getDecorView(), R.id.title)));
		assertEquals("我也觉得", point.comments.get(1).text);

		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("回复：小红", edit.getHint().toString());
		edit.setText("说得对");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> point.comments.size() == 3);
		assertEquals(point.comments.get(0).id, point.comments.get(2).byCommentId);
		Store.Message message = server.store().messages(friend.id).get(0);
		assertEquals(7, message.type);
		assertEquals(me.id, message.fromUser);
	}
}
