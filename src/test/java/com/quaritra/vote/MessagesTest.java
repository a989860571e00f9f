/*
 * Robolectric tests that drive the app's message tab, push notices and points screens against an
 * in-process server whose store each test seeds directly. Tests seed users, votes, messages or
 * points through `server.store()`, then build activities, click views and poll with `waitUntil`
 * until the asynchronous loads land. Results are checked on both sides: in the views, and in the
 * store or `PageState`'s shared unread count. The row and cell helpers scroll a position into view
 * and idle the main looper before reading its view, because list children only exist once laid
 * out. The fields hold the users, vote and main screen that a helper created, for the test that
 * called it.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritra.vote.activity.CommentActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.activity.SetttingAactivity;
import com.quaritra.vote.activity.ShareFriendActivity;
import com.quaritra.vote.activity.ViewCommentActivity;
import com.quaritra.vote.activity.VoteViewDetailsActivity;
import com.quaritra.vote.activity.view.GalleryFlow;
import com.quaritra.vote.activity.view.host.Host_Message_Fragment;
import com.quaritra.vote.activity.view.host.RecyclerViewAdapter;
import com.quaritra.vote.androidpn.client.NotificationService;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteViewBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import voteserver.Store;

/** The message tab, the push notices and the points (观点). */
public class MessagesTest extends AppTest {
	/**
	 * Main screen built by `messageList` or by a test itself; the tests read its fragments, tab
	 * host and started intents through it.
	 */
	private Host_HomeActivity home;
	/**
	 * The logged-in owner of the messages, set by `setUpMessages` or `point`, or by the test
	 * directly.
	 */
	private Store.User me;
	private Store.User friend;
	private Store.Vote vote;

	/** Me, my vote, and count messages about it from my friend, who commented on it. */
	private void setUpMessages(int count) throws Exception {
		// Only this user is logged in, so the message tab loads this user's messages.
		me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		friend = server.store().addUser("13800000002", "abc123", "小红");
		vote = server.store().addVote(me.id, "周末去哪玩", 1000001, 0);
		server.store().addItem(vote, "爬山");
		for (int i = 1; i <= count; i++) {
			// Each message is from the friend to me about the vote, with type 3, so with count 21
			// the texts run from one to twenty-one in order of creation.
			server.store().addMessage(me.id, friend.id, 3, vote.id, "评论" + i);
		}
	}

	/** Opens the main screen, waits for the unread count, opens the message tab and waits for its list. */
	private ListView messageList(int unread, int rows) {
		// Resetting to -1 keeps the following wait from passing on a count left by an earlier
		// screen, since no real unread count is negative.
		PageState.getInstance().setMsgCount(-1);
		home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		// The home screen's own fetch must report exactly `unread` before the tab is opened, so
		// the tab opens on a known count.
		waitUntil(() -> PageState.getInstance().getMsgCount() == unread);
		click(home, R.id.radio_message);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag("message");
		assertTrue(tab instanceof Host_Message_Fragment);
		ListView list = (ListView) tab.getView().findViewById(R.id.listView_msg);
		// The list loads asynchronously; `rows` is the size of its first page, not the total, e.g.
		// 20 rows for 21 messages.
		waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	/**
	 * Scrolls a position into view and returns its row view.
	 */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// A `ListView` keeps children only for visible rows, so the child index is the position
		// minus the first visible one. Position 20 with first visible 5 reads child 15.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void theMessageTabListsMyMessagesPageByPageAndOpeningOneMarksItRead() throws Exception {
		// 21 messages: one more than the first page holds, so a second page is needed.
		setUpMessages(21);
		ListView list = messageList(21, 20);
		View first = row(list, 0);
		// Newest first: row 0 is the last message created, showing the sender's name, the label
		// for this message type and the text.
		assertEquals("小红", text(first, R.id.textView1));
		assertEquals("评论 ", text(first, R.id.textView2));
		assertEquals("评论21", text(first, R.id.textView3));
		// `imageView2` is the unread marker, which must vanish once the message is opened.
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageView2).getVisibility());

		Fragment tab = home.getSupportFragmentManager().findFragmentByTag("message");
		((Host_Message_Fragment) tab).onFooterRefresh(null);
		waitUntil(() -> list.getAdapter().getCount() == 21);
		assertEquals("评论1", text(row(list, 20), R.id.textView3));

		// Opening a message starts the vote details on its message area and tells the server it
		// was read.
		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = nextStarted(home);
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(vote.id), intent.getStringExtra("questionId"));
		assertTrue(intent.getBooleanExtra("gotoMsglayout", false));
		// One of 21 is read, so the shared unread count drops to 20.
		waitUntil(() -> PageState.getInstance().getMsgCount() == 20);
		// `get(0)` is expected to be the message just opened, the one shown in row 0.
		assertTrue(server.store().messages(me.id).get(0).read);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageView2).getVisibility());
	}

	@Test
	public void aFriendsCommentOnMyAnswerIsListedCountedAndLeadsToMyAnswer() throws Exception {
		me = server.store().addUser("13800000001", "abc123", "小明");
		friend = loggedIn(server.store().addUser("13800000002", "abc123", "小红"));
		server.store().makeFriends(me.id, friend.id);
		vote = server.store().addVote(friend.id, "爱吃什么水果", 1000001, 0);
		server.store().addItem(vote, "苹果");
		// Both users answer with item 1; the answer page opened below is mine.
		server.store().addAnswer(vote, me.id, List.of(1), null);
		server.store().addAnswer(vote, friend.id, List.of(1), null);
		Intent mine = new Intent().putExtra(PublicAnswerDetailActivity.QUESTION_ID, String.valueOf(vote.id))
				.putExtra(PublicAnswerDetailActivity.ANSWER_USER_ID, String.valueOf(me.id));
		PublicAnswerDetailActivity answer = Robolectric.buildActivity(PublicAnswerDetailActivity.class, mine).setup().get();
		// The title shows whose answer this is, confirming the friend sees my answer rather than
		// their own.
		waitUntil(() -> "小明的回答".equals(text(answer.getWindow().getDecorView(), R.id.top_title)));
		type(answer, R.id.textView3, "苹果真甜");
		click(answer, R.id.textView5);
		waitForToast("发表评论成功");
		ListView comments = (ListView) answer.findViewById(R.id.listView1);
		waitUntil(() -> comments.getAdapter().getCount() == 1);

		loggedIn(me);
		// The friend's comment is now my single unread message and my single row.
		ListView list = messageList(1, 1);
		View first = row(list, 0);
		assertEquals("小红", text(first, R.id.textView1));
		assertEquals("在你的回答上留言", text(first, R.id.textView2));
		assertEquals("苹果真甜", text(first, R.id.textView3));
		// `messageBadge` is a private field, read by reflection to check the tab badge text and
		// later its visibility.
		java.lang.reflect.Field badgeField = Host_HomeActivity.class.getDeclaredField("messageBadge");
		badgeField.setAccessible(true);
		TextView badge = (TextView) badgeField.get(home);
		assertEquals("1", badge.getText().toString());
		list.performItemClick(first, 0, 0);
		// The started intent is fed back into a fresh activity, so the test follows the row
		// through to the screen it opens.
		PublicAnswerDetailActivity opened = Robolectric.buildActivity(PublicAnswerDetailActivity.class, nextStarted(home))
				.setup().get();
		// Opened by its owner, the same answer page now titles itself as my answer.
		waitUntil(() -> "我的回答".equals(text(opened.getWindow().getDecorView(), R.id.top_title)));
		ListView myComments = (ListView) opened.findViewById(R.id.listView1);
		waitUntil(() -> myComments.getAdapter().getCount() == 1);
		waitUntil(() -> PageState.getInstance().getMsgCount() == 0);
		// With the count back at 0 the badge is hidden, not left showing "0".
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void swipingAMessageAwayDeletesIt() throws Exception {
		setUpMessages(1);
		ListView list = messageList(1, 1);
		View first = row(list, 0);
		// The swipe starts 10 pixels in from the row's left edge, at its vertical middle, in
		// screen coordinates.
		int[] at = new int[2];
		first.getLocationOnScreen(at);
		float y = at[1] + first.getHeight() / 2f;
		float x = at[0] + 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 20 ms apart, each 1/15 of the list width further right, end at 10/15 (about
		// 0.67) of the width. The up event at 0.7 of the width comes 220 ms after the down.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					x + i * list.getWidth() / 15f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP,
				x + list.getWidth() * 0.7f, y, 0));
		// The swipe's delete goes to the server, so the test waits on the store before checking
		// the list.
		waitUntil(() -> server.store().messages(me.id).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		View tab = home.getSupportFragmentManager().findFragmentByTag("message").getView();
		// With no rows left the tab shows its empty view.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata).getVisibility());
		waitUntil(() -> PageState.getInstance().getMsgCount() == 0);
	}

	@Test
	public void markAllReadClearsTheUnreadCountAndTheNoticesTabIsEmpty() throws Exception {
		setUpMessages(3);
		ListView list = messageList(3, 3);
		View tab = home.getSupportFragmentManager().findFragmentByTag("message").getView();
		// Opens the mark-all-read dialog; `textView2` in that dialog confirms it.
		tab.findViewById(R.id.textView1_showhasread).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		waitForToast("全部标记已读");
		waitUntil(() -> PageState.getInstance().getMsgCount() == 0);
		// Every one of the three messages must be marked read in the store, not only the visible
		// ones.
		assertTrue(server.store().messages(me.id).stream().allMatch(m -> m.read));
		waitUntil(() -> row(list, 0).findViewById(R.id.imageView2).getVisibility() == View.GONE);

		// `radio1` switches to the notices tab; no notices were seeded, so it shows the empty view
		// and its text.
		tab.findViewById(R.id.radio1).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata).getVisibility());
		assertEquals("暂无系统通知", text(tab, R.id.tv));
	}

	@Test
	public void markAllReadAfterALaterPageShowsTheFirstPageAgain() throws Exception {
		setUpMessages(21);
		ListView list = messageList(21, 20);
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag("message");
		((Host_Message_Fragment) tab).onFooterRefresh(null);
		waitUntil(() -> list.getAdapter().getCount() == 21);
		tab.getView().findViewById(R.id.textView1_showhasread).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		waitUntil(() -> PageState.getInstance().getMsgCount() == 0);
		// After marking all read the list shows only the first page again: 20 rows, newest on top.
		settle();
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("评论21", text(row(list, 0), R.id.textView3));
	}

	/** Runs the push service that the main screen started after log-in. */
	private static void runPushService() {
		// The main screen starts the service after log-in, so this must follow building
		// `Host_HomeActivity`. The assertion fails if another service was started next.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		// `startCommand(0, 1)` runs the service with start id 1, beginning its polling.
		Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void inTheForegroundAFriendsCommentShowsABannerThatOpensTheMessageTabAndLogOutStopsThePush() throws Exception {
		// No messages at first: the only message is the comment this test posts through the UI.
		setUpMessages(0);
		home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		runPushService();
		// Switching to the friend lets the comment be posted as the friend, on my vote.
		loggedIn(friend);
		// `CommentActivity` takes the question id as an int under "questionID", unlike the string
		// extras used elsewhere.
		Intent commenting = new Intent().putExtra("questionID", (int) vote.id).putExtra("type", vote.type);
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, commenting).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		type(comments, R.id.editText, "好主意");
		click(comments, R.id.send);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// Logged back in as me, the running push service should pick up the friend's comment as my
		// notice.
		loggedIn(me);
		// Polls until the container for this id exists on the main screen and holds a banner.
		waitUntil(() -> home.findViewById(125142305) != null
				&& ((ViewGroup) home.findViewById(125142305)).getChildCount() > 0);
		ViewGroup banner = (ViewGroup) ((ViewGroup) home.findViewById(125142305)).getChildAt(0);
		// The banner's last child carries the sender's name and the comment on two lines.
		assertEquals("小红\n好主意", ((TextView) banner.getChildAt(banner.getChildCount() - 1)).getText().toString());
		banner.performClick();
		// Tapping the banner switches the main screen to the message tab.
		assertEquals("message", home.mTabHost.getCurrentTabTag());
		waitUntil(() -> PageState.getInstance().getMsgCount() == 1);

		// Logging out from the settings screen must stop the push service, which is read back as
		// the next stopped service.
		click(Robolectric.buildActivity(SetttingAactivity.class).setup().get(), R.id.unlogin_btn);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void inTheForegroundANoticeThatComesAfterTheMainScreenClosedShowsNoBanner() throws Exception {
		setUpMessages(0);
		ActivityController<Host_HomeActivity> main = Robolectric.buildActivity(Host_HomeActivity.class).setup();
		runPushService();
		// The main screen is fully destroyed before the notice exists, so no activity can show a
		// banner.
		main.pause().stop().destroy();
		server.store().addMessage(me.id, friend.id, 3, vote.id, "好主意");
		// Advancing the clock by one poll interval lets the service poll once and receive the
		// notice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotificationService.POLL_INTERVAL));
		settle();
		assertEquals(null, Host_HomeActivity.getInstance());
		// The notice must already have been taken from the store, so the poll did run even though
		// no banner appeared.
		assertTrue(server.store().takeNotices(me.id).isEmpty());
	}

	@Test
	public void inTheBackgroundANoticeGoesToTheStatusBarUnlessItsSettingIsOff() throws Exception {
		setUpMessages(0);
		Context app = RuntimeEnvironment.getApplication();
		// Registers the app's own process at background importance, the state this test covers.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityController<Host_HomeActivity> main = Robolectric.buildActivity(Host_HomeActivity.class).setup();
		home = main.get();
		runPushService();

		server.store().addMessage(me.id, friend.id, 3, vote.id, "好主意");
		// The notification id equals the message type, 3, as the `getNotification(3)` lookup
		// shows.
		waitUntil(() -> shadowOf(notifications).getNotification(3) != null);
		Notification notice = shadowOf(notifications).getNotification(3);
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(Host_HomeActivity.class.getName(), open.getComponent().getClassName());
		// The tap intent reopens the main screen and carries the notice's id under
		// "NOTIFICATION_TAG".
		assertEquals(3, open.getIntExtra("NOTIFICATION_TAG", 0));

		// With "likemyvote" turned off, the type-16 message below still raises the unread count to
		// 2 but posts no notification, so the manager holds only the first.
		app.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit().putBoolean("likemyvote", false).commit();
		server.store().addMessage(me.id, friend.id, 16, vote.id, "");
		waitUntil(() -> PageState.getInstance().getMsgCount() == 2);
		assertEquals(null, shadowOf(notifications).getNotification(4));
		assertEquals(1, shadowOf(notifications).size());
		// tapping the notice brings the main screen back on its message tab, which clears the notices
		main.newIntent(open);
		assertEquals("message", home.mTabHost.getCurrentTabTag());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());
		// do not disturb, all day: no status-bar notice
		app.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit().putInt("openModle", 0).commit();
		server.store().addMessage(me.id, friend.id, 3, vote.id, "再评论");
		// The third message still counts as unread, count 3, even though no notice is posted.
		waitUntil(() -> PageState.getInstance().getMsgCount() == 3);
		assertEquals(0, shadowOf(notifications).size());
	}

	/** A vote of this type with two items, answered by me, my friend (both chose the first) and a third user, and a point on its first item. */
	private Store.Point point(int type) throws Exception {
		me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		friend = server.store().addUser("13800000002", "abc123", "小红");
		Store.User third = server.store().addUser("13800000003", "abc123", "小刚");
		vote = server.store().addVote(third.id, "周末去哪玩", type, 0);
		server.store().addItem(vote, "爬山");
		server.store().addItem(vote, "看电影");
		server.store().addAnswer(vote, me.id, List.of(1), null);
		server.store().addAnswer(vote, friend.id, List.of(1), null);
		server.store().addAnswer(vote, third.id, List.of(2), null);
		return server.store().addPoint(vote, 1, "周末还是爬山好", "多数人选择了爬山", "小编");
	}

	/**
	 * Scrolls a position into view and returns its item view; the view holder only exists once the
	 * grid is laid out.
	 */
	private static View cell(RecyclerView grid, int position) {
		grid.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void aPointCellReboundToAPointWithoutAnswersShowsNoOldCount() throws Exception {
		// The first bean has 5 answers; the second keeps the default count, which displays as 0.
		VoteViewBean answered = new VoteViewBean();
		answered.setAnswerCount(5);
		RecyclerViewAdapter points = new RecyclerViewAdapter(RuntimeEnvironment.getApplication());
		points.setPoints(new ArrayList<>(List.of(answered, new VoteViewBean())));
		// A raw `Adapter` reference lets the test create and bind a holder without knowing the
		// adapter's holder type.
		RecyclerView.Adapter adapter = points;
		RecyclerView.ViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
		// One holder is bound twice: the second bind must overwrite the 5 with 0, not keep the
		// value from the first bean.
		adapter.onBindViewHolder(cell, 0);
		assertEquals("5", text(cell.itemView, R.id.textView3));
		adapter.onBindViewHolder(cell, 1);
		assertEquals("0", text(cell.itemView, R.id.textView3));
	}

	@Test
	public void thePointsTabShowsPointsNewestOrHottestPageByPageAndOpensOne() throws Exception {
		// One point on a three-answer vote, then ten newer points on a vote with no answers.
		Store.Point hot = point(1000001);
		Store.Vote quiet = server.store().addVote(me.id, "午饭吃什么", 1000001, 0);
		server.store().addItem(quiet, "面条");
		for (int i = 1; i <= 10; i++) {
			server.store().addPoint(quiet, 1, "观点" + i, "面条" + i, "小编");
		}
		home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		click(home, R.id.radio_view);
		shadowOf(Looper.getMainLooper()).idle();
		View tab = home.getSupportFragmentManager().findFragmentByTag("view").getView();
		RecyclerView grid = (RecyclerView) tab.findViewById(R.id.grid_view);
		// The first page holds 10 points, newest first, so it starts with the tenth point of the
		// second vote and leaves the first, oldest point for page two.
		waitUntil(() -> grid.getAdapter().getItemCount() == 10);
		assertEquals("面条10", text(cell(grid, 0), R.id.content_vote_title_));
		assertEquals(View.GONE, tab.findViewById(R.id.setup_layout).getVisibility());

		// Scrolling to the end loads the next page: 10 + 1 = 11 points.
		grid.scrollBy(0, 20000);
		waitUntil(() -> grid.getAdapter().getItemCount() == 11);

		click(home, R.id.textView2);
		// `tv2` in the sort dialog switches the order; the point on the answered vote must then
		// come first.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
		waitUntil(() -> "多数人选择了爬山".equals(text(cell(grid, 0), R.id.content_vote_title_)));
		View first = cell(grid, 0);
		// Two of three answers chose item 1: 2/3 shown as 67%, with 3 answers in total.
		assertEquals("67%", text(first, R.id.txt_line1));
		assertEquals("3", text(first, R.id.textView3));
		assertEquals("0", text(first, R.id.textView1));

		first.performClick();
		Intent intent = nextStarted(home);
		assertEquals(VoteViewDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The detail screen needs both the point id and its vote id.
		assertEquals(String.valueOf(hot.id), intent.getStringExtra("pointID"));
		assertEquals(String.valueOf(hot.voteId), intent.getStringExtra("questionId"));
	}

	@Test
	public void aPointShowsItsBarItsPageAndItsAnalysisAndSharesToFriends() throws Exception {
		Store.Point point = point(1000001);
		server.store().addPointComment(point, friend.id, "同意", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteViewDetailsActivity.class)
				.putExtra("pointID", String.valueOf(point.id)).putExtra("questionId", String.valueOf(point.voteId));
		VoteViewDetailsActivity detail = Robolectric.buildActivity(VoteViewDetailsActivity.class, intent).setup().get();
		// Three answers give the contributor count of 3, and the one seeded comment gives the
		// comment count of 1.
		waitUntil(() -> "3人贡献".equals(text(detail.getWindow().getDecorView(), R.id.gongxian_tv)));
		assertEquals("1评论", text(detail.getWindow().getDecorView(), R.id.pinglun_tv));
		View pages = detail.findViewById(R.id.pullToNextLayout);
		waitUntil(() -> "多数人选择了爬山".equals(text(pages, R.id.todo)));
		assertTrue(text(pages, R.id.editInfo_tv).startsWith("编辑：小编"));
		waitUntil(() -> "「周末去哪玩」共3人参与".equals(text(pages, R.id.data_description)));
		// For a vote of type 1000001 the analysis shows `chart1` and hides `chart_bar`; the test
		// with type 1000002 checks the reverse.
		assertEquals(View.VISIBLE, pages.findViewById(R.id.chart1).getVisibility());
		assertEquals(View.GONE, pages.findViewById(R.id.chart_bar).getVisibility());
		GalleryFlow gallery = (GalleryFlow) pages.findViewById(R.id.gallery1);
		// Item 1 is the second option, chosen by one of three: 1/3 shown as 33.3%.
		View secondItem = gallery.getAdapter().getView(1, null, gallery);
		assertEquals("33.3%", text(secondItem, R.id.textView1));
		assertEquals("看电影", text(secondItem, R.id.textView2));

		click(detail, R.id.layout_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.myfriends_view).performClick();
		// Sharing to friends starts `ShareFriendActivity` with the point's id and the
		// `fromViewPoiont` flag set.
		Intent friends = nextStarted(detail);
		assertEquals(ShareFriendActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(String.valueOf(point.id), friends.getStringExtra("pointID"));
		assertTrue(friends.getBooleanExtra("fromViewPoiont", false));

		// Opened without the point and question extras, the screen shows its error toast and
		// finishes.
		VoteViewDetailsActivity missing = Robolectric.buildActivity(VoteViewDetailsActivity.class).setup().get();
		waitForToast("参数错误!");
		assertTrue(missing.isFinishing());
	}

	@Test
	public void aPointAFriendSharesWithMeShowsItsTitleAndOpensThePoint() throws Exception {
		Store.Point point = point(1000001);
		server.store().makeFriends(me.id, friend.id);
		loggedIn(friend);
		Intent sharing = new Intent().putExtra("QESTION_ID", String.valueOf(point.voteId))
				.putExtra("fromViewPoiont", true).putExtra("pointID", String.valueOf(point.id));
		ShareFriendActivity share = Robolectric.buildActivity(ShareFriendActivity.class, sharing).setup().get();
		waitUntil(() -> ((ListView) share.findViewById(R.id.country_lvcountry)).getAdapter() != null);
		share.findViewById(R.id.textView2).performClick();
		// Sends the share after the click on `textView2`; the success toast confirms the server
		// accepted it.
		share.findViewById(R.id.submitbtn).performClick();
		waitForToast("分享到好友成功");

		loggedIn(me);
		ListView list = messageList(1, 1);
		View first = row(list, 0);
		// A shared point shows the point's title as its text, not a comment.
		assertEquals("分享了一个观点", text(first, R.id.textView2));
		assertEquals("周末还是爬山好", text(first, R.id.textView3));
		list.performItemClick(first, 0, 0);
		Intent intent = nextStarted(home);
		assertEquals(VoteViewDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(point.id), intent.getStringExtra("pointID"));
		// Opening my only message clears the count to 0.
		waitUntil(() -> PageState.getInstance().getMsgCount() == 0);
	}

	@Test
	public void aCommentAndAReplyOnAPointAreAddedAndTheRepliedUserGetsAMessage() throws Exception {
		// a multiple-choice vote: its analysis is a bar chart
		Store.Point point = point(1000002);
		server.store().addPointComment(point, friend.id, "同意", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteViewDetailsActivity.class)
				.putExtra("pointID", String.valueOf(point.id)).putExtra("questionId", String.valueOf(point.voteId));
		VoteViewDetailsActivity detail = Robolectric.buildActivity(VoteViewDetailsActivity.class, intent).setup().get();
		// One seeded comment from the friend.
		waitUntil(() -> "1评论".equals(text(detail.getWindow().getDecorView(), R.id.pinglun_tv)));
		View pages = detail.findViewById(R.id.pullToNextLayout);
		waitUntil(() -> pages.findViewById(R.id.chart_bar).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pages.findViewById(R.id.chart1).getVisibility());
		click(detail, R.id.layout_pinglun);
		ViewCommentActivity comments = Robolectric.buildActivity(ViewCommentActivity.class, nextStarted(detail)).setup().get();
		waitUntil(() -> "评论(1)".equals(text(comments.getWindow().getDecorView(), R.id.title)));
		ListView list = (ListView) comments.findViewById(R.id.listview);
		shadowOf(Looper.getMainLooper()).idle();
		// The seeded comment is at child 1, so the list's first comment follows a leading row at
		// position 0.
		assertEquals("同意", text(list.getChildAt(1), R.id.content));

		EditText edit = (EditText) comments.findViewById(R.id.edit);
		edit.setText("我也觉得");
		// The send action on the edit box posts the comment, and the title goes from 1 to 2.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> "评论(2)".equals(text(comments.getWindow().getDecorView(), R.id.title)));
		assertEquals("我也觉得", point.comments.get(1).text);

		// New comments go on top, so the friend's comment has moved from child 1 to child 2;
		// clicking it makes the next post a reply to the friend.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("回复：小红", edit.getHint().toString());
		edit.setText("说得对");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> point.comments.size() == 3);
		// The reply links back to the friend's comment, the first one stored.
		assertEquals(point.comments.get(0).id, point.comments.get(2).byCommentId);
		Store.Message message = server.store().messages(friend.id).get(0);
		// The friend gets the reply as their newest message, of type 7, sent by me.
		assertEquals(7, message.type);
		assertEquals(me.id, message.fromUser);
	}

	@Test
	public void theEnterKeyPostsAPointCommentOnce() throws Exception {
		Store.Point point = point(1000001);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewCommentActivity.class)
				.putExtra("pointID", String.valueOf(point.id));
		ViewCommentActivity comments = Robolectric.buildActivity(ViewCommentActivity.class, intent).setup().get();
		settle();
		EditText edit = (EditText) comments.findViewById(R.id.edit);
		edit.setText("我也觉得");
		// A full Enter press, both down and up, is dispatched so that a handler reacting to each
		// event would post twice.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> "评论(1)".equals(text(comments.getWindow().getDecorView(), R.id.title)));
		// Settling again lets any second post finish before the count is checked, so one comment
		// proves the post happened once.
		settle();
		assertEquals(1, point.comments.size());
	}
}
