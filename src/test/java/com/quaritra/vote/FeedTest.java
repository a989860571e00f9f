/*
 * Robolectric tests drive the app's friends' feed, discovery card stack, search, category,
 * favourites and QR-scan screens against the vote server that AppTest provides. Each test seeds
 * users, friendships, votes, answers and points through server.store(). It then builds the
 * activity or fragment under test, waits for its list or card stack to fill, and asserts on drawn
 * rows, started intents, toasts and the Store objects that the app's requests change. Store fields
 * such as closed, inSquare or lovers are set after creation but before the screen loads, so the
 * server's answers reflect them. Helpers unwrap list adapters, draw rows, open a row's more menu
 * and scan a generated QR picture.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import com.quaritra.vote.activity.VoteViewDetailsActivity;
import com.quaritra.vote.entity.PageState;
import java.util.concurrent.ThreadPoolExecutor;
import android.widget.GridView;
import com.quaritra.vote.activity.ImagePagerActivity;
import com.quaritra.vote.activity.PublicAnswerActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.activity.ShareFriendActivity;
import com.quaritra.vote.activity.VoteTypeSelectActivity;
import org.robolectric.shadows.ShadowDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import com.quaritra.vote.activity.OtherHomepageActivity;
import com.quaritra.vote.activity.view.host.Host_Search_Fragment;
import com.quaritra.vote.qrcode2.CaptureActivity;
import com.quaritra.vote.util.EncodingHandler;
import com.quaritra.vote.util.UserAppUtils;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.RuntimeEnvironment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.SearchActivity;
import com.quaritra.vote.activity.MyFriendDTActivity;
import com.quaritra.vote.activity.VoteTypeSearchActivity;
import com.quaritra.vote.activity.adapter.FriendsAskAdapter;
import com.quaritra.vote.activity.adapter.fristpage.FristPageAdapter;
import com.quaritra.vote.activity.view.host.Host_Home_Fragment;
import com.quaritra.vote.entity.FristPageListItem;
import com.quaritra.vote.entity.SearchObj;
import com.quaritra.vote.entity.TypeVote;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import voteserver.Store;

public class FeedTest extends AppTest {
	/** A text vote with two items, as the create paths make it. */
	private Store.Vote vote(Store.User owner, String title) {
		// Later answers pass List.of(1) or List.of(2) as their choices against these two items,
		// added in this order.
		Store.Vote vote = server.store().addVote(owner.id, title, 1000001, 0);
		server.store().addItem(vote, "是");
		server.store().addItem(vote, "否");
		return vote;
	}

	/** The adapter a list shows, without the pull-to-refresh header and footer. */
	private static ListAdapter shown(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Pull-to-refresh lists wrap the real adapter in a HeaderViewListAdapter, whose getCount
		// and positions include header and footer rows; unwrapping keeps counts and positions in
		// terms of feed items only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(ListView list) {
		Adapter adapter = shown(list);
		// A list with no adapter yet counts as 0, so wait conditions can be checked before the
		// first page has arrived.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The friends' feed, as the Mine tab's first row opens it, and its fragment. */
	private Host_Home_Fragment feed(Activity[] host) {
		// The caller's one-element array receives the host activity, because the method can only
		// return the fragment and tests later read intents started from host[0].
		host[0] = Robolectric.buildActivity(MyFriendDTActivity.class).setup().get();
		// The fragment is looked up in the platform fragment manager under R.id.content, not in
		// the support manager the main screen's tabs use.
		return (Host_Home_Fragment) host[0].getFragmentManager().findFragmentById(R.id.content);
	}

	/** The Mine tab's list on the main screen, as the user opens it. */
	private ListView mineRows(Host_HomeActivity home) {
		// Switching to the Mine tab and idling the main looper lets the tab's fragment be added
		// before it is looked up by the tag "mine".
		click(home, R.id.radio_mine);
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) home.getSupportFragmentManager().findFragmentByTag("mine").getView()
			.findViewById(R.id.listview);
		// More than two rows must be present, because callers click or select positions up to 2.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		// the rows open their screens once my profile is loaded (it shows my name)
		View mine = home.getSupportFragmentManager().findFragmentByTag("mine").getView();
		String me = PageState.getInstance().getUserInfo().getUserName();
		// The name in tv_1 matching the PageState user's name is the sign used here that the
		// profile load has finished.
		waitUntil(() -> me.equals(((TextView) mine.findViewById(R.id.tv_1)).getText().toString()));
		return rows;
	}

	@Test
	public void friendsFeedShowsTheVotesAndAnswersOfMeAndMyFriendsPageByPage() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		Store.User stranger = store.addUser("13800000003", "abc123", "路人");
		store.makeFriends(me.id, friend.id);
		for (int i = 1; i <= 5; i++) {
			vote(friend, "好友的问题" + i);
		}
		Store.Vote mine = vote(me, "我的问题");
		// The friend's answer becomes the showtype 2 item checked below, and my comment on it
		// @-mentions the friend.
		Store.Answer given = store.addAnswer(mine, friend.id, List.of(2), null);
		store.addAnswerComment(mine, given, me.id, friend.id, 0, List.of(friend.id), "说得对");
		vote(stranger, "路人的问题");
		// Mine > 好友动态
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		// Position 2 of the Mine list is the row that starts MyFriendDTActivity, which is then
		// built from the intent the home screen started.
		mineRows(home).performItemClick(null, 2, 2);
		Activity host = Robolectric.buildActivity(MyFriendDTActivity.class, nextStarted(home)).setup().get();
		Host_Home_Fragment fragment = (Host_Home_Fragment) host.getFragmentManager().findFragmentById(R.id.content);
		View root = fragment.getView();
		PullToRefreshListView pull = (PullToRefreshListView) root.findViewById(R.id.home_listview);
		ListView list = pull.getRefreshableView();
		// Waiting for exactly 5 and then 7 traces a first page of 5 items and a second page
		// holding the remaining 2.
		waitUntil(() -> count(list) == 5);
		assertEquals(View.GONE, root.findViewById(R.id.loading).getVisibility());
		fragment.onPullUpToRefresh(pull);
		waitUntil(() -> count(list) == 7);
		FristPageAdapter adapter = (FristPageAdapter) shown(list);
		List<String> titles = new ArrayList<>();
		FristPageListItem answer = null;
		for (FristPageListItem item : adapter.getObjs()) {
			// Each key is the showtype followed by the title, so "1我的问题" is my vote and "2我的问题" is
			// the answer to it; answer keeps the last showtype 2 item, the only one in this feed.
			titles.add(item.getShowtype() + item.getQuestion_tietle());
			answer = item.getShowtype() == 2 ? item : answer;
		}
		assertTrue(titles.containsAll(List.of("1我的问题", "2我的问题", "1好友的问题1", "1好友的问题5")));
		// Rows are drawn straight from the adapter with a null convertView, so each check works on
		// a fresh row even if it is off screen.
		View answerRow = adapter.getView(adapter.getObjs().indexOf(answer), null, list);
		assertEquals("小红", text(answerRow, R.id.textView1));
		assertEquals("我的问题", text(answerRow, R.id.textView7));
		// One person, the friend, has taken part in my vote.
		assertEquals("1人参与", text(answerRow, R.id.textView322));
		// The first row of the comment list joins the commenter's name, the reply text and the
		// @-mentioned nickname.
		assertEquals("小明回复：说得对@小红", text(answerRow.findViewById(R.id.commence_list), R.id.textView1));
		assertEquals("1", text(answerRow, R.id.btn_mgs));
		assertEquals("小红", answer.getAtPersonList().get(0).getAtNickname());
		// Any row that is not the answer works here: position 1 when the answer is first, else
		// position 0.
		View voteRow = adapter.getView(adapter.getObjs().indexOf(answer) == 0 ? 1 : 0, null, list);
		assertTrue(text(voteRow, R.id.text_content).length() > 0);
		// A third pull finds nothing past 7 items; it toasts and the count stays, so an empty page
		// does not clear the list.
		fragment.onPullUpToRefresh(pull);
		waitForToast("没有更多了");
		assertEquals(7, count(list));
		// pull down: page 1 again
		fragment.onPullDownToRefresh(pull);
		waitUntil(() -> count(list) == 5);
	}

	@Test
	public void friendsQuestionsListTheVotesMyFriendsAskedAndOpenOne() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		store.makeFriends(me.id, friend.id);
		// My own vote shows in the feed, making 3 items, but the friends' questions tab reached
		// through radio1 lists only the friend's 2 votes.
		vote(me, "我的问题");
		Store.Vote open = vote(friend, "周末去哪儿");
		Store.Vote closed = vote(friend, "午饭吃什么");
		// closed is set after creation, before the feed loads, so the server reports this vote as
		// closed.
		closed.closed = true;
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.home_listview)).getRefreshableView();
		waitUntil(() -> count(list) == 3);
		root.findViewById(R.id.radio1).performClick();
		waitUntil(() -> shown(list) instanceof FriendsAskAdapter && count(list) == 2);
		FriendsAskAdapter asks = (FriendsAskAdapter) shown(list);
		View first = asks.getView(0, null, list);
		// The later-created vote, the closed one, is the first row of this list.
		assertEquals("午饭吃什么", text(first, R.id.textView6));
		assertEquals("已关闭", text(first, R.id.textView2));
		assertEquals("小红", text(first, R.id.textView7));
		View second = asks.getView(1, null, list);
		assertEquals("0人参与", text(second, R.id.textView4));
		// The second row is the open vote; clicking it starts DetailsActivity with its id as a
		// String extra.
		second.performClick();
		Intent detail = nextStarted(host[0]);
		assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(open.id), detail.getStringExtra("questionId"));
	}

	@Test
	public void anEmptyFeedSaysSo() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		// With no votes at all the first load shows the no-more toast and hides the loading view
		// instead of leaving it shown.
		waitForToast("没有更多了");
		assertEquals(View.GONE, root.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void aFeedThatStartedEmptyShowsTheNextPageWhenPulledUp() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Activity[] host = new Activity[1];
		Host_Home_Fragment fragment = feed(host);
		waitForToast("没有更多了");
		for (int i = 1; i <= 6; i++) {
			vote(me, "我的问题" + i);
		}
		PullToRefreshListView pull = (PullToRefreshListView) fragment.getView().findViewById(R.id.home_listview);
		// The six votes are added only after the empty first load; the expected single row fits a
		// pull-up that asks for the second page, with 5 items a page as in the first test.
		fragment.onPullUpToRefresh(pull);
		waitUntil(() -> count(pull.getRefreshableView()) == 1);
	}

	@Test
	public void theSideMenuListsTheCategoriesAndOpensTheVotesOfOne() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User other = store.addUser("13800000002", "abc123", "小红");
		Store.Vote film = vote(other, "最好看的电影");
		// Putting the vote in the square under parent 2 and child 201 is what lets the menu row
		// for 电影 list it, since that row passes 201 on as categoryID.
		film.categoryId = "2";
		film.childCategoryId = "201";
		film.inSquare = true;
		Store.Vote food = vote(other, "最好吃的面");
		food.categoryId = "1";
		food.childCategoryId = "101";
		food.inSquare = true;
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.side_menu_list);
		// The menu fills after a server request, so the test waits for its full length of 9 rows.
		waitUntil(() -> menu.getAdapter().getCount() == 9);
		int position = -1;
		// Every row is drawn and its text compared; position keeps the last index whose text is 电影
		// and stays -1 if none matches.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			position = "电影".equals(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString()) ? i
				: position;
		}
		menu.performItemClick(null, position, position);
		Intent intent = nextStarted(home);
		assertTrue(intent.getBooleanExtra("fromseidenav", false));
		assertEquals("201", intent.getStringExtra("categoryID"));
		VoteTypeSearchActivity votes = Robolectric.buildActivity(VoteTypeSearchActivity.class, intent).setup().get();
		assertEquals("电影", text(votes.getWindow().getDecorView(), R.id.textView_title));
		ListView list = (ListView) votes.findViewById(R.id.listView_vote_type);
		// Only the film vote is in child category 201; the food vote sits in 101, so the list has
		// one row.
		waitUntil(() -> count(list) == 1);
		assertEquals("最好看的电影", text(list.getAdapter().getView(0, null, list), R.id.textView_vote_title));
		list.performItemClick(null, 0, 0);
		assertEquals(String.valueOf(film.id), nextStarted(votes).getStringExtra("questionId"));
	}

	/** A vote shared to the square in the child category 201 (电影). */
	private Store.Vote film(Store.User owner, String title) {
		// Built on vote(), so the film vote also has the two text items.
		Store.Vote vote = vote(owner, title);
		vote.categoryId = "2";
		vote.childCategoryId = "201";
		vote.inSquare = true;
		return vote;
	}

	private static ListView votes(VoteTypeSearchActivity activity) {
		return (ListView) activity.findViewById(R.id.listView_vote_type);
	}

	@Test
	public void aSearchFindsVotesByKeywordAndKeepsItsHistory() throws Exception {
		Store store = server.store();
		loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User other = store.addUser("13800000002", "abc123", "小红");
		Store.Vote trip = film(other, "周末去哪里玩");
		film(other, "午饭吃什么");
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		discovery(home).findViewById(R.id.search).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(home)).setup().get();
		// Typing a keyword and tapping search starts VoteTypeSearchActivity with it and saves one
		// SearchObj through LitePal, as the next two checks show.
		type(search, R.id.search_et, "周末");
		click(search, R.id.search_tv);
		Intent intent = nextStarted(search);
		assertEquals("周末", intent.getStringExtra("keywords"));
		assertEquals(1, DataSupport.order("searchTime desc").find(SearchObj.class).size());
		VoteTypeSearchActivity found = Robolectric.buildActivity(VoteTypeSearchActivity.class, intent).setup().get();
		waitUntil(() -> count(votes(found)) == 1);
		assertEquals("周末去哪里玩", text(votes(found).getAdapter().getView(0, null, votes(found)),
			R.id.textView_vote_title));
		assertEquals(trip.id, ((TypeVote) votes(found).getAdapter().getItem(0)).getQuestionId());

		// A second SearchActivity reads the saved history, so its first row is the keyword just
		// searched and clicking it starts the same search again.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.search_listview);
		assertEquals("周末", text(history.getAdapter().getView(0, null, history), R.id.item_tv_search));
		history.performItemClick(null, 0, 0);
		assertEquals("周末", nextStarted(again).getStringExtra("keywords"));
		// Clearing empties both the shown history and the LitePal SearchObj table.
		click(again, R.id.clean_all_tv);
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(0, DataSupport.order("searchTime desc").find(SearchObj.class).size());

		// The same intent is reused with a keyword no vote matches, so the activity toasts and
		// finishes itself.
		intent.putExtra("keywords", "火星");
		VoteTypeSearchActivity none = Robolectric.buildActivity(VoteTypeSearchActivity.class, intent).setup().get();
		waitForToast("没有相关内容");
		assertTrue(none.isFinishing());
	}

	@Test
	public void relatedVotesPageAndMyFavouritesShowWhatILike() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User other = store.addUser("13800000002", "abc123", "小红");
		Store.Vote first = film(other, "电影0");
		// 22 votes sit in category 201; the related list first shows 20 and, after the footer
		// refresh, 21, so the vote the list is related to is left out.
		for (int i = 1; i <= 21; i++) {
			film(other, "电影" + i);
		}
		Intent related = new Intent().putExtra("votelisttitle", "相关投票").putExtra("fromdetail", true)
			.putExtra("questionID", String.valueOf(first.id)).putExtra("ownerid", "");
		VoteTypeSearchActivity list = Robolectric.buildActivity(VoteTypeSearchActivity.class, related).setup().get();
		waitUntil(() -> count(votes(list)) == 20);
		// The footer refresh is called directly, with null in place of the footer view.
		list.onFooterRefresh(null);
		waitUntil(() -> count(votes(list)) == 21);
		// A vote with no category has no related votes, so the activity only toasts.
		related.putExtra("questionID", String.valueOf(vote(other, "没有分类的").id));
		Robolectric.buildActivity(VoteTypeSearchActivity.class, related).setup();
		waitForToast("没有相关投票");

		Intent favourites = new Intent().putExtra("fromShouCang", true).putExtra("votelisttitle", "我的收藏");
		VoteTypeSearchActivity empty = Robolectric.buildActivity(VoteTypeSearchActivity.class, favourites).setup()
			.get();
		// With no favourites the empty list toasts and hides its loading view.
		waitForToast("您还没有收藏投票");
		assertTrue(empty.findViewById(R.id.loading).getVisibility() == View.GONE);
		// Adding me to lovers makes the film vote my only favourite.
		first.lovers.add(me.id);
		// Mine > 我的收藏
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		ListView rows = mineRows(home);
		// Selecting position 1 and idling lays that row out; getChildAt takes an index relative to
		// the first visible row, hence the subtraction.
		rows.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		rows.getChildAt(1 - rows.getFirstVisiblePosition()).findViewById(R.id.each_other_layout).performClick();
		VoteTypeSearchActivity mine = Robolectric.buildActivity(VoteTypeSearchActivity.class, nextStarted(home))
			.setup().get();
		waitUntil(() -> count(votes(mine)) == 1);
		assertEquals("电影0", text(votes(mine).getAdapter().getView(0, null, votes(mine)), R.id.textView_vote_title));
		votes(mine).performItemClick(null, 0, 0);
		assertEquals(String.valueOf(first.id), nextStarted(mine).getStringExtra("questionId"));
	}

	/** The discovery tab of the main screen (the tab it opens on) and its view. */
	private View discovery(Host_HomeActivity home) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idling lets the tab host add its current fragment before the lookup; the assertion
		// checks that discovery is the tab shown first.
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag(home.mTabHost.getCurrentTabTag());
		assertTrue(tab instanceof Host_Search_Fragment);
		return tab.getView();
	}

	/** The card on top of the stack. */
	private static View topCard(ViewGroup stack) {
		// The last child is drawn on top, so it is the card the user sees.
		return stack.getChildAt(stack.getChildCount() - 1);
	}

	@Test
	public void discoveryStacksVotesToAnswerAndOpensAVoteOrAFriend() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		Store.User stranger = store.addUser("13800000003", "abc123", "路人");
		store.makeFriends(me.id, friend.id);
		Store.Vote square = film(stranger, "最好看的电影");
		store.addAnswer(square, friend.id, List.of(1), null);
		Store.Vote answered = film(stranger, "我答过的");
		store.addAnswer(answered, me.id, List.of(1), null);
		vote(stranger, "没分享的");
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		View tab = discovery(home);
		ViewGroup stack = (ViewGroup) tab.findViewById(R.id.mCardStack);
		// the vote card and the closing card
		waitUntil(() -> stack.getChildCount() == 2);
		View card = topCard(stack);
		assertEquals("最好看的电影", text(card, R.id.description));
		assertEquals("路人", text(card, R.id.title));
		// textView7 shows the single answer so far, given by my friend, who is also the one face
		// in sameview_people_layout.
		assertEquals("1", text(card, R.id.textView7));
		ViewGroup friends = (ViewGroup) card.findViewById(R.id.sameview_people_layout);
		assertEquals(1, friends.getChildCount());
		friends.getChildAt(0).performClick();
		Intent friendPage = nextStarted(home);
		assertEquals(OtherHomepageActivity.class.getName(), friendPage.getComponent().getClassName());
		assertEquals(String.valueOf(friend.id), friendPage.getStringExtra("OtherUserID"));
		card.findViewById(R.id.button1).performClick();
		assertEquals(String.valueOf(square.id), nextStarted(home).getStringExtra("questionId"));

		store.addAnswer(square, me.id, List.of(2), null);
		tab.findViewById(R.id.ImageView_reloading).performClick();
		waitForToast("结果为空");
		assertEquals(View.GONE, tab.findViewById(R.id.setup_layout).getVisibility());
		tab.findViewById(R.id.qrcode).performClick();
		assertEquals(CaptureActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void aDiscoveryPointCardOpensThePoint() throws Exception {
		Store store = server.store();
		loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User other = store.addUser("13800000002", "abc123", "小红");
		Store.Vote trip = vote(other, "周末去哪");
		store.addAnswer(trip, other.id, List.of(1), null);
		store.addAnswer(trip, store.addUser("13800000003", "abc123", "小刚").id, List.of(2), null);
		// Two answers by different users are why the point's detail page reports 2 contributors.
		Store.Point point = store.addPoint(trip, 1, "一半人会出门", "天气好就出门", "小编");
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		ViewGroup stack = (ViewGroup) discovery(home).findViewById(R.id.mCardStack);
		// the point card and the closing card
		waitUntil(() -> stack.getChildCount() == 2);
		// A point card holds its content in the first child of the top card, unlike a vote card,
		// whose fields are found on the card itself.
		View card = ((ViewGroup) topCard(stack)).getChildAt(0);
		assertEquals("天气好就出门", text(card, R.id.textView2));
		assertEquals("编辑：小编", text(card, R.id.textView4));
		card.performClick();
		Intent intent = nextStarted(home);
		assertEquals(VoteViewDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(point.id), intent.getStringExtra("pointID"));
		VoteViewDetailsActivity detail = Robolectric.buildActivity(VoteViewDetailsActivity.class, intent).setup()
			.get();
		waitUntil(() -> "2人贡献".equals(text(detail.getWindow().getDecorView(), R.id.gongxian_tv)));
		// Lets work started by the detail page finish before the test ends.
		settle();
	}

	@Test
	public void aDiscoveryCardDraggedSlowlyFarToTheLeftIsRemoved() throws Exception {
		Store store = server.store();
		loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User other = store.addUser("13800000002", "abc123", "小红");
		Store.Vote trip = vote(other, "周末去哪");
		store.addAnswer(trip, other.id, List.of(1), null);
		store.addPoint(trip, 1, "一半人会出门", "天气好就出门", "小编");
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		ViewGroup stack = (ViewGroup) discovery(home).findViewById(R.id.mCardStack);
		waitUntil(() -> stack.getChildCount() == 2);
		View card = topCard(stack);
		// The drag starts at the card's centre and ends 80% of the stack's width to the left, in
		// the card's own coordinates.
		float x = card.getWidth() / 2f;
		float y = card.getHeight() / 2f;
		float end = x - stack.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 200 ms apart make a slow drag, so removal here comes from the distance moved,
		// not from fling speed.
		for (int i = 1; i <= 10; i++) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x + (end - x) * i / 10, y, 0));
		}
		// A last move 2 s later at the same point, then ACTION_UP 100 ms after it, leave almost no
		// speed at release.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_MOVE, end, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 4100, MotionEvent.ACTION_UP, end, y, 0));
		// Only the closing card remains.
		waitUntil(() -> stack.getChildCount() == 1);
	}

	/** A picture holding a QR code of this text, as the album gives it. */
	private static Uri qrPicture(String text) throws Exception {
		// The file has a fixed name in the cache dir, so each call overwrites the previous
		// picture.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 256 is passed to EncodingHandler as the code size; PNG is lossless, so the quality
			// value of 100 has no effect.
			EncodingHandler.createQRCode(text, 256).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Scans a picture on the scan page: picks it as the album would hand it back. */
	private static void scan(CaptureActivity capture, String text) throws Exception {
		click(capture, R.id.pick_image);
		// startActivityForResult is recorded both as a for-result start and as a plain start; both
		// records are consumed so later nextStarted calls on this activity do not return the
		// picker.
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		shadowOf(capture).getNextStartedActivity();
		// receiveResult hands the picture's Uri to the activity's result handler as if the album
		// had returned it.
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture(text)));
	}

	@Test
	public void scanningAFriendsCardOpensTheirHomepageAndOtherCodesAreRefused() throws Exception {
		Store store = server.store();
		loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		root.findViewById(R.id.qrcode).performClick();
		// Tapping the QR icon shows qrcode_msg and starts the scan page from the feed's host
		// activity.
		assertEquals(View.VISIBLE, root.findViewById(R.id.qrcode_msg).getVisibility());
		Intent intent = nextStarted(host[0]);
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// A code that is not an encoded user id is shown as it is in scan_result and refused with
		// a toast.
		scan(capture, "趣投票");
		waitForToast("无法识别的二维码");
		assertEquals("趣投票", text(capture.getWindow().getDecorView(), R.id.scan_result));
		// a friend's card (MyQRCodeActivity): the app form of their id
		scan(capture, UserAppUtils.encryptUserID(String.valueOf(friend.id)));
		Intent homepage = nextStarted(capture);
		assertEquals(OtherHomepageActivity.class.getName(), homepage.getComponent().getClassName());
		assertEquals(String.valueOf(friend.id), homepage.getStringExtra("OtherUserID"));
		// The homepage is opened with showaddf set to true.
		assertTrue(homepage.getBooleanExtra("showaddf", false));
	}

	/** The activity the application context started last (feed rows start some screens through it). */
	private static Intent startedByApp() {
		// Some rows start screens through the application context instead of the host activity, so
		// the intent is read from the application's shadow; the wait covers a start that happens
		// after a request returns.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The feed's rows once its first page holds this many, each drawn by the feed's adapter. */
	private static List<View> rows(View root, int count) {
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.home_listview)).getRefreshableView();
		// Waits for the first page before drawing, and draws each row with a null convertView so
		// every row is a separate view.
		waitUntil(() -> count(list) == count);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			rows.add(shown(list).getView(i, null, list));
		}
		return rows;
	}

	/** The row of the item that is of this kind (showtype) and by this user. */
	private static View row(View root, List<View> rows, int showtype, Store.User user) {
		// Matches the item's showtype and its poster id as a String; throws if none matches, so a
		// missing row fails the test with a clear message.
		for (int i = 0; i < rows.size(); i++) {
			FristPageListItem item = item(root, i);
			if (item.getShowtype() == showtype && item.getUserID().equals(String.valueOf(user.id))) {
				return rows.get(i);
			}
		}
		throw new AssertionError("no such row");
	}

	private static FristPageListItem item(View root, int position) {
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.home_listview)).getRefreshableView();
		return (FristPageListItem) shown(list).getItem(position);
	}

	@Test
	public void feedRowsOpenTheVoteTheAnswerTheSameViewsAPictureAndAUser() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		Store.User other = store.addUser("13800000003", "abc123", "小刚");
		store.makeFriends(me.id, friend.id);
		store.makeFriends(me.id, other.id);
		// A picture vote whose two items carry image paths, answered by the two friends with
		// different choices.
		Store.Vote pictures = store.addVote(me.id, "哪张好看", 1003001, 0);
		store.addItem(pictures, "左").image = "upload/item/1.jpg";
		store.addItem(pictures, "右").image = "upload/item/2.jpg";
				store.addAnswer(pictures, other.id, List.of(2), null);
				store.addAnswer(pictures, friend.id, List.of(1), null);
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		// Three items: my vote and the two friends' answers.
		List<View> rows = rows(root, 3);
		View answer = row(root, rows, 2, friend);
		assertEquals("小红", text(answer, R.id.textView1));
		// The friend chose item 1 and the other friend item 2, so one person holds a different
		// view.
		assertEquals("有1位持不同看法 ", text(answer, R.id.textView21));
		answer.performClick();
		Intent detail = startedByApp();
		assertEquals(PublicAnswerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(friend.id), detail.getStringExtra("ANDSWER_USERID"));
		answer.findViewById(R.id.textView21).performClick();
		Intent same = startedByApp();
		assertEquals(PublicAnswerActivity.class.getName(), same.getComponent().getClassName());
		// questionID travels as an int here, unlike the String questionId extras used elsewhere.
		assertEquals((int) pictures.id, same.getIntExtra("questionID", 0));
		answer.findViewById(R.id.vote_body).performClick();
		assertEquals(String.valueOf(pictures.id), startedByApp().getStringExtra("questionId"));
		GridView chosen = (GridView) answer.findViewById(R.id.myNoScrollGridView1);
		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.imageView1).performClick();
		Intent picture = startedByApp();
		assertEquals(ImagePagerActivity.class.getName(), picture.getComponent().getClassName());
		// The image path stored on the item is joined to the server's base url.
		assertEquals(List.of(server.url() + "upload/item/1.jpg"), picture.getStringArrayListExtra("imageUrls"));
		answer.findViewById(R.id.headSImageView1).performClick();
		// The avatar click starts its screen through the host activity, not the application
		// context.
		Intent user = nextStarted(host[0]);
		assertEquals(OtherHomepageActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(String.valueOf(friend.id), user.getStringExtra("OtherUserID"));

		View vote = row(root, rows, 1, me);
		assertEquals("我", text(vote, R.id.nickname_tv));
		// Two people answered my picture vote.
		assertEquals("2人参与", text(vote, R.id.parti_count));
		vote.findViewById(R.id.body_layout).performClick();
		assertEquals(String.valueOf(pictures.id), startedByApp().getStringExtra("questionId"));
		vote.findViewById(R.id.msg_layout).performClick();
		Intent comment = nextStarted(host[0]);
		// The message button opens the vote with gotoMsglayout set to true.
		assertTrue(comment.getBooleanExtra("gotoMsglayout", false));
	}

	/** Opens a row's "more" menu and returns the texts of its shown rows. */
	private static List<String> menu(View row, int moreId) {
		// Each menu row counts as shown only when both its layout and its text view are visible.
		row.findViewById(moreId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> shown = new ArrayList<>();
		int[][] rows = { { R.id.tv1_layout, R.id.tv1 }, { R.id.tv2_layout, R.id.tv2 }, { R.id.tv3_layout, R.id.tv3 } };
		for (int[] r : rows) {
			if (dialog.findViewById(r[0]).getVisibility() == View.VISIBLE
				&& dialog.findViewById(r[1]).getVisibility() == View.VISIBLE) {
				shown.add(((TextView) dialog.findViewById(r[1])).getText().toString());
			}
		}
		// The dialog is dismissed so the next call reads a new latest dialog.
		dialog.dismiss();
		return shown;
	}

	@Test
	public void eachFeedRowKindOffersItsOwnMoreMenu() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		store.makeFriends(me.id, friend.id);
		Store.Vote mine = vote(me, "我的问题");
		// Anonymous answers are off on my vote, the friend's vote is anonymous and answered by me,
		// and the friend's answer to my vote is hidden, so each of the four rows has a different
		// menu.
		mine.openAnswer = false;
				Store.Vote theirs = vote(friend, "好友的问题");
		theirs.anonymous = true;
				store.addAnswer(theirs, me.id, List.of(1), null);
				store.addAnswer(mine, friend.id, List.of(2), null).open = false;
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		// Four items: two votes and two answers.
		List<View> rows = rows(root, 4);
		View hidden = row(root, rows, 2, friend);
		// The friend's hidden answer is drawn under an anonymous label instead of the friend's
		// name.
		assertEquals("匿名好友", text(hidden, R.id.textView1));
		assertEquals(List.of("求公开"), menu(hidden, R.id.imageView3));
		assertEquals(List.of("匿名"), menu(row(root, rows, 2, me), R.id.imageView3));
		assertEquals(List.of("屏蔽投票", "举报"), menu(row(root, rows, 1, friend), R.id.more_oper));
		assertEquals(List.of("关闭投票", "删除投票", "不允许好友匿名"), menu(row(root, rows, 1, me), R.id.more_oper));
	}

	@Test
	public void aVoteIReportedIsNotOfferedForReportAgain() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		store.makeFriends(me.id, friend.id);
		vote(friend, "好友的问题").reportedBy.add(me.id);
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		// Having reported the vote, my menu offers only 取消屏蔽.
		assertEquals(List.of("取消屏蔽"), menu(rows(root, 1).get(0), R.id.more_oper));
	}

	/** Picks a row of a feed row's "more" menu and, when it asks, confirms. */
	private static void choose(View row, int moreId, int menuRow, boolean confirm) {
		row.findViewById(moreId).performClick();
		// Each step reads the latest dialog, so the confirm button is taken from the confirmation
		// dialog the menu row opens, not from the menu.
		ShadowDialog.getLatestDialog().findViewById(menuRow).performClick();
		if (confirm) {
			ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn1).performClick();
		}
	}

	@Test
	public void myVotesRowIsLikedLetsFriendsAnswerAnonymouslyClosesAndIsDeleted() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote mine = vote(me, "我的问题");
		mine.openAnswer = false;
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		View row = rows(root, 1).get(0);
		row.findViewById(R.id.like_layout).performClick();
		waitUntil(() -> "1".equals(text(row, R.id.text_fav)));
		assertTrue(mine.lovers.contains(me.id));
		// tv3 toggles anonymous answers: openAnswer goes from false to true and the menu label
		// changes to match.
		choose(row, R.id.more_oper, R.id.tv3_layout, false);
		waitForToast("修改成功");
		assertTrue(mine.openAnswer);
		assertEquals(List.of("关闭投票", "删除投票", "允许好友匿名"), menu(row, R.id.more_oper));
		// After closing, the close and anonymity rows are gone and tv1 holds delete instead.
		choose(row, R.id.more_oper, R.id.tv1_layout, true);
		waitForToast("关闭投票成功");
		assertTrue(mine.closed);
		assertEquals(List.of("删除投票"), menu(row, R.id.more_oper));
		choose(row, R.id.more_oper, R.id.tv1_layout, true);
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.home_listview)).getRefreshableView();
		// Deleting removes the only row from the list.
		waitUntil(() -> count(list) == 0);
		assertTrue(mine.deleted);
	}

	@Test
	public void aFriendsVoteIsLikedReportedAndShieldedAndLeavesMyLists() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		store.makeFriends(me.id, friend.id);
		Store.Vote theirs = vote(friend, "好友的问题");
		// The friend's vote is put in the square under category 2 so the category list below could
		// show it.
		theirs.inSquare = true;
		theirs.categoryId = "2";
		vote(me, "我的问题");
		Activity[] host = new Activity[1];
		Host_Home_Fragment fragment = feed(host);
		View root = fragment.getView();
		View row = row(root, rows(root, 2), 1, friend);
		row.findViewById(R.id.like_layout).performClick();
		waitUntil(() -> theirs.lovers.contains(me.id));
		// Liking the friend's vote leaves a message of type 16 for the friend.
		assertEquals(16, store.messages(friend.id).get(0).type);
		choose(row, R.id.more_oper, R.id.tv2_layout, true);
		waitForToast("举报成功");
		assertTrue(theirs.reportedBy.contains(me.id));
		choose(row, R.id.more_oper, R.id.tv1_layout, true);
		waitForToast("屏蔽成功");
		assertTrue(theirs.blockedBy.contains(me.id));
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.home_listview)).getRefreshableView();
		// Shielding drops the row from the list at once, without a reload.
		assertEquals(1, count(list));
		vote(me, "我的第二个问题");
		fragment.onPullDownToRefresh((PullToRefreshListView) root.findViewById(R.id.home_listview));
		// A pull-down reload returns my two votes, the newer first, and the shielded vote stays
		// out.
		waitUntil(() -> count(list) == 2 && item(root, 0).getQuestion_tietle().equals("我的第二个问题"));
		assertEquals(List.of("我的问题"), List.of(item(root, 1).getQuestion_tietle()));
		// nor the category list, nor my favourites
		Intent category = new Intent().putExtra("fromseidenav", true).putExtra("categoryID", "2")
			.putExtra("votelisttitle", "娱乐");
		Robolectric.buildActivity(VoteTypeSearchActivity.class, category).setup();
		waitForToast("此分类没有投票");
		Intent favourites = new Intent().putExtra("fromShouCang", true).putExtra("votelisttitle", "我的收藏");
		Robolectric.buildActivity(VoteTypeSearchActivity.class, favourites).setup();
		waitForToast("您还没有收藏投票");
	}

	@Test
	public void myAnswerTurnsAnonymousAndAFriendIsAskedToMakeTheirsPublic() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		store.makeFriends(me.id, friend.id);
		Store.Vote theirs = vote(friend, "好友的问题");
		theirs.anonymous = true;
		Store.Answer answer = store.addAnswer(theirs, me.id, List.of(1), null);
		store.addAnswer(vote(me, "我的问题"), friend.id, List.of(2), null).open = false;
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		List<View> rows = rows(root, 4);
		// tv1 on my answer's menu makes my answer anonymous, and on the friend's hidden answer it
		// asks for it to be made public, which leaves the friend a message of type 23.
		choose(row(root, rows, 2, me), R.id.imageView3, R.id.tv1_layout, false);
		waitForToast("匿名成功");
		assertTrue(!answer.open);
		choose(row(root, rows, 2, friend), R.id.imageView3, R.id.tv1_layout, false);
		waitForToast("求公开发送成功");
		assertEquals(23, store.messages(friend.id).get(0).type);
	}

	@Test
	public void aFeedVoteIsSharedToFriendsShowingAShareRowToTheSquareAndNotToWeChatHere() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		Store.User friend = store.addUser("13800000002", "abc123", "小红");
		store.makeFriends(me.id, friend.id);
		Store.Vote mine = vote(me, "我的问题");
		Store.Vote theirs = vote(friend, "好友的问题");
		Activity[] host = new Activity[1];
		Host_Home_Fragment fragment = feed(host);
		View root = fragment.getView();
		List<View> rows = rows(root, 2);
		row(root, rows, 1, friend).findViewById(R.id.share_layout).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// A friend's vote does not offer a share to the square.
		assertEquals(View.GONE, share.findViewById(R.id.quaritra_view).getVisibility());
		share.findViewById(R.id.myfriends_view).performClick();
		Intent friends = nextStarted(host[0]);
		assertEquals(ShareFriendActivity.class.getName(), friends.getComponent().getClassName());
		ShareFriendActivity pick = Robolectric.buildActivity(ShareFriendActivity.class, friends).setup().get();
		ListView people = (ListView) pick.findViewById(R.id.country_lvcountry);
		// The friend picker lists my single friend.
		waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
		click(pick, R.id.submitbtn);
		waitForToast("分享到好友成功");
		assertEquals(5, store.messages(friend.id).get(0).type);
		// the share's broadcast reloads the feed, which now holds the share
		rows = rows(root, 3);
		// The share shows as a showtype 3 item posted by me, quoting the shared vote's title.
		View shared = row(root, rows, 3, me);
		assertEquals("分享一个问题", text(shared, R.id.title_tv));
		assertEquals("趣投票分享", text(shared, R.id.from_tv));
		assertEquals("好友的问题", text(shared, R.id.text_content));

		row(root, rows, 1, me).findViewById(R.id.share_layout).performClick();
		// My own vote does offer the square row, which starts VoteTypeSelectActivity through the
		// application context.
		ShadowDialog.getLatestDialog().findViewById(R.id.quaritra_view).performClick();
		Intent square = startedByApp();
		assertEquals(VoteTypeSelectActivity.class.getName(), square.getComponent().getClassName());
		VoteTypeSelectActivity types = Robolectric.buildActivity(VoteTypeSelectActivity.class, square).setup().get();
		GridView grid = (GridView) types.findViewById(R.id.gridView1);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// The first category in the grid is the one saved as child category 101.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		click(types, R.id.textView3);
		waitForToast("分享成功");
		assertTrue(mine.inSquare);
		assertEquals("101", mine.childCategoryId);

		// WeChat is not installed here: nothing is sent, so no share is recorded
		PageState.getInstance().getUserInfo().setUnioID("union-me");
		// With nothing sent there is no toast to wait for, so the AsyncTask pool's task count
		// shows that the share task started, and settle lets it end before weixinShares is read.
		long before = tasks().getTaskCount();
		row(root, rows, 1, friend).findViewById(R.id.share_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin_friends_view).performClick();
		waitUntil(() -> tasks().getTaskCount() > before);
		settle();
		assertEquals(0, theirs.weixinShares);
		// once 小红 forbids sharing her vote, its row offers me no share button
		theirs.settings.put("shareStatus", "0");
		// The reload is needed because the row reads the share setting only when the feed loads.
		fragment.onPullDownToRefresh((PullToRefreshListView) root.findViewById(R.id.home_listview));
		waitUntil(() -> row(root, rows(root, 3), 1, friend).findViewById(R.id.share_layout)
			.getVisibility() == View.GONE);
	}

	private static ThreadPoolExecutor tasks() {
		// THREAD_POOL_EXECUTOR is declared as an Executor but is a ThreadPoolExecutor, whose
		// getTaskCount counts every task scheduled so far.
		return (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
	}

	@Test
	public void theFeedReloadsWhenAShareToFriendsSaysSoAndItsMenuIconOpensTheSideMenu() throws Exception {
		Store store = server.store();
		Store.User me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		vote(me, "第一个问题");
		// The main screen is built first so its side menu exists when the feed's menu icon is
		// tapped.
		Host_HomeActivity home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		Activity[] host = new Activity[1];
		View root = feed(host).getView();
		rows(root, 1);
		vote(me, "第二个问题");
		// The fristpagefrash broadcast makes the feed reload and bring in the second vote.
		host[0].sendBroadcast(new Intent("fristpagefrash"));
		rows(root, 2);
		root.findViewById(R.id.image_more).performClick();
		assertTrue(home.sm.isMenuShowing());
		// Tapping the menu icon shows the main screen's side menu and finishes the feed activity.
		assertTrue(host[0].isFinishing());
	}
}
