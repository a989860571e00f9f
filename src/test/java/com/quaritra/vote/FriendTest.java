/*
 * Drives the friend and sharing screens end to end under Robolectric, against a test server whose
 * Store the tests seed and inspect directly. Every test logs in a user, then adds other users,
 * follows, friendships, requests, votes and answers to the store. It opens a screen through open
 * or the main screen's Mine tab, clicks views, and waits for the asynchronous load. Then it checks
 * both the rendered text and the store's changed lists and sent message types. The home field
 * links mineTab to the later nextStarted(home) calls, and PageState, a process-wide singleton, is
 * reset so that stale profile or vote-model state cannot satisfy a later wait.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quaritra.vote.activity.AddAdrFriendsActivity;
import com.quaritra.vote.activity.AddFriendsActivity;
import com.quaritra.vote.activity.AdressListActivity;
import com.quaritra.vote.activity.AdressListOnLoadActivity;
import com.quaritra.vote.activity.ConnectionActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.InviteQuariTraVoteFriendsActivity;
import com.quaritra.vote.activity.KeyWordsEditeActivity;
import com.quaritra.vote.activity.MyJoinedActivity;
import com.quaritra.vote.activity.MyQuestionActivity;
import com.quaritra.vote.activity.NewFriendsActivity;
import com.quaritra.vote.activity.OtherHomepageActivity;
import com.quaritra.vote.activity.SearchFriendActivity;
import com.quaritra.vote.activity.ShareFriendActivity;
import com.quaritra.vote.activity.VoteTypeSelectActivity;
import com.quaritra.vote.activity.VoteTypeSearchActivity;
import com.quaritra.vote.activity.view.host.Host_Mine_Fragment;
import com.quaritra.vote.entity.ChidCategor;
import com.quaritra.vote.entity.ConnectionUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.wxapi.WXEntryActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import voteserver.Store;

/** Friends: following and fans, homepages, friend requests, search, contacts, my questions and answers, sharing. */
public class FriendTest extends AppTest {
	/**
	 * The logged-in user, set by logIn. Tests edit its follows, askedBy, friends and contacts
	 * before opening a screen, and read those lists back to see what the screen changed on the
	 * server.
	 */
	private Store.User me;

	/**
	 * Registers a user under one shared password. The phone numbers chosen by callers also let the
	 * address-book tests match contact entries to users.
	 */
	private Store.User user(String phone, String nickname) throws Exception {
		return server.store().addUser(phone, "abc123", nickname);
	}

	private Store.User logIn() throws Exception {
		me = loggedIn(user("13800000001", "小明"));
		// PageState is a singleton, so a profile left from an earlier load would let mineTab's
		// wait pass before this user's profile arrives. myAnswersOpenBeforeMyProfileHasLoaded also
		// relies on it being empty here.
		PageState.getInstance().setMineInfo(null);
		return me;
	}

	/** A vote of owner with two options. */
	private Store.Vote vote(Store.User owner, String title) {
		// Options are added in this order. In myQuestionsListMyVotesWithTheLeadingOption, a single
		// answer of List.of(2) makes the second of them the leading option shown.
		Store.Vote vote = server.store().addVote(owner.id, title, 1000001, 0);
		server.store().addItem(vote, "甲");
		server.store().addItem(vote, "乙");
		return vote;
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so its views exist
	 * before the test touches them.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The row view the list's adapter makes for this position. */
	private static View row(ListView list, int position) {
		// Passing no convertView makes the adapter inflate a new row on each call, so two calls
		// give two distinct views. Tests click buttons on these detached rows and then check the
		// store and the adapter items for the effect.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Gives the type code of each message the store holds for the user, in the store's order.
	 * Comparing with List.of pins both which messages were sent and how many, e.g. a follow after
	 * an unfollow yields exactly one type 1 entry.
	 */
	private List<Integer> messageTypes(Store.User user) {
		return server.store().messages(user.id).stream().map(m -> m.type).toList();
	}

	/**
	 * Set by mineTab and passed to nextStarted to catch the screen a Mine-tab click started, so
	 * mineTab must run before any nextStarted(home) call.
	 */
	private Host_HomeActivity home;

	/** Opens the main screen's Mine tab and waits until my profile has loaded; returns the tab's view. */
	private View mineTab() {
		home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		click(home, R.id.radio_mine);
		// Runs the posted tab switch so the fragment manager holds the Mine fragment before it is
		// looked up by the current tab's tag.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag(home.mTabHost.getCurrentTabTag());
		assertTrue(tab instanceof Host_Mine_Fragment);
		// The profile loads asynchronously. Waiting for PageState to hold it, then idling the
		// looper once more, lets the counters and list be rendered from it before the caller reads
		// them.
		waitUntil(() -> PageState.getInstance().getMineInfo() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return tab.getView();
	}

	@Test
	public void theFollowCounterListsWhomIFollowAndAnIconUnfollows() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		Store.User gang = user("13800000003", "小刚");
		// The lists are edited in the store directly, so the tab loads two follows and one
		// follower; that is why the counter reads 2.
		me.follows.add(red.id);
		me.follows.add(gang.id);
		red.follows.add(me.id);
		View mine = mineTab();
		assertEquals("关注2", text(mine, R.id.textView1_attiontion));
		mine.findViewById(R.id.textView1_attiontion).performClick();
		ConnectionActivity follows = open(ConnectionActivity.class, nextStarted(home));
		assertEquals("我关注的人", text(follows, R.id.title));
		ListView list = (ListView) follows.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// Rows follow the order of the follows list, so the user added second sits at position 1.
		View gangRow = row(list, 1);
		assertEquals("小刚", text(gangRow, R.id.nickname));
		gangRow.findViewById(R.id.action_img).performClick();
		// Unfollowing sets the adapter item's status to 0 and removes only that id from the store;
		// the other follow stays.
		waitUntil(() -> ((ConnectionUser) list.getAdapter().getItem(1)).getStatus() == 0);
		assertFalse(me.follows.contains(gang.id));
		assertTrue(me.follows.contains(red.id));
		// The same detached row follows again. The single type 1 message expected below shows the
		// unfollow sent nothing to that user.
		gangRow.findViewById(R.id.action_img).performClick();
		waitUntil(() -> me.follows.contains(gang.id));
		assertEquals(List.of(1), messageTypes(gang));
		gangRow.findViewById(R.id.head).performClick();
		OtherHomepageActivity page = open(OtherHomepageActivity.class, nextStarted(follows));
		waitUntil(() -> "小刚".equals(text(page, R.id.title_tv)));

		mine.findViewById(R.id.textView2_funs).performClick();
		ConnectionActivity fans = open(ConnectionActivity.class, nextStarted(home));
		assertEquals("我的粉丝", text(fans, R.id.title));
		ListView fanList = (ListView) fans.findViewById(R.id.listview);
		waitUntil(() -> fanList.getAdapter().getCount() == 1);
		assertEquals("小红", text(row(fanList, 0), R.id.nickname));
		mine.findViewById(R.id.textView3_interfuns).performClick();
		ConnectionActivity both = open(ConnectionActivity.class, nextStarted(home));
		assertEquals("互相关注的人", text(both, R.id.title));
		ListView bothList = (ListView) both.findViewById(R.id.listview);
		waitUntil(() -> bothList.getAdapter().getCount() == 1);
		assertEquals("小红", text(row(bothList, 0), R.id.nickname));
	}

	@Test
	public void aHomepageShowsTheUsersVotesAndSendsAFriendRequest() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		red.provinceName = "广东";
		red.follows.add(me.id);
		vote(red, "周末去哪");
		Store.Vote answered = vote(me, "午饭吃什么");
		// Both answers pick the same option. The other user's answer appears on her homepage as an
		// answered entry addressed to the vote's owner and title.
		server.store().addAnswer(answered, red.id, List.of(2), null);
		server.store().addAnswer(answered, me.id, List.of(2), null);
		OtherHomepageActivity page = open(OtherHomepageActivity.class, new Intent().putExtra("OtherUserID",
			String.valueOf(red.id)).putExtra("fromaddFriends", true));
		waitUntil(() -> "小红".equals(text(page, R.id.title_tv)));
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertEquals("广东", text(list, R.id.tv_2));
		assertEquals("1", text(list, R.id.attend_count));
		// Four positions hold two entries: her answer at position 1 and her own vote at position
		// 2.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("回答了一个问题", text(row(list, 1), R.id.questiontitle));
		assertEquals("@ 小明 午饭吃什么", text(row(list, 1), R.id.question_title));
		assertEquals("提出了一个问题", text(row(list, 2), R.id.questiontitle));

		// The follow icon is found through the list's views like the header texts above. Clicking
		// it makes me follow her before the request is sent.
		list.findViewById(R.id.attend_state_img).performClick();
		waitUntil(() -> me.follows.contains(red.id));
		View bar = page.findViewById(R.id.bottom_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		waitForToast("已发送，等待好友确认");
		assertTrue(red.askedBy.contains(me.id));
		assertEquals("等待对方验证", text(page, R.id.listtbttom_addfriends_hint));
		// The request message is listed ahead of the follow message sent earlier, and no other
		// messages were stored.
		assertEquals(List.of(17, 1), messageTypes(red));
	}

	@Test
	public void newFriendsStopsLoadingWhenTheServerCannotBeReached() throws Exception {
		logIn();
		// Points the client at a loopback port with no server, so the load fails; the loading view
		// must still end up hidden.
		Consts.HOST = "http://127.0.0.1:1/";
		NewFriendsActivity news = open(NewFriendsActivity.class, new Intent());
		settle();
		assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void newFriendsAcceptsARequestAndAsksAContact() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		Store.User gang = user("13800000003", "小刚");
		me.askedBy.add(red.id);
		// The stored number is written with spaces, yet the screen matches it to the registered
		// user. That gives two rows: the request to accept and this contact to add.
		me.contacts = List.of(new Store.Contact("刚子", "138 0000 0003"));
		((ListView) mineTab().findViewById(R.id.listview)).performItemClick(null, 3, 3);
		// The click on Mine-list item 3 just above starts this screen.
		NewFriendsActivity news = open(NewFriendsActivity.class, nextStarted(home));
		ListView list = (ListView) news.findViewById(R.id.listView_newfriends);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View redRow = row(list, 0);
		assertEquals("小红", text(redRow, R.id.textView_nickname));
		assertEquals("接受", text(redRow, R.id.status_textview));
		View gangRow = row(list, 1);
		assertEquals("手机联系人：刚子", text(gangRow, R.id.textView_from));
		assertEquals("添加", text(gangRow, R.id.status_textview));
		// Accepting makes the two users friends in the store and relabels the same row. Adding
		// sends the contact's user a request, stored as a type 17 message.
		redRow.findViewById(R.id.status_textview).performClick();
		waitUntil(() -> me.friends.contains(red.id));
		assertEquals("已添加", text(redRow, R.id.status_textview));
		gangRow.findViewById(R.id.status_textview).performClick();
		waitUntil(() -> gang.askedBy.contains(me.id));
		waitForToast("已发送");
		assertEquals(List.of(17), messageTypes(gang));

		// Clicking a row opens that user's homepage, with the id passed as a string extra.
		list.performItemClick(redRow, 0, 0);
		Intent homepage = nextStarted(news);
		assertEquals(OtherHomepageActivity.class.getName(), homepage.getComponent().getClassName());
		assertEquals(String.valueOf(red.id), homepage.getStringExtra("OtherUserID"));
		click(news, R.id.add_friends_btn_new_newfriends);
		assertEquals(AddFriendsActivity.class.getName(), nextStarted(news).getComponent().getClassName());
	}

	@Test
	public void searchFindsUsersByNameAndRefusesAnEmptyKeyword() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		user("13800000003", "小刚");
		AddFriendsActivity add = open(AddFriendsActivity.class, new Intent());
		click(add, R.id.textView_search);
		SearchFriendActivity search = open(SearchFriendActivity.class, nextStarted(add));
		EditText keyword = (EditText) search.findViewById(R.id.editText1_keywords);
		// An empty keyword gets a toast without a search. A keyword no nickname contains gets the
		// empty-result toast, and a single character then matches one of the two users.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("搜搜内容不能为空");
		keyword.setText("无此人");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("搜索结果为空");
		keyword.setText("红");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) search.findViewById(R.id.search_friends_listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小红", text(row(list, 0), R.id.textView_nickname));
		list.performItemClick(row(list, 0), 0, 0);
		Intent homepage = nextStarted(search);
		assertEquals(String.valueOf(red.id), homepage.getStringExtra("OtherUserID"));
		// A homepage opened from search is told to offer the add-friend action.
		assertTrue(homepage.getBooleanExtra("showaddf", false));
	}

	/** The phone's address book: a user who asked me, a user, and a number no user has. */
	public static class Contacts extends AccountSecurityTest.PhoneContacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri, selection and order and always returns the same three rows. Each
			// row has two values, so the caller's projection must name exactly two columns, name
			// first and number second, or MatrixCursor.addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "红红", "13800000002" });
			cursor.addRow(new Object[] { "刚子", "13800000003" });
			cursor.addRow(new Object[] { "老李", "13900000009" });
			return cursor;
		}
	}

	@Test
	public void contactsAreAcceptedAskedOrInvited() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		Store.User gang = user("13800000003", "小刚");
		me.askedBy.add(red.id);
		// Registers the fake provider under the contacts authority so the screen's address-book
		// query reaches it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AddFriendsActivity add = open(AddFriendsActivity.class, new Intent());
		click(add, R.id.adresslist);
		AdressListOnLoadActivity upload = open(AdressListOnLoadActivity.class, nextStarted(add));
		waitUntil(() -> upload.findViewById(R.id.button1) != null);
		click(upload, R.id.button1);
		AddAdrFriendsActivity contacts = open(AddAdrFriendsActivity.class, nextStarted(upload));
		ListView list = (ListView) contacts.findViewById(R.id.friends_listView);
		assertEquals(3, list.getAdapter().getCount());
		View[] rows = { row(list, 0), row(list, 1), row(list, 2) };
		assertEquals("接受", text(rows[0], R.id.add_btn));
		assertEquals("添加", text(rows[1], R.id.add_btn));
		assertEquals("邀请", text(rows[2], R.id.add_btn));
		// The three buttons are pressed back to back, and one wait covers both store effects.
		// Accept creates the friendship and add stores a request; invite is checked only through
		// its button becoming unclickable.
		rows[0].findViewById(R.id.add_btn).performClick();
		rows[1].findViewById(R.id.add_btn).performClick();
		rows[2].findViewById(R.id.add_btn).performClick();
		waitUntil(() -> me.friends.contains(red.id) && gang.askedBy.contains(me.id));
		assertFalse(rows[2].findViewById(R.id.add_btn).isClickable());
		assertEquals("已添加", text(rows[1], R.id.add_btn));
	}

	@Test
	public void theAddressBookRowListsMyFriends() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		// The first friend made appears at position 0, so the click at position 1 must open the
		// other friend's homepage.
		server.store().makeFriends(me.id, user("13800000003", "Amy").id);
		server.store().makeFriends(me.id, red.id);
		((ListView) mineTab().findViewById(R.id.listview)).performItemClick(null, 4, 4);
		// The click on Mine-list item 4 just above starts this friend list.
		AdressListActivity friends = open(AdressListActivity.class, nextStarted(home));
		ListView list = (ListView) friends.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("Amy", text(row(list, 0), R.id.name));
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(String.valueOf(red.id), nextStarted(friends).getStringExtra("OtherUserID"));
	}

	@Test
	public void weChatInvitationsStopAtTheMissingWeChat() throws Exception {
		logIn();
		AddFriendsActivity add = open(AddFriendsActivity.class, new Intent());
		// The static type is reset before each click, so each assertion proves that click set the
		// share type. No screen is started after either click.
		WXEntryActivity.type = 0;
		click(add, R.id.weichat);
		assertEquals(WXEntryActivity.WOCHAT_SHARE, WXEntryActivity.type);
		WXEntryActivity.type = 0;
		click(add, R.id.weichat_pyq);
		assertEquals(WXEntryActivity.WOCHAT_SHARE, WXEntryActivity.type);
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void myQuestionsListMyVotesWithTheLeadingOption() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		Store.Vote first = vote(me, "周末去哪");
		// Two votes are mine and one is not, which must stay out of the list. My two votes take
		// positions 1 and 2 of four, the one created later first.
		vote(me, "午饭吃什么");
		vote(red, "不是我的");
		server.store().addAnswer(first, red.id, List.of(2), null);
		View cells = row((ListView) mineTab().findViewById(R.id.listview), 1);
		// The cell row of the Mine list holds several tap areas. One opens the vote search screen
		// in favourites mode; another opens my question list.
		cells.findViewById(R.id.each_other_layout).performClick();
		Intent favourites = nextStarted(home);
		assertEquals(VoteTypeSearchActivity.class.getName(), favourites.getComponent().getClassName());
		assertTrue(favourites.getBooleanExtra("fromShouCang", false));
		cells.findViewById(R.id.attend_layout).performClick();
		MyQuestionActivity questions = open(MyQuestionActivity.class, nextStarted(home));
		ListView list = (ListView) questions.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("小明", text(list, R.id.tv_1));
		assertEquals("午饭吃什么", text(row(list, 1), R.id.questiontitle));
		View firstRow = row(list, 2);
		assertEquals("周末去哪", text(firstRow, R.id.questiontitle));
		// The vote's only answer chose the second option, so that option is shown as leading.
		assertEquals("乙", text(firstRow, R.id.title_tv1));
		firstRow.findViewById(R.id.time_stream_contentview).performClick();
		Intent detail = nextStarted(questions);
		assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(first.id), detail.getStringExtra("questionId"));
	}

	@Test
	public void aHomepageOpenedWhileMyRequestWaitsSendsNoSecondRequest() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		red.askedBy.add(me.id);
		OtherHomepageActivity page = open(OtherHomepageActivity.class, new Intent().putExtra("OtherUserID",
			String.valueOf(red.id)).putExtra("fromaddFriends", true));
		// Her askedBy list already holds my id, so the page shows the waiting hint at load. It
		// also leaves the bottom bar unclickable, so no second request can be sent.
		waitUntil(() -> "等待对方验证".equals(text(page, R.id.listtbttom_addfriends_hint)));
		assertFalse(page.findViewById(R.id.bottom_layout).isClickable());
	}

	@Test
	public void myAnswersOpenBeforeMyProfileHasLoaded() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		server.store().addAnswer(vote(red, "周末去哪"), me.id, List.of(1), null);
		// Opened directly, without mineTab, while PageState still holds no profile because logIn
		// cleared it; the list must load anyway.
		MyJoinedActivity answers = open(MyJoinedActivity.class, new Intent());
		ListView list = (ListView) answers.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("@ 小红 周末去哪", text(row(list, 1), R.id.question_title));
	}

	@Test
	public void myAnswersListTheVotesIAnsweredWithTheirShares() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		Store.Vote vote = vote(red, "周末去哪");
		vote(red, "没回答");
		server.store().addAnswer(vote, me.id, List.of(1), null);
		server.store().addAnswer(vote, red.id, List.of(1), null);
		// Three answers: two for the first option and one for the second. 2/3 shows as 66% and 1/3
		// as 33%, so the percentage is cut, not rounded.
		server.store().addAnswer(vote, user("13800000003", "小刚").id, List.of(2), null);
		View cells = row((ListView) mineTab().findViewById(R.id.listview), 1);
		assertEquals("1", text(cells, R.id.funs_count_text));
		cells.findViewById(R.id.funs_layout).performClick();
		MyJoinedActivity answers = open(MyJoinedActivity.class, nextStarted(home));
		ListView list = (ListView) answers.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		View answer = row(list, 1);
		assertEquals("@ 小红 周末去哪", text(answer, R.id.question_title));
		// Each answer row carries its own option list, read through its adapter just like the
		// outer list.
		ListView options = (ListView) answer.findViewById(R.id.listview);
		assertEquals("66%", text(options.getAdapter().getView(0, null, options), R.id.percentTv));
		assertEquals("33%", text(options.getAdapter().getView(1, null, options), R.id.percentTv));
	}

	/** Opens the share screen as a vote's share dialog does and waits for the friend list. */
	private ShareFriendActivity share(Intent intent) {
		ShareFriendActivity share = open(ShareFriendActivity.class, intent);
		// Waits until the list view exists and has an adapter, so callers can count and click its
		// rows at once.
		waitUntil(() -> share.findViewById(R.id.country_lvcountry) != null
			&& ((ListView) share.findViewById(R.id.country_lvcountry)).getAdapter() != null);
		return share;
	}

	@Test
	public void aVoteIsSharedWithTheFriendPickedAfterFiltering() throws Exception {
		logIn();
		Store.User amy = user("13800000002", "Amy");
		Store.User gang = user("13800000003", "小刚");
		server.store().makeFriends(me.id, amy.id);
		server.store().makeFriends(me.id, gang.id);
		Store.Vote vote = vote(me, "周末去哪");
		ShareFriendActivity share = share(new Intent().putExtra("QESTION_ID", String.valueOf(vote.id)));
		// The counter reads picked friends over all friends: none of two picked.
		assertEquals("0/2", text(share, R.id.show_number));
		// The filter leaves one of the two friends. Picking it moves the counter to 1/2, and only
		// that friend receives a type 5 message carrying the vote's id.
		type(share, R.id.filter_edit, "刚");
		ListView list = (ListView) share.findViewById(R.id.country_lvcountry);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("1/2", text(share, R.id.show_number));
		click(share, R.id.submitbtn);
		waitForToast("分享到好友成功");
		assertEquals(List.of(5), messageTypes(gang));
		assertEquals(vote.id, server.store().messages(gang.id).get(0).voteId);
		assertTrue(messageTypes(amy).isEmpty());
		assertTrue(share.isFinishing());
		// 小刚 sees it in his messages
		loggedIn(gang);
		home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		click(home, R.id.radio_message);
		shadowOf(Looper.getMainLooper()).idle();
		// After the looper runs the tab switch, the message fragment is found by its fixed tag;
		// the recipient's single message shows the share type and vote title.
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag("message");
		ListView messages = (ListView) tab.getView().findViewById(R.id.listView_msg);
		waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
		View message = row(messages, 0);
		assertEquals("投票分享", text(message, R.id.textView2));
		assertEquals("周末去哪", text(message, R.id.textView3));
	}

	@Test
	public void aVoteWhoseOwnerForbidsSharingIsNotShared() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		Store.User amy = user("13800000003", "Amy");
		server.store().makeFriends(me.id, amy.id);
		Store.Vote vote = vote(red, "周末去哪");
		// A shareStatus of "0" makes the submit fail with a toast. No message reaches the friend,
		// and the screen stays open.
		vote.settings.put("shareStatus", "0");
		ShareFriendActivity share = share(new Intent().putExtra("QESTION_ID", String.valueOf(vote.id)));
		// The same click as in aPointIsSharedWithAllFriends picks the friends before submitting.
		click(share, R.id.textView2);
		click(share, R.id.submitbtn);
		waitForToast("投票不允许分享");
		assertTrue(messageTypes(amy).isEmpty());
		assertFalse(share.isFinishing());
		// nor does its detail page offer me the share button
		DetailsActivity page = open(DetailsActivity.class, new Intent().putExtra("questionId", "" + vote.id));
		// withText finds the vote title in the decor view once the details have loaded; only then
		// is the share area's visibility meaningful.
		waitUntil(() -> withText(page.getWindow().getDecorView(), "周末去哪") != null);
		assertEquals(View.GONE, page.findViewById(R.id.share_layout).getVisibility());
	}

	@Test
	public void myOwnHomepageShowsMutualFollowsAndNoFriendRequest() throws Exception {
		logIn();
		Store.User red = user("13800000002", "小红");
		me.follows.add(red.id);
		red.follows.add(me.id);
		OtherHomepageActivity page = open(OtherHomepageActivity.class, new Intent().putExtra("OtherUserID",
			String.valueOf(me.id)).putExtra("fromaddFriends", true));
		waitUntil(() -> "小明".equals(text(page, R.id.title_tv)));
		// The mutual count of 1 comes from the two follows above. On one's own homepage the follow
		// icon and request bar are hidden, even with fromaddFriends set.
		assertEquals("1", text(page, R.id.each_other_attend_count));
		assertEquals(View.GONE, page.findViewById(R.id.attend_state_img).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.bottom_layout).getVisibility());
	}

	@Test
	public void aPointIsSharedWithAllFriends() throws Exception {
		logIn();
		Store.User amy = user("13800000002", "Amy");
		server.store().makeFriends(me.id, amy.id);
		// The point id arrives as the string "7" and comes back in the stored message as the
		// number 7, with type 26.
		ShareFriendActivity share = share(new Intent().putExtra("QESTION_ID", "1").putExtra("fromViewPoiont", true)
			.putExtra("pointID", "7"));
		// Submitting with nobody picked is refused with a toast; the click on textView2 then picks
		// the friends and the submit succeeds.
		click(share, R.id.submitbtn);
		waitForToast("参数不能为空");
		click(share, R.id.textView2);
		click(share, R.id.submitbtn);
		waitForToast("分享到好友成功");
		Store.Message message = server.store().messages(amy.id).get(0);
		assertEquals(26, message.type);
		assertEquals(7, message.pointId);
	}

	@Test
	public void sharingWithoutFriendsClosesTheScreen() throws Exception {
		logIn();
		// With no friends, the screen shows a toast and finishes itself without any submit.
		ShareFriendActivity share = open(ShareFriendActivity.class, new Intent().putExtra("QESTION_ID", "1"));
		waitForToast("亲，您还没有好友");
		assertTrue(share.isFinishing());
	}

	@Test
	public void theInvitationHandsBackTheCategoryAndKeywords() throws Exception {
		logIn();
		// Cleared before and again at the end, so no vote model carries into or out of this test
		// through the singleton.
		PageState.getInstance().setVoteModel(null);
		InviteQuariTraVoteFriendsActivity invite = open(InviteQuariTraVoteFriendsActivity.class, new Intent());
		// Submitting before a category is chosen is refused with a toast.
		click(invite, R.id.textView4);
		waitForToast("您还没有选择分类");
		click(invite, R.id.vote_type_layout);
		// The picker is started for a result. Because the two activities are built separately, its
		// result intent is handed back by receiveResult under request code 100.
		Intent types = shadowOf(invite).getNextStartedActivityForResult().intent;
		VoteTypeSelectActivity select = open(VoteTypeSelectActivity.class, types);
		GridView grid = (GridView) select.findViewById(R.id.gridView15566);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && grid.isShown());
		// Picks the first category, then imageView1 confirms and sets the result read below.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		click(select, R.id.imageView1);
		shadowOf(invite).receiveResult(types, 100, shadowOf(select).getResultIntent());
		assertEquals("电影", text(invite, R.id.textView2));
		click(invite, R.id.key_words_layout);
		Intent words = shadowOf(invite).getNextStartedActivityForResult().intent;
		KeyWordsEditeActivity keywords = open(KeyWordsEditeActivity.class, words);
		type(keywords, R.id.textView3, "火锅");
		click(keywords, R.id.textView2);
		click(keywords, R.id.imageView1);
		// The keyword screen's result goes back under request code 400, and the typed keyword then
		// shows on the invitation screen.
		shadowOf(invite).receiveResult(words, 400, shadowOf(keywords).getResultIntent());
		assertEquals("火锅", text(invite, R.id.textView23));
		click(invite, R.id.textView4);
		// The final submit returns code 200 with the keyword string and the chosen category as a
		// serializable ChidCategor, carrying both its name and id.
		assertEquals(200, shadowOf(invite).getResultCode());
		Intent result = shadowOf(invite).getResultIntent();
		assertEquals("火锅", result.getStringExtra("dotsparatorstr"));
		ChidCategor category = (ChidCategor) result.getSerializableExtra("votetype");
		assertEquals("电影", category.getChidCategory());
		assertEquals("201", category.getChidCategoryId());
		PageState.getInstance().setVoteModel(null);
	}
}
