/*
 * Drives the vote-result screens of the app against the test server's `Store`. Each test seeds the
 * store directly, builds an activity with Robolectric and uses `waitUntil` to wait for its data to
 * load. It then checks both the text on screen and what the store recorded. Screens are chained by
 * taking the intent one activity started (`nextStarted`, or the started-for-result intent) and
 * building the next activity from it. Most tests share the three-user fruit vote from `fruitVote`,
 * which also fills the user fields.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritra.vote.activity.AddFriendsActivity;
import com.quaritra.vote.activity.CommentActivity;
import com.quaritra.vote.activity.ConnectionActivity;
import com.quaritra.vote.activity.DetailDataAnalyizeActivity;
import com.quaritra.vote.activity.DetailDataSingleAnalyizeActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.ImagePagerActivity;
import com.quaritra.vote.activity.OtherHomepageActivity;
import com.quaritra.vote.activity.PublicAnswerActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.activity.QuariTraPublicActivity;
import com.quaritra.vote.activity.SamePointPersonAboutActivity;
import com.quaritra.vote.activity.SameViewFriendsSelectActivity;
import com.quaritra.vote.activity.adapter.PublicAnswerAdapter2;
import com.quaritra.vote.activity.view.host.Host_Mine_Fragment;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote_detail.dataanalysize.SingleDataAnalysizeAdapter;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;

import voteserver.Store;

/** Results and analysis, comments, friends' public answers, replies and same-view people. */
public class ResultTest extends AppTest {
	/**
	 * Set only by `fruitVote`. Tests that never call it, such as the picture-viewer test, leave
	 * them null. JUnit builds a new instance for each test, so no user carries over between tests.
	 */
	private Store.User me;
	private Store.User friend;
	private Store.User stranger;

	/** A text vote of friend's with options 苹果 and 香蕉, answered by me and friend (苹果) and a stranger (香蕉). */
	private Store.Vote fruitVote() throws Exception {
		Store store = server.store();
		me = loggedIn(store.addUser("13800000001", "abc123", "小明"));
		friend = store.addUser("13800000002", "abc123", "小红");
		stranger = store.addUser("13800000003", "abc123", "小刚");
		// Only me and friend become friends. The stranger's answer counts toward the percentages
		// but never toward the friend counts or friend grids.
		store.makeFriends(me.id, friend.id);
		Store.Vote vote = store.addVote(friend.id, "爱吃什么水果", 1000001, 0);
		store.addItem(vote, "苹果");
		store.addItem(vote, "香蕉");
		// Item numbers are 1-based, in the order `addItem` was called. Two answers pick the first
		// option and one picks the second, which gives the 2-of-3 and 1-of-3 tallies the analysis
		// tests expect.
		store.addAnswer(vote, me.id, List.of(1), null);
		store.addAnswer(vote, friend.id, List.of(1), null);
		store.addAnswer(vote, stranger.id, List.of(2), null);
		return vote;
	}

	/** The grid's row at this position, laid out. */
	private static View row(AdapterView<?> grid, int position) {
		// Passing a null convert view makes the adapter inflate a new row each time. The text
		// checks then read a freshly bound view rather than whatever the grid has laid out.
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * For adapters read outside their list, such as a wrapped adapter behind a header adapter, so
	 * no parent is passed.
	 */
	private static View row(ListAdapter adapter, int position) {
		return adapter.getView(position, null, null);
	}

	/** Opens the analysis of the vote as the detail page's analysis button does, and waits for its counts. */
	private static DetailDataAnalyizeActivity analysis(Store.Vote vote, String topPercent) {
		// The analysis screen gets the id as an int extra. The detail and comment screens
		// elsewhere in this class get it as a String.
		Intent intent = new Intent().putExtra("questionId", (int) vote.id).putExtra("voteType", vote.type);
		DetailDataAnalyizeActivity analysis = Robolectric.buildActivity(DetailDataAnalyizeActivity.class, intent)
			.setup().get();
		// The counts arrive after `setup()`, so waiting for the top percentage is the signal that
		// the page has been filled.
		waitUntil(() -> topPercent.equals(text(analysis, R.id.textView1_vote_percentage)));
		return analysis;
	}

	@Test
	public void analysisShowsTheCountsAndTheFriendsWhoVoted() throws Exception {
		// Two of three answers picked the first option, and 2*100/3 = 66.67 shows as "66%", so the
		// fraction is dropped rather than rounded.
		DetailDataAnalyizeActivity analysis = analysis(fruitVote(), "66%");
		assertEquals("苹果", text(analysis, R.id.textView3));
		// Only friend is counted. Me is the viewer, and the stranger is not a friend.
		waitUntil(() -> "1位好友参与".equals(text(analysis, R.id.textview_count_hint)));
		AdapterView<?> friends = (AdapterView<?>) analysis.findViewById(R.id.noScrollGridView1);
		assertEquals("小红", text(row(friends, 0), R.id.textView1));
		AdapterView<?> options = (AdapterView<?>) analysis.findViewById(R.id.data_analysize_item_listview);
		// Position 1 is the second option, which has 1 answer of 3, so "1票 33%".
		assertEquals("1票 33%", text(row(options, 1), R.id.textView1_count_percentage));
		// The click is at 0-based position 1, while the extra checked below is "2". The next
		// screen is therefore handed the option's 1-based index as a String.
		options.performItemClick(row(options, 1), 1, 1);
		Intent next = nextStarted(analysis);
		assertEquals(DetailDataSingleAnalyizeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("questionIndex"));
	}

	@Test
	public void oneOptionShowsTheFriendsWhoChoseIt() throws Exception {
		DetailDataAnalyizeActivity analysis = analysis(fruitVote(), "66%");
		AdapterView<?> options = (AdapterView<?>) analysis.findViewById(R.id.data_analysize_item_listview);
		options.performItemClick(row(options, 0), 0, 0);
		DetailDataSingleAnalyizeActivity single = Robolectric
			.buildActivity(DetailDataSingleAnalyizeActivity.class, nextStarted(analysis)).setup().get();
		ViewPager pager = (ViewPager) single.findViewById(R.id.viewPager);
		// The page views are read from the adapter's own list instead of the ViewPager's children,
		// so page 0 is the first option whether or not it is attached.
		View page = ((SingleDataAnalysizeAdapter) pager.getAdapter()).getViews().get(0);
		assertEquals("苹果", text(page, R.id.textView2));
		assertEquals("66%", text(page, R.id.textView4));
		// Of me and friend, who both chose the first option, only friend counts as a friend.
		waitUntil(() -> "1位好友支持".equals(text(page, R.id.textview_count_hint)));
		assertEquals("小红", text(row((AdapterView<?>) page.findViewById(R.id.noScrollGridView1), 0), R.id.textView1));
		// Going left from the first page does not wrap around. It only shows a toast.
		page.findViewById(R.id.left_viewContent).performClick();
		waitForToast("已经是第一页了");
	}

	@Test
	public void commentsListAndANewCommentAndAReplyReachTheServer() throws Exception {
		Store.Vote vote = fruitVote();
		// A top-level comment by the stranger, followed by friend's reply that points at it
		// through its id.
		Store.Comment first = server.store().addComment(vote, stranger.id, "香蕉更好吃", 0, 0);
		server.store().addComment(vote, friend.id, "不同意", first.id, 0);
		Intent open = new Intent().putExtra("questionId", String.valueOf(vote.id));
		DetailsActivity page = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
		// The badge counts both stored comments, the reply included.
		waitUntil(() -> "2".equals(text(page, R.id.redpoint)));
		click(page, R.id.msg_layout);
		Intent intent = nextStarted(page);
		assertEquals(vote.type, intent.getIntExtra("type", -1));
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.listview);
		// The list shows one row for the two stored comments, so the reply is not a row of its
		// own.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("小刚", text(row, R.id.userName));
		assertEquals("香蕉更好吃", text(row, R.id.cotent));
		// Sending with the field still empty must not add a comment. After `settle()` drains
		// pending work, the store still holds just the two seeded ones.
		click(comments, R.id.send);
		settle();
		assertEquals(2, vote.comments.size());
		type(comments, R.id.editText, "苹果最好");
		click(comments, R.id.send);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// Index 2 is the first comment added after the two seeded ones.
		assertEquals("苹果最好", vote.comments.get(2).text);
		assertEquals(3, server.store().messages(friend.id).get(0).type);
		// After the new comment, list position 1 is the stranger's comment (the hint below names
		// the stranger), so the new comment was placed at position 0.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("回复 小刚", ((TextView) comments.findViewById(R.id.editText)).getHint().toString());
		type(comments, R.id.editText, "各有所爱");
		click(comments, R.id.send);
		waitUntil(() -> vote.comments.size() == 4);
		// Replying to a row stores the new comment with that row's comment id as its
		// `byCommentId`.
		assertEquals(first.id, vote.comments.get(3).byCommentId);
		assertEquals(7, server.store().messages(stranger.id).get(0).type);
	}

	/** Opens one user's answer as a row of the public answers does, and waits for its title. */
	private static PublicAnswerDetailActivity answerOf(Store.Vote vote, Store.User user, String title) {
		// Unlike the analysis screen, this one takes the vote id and the user id as String extras.
		Intent intent = new Intent().putExtra(PublicAnswerDetailActivity.VOTE_TITLE, vote.title)
			.putExtra(PublicAnswerDetailActivity.QUESTION_ID, String.valueOf(vote.id))
			.putExtra(PublicAnswerDetailActivity.ANSWER_USER_ID, String.valueOf(user.id));
		PublicAnswerDetailActivity detail = Robolectric.buildActivity(PublicAnswerDetailActivity.class, intent)
			.setup().get();
		waitUntil(() -> title.equals(text(detail, R.id.top_title)));
		return detail;
	}

	@Test
	public void askingForAHiddenAnswerToBeMadePublicMessagesItsAnswerer() throws Exception {
		Store.Vote vote = fruitVote();
		// Marking friend's answer as not open makes the viewer see it as an anonymous friend's
		// answer, with an empty grid of choices.
		vote.answerOf(friend.id).open = false;
		PublicAnswerDetailActivity detail = answerOf(vote, friend, "匿名好友的回答");
		assertEquals(0, ((AdapterView<?>) detail.findViewById(R.id.noScrollGridView1)).getAdapter().getCount());
		assertEquals("求公开", text(detail, R.id.textView10));
		click(detail, R.id.textView10);
		waitForToast("请求发送成功");
		// The request is recorded under the answerer's id as a set of asking users.
		assertTrue(vote.openAsks.get(friend.id).contains(me.id));
		Store.Message asked = server.store().messages(friend.id).get(0);
		assertEquals(23, asked.type);
		// The message sent to the answerer refers to the answer by its id.
		assertEquals(vote.answerOf(friend.id).id, asked.answerLogId);
		// Drains work still pending after the toast so nothing runs after the test ends.
		settle();
	}

	@Test
	public void myAnswerTurnsAnonymousAndBack() throws Exception {
		Store.Vote vote = fruitVote();
		PublicAnswerDetailActivity detail = answerOf(vote, me, "我的回答");
		AdapterView<?> chosen = (AdapterView<?>) detail.findViewById(R.id.noScrollGridView1);
		// The viewer's own answer shows the chosen option even before any toggling.
		assertEquals("苹果", text(row(chosen, 0), R.id.textView1));
		assertEquals("匿名", text(detail, R.id.textView10));
		// On one's own answer the button toggles `open`. Clicking it once hides the answer in the
		// store.
		click(detail, R.id.textView10);
		settle();
		assertTrue(!vote.answerOf(me.id).open);
		// A fresh screen has to be opened to see the stored state, shown as "已匿名". Clicking it
		// again makes the answer open.
		PublicAnswerDetailActivity again = answerOf(vote, me, "我的回答");
		assertEquals("已匿名", text(again, R.id.textView10));
		click(again, R.id.textView10);
		settle();
		assertTrue(vote.answerOf(me.id).open);
	}

	@Test
	public void commentsAndRepliesOnAFriendsAnswer() throws Exception {
		Store.Vote vote = fruitVote();
		Store.Answer answer = vote.answerOf(friend.id);
		// A seeded comment by the stranger on friend's answer, so the list holds one row before
		// anything is typed.
		server.store().addAnswerComment(vote, answer, stranger.id, friend.id, 1, List.of(), "我也选苹果");
		PublicAnswerDetailActivity detail = answerOf(vote, friend, "小红的回答");
		ListView list = (ListView) detail.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("我也选苹果", text(row(list, 0), R.id.textView3));
		type(detail, R.id.textView3, "苹果真甜");
		click(detail, R.id.textView5);
		waitForToast("发表评论成功");
		// Index 1 follows the seeded comment at index 0.
		assertEquals("苹果真甜", vote.answerComments.get(1).text());
		assertEquals(20, server.store().messages(friend.id).get(0).type);
		// Tapping a comment row turns the next send into a reply, with the row's author named in
		// the hint.
		row(list, 0).performClick();
		assertEquals("回复：小刚", ((TextView) detail.findViewById(R.id.textView3)).getHint().toString());
		type(detail, R.id.textView3, "握手");
		click(detail, R.id.textView5);
		waitUntil(() -> vote.answerComments.size() == 3);
		// The reply is stored with the stranger, who wrote the tapped comment, as `toUser`.
		assertEquals(stranger.id, vote.answerComments.get(2).toUser());
		assertEquals(21, server.store().messages(stranger.id).get(0).type);
	}

	@Test
	public void namingFriendsOfTheSameViewInAComment() throws Exception {
		Store.Vote vote = fruitVote();
		// The new user is my friend and picks the first option, like friend. The picker lists one
		// person, so friend, the answer's owner, and me are not offered.
		Store.User other = server.store().addUser("13800000004", "abc123", "小丽");
		server.store().makeFriends(me.id, other.id);
		server.store().addAnswer(vote, other.id, List.of(1), null);
		PublicAnswerDetailActivity detail = withXiaoliNamed(vote);
		type(detail, R.id.textView3, "@小丽快来看");
		click(detail, R.id.textView5);
		waitForToast("发表评论成功");
		// The name typed after "@" becomes the stored list of mentioned user ids.
		assertEquals(List.of(other.id), vote.answerComments.get(0).at());
		assertEquals(22, server.store().messages(other.id).get(0).type);
	}

	/** Opens 小红's answer and names 小丽, the one friend of the same view, through the picker. */
	private PublicAnswerDetailActivity withXiaoliNamed(Store.Vote vote) throws Exception {
		PublicAnswerDetailActivity detail = answerOf(vote, friend, "小红的回答");
		click(detail, R.id.textView2);
		// The picker is started for a result, so the intent is taken from the started-for-result
		// record rather than `nextStarted`.
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		SameViewFriendsSelectActivity picker = Robolectric.buildActivity(SameViewFriendsSelectActivity.class, pick)
			.setup().get();
		ListView people = (ListView) picker.findViewById(R.id.country_lvcountry);
		waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
		assertEquals("小丽", text(row(people, 0), R.id.name));
		people.performItemClick(row(people, 0), 0, 0);
		// After one of one listed friends is ticked, the counter reads "1/1".
		assertEquals("1/1", text(picker, R.id.show_number));
		click(picker, R.id.submitbtn);
		assertEquals(100, shadowOf(picker).getResultCode());
		// Robolectric does not pass a result between activities built separately. The picker's
		// result code 100 and its intent are handed back to the detail screen here, which fills
		// the field with the mention.
		shadowOf(detail).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
		assertEquals("@小丽", text(detail, R.id.textView3));
		return detail;
	}

	@Test
	public void namedFriendsStayNamedWhenTheTextIsTypedAfterAnEmptySend() throws Exception {
		Store.Vote vote = fruitVote();
		Store.User other = server.store().addUser("13800000004", "abc123", "小丽");
		server.store().makeFriends(me.id, other.id);
		server.store().addAnswer(vote, other.id, List.of(1), null);
		PublicAnswerDetailActivity detail = withXiaoliNamed(vote);
		// Sending only the mention is refused with a prompt to add text.
		click(detail, R.id.textView5);
		waitForToast("@了好友，说点什么吧");
		// Typing replaces the whole field, mention included.
		type(detail, R.id.textView3, "@小丽快来看");
		click(detail, R.id.textView5);
		waitForToast("发表评论成功");
		assertEquals(List.of(other.id), vote.answerComments.get(0).at());
		// The mention stays linked after the rejected send, and the stored text no longer contains
		// the "@name" part.
		assertEquals("快来看", vote.answerComments.get(0).text());
	}

	@Test
	public void aFriendTappedInTheFilteredListIsTheOnePicked() throws Exception {
		Store.Vote vote = fruitVote();
		for (String[] user : new String[][] {{"13800000004", "小丽"}, {"13800000005", "小芳"}}) {
			Store.User other = server.store().addUser(user[0], "abc123", user[1]);
			server.store().makeFriends(me.id, other.id);
			server.store().addAnswer(vote, other.id, List.of(1), null);
		}
		PublicAnswerDetailActivity detail = answerOf(vote, friend, "小红的回答");
		click(detail, R.id.textView2);
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		SameViewFriendsSelectActivity picker = Robolectric.buildActivity(SameViewFriendsSelectActivity.class, pick)
			.setup().get();
		ListView people = (ListView) picker.findViewById(R.id.country_lvcountry);
		waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		// Filtering leaves one of the two people. Position 0 in the filtered list is the second
		// person added, not the first.
		type(picker, R.id.filter_edit, "小芳");
		assertEquals(1, people.getAdapter().getCount());
		people.performItemClick(row(people, 0), 0, 0);
		click(picker, R.id.submitbtn);
		shadowOf(detail).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
		// The picked name follows the filtered position, so the tap is not mapped back to the
		// unfiltered order.
		assertEquals("@小芳", text(detail, R.id.textView3));
	}

	@Test
	public void samePointsWithAnotherUserListTheVotesWhereWeChoseTheSame() throws Exception {
		Store.Vote vote = fruitVote();
		// In this second vote friend and me choose different options. The fruit vote, where both
		// chose the first option, is the one vote in common, hence "1个".
		Store.Vote other = server.store().addVote(stranger.id, "周末去哪", 1000001, 0);
		server.store().addItem(other, "爬山");
		server.store().addItem(other, "看电影");
		server.store().addAnswer(other, friend.id, List.of(1), null);
		server.store().addAnswer(other, me.id, List.of(2), null);
		// Following friend directly in the store makes friend the one row in the list opened with
		// `BTN_ID_1`.
		me.follows.add(friend.id);
		Intent follows = new Intent().putExtra("buttonId", Host_Mine_Fragment.BTN_ID_1);
		ConnectionActivity people = Robolectric.buildActivity(ConnectionActivity.class, follows).setup().get();
		ListView rows = (ListView) people.findViewById(R.id.listview);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("1个", text(row(rows, 0), R.id.sameCount));
		row(rows, 0).findViewById(R.id.sameCount).performClick();
		SamePointPersonAboutActivity about = Robolectric.buildActivity(SamePointPersonAboutActivity.class,
			nextStarted(people)).setup().get();
		ListView list = (ListView) about.findViewById(R.id.listview);
		// The list waits for more than one row: one row at the top with the other user's name,
		// then one row per shared vote.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertEquals(2, list.getAdapter().getCount());
		// The first row is read from the laid-out children and not rebuilt through the adapter.
		assertEquals("小红", text(list.getChildAt(0), R.id.nickname));
		View row = row(list, 1);
		// The shared-vote row names the vote's owner, friend, before the vote title.
		assertEquals("@ 小红 " + vote.title, text(row, R.id.question_title));
		assertEquals("回答了一个问题", text(row, R.id.questiontitle));
	}

	@Test
	public void publicFriendsListTheUsersOnWeChatWithWhereTheyStand() throws Exception {
		fruitVote();
		// Only users with the `weixinBound` flag appear in this list. The two flagged users make
		// two rows, and the viewer is not among them.
		friend.weixinBound = true;
		stranger.weixinBound = true;
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		click(add, R.id.wy_public);
		QuariTraPublicActivity list = Robolectric.buildActivity(QuariTraPublicActivity.class, nextStarted(add))
			.setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView_wanyanpublicfriendslist);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("小红", text(row(rows, 0), R.id.textView_nickname));
		// Friend is already a friend, so the status reads as added.
		assertEquals("已添加", text(row(rows, 0), R.id.status_textview));
		// Tapping the stranger's row opens their home page with the user id as a String extra.
		rows.performItemClick(row(rows, 1), 1, 1);
		Intent other = nextStarted(list);
		assertEquals(OtherHomepageActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(String.valueOf(stranger.id), other.getStringExtra("OtherUserID"));
	}

	@Test
	public void withNoPublicFriendsTheListSaysSoAndCloses() throws Exception {
		fruitVote();
		// No user has the `weixinBound` flag, so the screen shows a toast and finishes itself.
		QuariTraPublicActivity list = Robolectric.buildActivity(QuariTraPublicActivity.class).setup().get();
		waitForToast("你还没有趣投票好友");
		assertTrue(list.isFinishing());
	}

	@Test
	public void thePictureViewerPagesThePicturesAndATapClosesIt() throws Exception {
		Store.User owner = server.store().addUser("13800000001", "abc123", "小明");
		loggedIn(owner);
		Store.Vote vote = server.store().addVote(owner.id, "哪张好看", 1003001, 0);
		for (String name : List.of("第一张", "第二张")) {
			// Reads test images from files through `picture` and stores them as the items' images.
			// Each item's description is set to its own name.
			byte[] data = java.nio.file.Files.readAllBytes(picture(name + ".png").toPath());
			Store.Item item = server.store().addItem(vote, name);
			item.image = server.store().saveImage("vote", owner.id, data);
			item.imageDescription = name;
		}
		Intent open = new Intent().putExtra("questionId", String.valueOf(vote.id));
		DetailsActivity page0 = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
		waitUntil(() -> page0.findViewById(R.id.gridview) != null
			&& ((AdapterView<?>) page0.findViewById(R.id.gridview)).getChildCount() == 2);
		AdapterView<?> grid = (AdapterView<?>) page0.findViewById(R.id.gridview);
		// Tapping the second picture should open the viewer at page index 1.
		grid.getChildAt(1).findViewById(R.id.item_image).performClick();
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, nextStarted(page0)).setup()
			.get();
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, pager.getCurrentItem());
		View page = null;
		// The pager's children are not in page order and may include neighbouring pages. The page
		// is found by its caption, the description followed by position/total, for example
		// "(2/2)".
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ("第二张(2/2)".equals(text(pager.getChildAt(i), R.id.descrip_tv))) {
				page = pager.getChildAt(i);
			}
		}
		PhotoView photo = (PhotoView) page.findViewById(R.id.photo_view);
		// The tap is delivered through the `PhotoView` tap listener, since a plain click does not
		// reach it.
		photo.getOnViewTapListener().onViewTap(photo, 1, 1);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aFriendsOrderOfAPictureSortVote() throws Exception {
		Store.Vote vote = fruitVote();
		// Switches the fruit vote to this other type and replaces all three answers. Each answer
		// now lists the items in ranked order.
		vote.type = 1003003;
		vote.item(1).imageDescription = "红苹果";
		vote.item(2).imageDescription = "黄香蕉";
		vote.answers.clear();
		server.store().addAnswer(vote, me.id, List.of(1, 2), null);
		server.store().addAnswer(vote, friend.id, List.of(2, 1), null);
		server.store().addAnswer(vote, stranger.id, List.of(2, 1), null);
		// Two of the three rankings put the second item first, so 2*100/3 again shows as "66%".
		DetailDataAnalyizeActivity analysis = analysis(vote, "66%");
		// the analysis lists (and numbers) the pictures in the answers' ranking
		AdapterView<?> options = (AdapterView<?>) analysis.findViewById(R.id.data_analysize_item_listview);
		// The list is ordered by the ranking, so position 0 holds the item that most answers
		// ranked first.
		assertEquals("香蕉", ((Item) options.getItemAtPosition(0)).getItem_title());
		AdapterView<?> friends = (AdapterView<?>) analysis.findViewById(R.id.noScrollGridView1);
		// Only friend counts among the friends who answered, and tapping her opens her own
		// ranking.
		waitUntil(() -> friends.getAdapter().getCount() == 1);
		friends.performItemClick(row(friends, 0), 0, 0);
		DetailDataSingleAnalyizeActivity single = Robolectric
			.buildActivity(DetailDataSingleAnalyizeActivity.class, nextStarted(analysis)).setup().get();
		ViewPager pager = (ViewPager) single.findViewById(R.id.viewPager);
		View page = ((SingleDataAnalysizeAdapter) pager.getAdapter()).getViews().get(0);
		assertEquals("小红", text(page, R.id.textView2));
		AdapterView<?> order = (AdapterView<?>) page.findViewById(R.id.noScrollGridView1);
		waitUntil(() -> order.getAdapter().getCount() == 2);
		// Rows in her order show the image description instead of the item title.
		assertEquals("黄香蕉", text(row(order, 0), R.id.textView1));
	}

	@Test
	public void thePeopleOfTheSameViewLeadToTheirAnswers() throws Exception {
		Store.Vote vote = fruitVote();
		Store.User other = server.store().addUser("13800000004", "abc123", "小丽");
		server.store().makeFriends(me.id, other.id);
		server.store().addAnswer(vote, other.id, List.of(1), null);
		PublicAnswerDetailActivity detail = answerOf(vote, friend, "小红的回答");
		AdapterView<?> same = (AdapterView<?>) detail.findViewById(R.id.sameview_people_layout);
		// The same-view people are me and the other user, both of whom chose friend's option. Me
		// is shown as "我" at position 0.
		waitUntil(() -> same.getAdapter() != null && same.getAdapter().getCount() == 2);
		assertEquals("（2）", text(detail, R.id.textView12));
		assertTrue(same.isShown());
		assertEquals("我", text(row(same, 0), R.id.textView1));
		View her = row(same, 1);
		assertEquals("小丽", text(her, R.id.textView1));
		her.performClick();
		// Tapping a person loads that person's answer into the same screen, so only the title
		// changes and no new activity is started.
		waitUntil(() -> "小丽的回答".equals(text(detail, R.id.top_title)));
		settle();
	}

	@Test
	public void friendsPublicAnswersFromTheDetailPageGroupByAnswerAndOpenOne() throws Exception {
		Store.Vote vote = fruitVote();
		Intent open = new Intent().putExtra("questionId", String.valueOf(vote.id));
		DetailsActivity page = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
		waitUntil(() -> "2".equals(text(page, R.id.redpoint)));
		click(page, R.id.youda_layout);
		PublicAnswerActivity answers = Robolectric.buildActivity(PublicAnswerActivity.class, nextStarted(page))
			.setup().get();
		ListView list = (ListView) answers.findViewById(R.id.listview);
		// The list has header views, so the real adapter is unwrapped from the
		// `HeaderViewListAdapter`.
		PublicAnswerAdapter2 all = (PublicAnswerAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> all.getCount() == 2);
		assertEquals("小明", text(row(all, 0), R.id.textView1));
		// The viewer's own row shows the anonymity label rather than the answer.
		assertEquals("匿名", text(row(all, 0), R.id.textView3));
		View hers = row(all, 1);
		assertEquals("小红", text(hers, R.id.textView1));
		assertEquals("1", text(hers, R.id.textView4));
		click(answers, R.id.checkBox2);
		assertEquals("相同好友回答", text(answers, R.id.vote_titile));
		// The checkbox changes the adapter behind the list, so the wrapped adapter is read again.
		ListAdapter same = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> same.getCount() == 2);
		assertEquals("苹果", text(row(same, 0).findViewById(R.id.text_answer), R.id.textView1));
		// Answers are grouped by option: the first option has two answers and the second has none
		// among the grouped ones.
		assertEquals("2\n回答", text(row(same, 0), R.id.sameview_answer_id));
		assertEquals("0\n回答", text(row(same, 1), R.id.sameview_answer_id));
		// The row view was taken from the first adapter before switching. Its click starts the
		// activity through the application, so the application's shadow is watched instead of the
		// screen's.
		hers.performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(String.valueOf(friend.id), detail.getStringExtra(PublicAnswerDetailActivity.ANSWER_USER_ID));
		PublicAnswerDetailActivity one = Robolectric.buildActivity(PublicAnswerDetailActivity.class, detail)
			.setup().get();
		waitUntil(() -> "小红的回答".equals(text(one, R.id.top_title)));
		settle();
	}

	@Test
	public void followingAndUnfollowingFromTheSamePointsScreen() throws Exception {
		fruitVote();
		Intent intent = new Intent().putExtra("otherUserID", String.valueOf(friend.id));
		SamePointPersonAboutActivity about = Robolectric.buildActivity(SamePointPersonAboutActivity.class, intent)
			.setup().get();
		waitUntil(() -> about.findViewById(R.id.action_img) != null);
		// The first click follows friend, which the store records and messages to friend. The
		// button stays shown, so a second click unfollows.
		click(about, R.id.action_img);
		settle();
		assertTrue(me.follows.contains(friend.id));
		assertEquals(1, server.store().messages(friend.id).get(0).type);
		assertEquals(View.VISIBLE, about.findViewById(R.id.action_img).getVisibility());
		click(about, R.id.action_img);
		settle();
		assertTrue(!me.follows.contains(friend.id));
	}

	@Test
	public void addingAndAcceptingFriendsFromThePublicFriendsList() throws Exception {
		fruitVote();
		Store.User asking = server.store().addUser("13800000004", "abc123", "小丽");
		friend.weixinBound = true;
		stranger.weixinBound = true;
		asking.weixinBound = true;
		// The new user has asked me to be friends, so this row offers to accept rather than to
		// add.
		me.askedBy.add(asking.id);
		QuariTraPublicActivity list = Robolectric.buildActivity(QuariTraPublicActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView_wanyanpublicfriendslist);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		View add = row(rows, 1).findViewById(R.id.status_textview);
		// The stranger's row reads "添加" because the stranger is not yet a friend.
		assertEquals("添加", ((TextView) add).getText().toString());
		add.performClick();
		// The label changes right after the click, before the server's toast arrives.
		assertEquals("已添加", ((TextView) add).getText().toString());
		waitForToast("请求已发送");
		assertTrue(stranger.askedBy.contains(me.id));
		assertEquals(17, server.store().messages(stranger.id).get(0).type);
		// Row 2 is the user who asked. Clicking it accepts the request, and the store records both
		// users as friends.
		row(rows, 2).findViewById(R.id.status_textview).performClick();
		waitForToast("已成功添加");
		assertTrue(me.friends.contains(asking.id));
	}
}
