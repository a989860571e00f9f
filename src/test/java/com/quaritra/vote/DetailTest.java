/*
 * Drives the vote detail page end to end under Robolectric against the test server's store. Each
 * test seeds the store with an owner, a logged-in answerer and a vote with a type code, a model
 * type and items, then opens DetailsActivity with the vote's id, acts on the page and checks both
 * the views and the store's records. The helpers share the owner and me fields, which vote() sets
 * and later helpers read, so vote() must run first in a test. Loading and answering finish
 * asynchronously, so the helpers poll the page or the store instead of asserting at once.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quaritra.vote.activity.DetailDataAnalyizeActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.LoginActivity;
import com.quaritra.vote.activity.MovieDetailActivity;
import com.quaritra.vote.activity.ShareFriendActivity;
import com.quaritra.vote.activity.VoteTypeSelectActivity;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;

import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import voteserver.Store;

/** The vote detail page: opening a vote and answering each kind. */
public class DetailTest extends AppTest {
	/**
	 * Author of the vote built by vote(); tests read this user's message list to see what the page
	 * sent on an answer, like, reminder or comment.
	 */
	private Store.User owner;
	/**
	 * The answering user, logged in by vote(); myAnswer() and the store's browse, lover and
	 * reminder sets are keyed by this id.
	 */
	private Store.User me;

	private Store store() {
		return server.store();
	}

	/** A vote of the owner with these items, me logged in. */
	private Store.Vote vote(String title, int type, int modelType, String... items) throws Exception {
		// Each test calls vote() once, so these two phone numbers never clash with the extra users
		// that tests add with later numbers.
		owner = store().addUser("13800000001", "abc123", "出题人");
		// The value that loggedIn returns becomes me, the id every answer check looks up.
		me = loggedIn(store().addUser("13800000002", "abc123", "小明"));
		Store.Vote vote = store().addVote(owner.id, title, type, modelType);
		// Items are added in argument order, and an item's one-based position is the index stored
		// in answers: the first item is 1 and the second is 2.
		for (String item : items) {
			store().addItem(vote, item);
		}
		return vote;
	}

	/** Opens the vote as a list row does (the questionId extra) and waits until its title shows. */
	private DetailsActivity open(Store.Vote vote) {
		// The id travels as a String extra, the form a list row passes; an intent without this
		// extra is handled as a parameter error (see the deleted-vote test).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
			.putExtra("questionId", String.valueOf(vote.id));
		// setup() takes the activity through create, start and resume, so loading has begun when
		// this returns.
		DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		// Seeing the title means the vote has loaded; callers act on the page right after open()
		// and rely on this wait.
		waitUntil(() -> shows(content(activity), vote.title));
		return activity;
	}

	/** Waits until the store holds my answer and returns its item indexes. */
	private List<Integer> myAnswer(Store.Vote vote) {
		// The page writes the answer in the background, so the store is polled until an answer for
		// me exists; the lookup is then repeated outside the lambda to return it.
		waitUntil(() -> vote.answerOf(me.id) != null);
		return vote.answerOf(me.id).indexes;
	}

	/** Waits until the page has reloaded after the answer and shows the voted view with this id. */
	private static void waitShown(DetailsActivity activity, int id) {
		// Both checks are needed: the id can be absent until the voted view is built, and
		// isShown() is false while it or any parent is hidden.
		waitUntil(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
	}

	/** Clicks the view with this id in the picture grid's row at this position. */
	private static void clickInRow(DetailsActivity activity, int position, int id) {
		// Positions are zero-based rows, so clickInRow(activity, 1, ...) hits the second picture,
		// whose answer index is 2.
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The grid fills its rows after the vote loads, so a click is made only once the row
		// exists.
		waitUntil(() -> grid.getChildCount() > position);
		grid.getChildAt(position).findViewById(id).performClick();
	}

	/** Waits for a dialog and returns it. */
	private static android.app.Dialog dialog() {
		// ShadowDialog keeps the latest dialog even after it is dismissed, so isShowing() is
		// checked as well; after a dismiss, this waits for a new dialog to appear.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Whether a TextView under root shows exactly this text. */
	private static boolean shows(View root, String text) {
		// withText gives null when no TextView matches, which makes this false.
		return withText(root, text) != null;
	}

	/**
	 * The decor view is the root of the activity's whole window, so searches from it cover every
	 * view the page has laid out.
	 */
	private static View content(DetailsActivity activity) {
		return activity.getWindow().getDecorView();
	}

	@Test
	public void openingAVoteShowsItsBodyAnswersAndComments() throws Exception {
		// The friend answers item 2, and the second friend's answer is marked not open; both still
		// count in the header line, which reads two answering and one comment.
		Store.Vote vote = vote("周末去哪玩", 1000001, 0, "爬山", "看电影");
		Store.User friend = store().addUser("13800000003", "abc123", "小红");
		store().makeFriends(me.id, friend.id);
		store().addAnswer(vote, friend.id, List.of(2), null);
		Store.User hiding = store().addUser("13800000004", "abc123", "小丽");
		store().makeFriends(me.id, hiding.id);
		store().addAnswer(vote, hiding.id, List.of(1), null).open = false;
		store().addComment(vote, friend.id, "看电影吧", 0, 0);
		// The login screen is driven with me's phone and password, and nextStarted waits for it to
		// launch its next activity before the page is opened.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, me.phone);
		type(login, R.id.password, "abc123");
		click(login, R.id.loginbtn);
		nextStarted(login);
		DetailsActivity activity = open(vote);
		waitUntil(() -> shows(content(activity), "2人正在热投，已有1条评论"));
		// The answer marked not open is listed under the anonymous-friend label.
		assertTrue(shows(content(activity), "匿名好友"));
		assertTrue(shows(content(activity), "看电影吧"));
		assertTrue(shows(content(activity), "爬山"));
		assertEquals("1", ((TextView) activity.findViewById(R.id.redpoint)).getText().toString());
		// This single open is counted as one browse, and me is recorded among the browsers.
		assertEquals(1, vote.browseCount);
		assertTrue(vote.browsers.contains(me.id));
	}

	@Test
	public void aDeletedVoteAndAMissingIdShowTheirMessages() throws Exception {
		Store.Vote vote = vote("已删除的投票", 1001003, 0, "是", "否");
		// The page is opened after the flag is set, so it receives the deleted state and shows the
		// deleted-vote message instead of the body.
		vote.deleted = true;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
			.putExtra("questionId", String.valueOf(vote.id));
		DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		waitUntil(() -> shows(content(activity), "该投票已经删除"));
		// An intent with no questionId extra fails during setup itself: the toast and finishing
		// are checked right away, without waiting.
		DetailsActivity empty = Robolectric.buildActivity(DetailsActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)).setup().get();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void aYesNoVoteIsAnsweredAndShowsTheShares() throws Exception {
		Store.Vote vote = vote("明天会下雨吗", 1001003, 0, "会", "不会");
		DetailsActivity activity = open(vote);
		// zantv carries the first item's text.
		assertEquals("会", ((TextView) activity.findViewById(R.id.zantv)).getText().toString());
		// tip2 is the second choice, so the stored answer is [2].
		click(activity, R.id.tip2);
		assertEquals(List.of(2), myAnswer(vote));
		waitShown(activity, R.id.voted_layout);
		// The second option's ring takes COLORS[1], since the colour array is indexed from zero.
		assertEquals(ProgressCircleView.COLORS[1],
			((ProgressCircleView) activity.findViewById(R.id.progress_2)).getRingColor());
		// Answering sends the owner one message; the first in the list has type 18 and names me as
		// sender.
		Store.Message message = store().messages(owner.id).get(0);
		assertEquals(18, message.type);
		assertEquals(me.id, message.fromUser);
	}

	@Test
	public void aLikeVoteIsAnswered() throws Exception {
		Store.Vote vote = vote("这件衣服好看吗", 1001001, 0, "赞", "不赞");
		DetailsActivity activity = open(vote);
		// zan stands for the first item, so the stored answer is [1], and zantv2 in the voted view
		// shows that item's text.
		click(activity, R.id.zan);
		assertEquals(List.of(1), myAnswer(vote));
		waitShown(activity, R.id.voted_layout);
		assertEquals("赞", ((TextView) activity.findViewById(R.id.zantv2)).getText().toString());
	}

	@Test
	public void aStarVoteIsRated() throws Exception {
		Store.Vote vote = vote("给这家店打分", 1002001, 0, "1星", "2星", "3星", "4星", "5星");
		DetailsActivity activity = open(vote);
		// The fourth star image gives index 4; here the result ring's colour index matches the
		// star number, Consts.Colors[4], unlike the zero-based COLORS[1] used for the second
		// option above.
		click(activity, R.id.start4_image);
		assertEquals(List.of(4), myAnswer(vote));
		waitShown(activity, R.id.result_star);
		assertEquals(Consts.Colors[4], ((ProgressCircleView) activity.findViewById(R.id.result4_image)).getRingColor());
	}

	@Test
	public void aSingleTextVoteTakesTheOtherOptionWithItsText() throws Exception {
		Store.Vote vote = vote("周末去哪玩", 1000001, 0, "爬山", "看电影", "其他");
		// Setting the third item's type to 1 makes clicking it open the text dialog instead of
		// answering at once.
		vote.items.get(2).type = 1;
		DetailsActivity activity = open(vote);
		withText(content(activity), "其他").performClick();
		android.app.Dialog dialog = dialog();
		// Confirming with the text field empty only shows the empty-option toast and sends
		// nothing; the answer follows once text is set.
		dialog.findViewById(R.id.textView3).performClick();
		assertEquals("补充选项不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.textView4)).setText("去露营");
		dialog.findViewById(R.id.textView3).performClick();
		// The answer records index 3 with the typed text as otherValue; with a single answerer the
		// chosen item shows 100%.
		assertEquals(List.of(3), myAnswer(vote));
		assertEquals("去露营", vote.answerOf(me.id).otherValue);
		waitUntil(() -> shows(content(activity), "100%"));
	}

	@Test
	public void aMultipleTextVoteTakesUpToItsMostChoices() throws Exception {
		Store.Vote vote = vote("早餐吃什么", 1000002, 0, "包子", "油条", "豆浆");
		// With maxChoose 2, clicks beyond two choices are refused with a toast.
		vote.maxChoose = 2;
		DetailsActivity activity = open(vote);
		// Confirming with nothing chosen shows the not-chosen toast.
		click(activity, R.id.sure);
		assertEquals("您还没有选择!", ShadowToast.getTextOfLatestToast());
		withText(content(activity), "包子").performClick();
		withText(content(activity), "豆浆").performClick();
		// This third choice is rejected, so 油条 (index 2) stays out and the answer is [1, 3], the
		// two accepted choices.
		withText(content(activity), "油条").performClick();
		assertEquals("投票最多只能选择2项", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.sure);
		assertEquals(List.of(1, 3), myAnswer(vote));
		// One answerer gives 100% for each chosen item and 0% for the item left out.
		waitUntil(() -> shows(content(activity), "100%") && shows(content(activity), "0%"));
	}

	@Test
	public void aSinglePictureVoteIsAnswered() throws Exception {
		Store.Vote vote = vote("哪张照片好看", 1003001, 0, "左边", "右边");
		DetailsActivity activity = open(vote);
		// Row 1 is the second picture, so the answer is [2]; the grid then keeps its two rows and
		// shows a progress view in the chosen one.
		clickInRow(activity, 1, R.id.tip_view);
		assertEquals(List.of(2), myAnswer(vote));
		waitUntil(() -> ((GridView) activity.findViewById(R.id.gridview)).getChildCount() == 2
			&& ((GridView) activity.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.progress_view).isShown());
	}

	@Test
	public void aMultiplePictureVoteIsAnsweredThroughTheBottomBar() throws Exception {
		Store.Vote vote = vote("选两张做封面", 1003002, 0, "一", "二", "三");
		vote.maxChoose = 2;
		DetailsActivity activity = open(vote);
		click(activity, R.id.select_sure);
		// Rows 2 then 0 are chosen, so the counter reads 2/2 and the answer keeps click order, [3,
		// 1], not item order.
		clickInRow(activity, 2, R.id.tip_view);
		clickInRow(activity, 0, R.id.tip_view);
		assertEquals("2/2", ((TextView) activity.findViewById(R.id.select_count)).getText().toString());
		clickInRow(activity, 1, R.id.tip_view);
		assertEquals("投票最多只能选择2项", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.select_sure);
		assertEquals(List.of(3, 1), myAnswer(vote));
		// After sending, the bottom bar's confirm is no longer shown.
		waitUntil(() -> !activity.findViewById(R.id.select_sure).isShown());
	}

	@Test
	public void aSortVoteIsSentOnceEveryPictureHasItsPlace() throws Exception {
		Store.Vote vote = vote("给三道菜排序", 1003003, 0, "鱼", "肉", "菜");
		DetailsActivity activity = open(vote);
		// Clicks rank the pictures in turn: row 1 takes first place and row 0 second; the second
		// click on row 0 withdraws its place, row 2 then takes second, and row 0 finally takes
		// third.
		clickInRow(activity, 1, R.id.tip_view);
		clickInRow(activity, 0, R.id.tip_view);
		clickInRow(activity, 0, R.id.tip_view);
		clickInRow(activity, 2, R.id.tip_view);
		// Nothing is sent while a picture still lacks a place.
		assertEquals(null, vote.answerOf(me.id));
		clickInRow(activity, 0, R.id.tip_view);
		// The ranking is sent as item indexes in place order: item 2, then 3, then 1.
		assertEquals(List.of(2, 3, 1), myAnswer(vote));
		// answered: the pictures are listed (and so numbered) in the answers' ranking
		waitUntil(() -> "肉".equals(((Item) ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getItem(0))
			.getItem_title()));
		// In the store, item 2, ranked first, has a count of 1, and item 1, ranked last, has 0.
		assertEquals(1, vote.count(2));
		assertEquals(0, vote.count(1));
	}

	@Test
	public void aPkVoteIsDecidedThroughTheFlipImages() throws Exception {
		Store.Vote vote = vote("猫和狗谁更可爱", 1003004, 0, "猫", "狗");
		// Both items get the same saved picture, so the flip images have something to load.
		byte[] image = java.nio.file.Files.readAllBytes(picture("pk.png").toPath());
		vote.items.get(0).image = store().saveImage("vote", owner.id, image);
		vote.items.get(1).image = store().saveImage("vote", owner.id, image);
		DetailsActivity activity = open(vote);
		FlipImageView second = (FlipImageView) activity.findViewById(R.id.item_image2);
		// Waiting for the second image's drawable makes sure the images have loaded before the
		// click.
		waitUntil(() -> second.getDrawable() != null);
		click(activity, R.id.tip_view2);
		// Choosing the second picture stores a ranking with it first and the other after: [2, 1].
		assertEquals(List.of(2, 1), myAnswer(vote));
		waitShown(activity, R.id.per_view1);
		View panel = ((ViewGroup) activity.findViewById(R.id.vote_content)).getChildAt(0);
		// Once the vote is decided, the first panel of vote_content spans its parent's full width.
		assertEquals(((View) panel.getParent()).getWidth(), panel.getWidth());
		assertEquals(ProgressCircleView.COLORS[1],
			((ProgressCircleView) activity.findViewById(R.id.per_view1)).getRingColor());
	}

	@Test
	public void aPkVoteSentAgainAfterAFailureSendsOneRanking() throws Exception {
		Store.Vote vote = vote("猫和狗谁更可爱", 1003004, 0, "猫", "狗");
		byte[] image = java.nio.file.Files.readAllBytes(picture("pk.png").toPath());
		vote.items.get(0).image = store().saveImage("vote", owner.id, image);
		vote.items.get(1).image = store().saveImage("vote", owner.id, image);
		// A closed vote makes the first send fail with the already-voted toast, so the retry runs
		// on a page that has already tried once.
		vote.closed = true;
		DetailsActivity activity = open(vote);
		FlipImageView second = (FlipImageView) activity.findViewById(R.id.item_image2);
		waitUntil(() -> second.getDrawable() != null);
		click(activity, R.id.tip_view2);
		waitUntil(() -> ShadowToast.showedToast("您已经投过票了"));
		vote.closed = false;
		click(activity, R.id.tip_view2);
		// After reopening, the retry stores a single two-item ranking, [2, 1], not the first
		// attempt's order repeated.
		assertEquals(List.of(2, 1), myAnswer(vote));
	}

	@Test
	public void aSecondAnswerAndAClosedVoteGetTheirMessages() throws Exception {
		Store.Vote vote = vote("明天会下雨吗", 1001003, 0, "会", "不会");
		DetailsActivity activity = open(vote);
		// The answer is put in the store behind the page, so the page still offers the choices but
		// its send is refused.
		store().addAnswer(vote, me.id, List.of(1), null);
		click(activity, R.id.tip2);
		waitUntil(() -> ShadowToast.showedToast("您已经投过票了"));
		Store.Vote closed = store().addVote(owner.id, "已结束的投票", 1001003, 0);
		store().addItem(closed, "会");
		store().addItem(closed, "不会");
		closed.closed = true;
		DetailsActivity second = open(closed);
		// Clearing earlier toasts keeps the wait below from matching the toast shown on the first
		// page.
		ShadowToast.reset();
		click(second, R.id.tip1);
		waitUntil(() -> ShadowToast.showedToast("您已经投过票了"));
		// The refused click leaves the earlier answer [1] in place, and the closed vote gets no
		// answer at all.
		assertEquals(List.of(1), vote.answerOf(me.id).indexes);
		assertEquals(null, closed.answerOf(me.id));
	}

	@Test
	public void aWhereToEatYesNoVoteIsAnswered() throws Exception {
		// With model type 2, choose_type reads 吃不吃, and tip1 answers the first item.
		Store.Vote vote = vote("今晚吃火锅吗", 1001003, 2, "吃", "不吃");
		DetailsActivity activity = open(vote);
		assertEquals("吃不吃", ((TextView) activity.findViewById(R.id.choose_type)).getText().toString());
		click(activity, R.id.tip1);
		assertEquals(List.of(1), myAnswer(vote));
		waitShown(activity, R.id.voted_layout);
	}

	@Test
	public void aSeeAMovieSinglePictureVoteIsAnsweredAndLinksTheMovie() throws Exception {
		Store.Vote vote = vote("周末看哪部电影", 1003001, 3, "电影一", "电影二");
		// The second item's businessUrl is passed as the movieId extra when its picture is
		// clicked; the tip view in the same row still answers that item.
		vote.items.get(1).businessUrl = "26";
		DetailsActivity activity = open(vote);
		clickInRow(activity, 1, R.id.item_image);
		Intent movie = nextStarted(activity);
		assertEquals("26", movie.getStringExtra("movieId"));
		clickInRow(activity, 1, R.id.tip_view);
		assertEquals(List.of(2), myAnswer(vote));
	}

	@Test
	public void aWhereToEatAndASeeAMovieYesNoVoteShowBothSharesWhenOpenedAgain() throws Exception {
		Store.Vote eat = vote("今晚吃火锅吗", 1001003, 2, "吃", "不吃");
		Store.Vote film = store().addVote(owner.id, "周末看电影吗", 1001003, 3);
		store().addItem(film, "看");
		store().addItem(film, "不看");
		Store.User friend = store().addUser("13800000003", "abc123", "小红");
		// The same friend answers both votes, so each vote has one answer per item and the second
		// item's ring stands at 50; the private progress field is read through reflection.
		for (Store.Vote vote : List.of(eat, film)) {
			store().addAnswer(vote, me.id, List.of(1), null);
			store().addAnswer(vote, friend.id, List.of(2), null);
			DetailsActivity activity = open(vote);
			// With me's answer already stored, the page opens straight into the voted view.
			waitShown(activity, R.id.voted_layout);
			assertEquals(50, (int) ReflectionHelpers.getField(activity.findViewById(R.id.progress_2), "progress"));
		}
	}

	@Test
	public void aDateVoteIsAnsweredByPickingADay() throws Exception {
		Store.Vote vote = vote("哪天聚餐", 1000001, 4, "2026-12-19 晚上 周六", "2026-12-20 中午 周日");
		DetailsActivity activity = open(vote);
		// The day grid shows the month and day taken from the item text.
		assertTrue(shows(content(activity), "12-20"));
		GridView days = (GridView) activity.findViewById(R.id.gridview_day);
		waitUntil(() -> days.getChildCount() == 2);
		// Clicking the select icon in day row 1 answers the second item, [2], and that row then
		// shows its progress circle.
		days.getChildAt(1).findViewById(R.id.select_iv).performClick();
		assertEquals(List.of(2), myAnswer(vote));
		waitUntil(() -> ((GridView) activity.findViewById(R.id.gridview_day)).getChildCount() == 2
			&& ((GridView) activity.findViewById(R.id.gridview_day)).getChildAt(1)
				.findViewById(R.id.progressCircleView).isShown());
	}

	@Test
	public void theOwnerChoosesTheRightAnswerOfAGuessingVote() throws Exception {
		Store.Vote vote = vote("谁会赢", 1000001, 0, "红队", "蓝队");
		// The owner is logged in here; the two extras open the page in the mode for choosing the
		// right answer.
		loggedIn(owner);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
			.putExtra("questionId", String.valueOf(vote.id)).putExtra("selectJCVote", true)
			.putExtra("select_commit", true);
		DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		waitUntil(() -> shows(content(activity), "蓝队"));
		assertTrue(activity.findViewById(R.id.no_right_answer_tip).isShown());
		withText(content(activity), "蓝队").performClick();
		waitForToast("设置正确答案成功");
		// Clicking an item stores its index as the only right answer and marks the vote as a
		// guessing vote.
		assertEquals(List.of(2), vote.rightAnswers);
		assertTrue(vote.guess);
	}

	@Test
	public void aWrongGuessShowsTheRightAnswerOnce() throws Exception {
		Store.Vote vote = vote("谁会赢", 1000001, 0, "红队", "蓝队");
		vote.guess = true;
		// Item 1 is the right answer, so clicking 蓝队 (item 2) is a wrong guess and the dialog
		// names 红队.
		vote.rightAnswers.add(1);
		DetailsActivity activity = open(vote);
		assertTrue(activity.findViewById(R.id.reward_tv1).isShown());
		withText(content(activity), "蓝队").performClick();
		android.app.Dialog dialog = dialog();
		assertEquals("红队", ((TextView) dialog.findViewById(R.id.right_answer_title)).getText().toString());
		// The store records that me has seen the answer dialog, the mark that keeps it to one
		// showing.
		waitUntil(() -> vote.dialogSeenBy.contains(me.id));
		dialog.dismiss();
		// published at a time of the owner's choosing: until then a guess shows only that time
		Store.Vote later = store().addVote(owner.id, "谁会夺冠", 1000001, 0);
		store().addItem(later, "红队");
		store().addItem(later, "蓝队");
		later.guess = true;
		later.rightAnswers.add(1);
		// These settings hold back the right answer until the given time, so the dialog shows only
		// that time, formatted to the hour.
		later.settings.put("gongBuType", "2");
		// GregorianCalendar counts months from zero, so the month argument 0 appears as 01 in the
		// shown time; the hour argument 9 appears as 09.
		later.settings.put("gongBuDate", String.valueOf(new GregorianCalendar(2100, 0, 1, 9, 0).getTimeInMillis()));
		withText(content(open(later)), "蓝队").performClick();
		assertEquals("2100年01月01日09时", text(dialog().getWindow().getDecorView(), R.id.reward_time_time));
	}

	@Test
	public void anAnswererAsksForTheTruth() throws Exception {
		Store.Vote vote = vote("谁会赢", 1000001, 0, "红队", "蓝队");
		vote.guess = true;
		// me has already answered a guessing vote with no right answer set, so the page offers the
		// reminder button.
		store().addAnswer(vote, me.id, List.of(1), null);
		DetailsActivity activity = open(vote);
		waitShown(activity, R.id.remind_btn);
		click(activity, R.id.remind_btn);
		// After sending, the button text changes to 已发送, me is added to the vote's reminders and
		// the owner gets a message of type 25.
		waitUntil(() -> "已发送".equals(((TextView) activity.findViewById(R.id.remind_btn)).getText().toString()));
		assertTrue(vote.reminders.contains(me.id));
		assertEquals(25, store().messages(owner.id).get(0).type);
	}

	@Test
	public void aVoteIsLiked() throws Exception {
		Store.Vote vote = vote("明天会下雨吗", 1001003, 0, "会", "不会");
		DetailsActivity activity = open(vote);
		// Liking shows the saved toast, adds me to the vote's lovers and sends the owner a message
		// of type 16.
		click(activity, R.id.like_layout);
		waitUntil(() -> ShadowToast.showedToast("收藏成功"));
		assertTrue(vote.lovers.contains(me.id));
		assertEquals(16, store().messages(owner.id).get(0).type);
	}

	@Test
	public void theOwnerSharesAVoteToTheSquareFriendsAndWeChat() throws Exception {
		Store.Vote vote = vote("明天会下雨吗", 1001003, 0, "会", "不会");
		loggedIn(owner);
		owner.unionID = "union-owner";
		// The same unionID is set on the owner in the store and on the page state's user info
		// before the page opens.
		PageState.getInstance().getUserInfo().setUnioID("union-owner");
		DetailsActivity activity = open(vote);
		click(activity, R.id.share_layout);
		// The share dialog is reopened for each option, since each choice starts its own flow.
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.quaritra_view).getVisibility());
		dialog().findViewById(R.id.quaritra_view).performClick();
		// The square option starts VoteTypeSelectActivity, passing the vote id as a String in the
		// QESTION_ID extra.
		Intent square = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VoteTypeSelectActivity.class.getName(), square.getComponent().getClassName());
		assertEquals(String.valueOf(vote.id), square.getStringExtra("QESTION_ID"));
		click(activity, R.id.share_layout);
		dialog().findViewById(R.id.myfriends_view).performClick();
		// The friends option starts ShareFriendActivity with the same extra.
		Intent friends = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareFriendActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(String.valueOf(vote.id), friends.getStringExtra("QESTION_ID"));
		click(activity, R.id.share_layout);
		// WeChat is not installed here: nothing is sent, so no share is recorded
		dialog().findViewById(R.id.weixin_friends_view).performClick();
		// settle() lets pending work finish, so the zero count below is read after any send could
		// have happened.
		settle();
		assertEquals(0, vote.weixinShares);
	}

	@Test
	public void aWhereToEatStarVoteIsRated() throws Exception {
		Store.Vote vote = vote("这家店几星", 1002001, 2, "1星", "2星", "3星", "4星", "5星");
		DetailsActivity activity = open(vote);
		// With model type 2, a star vote's label reads 星级投票; the fifth star answers [5].
		assertEquals("星级投票", ((TextView) activity.findViewById(R.id.choose_type)).getText().toString());
		click(activity, R.id.start5_image);
		assertEquals(List.of(5), myAnswer(vote));
		waitShown(activity, R.id.result_star);
	}

	@Test
	public void aSeeAMovieStarVoteOpensTheMovieFromItsPicture() throws Exception {
		Store.Vote vote = vote("这部电影几星", 1002001, 3, "1星", "2星", "3星", "4星", "5星");
		// Giving the vote a picture path lets its picture be clicked; the click starts
		// MovieDetailActivity.
		vote.image = "upload/vote/1.jpg";
		DetailsActivity activity = open(vote);
		click(activity, R.id.item_image);
		assertEquals(MovieDetailActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void aSeeAMovieMultiplePictureVoteIsAnsweredThroughTheBottomBar() throws Exception {
		Store.Vote vote = vote("想看哪几部", 1003002, 3, "电影一", "电影二", "电影三");
		vote.maxChoose = 2;
		DetailsActivity activity = open(vote);
		// Rows 1 and 2 are chosen before confirming, so the answer is [2, 3].
		clickInRow(activity, 1, R.id.tip_view);
		clickInRow(activity, 2, R.id.tip_view);
		click(activity, R.id.select_sure);
		assertEquals(List.of(2, 3), myAnswer(vote));
	}

	@Test
	public void aSeeAMovieSortVoteIsSentOnceEveryPictureHasItsPlace() throws Exception {
		Store.Vote vote = vote("给电影排序", 1003003, 3, "电影一", "电影二");
		DetailsActivity activity = open(vote);
		// With two pictures, the second click gives every picture a place, so the ranking [2, 1]
		// is sent at once.
		clickInRow(activity, 1, R.id.tip_view);
		clickInRow(activity, 0, R.id.tip_view);
		assertEquals(List.of(2, 1), myAnswer(vote));
	}

	@Test
	public void aSeeAMoviePkVoteIsDecided() throws Exception {
		Store.Vote vote = vote("哪部更好看", 1003004, 3, "电影一", "电影二");
		byte[] image = java.nio.file.Files.readAllBytes(picture("film.png").toPath());
		vote.items.get(0).image = store().saveImage("vote", owner.id, image);
		vote.items.get(1).image = store().saveImage("vote", owner.id, image);
		DetailsActivity activity = open(vote);
		FlipImageView second = (FlipImageView) activity.findViewById(R.id.item_image2);
		waitUntil(() -> second.getDrawable() != null);
		// Choosing the first picture puts it first: [1, 2].
		click(activity, R.id.tip_view1);
		assertEquals(List.of(1, 2), myAnswer(vote));
		waitShown(activity, R.id.per_view1);
	}

	@Test
	public void relatedVotesShowAndOneOpensInThePage() throws Exception {
		Store.Vote vote = vote("周末去哪玩", 1000001, 0, "爬山", "看电影");
		// Both votes share child category 11, and me and the owner are friends, so the second vote
		// appears in the related list.
		vote.childCategoryId = "11";
		Store.Vote other = store().addVote(owner.id, "假期去哪旅行", 1000001, 0);
		store().addItem(other, "海边");
		store().addItem(other, "古镇");
		other.childCategoryId = "11";
		store().makeFriends(me.id, owner.id);
		DetailsActivity activity = open(vote);
		waitUntil(() -> shows(content(activity), "假期去哪旅行"));
		// The more button stays hidden for this related list.
		assertEquals(View.GONE, activity.findViewById(R.id.more).getVisibility());
		android.widget.ListView related = (android.widget.ListView) activity.findViewById(R.id.about_list);
		// Clicking the first related row loads that vote into this same activity: its item 古镇
		// appears, the first vote's title is still shown, and its item 爬山 is gone.
		related.performItemClick(related.getChildAt(0), 0, 0);
		waitUntil(() -> shows(content(activity), "古镇") && shows(content(activity), "周末去哪玩"));
		assertTrue(!shows(content(activity), "爬山"));
	}

	@Test
	public void theCommentPopupPostsACommentThatShows() throws Exception {
		Store.Vote vote = vote("周末去哪玩", 1000001, 0, "爬山", "看电影");
		DetailsActivity activity = open(vote);
		// Before commenting, the header reads no answers and no comments.
		waitUntil(() -> shows(content(activity), "0人正在热投，已有0条评论"));
		// The comment box opens as a popup window, so its views are found through the latest
		// popup's content view, not the activity.
		click(activity, R.id.sds);
		View popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
			.getContentView();
		((TextView) popup.findViewById(R.id.editText)).setText("都想去");
		popup.findViewById(R.id.send).performClick();
		waitForToast("评论成功!");
		// After posting, the comment count rises to 1, the text shows on the page, it is stored as
		// the vote's first comment and the owner gets a message of type 3.
		assertTrue(shows(content(activity), "0人正在热投，已有1条评论"));
		assertTrue(shows(content(activity), "都想去"));
		assertEquals("都想去", vote.comments.get(0).text);
		assertEquals(3, store().messages(owner.id).get(0).type);
	}

	@Test
	public void theAnalysisOpensOnlyOnceTheVoteIsAnswered() throws Exception {
		Store.Vote vote = vote("明天会下雨吗", 1001003, 0, "会", "不会");
		DetailsActivity activity = open(vote);
		click(activity, R.id.analysis_layout);
		// Before voting, the analysis entry only shows the vote-first toast.
		assertEquals("请先投票", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.tip1);
		waitShown(activity, R.id.voted_layout);
		click(activity, R.id.analysis_layout);
		// Robolectric records started activities without launching them, so the recorded intent is
		// used to build the analysis screen by hand.
		Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		DetailDataAnalyizeActivity analysis = Robolectric.buildActivity(DetailDataAnalyizeActivity.class, intent)
			.setup().get();
		// The only answer, item 1, gives that option 100%, and textView3 shows its text.
		waitUntil(() -> "100%".equals(((TextView) analysis.findViewById(R.id.textView1_vote_percentage)).getText()
			.toString()));
		assertEquals("会", ((TextView) analysis.findViewById(R.id.textView3)).getText().toString());
	}
}
