/*
 * Checks making and publishing votes. These run from the SetUpVoteActivity hub through the text,
 * date and guessing editors, their pickers and previews, to the detail page, and also through the
 * publishing tasks called directly. Screens are chained as follows: an editor starts a picker for
 * a result, the test builds that picker from startedForResult's intent and presses its confirm
 * button, and shadowOf(picker).getResultIntent() is fed back to the editor through receiveResult.
 * Outcomes are read from the in-process store (titles, item numbers, the settings map, stored
 * images). Drafts are read from the local VoteModel table by the PageState user id.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaritra.vote.activity.BuyVipRightActivity;
import com.quaritra.vote.activity.DataSelectActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.DraftsActivity;
import com.quaritra.vote.activity.EditeSelectDateActivity;
import com.quaritra.vote.activity.EditeTextVoteActivity;
import com.quaritra.vote.activity.SetUpVoteActivity;
import com.quaritra.vote.activity.TimeSelectActivity;
import com.quaritra.vote.activity.album.imageloader.AlbumActivity;
import com.quaritra.vote.activity.fqvote.FQImagePagerActivity;
import com.quaritra.vote.activity.fqvote.InitiateVoteTask;
import com.quaritra.vote.activity.fqvote.PreVoteActivity;
import com.quaritra.vote.activity.fqvote.SelectDayPreVoteActivity;
import com.quaritra.vote.activity.guessingvote.EditeGuessVoteActivity;
import com.quaritra.vote.activity.guessingvote.EditeSelfDefinationActivity;
import com.quaritra.vote.activity.guessingvote.SelectVoteActivity;
import com.quaritra.vote.asyncTasks.SetGuessVoteAsyctask;
import com.quaritra.vote.asyncTasks.SetUpWorldsVoteAsnycTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteEntity;
import com.quaritra.vote.entity.VoteModel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import voteserver.Store;

public class CreateTest extends AppTest {
	/** Publishes the model through the app's InitiateVoteTask; returns the question id, or "failed: " and the message. */
	private static String publish(VoteModel model) {
		// Holds whichever callback fires, so one string carries either the new id or the failure.
		AtomicReference<String> outcome = new AtomicReference<>();
		// onPreExecute is left empty; only success and failed set the outcome.
		new InitiateVoteTask(model, new InitiateVoteTask.InitiateCallback() {
			@Override
			public void success(String questionid) {
				outcome.set(questionid);
			}

			@Override
			public void failed(String errorMsg) {
				outcome.set("failed: " + errorMsg);
			}

			@Override
			public void onPreExecute() {
			}
		}).execute();
		// waitUntil keeps running the main looper, where the task's callbacks arrive, so the
		// outcome can be set while waiting.
		waitUntil(() -> outcome.get() != null);
		return outcome.get();
	}

	/** The view of a list row (header and footer included) as the list's adapter makes it. */
	private static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Negative positions count from the end of the adapter, so -1 is the last view, the
		// footer. For example, with a count of 4, -1 becomes 3. Each call builds a new view with
		// no convertView.
		return list.getAdapter().getView(position < 0 ? list.getAdapter().getCount() + position : position, null, list);
	}

	/** Opens the vote hub as the main screen's middle button does and waits for my name and quota from the server. */
	private SetUpVoteActivity hub(String left) {
		SetUpVoteActivity hub = Robolectric.buildActivity(SetUpVoteActivity.class).setup().get();
		// textView6 gets the user's name and textView31 the votes left today once the server
		// answers. The count is 10 minus my stored votes: none gives "10", one gives "9", and ten
		// give "0".
		waitUntil(() -> !text(hub, R.id.textView6).isEmpty() && left.equals(text(hub, R.id.textView31)));
		return hub;
	}

	/** The activity this one started for a result, of this class. */
	private static Intent startedForResult(Activity activity, Class<?> started) {
		// Takes the intent from the for-result list and also pops it from the plain started list,
		// so a later nextStarted does not return the same intent again.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(intent, shadowOf(activity).getNextStartedActivity());
		assertEquals(started.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Gives the text vote editor a title, two options and a picture from the album; returns its header. */
	private static View fillWithAPhoto(EditeTextVoteActivity editor) throws Exception {
		// Title and option texts go into row views made by the adapter. The album is answered with
		// one path under img_paths, as if a single picture had been chosen.
		View header = row(editor, 0);
		((TextView) header.findViewById(R.id.textView3)).setText("周末去哪玩");
		((TextView) row(editor, 1).findViewById(R.id.editText1)).setText("公园");
		((TextView) row(editor, 2).findViewById(R.id.editText1)).setText("商场");
		header.findViewById(R.id.open_album).performClick();
		Intent album = startedForResult(editor, AlbumActivity.class);
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picture("story.png").getPath());
		shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("img_paths", paths));
		return header;
	}

	/** Answers the end-time picker the activity opened: the picker opens and its confirm button is pressed. */
	private static void pickEndTime(Activity activity) {
		// btn2 confirms the picker without changing anything, so the end time sent back is the
		// picker's own default.
		Intent asked = startedForResult(activity, TimeSelectActivity.class);
		TimeSelectActivity picker = Robolectric.buildActivity(TimeSelectActivity.class, asked).setup().get();
		click(picker, R.id.btn2);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void aTextVoteMadeFromTheHubOpensOnItsDetailPage() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// One earlier vote, so the hub shows 1 in textView3 and 9 left.
		server.store().addVote(me.id, "旧投票", 1000001, 0);
		SetUpVoteActivity hub = hub("9");
		assertEquals("小明", text(hub, R.id.textView6));
		assertEquals("1", text(hub, R.id.textView3));
		click(hub, R.id.imageView1);
		EditeTextVoteActivity editor = Robolectric.buildActivity(EditeTextVoteActivity.class, nextStarted(hub)).setup()
			.get();
		View header = fillWithAPhoto(editor);
		// imageView2 asks before leaving, and cancel keeps the editor open with everything typed
		// so far.
		click(editor, R.id.imageView2);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// After the footer's three toggles, its choice label reads "多选". The vote is later stored
		// as anonymous, with a third item "其他" of type 1 added after the two typed options.
		View footer = row(editor, -1);
		footer.findViewById(R.id.id_switch_btn).performClick();
		footer.findViewById(R.id.other_options).performClick();
		footer.findViewById(R.id.id_switch_btn_img).performClick();
		assertEquals("多选", ((TextView) footer.findViewById(R.id.textView6)).getText().toString());
		// Three presses of imageView4 raise the maximum choice count beyond what publishing
		// accepts. One press of the footer's imageView2 brings it back down, and the store later
		// shows maxChoose 2.
		for (int i = 0; i < 3; i++) {
			footer.findViewById(R.id.imageView4).performClick();
		}
		click(editor, R.id.textView2);
		waitForToast("最多可选数不能超过选项数");
		footer.findViewById(R.id.imageView2).performClick();
		click(editor, R.id.textView2);
		// The end time is checked after the choice count, so only now is the picker opened and
		// answered.
		waitForToast("您还没有选择时间");
		pickEndTime(editor);
		click(editor, R.id.textView2);
		// Publishing opens the detail page and also shows the success toast. The id of the new
		// vote travels as a string under questionId.
		Intent details = nextStarted(editor);
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		waitForToast("发起投票成功");
		Store.Vote vote = server.store().vote(Long.parseLong(details.getStringExtra("questionId")));
		assertEquals("周末去哪玩", vote.title);
		// The switches above change the stored type from the 1000001 that the plain text vote gets
		// in aPreviewedTextVoteIsPublishedFromThePreview.
		assertEquals(1000002, vote.type);
		assertEquals(2, vote.maxChoose);
		assertEquals("公园", vote.item(1).title);
		assertEquals("其他", vote.item(3).title);
		assertEquals(1, vote.item(3).type);
		assertTrue(vote.anonymous);
		assertTrue(vote.endTime > System.currentTimeMillis());
		// The album picture was uploaded, and descriptionImage names an image held by the store.
		assertNotNull(server.store().image(vote.descriptionImage));
		DetailsActivity opened = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
		// The detail page built from the same intent loads and shows the vote's title.
		waitUntil(() -> withText(opened.getWindow().getDecorView(), "周末去哪玩") != null);
	}

	@Test
	public void theHubRefusesAUsedUpQuotaAndOffersVipRights() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// Ten votes today leave 0 in the hub, and textView3 shows 10.
		for (int i = 0; i < 10; i++) {
			server.store().addVote(me.id, "投票" + i, 1000001, 0);
		}
		SetUpVoteActivity hub = hub("0");
		assertEquals("10", text(hub, R.id.textView3));
		// With none left, the date-vote entry shows a toast and starts nothing, while the VIP
		// offer stays reachable.
		click(hub, R.id.selectDate);
		waitForToast("今日可发投票数已用完");
		assertEquals(null, shadowOf(hub).peekNextStartedActivity());
		assertEquals("购买后可使用高阶功能发起投票，每次3元", text(hub, R.id.buy_vip_right_textview));
		click(hub, R.id.buy_vip_layout);
		assertEquals(BuyVipRightActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
	}

	@Test
	public void aPreviewedTextVoteIsPublishedFromThePreview() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditeTextVoteActivity editor = Robolectric.buildActivity(EditeTextVoteActivity.class).setup().get();
		((TextView) row(editor, 0).findViewById(R.id.textView3)).setText("午饭吃什么");
		((TextView) row(editor, 1).findViewById(R.id.editText1)).setText("面条");
		((TextView) row(editor, 2).findViewById(R.id.editText1)).setText("米饭");
		// The footer's end-time row opens the time picker before the preview is asked for.
		row(editor, -1).findViewById(R.id.finishtime_layout_view).performClick();
		pickEndTime(editor);
		click(editor, R.id.yulan);
		PreVoteActivity preview = Robolectric.buildActivity(PreVoteActivity.class, nextStarted(editor)).setup().get();
		assertEquals("午饭吃什么", text(preview, R.id.title_tv));
		// Releasing from the preview publishes, opens the details, and closes the editor behind
		// it.
		click(preview, R.id.relise);
		Intent details = nextStarted(preview);
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		Store.Vote vote = server.store().vote(Long.parseLong(details.getStringExtra("questionId")));
		assertEquals("米饭", vote.item(2).title);
		assertEquals(1000001, vote.type);
		assertTrue(editor.isFinishing());
	}

	/** Picks a date for the date vote's row at this index: the date picker opens, 全天 is ticked if asked, and 确定. */
	private static void pickDay(EditeSelectDateActivity editor, int index, boolean wholeDay) {
		((ViewGroup) editor.findViewById(R.id.layout_viewcontent)).getChildAt(index).performClick();
		// Clicking the row at index in layout_viewcontent starts the date picker for a result.
		// checkBok1, if asked for, is ticked before btn2 confirms.
		Intent asked = startedForResult(editor, DataSelectActivity.class);
		DataSelectActivity picker = Robolectric.buildActivity(DataSelectActivity.class, asked).setup().get();
		if (wholeDay) {
			click(picker, R.id.checkBok1);
		}
		click(picker, R.id.btn2);
		shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void aChooseADayVoteIsMadeFromTheHubPreviewedAndPublished() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		SetUpVoteActivity hub = hub("10");
		click(hub, R.id.selectDate);
		EditeSelectDateActivity editor = Robolectric.buildActivity(EditeSelectDateActivity.class, nextStarted(hub))
			.setup().get();
		type(editor, R.id.textView3, "聚餐选哪天");
		// Both rows first get the picker's default date, so the second pick repeats the first and
		// is refused. Picking row 1 again as whole day is accepted, and that item's title later
		// contains " 全天 ".
		pickDay(editor, 0, false);
		pickDay(editor, 1, false);
		waitForToast("不能选择相同的日期~~");
		pickDay(editor, 1, true);
		ViewGroup days = (ViewGroup) editor.findViewById(R.id.layout_viewcontent);
		// edite_hint opens a dialog: textView4 takes the description and textView3 confirms. Only
		// item 2 gets "晚上七点", so item 1 keeps a null description.
		days.getChildAt(1).findViewById(R.id.edite_hint).performClick();
		Dialog describe = ShadowDialog.getLatestDialog();
		((TextView) describe.findViewById(R.id.textView4)).setText("晚上七点");
		describe.findViewById(R.id.textView3).performClick();
		// anonymous, with the results shown to everyone; closing, then staying, keeps these
		((CompoundButton) editor.findViewById(R.id.id_switch_btn_img)).setChecked(false);
		click(editor, R.id.checkBox1_view);
		click(editor, R.id.imageView2);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// The preview is refused until an end time has been picked.
		click(editor, R.id.yulan);
		waitForToast("您还没有选择时间");
		pickEndTime(editor);
		click(editor, R.id.yulan);
		SelectDayPreVoteActivity preview = Robolectric.buildActivity(SelectDayPreVoteActivity.class, nextStarted(editor))
			.setup().get();
		assertEquals("聚餐选哪天", text(preview, R.id.vote_title));
		click(preview, R.id.relise);
		Intent details = nextStarted(preview);
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		Store.Vote vote = server.store().vote(Long.parseLong(details.getStringExtra("questionId")));
		// A date vote is stored with modelType 4 and exactly the two picked days as items.
		assertEquals(4, vote.modelType);
		assertEquals(2, vote.items.size());
		assertEquals(null, vote.item(1).description);
		assertTrue(vote.item(2).title.contains(" 全天 "));
		assertEquals("晚上七点", vote.item(2).description);
		assertTrue(vote.anonymous);
		// Turning id_switch_btn_img off and clicking checkBox1_view are expected to show up as
		// anonymous and openToCreater "0".
		assertEquals("0", vote.settings.get("openToCreater"));
	}

	@Test
	public void theHubClosesWhenNoUserIsLoggedIn() throws Exception {
		// With no user id in PageState, the hub finishes during setup.
		PageState.getInstance().getUserInfo().setUserId(null);
		SetUpVoteActivity hub = Robolectric.buildActivity(SetUpVoteActivity.class).setup().get();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void oneOfMyVotesIsTurnedIntoAGuessingVoteWithItsAnswerAndReward() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// Two votes of mine are stored, one of them closed, plus one of another user. hub("8")
		// shows that both of mine count against today's votes, while the list below shows only the
		// open one.
		Store.Vote mine = server.store().addVote(me.id, "谁会赢", 1000001, 0);
		server.store().addItem(mine, "红队");
		server.store().addItem(mine, "蓝队");
		server.store().addVote(me.id, "已结束的投票", 1000001, 0).closed = true;
		Store.User other = server.store().addUser("13800000002", "abc123", "小红");
		server.store().addVote(other.id, "别人的投票", 1000001, 0);
		SetUpVoteActivity hub = hub("8");
		click(hub, R.id.jingcai_layout);
		EditeGuessVoteActivity editor = Robolectric.buildActivity(EditeGuessVoteActivity.class, nextStarted(hub))
			.setup().get();
		// Publishing without a chosen vote is refused first.
		click(editor, R.id.textView12);
		waitForToast("请先选择投票");
		click(editor, R.id.add_vote);
		Intent asked = startedForResult(editor, SelectVoteActivity.class);
		SelectVoteActivity select = Robolectric.buildActivity(SelectVoteActivity.class, asked).setup().get();
		// The pull-to-refresh view holds a plain ListView whose adapter is wrapped in a
		// HeaderViewListAdapter. Unwrapping it counts only the app's rows: the placeholder at 0
		// and the open vote at 1.
		ListView votes = ((PullToRefreshListView) select.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		waitUntil(() -> votes.getAdapter() != null && votes.getAdapter().getCount() > 0);
		ListAdapter shown = ((HeaderViewListAdapter) votes.getAdapter()).getWrappedAdapter();
		assertEquals(2, shown.getCount());
		View row = shown.getView(1, null, votes);
		assertEquals("谁会赢", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		// textView1 in a row picks that vote, and the select screen's result intent is handed back
		// to the editor.
		row.findViewById(R.id.textView1).performClick();
		shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("谁会赢", text(editor, R.id.title_textview));
		click(editor, R.id.add_answers_view);
		// The answer chooser is DetailsActivity, opened with the vote's id and the selectJCVote
		// flag.
		Intent answers = startedForResult(editor, DetailsActivity.class);
		assertEquals(String.valueOf(mine.id), answers.getStringExtra("questionId"));
		assertTrue(answers.getBooleanExtra("selectJCVote", false));
		DetailsActivity chooser = Robolectric.buildActivity(DetailsActivity.class, answers).setup().get();
		waitUntil(() -> withText(chooser.getWindow().getDecorView(), "蓝队") != null);
		// Tapping an option closes the chooser at once, while the store's rightAnswers stays empty
		// until publishing.
		withText(chooser.getWindow().getDecorView(), "蓝队").performClick();
		assertTrue(chooser.isFinishing());
		assertTrue(mine.rightAnswers.isEmpty());
		shadowOf(editor).receiveResult(answers, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		// The chosen answer shows as the first cell of noScrollGridView1.
		GridView chosen = (GridView) editor.findViewById(R.id.noScrollGridView1);
		assertEquals("蓝队", ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.textView1))
			.getText().toString());
		// After switchButton100, publishing needs a reward setting, so it is refused until the
		// reward editor returns one.
		click(editor, R.id.switchButton100);
		click(editor, R.id.textView12);
		waitForToast("奖励设置不能为空");
		click(editor, R.id.zidingyi_hongbao_view);
		Intent reward = startedForResult(editor, EditeSelfDefinationActivity.class);
		EditeSelfDefinationActivity rewardEditor = Robolectric.buildActivity(EditeSelfDefinationActivity.class, reward)
			.setup().get();
		type(rewardEditor, R.id.description_jl, "猜对的请喝奶茶");
		click(rewardEditor, R.id.textView3);
		shadowOf(editor).receiveResult(reward, Activity.RESULT_OK, shadowOf(rewardEditor).getResultIntent());
		// After switchButton1, publishing first asks for the answer publish time with a toast. It
		// also starts the date picker itself, which the wait below catches.
		click(editor, R.id.switchButton1);
		click(editor, R.id.textView12);
		waitForToast("您还没有选择答案公布时间");
		waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent when = startedForResult(editor, DataSelectActivity.class);
		DataSelectActivity picker = Robolectric.buildActivity(DataSelectActivity.class, when).setup().get();
		// The picker's title comes from the editor's request.
		assertEquals("请选择答案公布时间", text(picker, R.id.title_textview));
		click(picker, R.id.btn2);
		shadowOf(editor).receiveResult(when, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		click(editor, R.id.textView12);
		Intent details = nextStarted(editor);
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(mine.guess);
		// "蓝队" is the second item added to the vote, so the stored right answer is 2.
		assertEquals(List.of(2), mine.rightAnswers);
		assertEquals("猜对的请喝奶茶", mine.settings.get("rewardDescription"));
		assertEquals("2", mine.settings.get("gongBuType"));
		// gongBuDate is stored as milliseconds and must lie in the future, which the picker's
		// default does.
		assertTrue(Long.parseLong(mine.settings.get("gongBuDate")) > System.currentTimeMillis());
	}

	@Test
	public void theAnswerTimePickerShowsTheTimeItReturns() throws Exception {
		DataSelectActivity.clearCache();
		Intent asked = new Intent(RuntimeEnvironment.getApplication(), DataSelectActivity.class)
			.putExtra("formGuessVote", true).putExtra("titile", "请选择答案公布时间");
		DataSelectActivity picker = Robolectric.buildActivity(DataSelectActivity.class, asked).setup().get();
		String shown = text(picker, R.id.time_show_tv);
		click(picker, R.id.btn2);
		long chosen = shadowOf(picker).getResultIntent().getLongExtra(DataSelectActivity.SELECT_TIME, 0);
		// The label must match the returned time formatted as "yyyy-MM-dd kk:mm E", with any "周"
		// in the weekday replaced by "星期".
		assertEquals(DateFormat.format("yyyy-MM-dd kk:mm E", chosen).toString().replace("周", "星期"), shown);
	}

	/** Makes this many votes of mine, then opens the guessing vote list and waits for its first page. */
	private SelectVoteActivity guessingVoteList(Store.User me, int count) {
		// Titles run "投票0" upward in creation order, so later tests can tell from a title which
		// page a row came from.
		for (int i = 0; i < count; i++) {
			server.store().addVote(me.id, "投票" + i, 1000001, 0);
		}
		SelectVoteActivity select = Robolectric.buildActivity(SelectVoteActivity.class).setup().get();
		ListView votes = ((PullToRefreshListView) select.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		waitUntil(() -> votes.getAdapter() != null && votes.getAdapter().getCount() > 0);
		return select;
	}

	@Test
	public void pullingUpAfterAReloadOfTheGuessingVoteListShowsItsSecondPage() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// 45 votes and pages of 20: row 0 is the placeholder and rows 1–20 hold "投票44" down to
		// "投票25". A pull-up makes 41 rows, a pull-down reload goes back to 21, and the final
		// pull-up must again reach 41. Row 21 is then "投票24", the newest vote of page two.
		SelectVoteActivity select = guessingVoteList(me, 45);
		PullToRefreshListView pull = (PullToRefreshListView) select.findViewById(R.id.pullToRefreshListView1);
		ListAdapter shown = ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
		select.onPullUpToRefresh(pull);
		waitUntil(() -> shown.getCount() == 41);
		select.onPullDownToRefresh(pull);
		waitUntil(() -> shown.getCount() == 21);
		select.onPullUpToRefresh(pull);
		// settle waits until no task is left running, so the count is read after every reply has
		// been applied, not just the first that makes it 41.
		settle();
		// the placeholder row, then the 20 newest votes and the next 20
		assertEquals(41, shown.getCount());
		assertEquals("投票24", ((VoteEntity) shown.getItem(21)).getQuestionTietle());
	}

	@Test
	public void pullingUpAgainAfterTheLastPageAsksForTheNextPageOnceMore() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// With exactly 20 votes, the first pull-up finds nothing more and shows the toast. After
		// one more vote is added, a second pull-up must fetch again and add it, making 22 rows.
		SelectVoteActivity select = guessingVoteList(me, 20);
		PullToRefreshListView pull = (PullToRefreshListView) select.findViewById(R.id.pullToRefreshListView1);
		ListAdapter shown = ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
		select.onPullUpToRefresh(pull);
		waitForToast("没有更多数据");
		server.store().addVote(me.id, "投票20", 1000001, 0);
		select.onPullUpToRefresh(pull);
		waitUntil(() -> shown.getCount() == 22);
	}

	@Test
	public void anHtmlPageAnsweringTheGuessSettingIsReportedAsAFailure() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// a gateway's error page, sent with status 200
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same HTML page with status 200, so a successful status code alone is
		// not taken as a good reply.
		gateway.createContext("/", exchange -> {
			byte[] page = "<html><body>服务暂时不可用</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		gateway.start();
		// Consts.HOST is pointed at the local HttpServer for this task only, and AppTest sets it
		// back to the vote server before the next test.
		Consts.HOST = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
		AtomicReference<String> failed = new AtomicReference<>();
		SetGuessVoteAsyctask task = new SetGuessVoteAsyctask(RuntimeEnvironment.getApplication());
		// The parameter values only have to make a request, since the page that answers is the
		// same for any path.
		task.setParameter("1", "1", "", "0", "", "0", "1", null);
		task.setGuessVoteCallBack(new SetGuessVoteAsyctask.SettingGuessVoteCallBack() {
			@Override
			public void success(String successContext) {
			}

			@Override
			public void fail(String failContext) {
				failed.set(failContext);
			}
		});
		task.execute("");
		// The gateway is stopped in finally, so it ends even if the wait fails. The HTML body is
		// reported as "数据解析出错".
		try {
			waitUntil(() -> failed.get() != null);
		} finally {
			gateway.stop(0);
		}
		assertEquals("数据解析出错", failed.get());
	}

	@Test
	public void aVotePostedWithAStatusIsPublished() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		AtomicReference<String> reply = new AtomicReference<>();
		SetUpWorldsVoteAsnycTask task = new SetUpWorldsVoteAsnycTask();
		// setUpVoteContent takes 21 strings in a fixed order, and the options are joined by
		// "#wyfgf#". The listener must be set before execute, because its reply is what the wait
		// below watches.
		task.setUpVoteContent("周末去哪", "", "", "爬山#wyfgf#看电影", "1", "", "", "", "", "", "1000001",
			"", "0", "", "1", "", "", "1", "", "0", "1");
		task.setResultLisnener(reply::set);
		task.execute("");
		waitUntil(() -> reply.get() != null);
		assertEquals("周末去哪", server.store().votes().get(0).title);
		// The owner is the user that loggedIn put in PageState, not anything passed to the task.
		assertEquals(me.id, server.store().votes().get(0).ownerId);
	}

	/** Picks my vote with this title in the guessing editor's vote list. */
	private static void pickGuessingVote(EditeGuessVoteActivity editor, String title) {
		click(editor, R.id.add_vote);
		Intent asked = startedForResult(editor, SelectVoteActivity.class);
		SelectVoteActivity select = Robolectric.buildActivity(SelectVoteActivity.class, asked).setup().get();
		ListView votes = ((PullToRefreshListView) select.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		waitUntil(() -> votes.getAdapter() != null && votes.getAdapter().getCount() > 0);
		ListAdapter shown = ((HeaderViewListAdapter) votes.getAdapter()).getWrappedAdapter();
		// row 0 is the list's placeholder
		for (int i = 1; i < shown.getCount(); i++) {
			View row = shown.getView(i, null, votes);
			if (title.equals(((TextView) row.findViewById(R.id.textView2)).getText().toString())) {
				row.findViewById(R.id.textView1).performClick();
			}
		}
		shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals(title, text(editor, R.id.title_textview));
	}

	@Test
	public void answersPickedForOneVoteAreNotSentForTheNextPickedVote() throws Exception {
		// Two of my votes each get two options. An answer is picked for the first vote, then the
		// second vote is chosen, and the second is published with an empty rightAnswers list.
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote first = server.store().addVote(me.id, "谁会赢", 1000001, 0);
		server.store().addItem(first, "红队");
		server.store().addItem(first, "蓝队");
		Store.Vote second = server.store().addVote(me.id, "谁先到", 1000001, 0);
		server.store().addItem(second, "小王");
		server.store().addItem(second, "小李");
		SetUpVoteActivity hub = hub("8");
		click(hub, R.id.jingcai_layout);
		EditeGuessVoteActivity editor = Robolectric.buildActivity(EditeGuessVoteActivity.class, nextStarted(hub))
			.setup().get();
		pickGuessingVote(editor, "谁会赢");
		click(editor, R.id.add_answers_view);
		Intent answers = startedForResult(editor, DetailsActivity.class);
		DetailsActivity chooser = Robolectric.buildActivity(DetailsActivity.class, answers).setup().get();
		waitUntil(() -> withText(chooser.getWindow().getDecorView(), "蓝队") != null);
		withText(chooser.getWindow().getDecorView(), "蓝队").performClick();
		shadowOf(editor).receiveResult(answers, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		pickGuessingVote(editor, "谁先到");
		click(editor, R.id.textView12);
		nextStarted(editor);
		assertTrue(second.guess);
		assertEquals(List.of(), second.rightAnswers);
	}

	/** Swipes the list's first row to the right, as a finger does. */
	private static void swipeFirstRow(ListView list) {
		// The row's screen position gives y at its vertical middle. The gesture goes down near the
		// left edge, moves to a third and then 0.8 of the list's width 50 ms apart, and lifts at
		// 0.9: a rightward swipe across most of the row.
		View row = list.getChildAt(0);
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		float y = at[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 3f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, list.getWidth() * 0.8f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, list.getWidth() * 0.9f, y, 0));
	}

	@Test
	public void aDraftIsSavedOnLeavingReopenedFromTheDraftBoxAndSwipedAway() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditeTextVoteActivity editor = Robolectric.buildActivity(EditeTextVoteActivity.class).setup().get();
		((TextView) row(editor, 0).findViewById(R.id.textView3)).setText("周末去哪玩");
		((TextView) row(editor, 1).findViewById(R.id.editText1)).setText("公园");
		// Choosing the photograph button in the leave dialog saves the draft and closes the
		// editor, so the hub then shows "草稿箱(1)".
		click(editor, R.id.imageView2);
		ShadowDialog.getLatestDialog().findViewById(R.id.photograph).performClick();
		assertTrue(editor.isFinishing());
		SetUpVoteActivity hub = hub("10");
		assertEquals("草稿箱(1)", text(hub, R.id.textView2));
		click(hub, R.id.textView2);
		Intent opened = nextStarted(hub);
		DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class, opened).setup().get();
		ListView list = (ListView) drafts.findViewById(R.id.listView);
		// Idling the looper lets the draft list lay out its rows before getChildAt(0) is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("周末去哪玩", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent reopened = nextStarted(drafts);
		assertEquals(EditeTextVoteActivity.class.getName(), reopened.getComponent().getClassName());
		EditeTextVoteActivity again = Robolectric.buildActivity(EditeTextVoteActivity.class, reopened).setup().get();
		assertEquals("周末去哪玩", ((TextView) row(again, 0).findViewById(R.id.textView3)).getText().toString());
		assertEquals("公园", ((TextView) row(again, 1).findViewById(R.id.editText1)).getText().toString());
		// The first DraftsActivity was used to open the editor, so a new one is built from the
		// same intent for the swipe.
		drafts = Robolectric.buildActivity(DraftsActivity.class, opened).setup().get();
		ListView shown = (ListView) drafts.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		swipeFirstRow(shown);
		// Deletion is checked in the local VoteModel table by the PageState user id. The hub's
		// label then drops its count, and opening it gives the no-drafts toast.
		waitUntil(() -> VoteModel.where("userID= ?", PageState.getInstance().getUserInfo().getUserId())
			.find(VoteModel.class).isEmpty());
		SetUpVoteActivity after = hub("10");
		assertEquals("草稿箱", text(after, R.id.textView2));
		click(after, R.id.textView2);
		waitForToast("您还没有草稿");
	}

	@Test
	public void theTextEditorRefusesAnEmptyTitleTooFewAndRepeatedOptions() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditeTextVoteActivity editor = Robolectric.buildActivity(EditeTextVoteActivity.class).setup().get();
		// Checks run in this order: title, then at least two options, then repeats. Each step
		// fixes only the previous fault, and none of them reaches the server.
		click(editor, R.id.textView2);
		waitForToast("标题不能为空");
		((TextView) row(editor, 0).findViewById(R.id.textView3)).setText("周末去哪玩");
		((TextView) row(editor, 1).findViewById(R.id.editText1)).setText("公园");
		click(editor, R.id.textView2);
		waitForToast("您至少要编辑两个选项噢~");
		((TextView) row(editor, 2).findViewById(R.id.editText1)).setText("公园");
		click(editor, R.id.textView2);
		waitForToast("选项有重复哦~~");
		assertEquals(0, server.store().votes().size());
	}

	@Test
	public void optionsClearedAfterTheLeaveDialogWasCancelledLeaveNothingToSave() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditeTextVoteActivity editor = Robolectric.buildActivity(EditeTextVoteActivity.class).setup().get();
		((TextView) row(editor, 1).findViewById(R.id.editText1)).setText("公园");
		((TextView) row(editor, 2).findViewById(R.id.editText1)).setText("商场");
		click(editor, R.id.imageView2);
		// Cancelling the leave dialog keeps the editor open. With both options cleared afterwards,
		// leaving finishes at once, and no VoteModel row is stored for the user.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		((TextView) row(editor, 1).findViewById(R.id.editText1)).setText("");
		((TextView) row(editor, 2).findViewById(R.id.editText1)).setText("");
		click(editor, R.id.imageView2);
		assertTrue(editor.isFinishing());
		assertTrue(VoteModel.where("userID= ?", PageState.getInstance().getUserInfo().getUserId())
			.find(VoteModel.class).isEmpty());
	}

	@Test
	public void aPhotoOutlivesABackedOutTimePickerAndIsNotSentOnceDeletedInThePager() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditeTextVoteActivity editor = Robolectric.buildActivity(EditeTextVoteActivity.class).setup().get();
		View header = fillWithAPhoto(editor);
		row(editor, -1).findViewById(R.id.finishtime_layout_view).performClick();
		Intent asked = startedForResult(editor, TimeSelectActivity.class);
		TimeSelectActivity picker = Robolectric.buildActivity(TimeSelectActivity.class, asked).setup().get();
		// btn1 backs out of the picker, and its own result code and intent are passed back. The
		// photo must still be shown afterwards.
		click(picker, R.id.btn1);
		shadowOf(editor).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(View.VISIBLE, header.findViewById(R.id.layout_show_photo).getVisibility());
		header.findViewById(R.id.imageView4).performClick();
		Intent shown = startedForResult(editor, FQImagePagerActivity.class);
		FQImagePagerActivity pager = Robolectric.buildActivity(FQImagePagerActivity.class, shown).setup().get();
		click(pager, R.id.delete_layout);
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting in the pager asks for confirmation. "确定" is found by its text in the dialog's
		// view tree after the looper has run.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		shadowOf(editor).receiveResult(shown, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
		assertEquals(View.GONE, header.findViewById(R.id.layout_show_photo).getVisibility());
		row(editor, -1).findViewById(R.id.finishtime_layout_view).performClick();
		pickEndTime(editor);
		click(editor, R.id.textView2);
		Intent details = nextStarted(editor);
		// With the photo deleted, the published vote has no descriptionImage.
		assertEquals(null, server.store().vote(Long.parseLong(details.getStringExtra("questionId"))).descriptionImage);
	}

	@Test
	public void publishingKeepsPicturesItemsAndEveryOtherValue() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		VoteModel model = new VoteModel();
		model.setVoteTitle("吃哪家");
		model.setmVoteType(1003001);
		model.setmModelType(2);
		model.setVoteItemTitles("甲店#wyfgf#乙店");
		// Item images mix a local file, which is uploaded to the store, with a remote URL, which
		// is stored as it stands. Descriptions are "好吃" and empty, joined by "#wyfgf#".
		model.setVoteItemImages(picture("a.png").getPath() + "#wyfgf#http://img.example/b.jpg");
		model.setVoteItemImgDesc("好吃#wyfgf#");
		model.setBusinessurls("http://shop.example/1#wyfgf#http://shop.example/2");
		model.setBusinessname("点评");
		model.setEndDate(System.currentTimeMillis() + 86400000L);
		model.setMaxChoose(1);
		model.setIsOpenAnswer("2");
		Store.Vote vote = server.store().vote(Long.parseLong(publish(model)));
		assertEquals(me.id, vote.ownerId);
		assertEquals(1003001, vote.type);
		assertEquals(2, vote.modelType);
		assertEquals(2, vote.items.size());
		// Item 1 gets no description from the model, while its image description is "好吃".
		assertEquals(null, vote.item(1).description);
		assertNotNull(server.store().image(vote.item(1).image));
		assertEquals("http://img.example/b.jpg", vote.item(2).image);
		assertEquals("好吃", vote.item(1).imageDescription);
		assertEquals("http://shop.example/2", vote.item(2).businessUrl);
		assertEquals(true, vote.anonymous);
		assertEquals("点评", vote.settings.get("businessname"));
		// The model's "2" from setIsOpenAnswer is expected to arrive as openToCreater "1".
		assertEquals("1", vote.settings.get("openToCreater"));
		// Only the first two bytes of the stored upload are compared with the listed pair, not the
		// whole picture.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 },
			java.util.Arrays.copyOf(server.store().image(vote.item(1).image), 2));
	}

	@Test
	public void publishingIsRefusedOnceTheDailyQuotaIsUsedAndForRepeatedOptions() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		VoteModel model = new VoteModel();
		model.setVoteTitle("周末去哪");
		model.setmVoteType(1000001);
		model.setVoteItemTitles("公园#wyfgf#公园");
		// Repeated options are refused while today's votes are still available, so "选项重复" comes
		// from that check alone.
		assertEquals("failed: 选项重复", publish(model));
		for (int i = 0; i < 10; i++) {
			server.store().addVote(me.id, "投票" + i, 1000001, 0);
		}
		model.setVoteItemTitles("公园#wyfgf#商场");
		// After ten stored votes, even distinct options are refused, and the store still holds
		// only those ten, so neither refused publish added a vote.
		assertEquals("failed: 发起数已经用完", publish(model));
		assertEquals(10, server.store().votes().size());
	}
}
