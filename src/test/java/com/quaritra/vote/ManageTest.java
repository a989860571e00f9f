/*
 * Robolectric tests for what an owner and another user can do to an existing vote, run against the
 * in-process store behind server.store(). Each test seeds users and votes in the store and logs
 * one user in. It then builds each screen by hand from the intent the previous screen started, and
 * feeds results back with receiveResult, since hand-built activities never get results delivered
 * on their own. Checks cover both the screen text and the store's own vote fields. The vote model
 * held by PageState and the static DetailsActivity page are shared across screens, so they are
 * cleared around every test.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.EditeTextVoteActivity;
import com.quaritra.vote.activity.JCsettingActivity;
import com.quaritra.vote.activity.KeyWordsEditeActivity;
import com.quaritra.vote.activity.KeyWordsVoteEditeActivity;
import com.quaritra.vote.activity.ModifyVoteActivity;
import com.quaritra.vote.activity.ShareToWYactivity;
import com.quaritra.vote.activity.VoteSettingActivity;
import com.quaritra.vote.activity.VoteSettingActivity2;
import com.quaritra.vote.activity.VoteTypeSearchActivity;
import com.quaritra.vote.activity.VoteTypeSelectActivity;
import com.quaritra.vote.activity.guessingvote.EditeGuessVoteActivity;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import voteserver.Store;

/** Managing a vote: sharing it to the square, the owner's settings, reporting and blocking another's vote. */
public class ManageTest extends AppTest {
	/** The vote model and the detail page the screens read are static: each test starts and ends without them. */
	@Before
	@After
	public void forgetSharedState() {
		// settle() comes before the reset, so the reset is the last thing done to the shared state
		// in each test.
		settle();
		PageState.getInstance().setVoteModel(null);
		DetailsActivity.activity = null;
	}

	/** A text vote of this owner with two options, as the store holds it. */
	private Store.Vote textVote(Store.User owner) {
		// Items are numbered in the order they are added, so 爬山 is answer 1 and 看电影 is answer 2;
		// the guess test below expects List.of(2) after choosing 看电影.
		Store.Vote vote = server.store().addVote(owner.id, "周末去哪", 1000001, 0);
		server.store().addItem(vote, "爬山");
		server.store().addItem(vote, "看电影");
		// The description is written straight onto the store object, and the settings screen shows
		// it as the vote's story.
		vote.description = "好久没出门了";
		return vote;
	}

	/** Opens the vote's detail page as a list row does (the questionId extra) and waits until it is loaded. */
	private static DetailsActivity details(Store.Vote vote) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
			.putExtra("questionId", String.valueOf(vote.id));
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		// The page counts as loaded only when the static detail vote is set and the settings
		// button has a listener, because settingsOf clicks that button next.
		waitUntil(() -> DetailsActivity.getDetailVote() != null
			&& details.findViewById(R.id.top_setting).hasOnClickListeners());
		return details;
	}

	/** The settings screen the detail page's settings button opens, once loaded. */
	private static <T extends Activity> T settingsOf(DetailsActivity details, Class<T> type) {
		// Owners get VoteSettingActivity and other users get VoteSettingActivity2, so the caller
		// names the class it expects and the started intent is checked against it.
		click(details, R.id.top_setting);
		Intent intent = nextStarted(details);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The owner's settings screen, opened from the vote's detail page, once loaded. */
	private static VoteSettingActivity settings(Store.Vote vote) {
		VoteSettingActivity activity = settingsOf(details(vote), VoteSettingActivity.class);
		// The scroll view becomes visible once the settings screen has its data, so waiting on it
		// keeps later clicks from reaching an empty screen.
		waitUntil(() -> activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Picks the child category at this position of the category screen's grid, once the categories are shown. */
	private static void pick(VoteTypeSelectActivity select, int gridId, int position, String name) {
		GridView grid = (GridView) select.findViewById(gridId);
		// Waits until the adapter has more than position entries and the grid is on screen. The
		// item view is then built by the adapter itself rather than taken from laid-out children,
		// and its label is checked before the click, using the position as the id as well.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position && grid.isShown());
		View item = grid.getAdapter().getView(position, null, grid);
		assertEquals(name, ((TextView) item.findViewById(R.id.textview)).getText().toString());
		grid.performItemClick(item, position, position);
	}

	/** The settings screen's last row: making the vote a guessing vote. */
	private static View guessRow(VoteSettingActivity screen) {
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.view_root);
		// The guess row is whatever child comes last in view_root, so adding a row after it would
		// change what this returns.
		return rows.getChildAt(rows.getChildCount() - 1);
	}

	/** Presses the first button (确定) of the confirmation box shown last. */
	private static void confirm() {
		// Uses the newest dialog of the test; it must still be showing, or an earlier, dismissed
		// box would be confirmed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn1).performClick();
	}

	@Test
	public void ownerShareToTheSquareWithCategoryAndKeywords() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		Intent intent = new Intent().putExtra("QESTION_ID", String.valueOf(vote.id));
		ShareToWYactivity share = Robolectric.buildActivity(ShareToWYactivity.class, intent).setup().get();
		click(share, R.id.key_words_layout);
		Intent keywords = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(KeyWordsEditeActivity.class.getName(), keywords.getComponent().getClassName());
		// Keywords before a category: the keyword screen's own share is refused.
		KeyWordsEditeActivity early = Robolectric.buildActivity(KeyWordsEditeActivity.class, keywords).setup().get();
		type(early, R.id.textView3, "周末");
		click(early, R.id.textView2);
		click(early, R.id.textView333);
		waitForToast("选择分类不能为空");
		assertFalse(vote.inSquare);

		click(share, R.id.vote_type_layout);
		Intent types = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(VoteTypeSelectActivity.class.getName(), types.getComponent().getClassName());
		assertEquals(String.valueOf(vote.id), types.getStringExtra("QESTION_ID"));
		VoteTypeSelectActivity select = Robolectric.buildActivity(VoteTypeSelectActivity.class, types).setup().get();
		// In this grid, position 1 is 音乐 and it is saved as category 2 with child 202.
		pick(select, R.id.gridView15566, 1, "音乐");
		click(select, R.id.imageView1);
		// Request code 100 with the category screen's result intent is how the share screen learns
		// the pick. The keyword typed on the refused screen above still shows here afterwards and
		// is saved with the share.
		shadowOf(share).receiveResult(types, 100, shadowOf(select).getResultIntent());
		assertEquals("音乐", text(share, R.id.textView2));
		assertEquals("周末", text(share, R.id.textView23));
		click(share, R.id.textView5);
		waitForToast("分享成功");
		assertTrue(share.isFinishing());
		assertTrue(vote.inSquare);
		assertEquals("2", vote.categoryId);
		assertEquals("202", vote.childCategoryId);
		assertEquals("周末", vote.keywords);
	}

	@Test
	public void ownerSharesToTheSquareFromTheDetailPageWithACategoryAndKeywords() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		DetailsActivity details = details(vote);
		click(details, R.id.share_layout);
		// The share box opens the category screen from the application context, so its intent is
		// read from the application shadow and not from the detail page.
		ShadowDialog.getLatestDialog().findViewById(R.id.quaritra_view).performClick();
		Intent types = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VoteTypeSelectActivity.class.getName(), types.getComponent().getClassName());
		VoteTypeSelectActivity select = Robolectric.buildActivity(VoteTypeSelectActivity.class, types).setup().get();
		// The area holding the keyword entry stays hidden until a child category is picked.
		assertEquals(View.GONE, select.findViewById(R.id.view_content_view).getVisibility());
		// In gridView1, position 1 is 旅行, which is saved below as category 1 with child 102.
		pick(select, R.id.gridView1, 1, "旅行");
		assertEquals(View.VISIBLE, select.findViewById(R.id.view_content_view).getVisibility());
		click(select, R.id.textView4);
		Intent keywordIntent = nextStarted(select);
		KeyWordsEditeActivity keywords = Robolectric.buildActivity(KeyWordsEditeActivity.class, keywordIntent).setup()
			.get();
		type(keywords, R.id.textView3, "周末");
		click(keywords, R.id.textView2);
		// Sharing from the keyword screen closes both it and the category screen behind it, and
		// the settings screen then shows the new category.
		click(keywords, R.id.textView333);
		waitForToast("分享成功");
		assertTrue(keywords.isFinishing());
		assertTrue(select.isFinishing());
		assertTrue(vote.inSquare);
		assertEquals("1", vote.categoryId);
		assertEquals("102", vote.childCategoryId);
		assertEquals("周末", vote.keywords);
		VoteSettingActivity screen = settingsOf(details, VoteSettingActivity.class);
		waitUntil(() -> "旅行".equals(text(screen, R.id.votetype_textview)));
	}

	@Test
	public void theCategoryScreenSharesAtOnceWithTheParentOfTheChildPicked() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		Intent intent = new Intent().putExtra("QESTION_ID", String.valueOf(vote.id));
		VoteTypeSelectActivity select = Robolectric.buildActivity(VoteTypeSelectActivity.class, intent).setup().get();
		// Position 2 of the same grid as in the first test is 游戏, which is saved as 2/203, next to
		// 音乐 at 2/202. textView3 shares at once without asking for keywords.
		pick(select, R.id.gridView15566, 2, "游戏");
		click(select, R.id.textView3);
		waitForToast("分享成功");
		assertTrue(select.isFinishing());
		assertTrue(vote.inSquare);
		assertEquals("2", vote.categoryId);
		assertEquals("203", vote.childCategoryId);
	}

	@Test
	public void keywordScreenSharesWithItsHistoryAndOnlyTheOwnerMayShare() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.User other = server.store().addUser("13800000002", "abc123", "小红");
		Store.Vote mine = textVote(me);
		Store.Vote hers = textVote(other);
		// The keyword history is a comma-separated string kept under the same name for the
		// preferences file and the key.
		RuntimeEnvironment.getApplication().getSharedPreferences("HISTORY_KEY_WORDS", Context.MODE_PRIVATE).edit()
			.putString("HISTORY_KEY_WORDS", "旅游,美食").commit();
		VoteModel model = PageState.getInstance().getVoteModel();
		// The category is set on the shared model because the keyword screen takes it from there
		// rather than from its intent.
		model.setCategroyID("1");
		model.setChildCategoryID("101");
		Intent intent = new Intent().putExtra("QESTION_ID", String.valueOf(hers.id));
		KeyWordsEditeActivity refused = Robolectric.buildActivity(KeyWordsEditeActivity.class, intent).setup().get();
		type(refused, R.id.textView3, "登山");
		click(refused, R.id.textView2);
		click(refused, R.id.textView333);
		// The vote belongs to another user, so the share is refused and hers stays out of the
		// square.
		waitForToast("当前登录人不是投票发起人,不能修改投票的分类");
		assertFalse(hers.inSquare);

		// Clears the keyword typed on the refused screen, so that only the chip picked below is
		// sent.
		model.setKeyWord(null);
		intent = new Intent().putExtra("QESTION_ID", String.valueOf(mine.id));
		KeyWordsEditeActivity screen = Robolectric.buildActivity(KeyWordsEditeActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.use_daily).getVisibility());
		ViewGroup history = (ViewGroup) screen.findViewById(R.id.flowLayout_2);
		TextView food = null;
		// Keeps the history chip labelled 美食; if no chip has that text, food stays null and the
		// click throws.
		for (int i = 0; i < history.getChildCount(); i++) {
			TextView chip = (TextView) history.getChildAt(i).findViewById(R.id.textView1);
			food = "美食".equals(chip.getText().toString()) ? chip : food;
		}
		food.performClick();
		assertEquals("美食", text(screen, R.id.textView3));
		click(screen, R.id.textView2);
		assertEquals("已添加1个关键字(最多不超过5个)", text(screen, R.id.textView5));
		click(screen, R.id.textView333);
		waitForToast("分享成功");
		assertTrue(screen.isFinishing());
		assertEquals("1", mine.categoryId);
		assertEquals("101", mine.childCategoryId);
		assertEquals("美食", mine.keywords);
		// The shared keyword is written to the front of the history, so the stored string now
		// starts with it.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("HISTORY_KEY_WORDS", Context.MODE_PRIVATE)
			.getString("HISTORY_KEY_WORDS", "").startsWith("美食,"));
	}

	@Test
	public void ownerClosesTheVote() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		VoteSettingActivity screen = settings(vote);
		assertEquals("进行中", text(screen, R.id.textView2_status));
		// The close and story covers stay hidden while the vote is running, and both appear once
		// it is closed.
		assertEquals(View.GONE, screen.findViewById(R.id.cover_close).getVisibility());
		click(screen, R.id.close_vote_layout);
		confirm();
		waitForToast("修改成功!");
		assertTrue(vote.closed);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.cover_close).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.cover_story).getVisibility());
	}

	@Test
	public void ownerDeletesTheVote() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		VoteSettingActivity screen = settings(vote);
		click(screen, R.id.delete_vote_layout);
		confirm();
		waitForToast("删除成功");
		assertTrue(vote.deleted);
		assertTrue(screen.isFinishing());
		// Deleting finishes the settings screen and, through the static reference, the detail page
		// behind it; the vote is also removed from the store's list.
		assertTrue(DetailsActivity.activity.isFinishing());
		assertFalse(server.store().votes().contains(vote));
	}

	@Test
	public void ownerHidesAnswersAndForbidsSharingAndPushes() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// Mapping the owner to an account name is what makes the push row usable: its cover is
		// hidden and the name is shown.
		server.store().publicAccounts.put(me.id, "小明说");
		Store.Vote vote = textVote(me);
		VoteSettingActivity screen = settings(vote);
		assertEquals(View.GONE, screen.findViewById(R.id.cover_public).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.cover2).getVisibility());
		CompoundButton open = (CompoundButton) screen.findViewById(R.id.id_switch_btn);
		assertTrue(open.isChecked());
		assertEquals("公开回答", text(screen, R.id.textView2));
		// Turning public answers off stores openToCreater as "1" and relabels the row; the
		// checkbox under it then sets the value back to "0".
		open.performClick();
		waitForToast("设置成功");
		assertFalse(vote.openAnswer);
		assertEquals("1", vote.settings.get("openToCreater"));
		assertEquals("仅对发起人公开", text(screen, R.id.textView2));
		click(screen, R.id.checkBox1_view);
		waitUntil(() -> "0".equals(vote.settings.get("openToCreater")));

		CompoundButton share = (CompoundButton) screen.findViewById(R.id.id_switch_btn3);
		assertTrue(share.isChecked());
		// Unlike the answer switch, turning sharing off needs the confirmation box before it is
		// saved as shareStatus "0".
		share.performClick();
		confirm();
		waitForToast("修改成功!");
		assertEquals("0", vote.settings.get("shareStatus"));

		assertEquals(View.GONE, screen.findViewById(R.id.cover).getVisibility());
		assertEquals("小明说", text(screen, R.id.wxname));
		screen.findViewById(R.id.id_switch_btn2).performClick();
		waitForToast("推送成功");
		assertEquals("1", vote.settings.get("pushStatus"));
	}

	@Test
	public void sharingTurnedOffStaysOffWhenTheVoteIsPushed() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		server.store().publicAccounts.put(me.id, "小明说");
		Store.Vote vote = textVote(me);
		VoteSettingActivity screen = settings(vote);
		CompoundButton share = (CompoundButton) screen.findViewById(R.id.id_switch_btn3);
		share.performClick();
		confirm();
		waitForToast("修改成功!");
		screen.findViewById(R.id.id_switch_btn2).performClick();
		waitForToast("推送成功");
		// settle() lets any work started by the push finish before the switch is read, so a late
		// update could not turn sharing back on unseen.
		settle();
		assertFalse(share.isChecked());
		assertEquals("0", vote.settings.get("shareStatus"));
	}

	@Test
	public void aPushAskedWhileAnotherIsStillSendingGivesTheScreenBack() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		server.store().publicAccounts.put(me.id, "小明说");
		Store.Vote vote = textVote(me);
		VoteSettingActivity first = settings(vote);
		// Two settings screens are opened for the same vote, so that a second push can be pressed
		// while the first one is still waiting.
		VoteSettingActivity again = settings(vote);
		first.findViewById(R.id.id_switch_btn2).performClick();
		first.onBackPressed();
		// the first push is not answered until the main looper runs again
		CompoundButton push = (CompoundButton) again.findViewById(R.id.id_switch_btn2);
		try {
			push.performClick();
			// The second push fails straight away: its toast, a hidden loading box and an
			// unchecked switch are all visible without running the looper.
			assertEquals("推送失败", ShadowToast.getTextOfLatestToast());
			assertFalse(again.getLoadingDialog().isShowing());
			assertFalse(push.isChecked());
		} finally {
			// Runs the pending first push even when an assertion fails, so that it cannot land in
			// the next test.
			settle();
		}
	}

	@Test
	public void ownerEditsStoryKeywordsAndPicture() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		VoteSettingActivity screen = settings(vote);
		click(screen, R.id.group_expand_view);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.view_container).getVisibility());
		assertEquals("好久没出门了", text(screen, R.id.backgroud_textview));

		click(screen, R.id.modify_story_layout);
		Intent storyIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		ActivityController<ModifyVoteActivity> story = Robolectric.buildActivity(ModifyVoteActivity.class, storyIntent)
			.setup();
		type(story.get(), R.id.edit, "天气终于好了");
		click(story.get(), R.id.finish);
		// The editor is closed before the wait, so the store must already hold the new story once
		// it has been sent from the finish click.
		story.pause().stop().destroy();
		waitUntil(() -> "天气终于好了".equals(vote.description));
		shadowOf(screen).receiveResult(storyIntent, Activity.RESULT_OK, shadowOf(story.get()).getResultIntent());
		assertEquals("天气终于好了", text(screen, R.id.backgroud_textview));

		click(screen, R.id.modify_keyword_layout);
		Intent keywordIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(KeyWordsVoteEditeActivity.class.getName(), keywordIntent.getComponent().getClassName());
		KeyWordsVoteEditeActivity keywords = Robolectric.buildActivity(KeyWordsVoteEditeActivity.class, keywordIntent)
			.setup().get();
		type(keywords, R.id.textView3, "户外");
		click(keywords, R.id.textView2);
		click(keywords, R.id.finish);
		// Here the save happens only after the keyword result reaches the settings screen, which
		// is why the toast is awaited after receiveResult.
		shadowOf(screen).receiveResult(keywordIntent, Activity.RESULT_OK, shadowOf(keywords).getResultIntent());
		waitForToast("修改成功");
		assertEquals("户外", vote.keywords);
		assertEquals("户外", text(screen, R.id.keywords_textview));

		click(screen, R.id.modify_pic_layout);
		Intent picIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		ModifyVoteActivity pic = Robolectric.buildActivity(ModifyVoteActivity.class, picIntent).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent album = shadowOf(pic).getNextStartedActivityForResult().intent;
		File picked = picture("cover.png");
		shadowOf(pic).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(pic).getNextStartedActivityForResult().intent;
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No cropping app runs under Robolectric, so the test writes the picked picture to the
		// crop's output path itself before returning that path.
		Files.copy(picked.toPath(), new File(output.getPath()).toPath());
		shadowOf(pic).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		// The upload sets descriptionImage on the vote, the store holds the image under that name,
		// and the detail vote's picture address ends with it.
		waitUntil(() -> vote.descriptionImage != null);
		assertNotNull(server.store().image(vote.descriptionImage));
		waitUntil(() -> String.valueOf(DetailsActivity.getDetailVote().getQuestion_description_img())
			.endsWith(vote.descriptionImage));
	}

	@Test
	public void aShortenedStorySurvivesLeavingAndReturning() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyVoteActivity.class)
			.putExtra("modifytype", 1).putExtra("questionId", "" + vote.id).putExtra("story", vote.description);
		ActivityController<ModifyVoteActivity> story = Robolectric.buildActivity(ModifyVoteActivity.class, intent)
			.setup();
		type(story.get(), R.id.edit, "出门");
		// Text typed into the story editor must still be there after the screen is paused and
		// resumed.
		story.pause().resume();
		assertEquals("出门", text(story.get(), R.id.edit));
	}

	@Test
	public void aPictureVoteKeepsItsPicture() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// A vote of this type refuses picture changes with a toast and starts no screen.
		Store.Vote vote = server.store().addVote(me.id, "哪张好看", 1003001, 0);
		VoteSettingActivity screen = settings(vote);
		click(screen, R.id.modify_pic_layout);
		waitForToast("该投票无法修改此项！");
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void ownerCopiesTheVoteIntoItsEditor() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		VoteSettingActivity screen = settings(vote);
		click(screen, R.id.copy_vote_layout);
		confirm();
		Intent editor = nextStarted(screen);
		assertEquals(EditeTextVoteActivity.class.getName(), editor.getComponent().getClassName());
		// Copying fills the shared vote model with the title and items for the text vote editor,
		// and finishes the settings screen.
		VoteModel copy = PageState.getInstance().getVoteModel();
		assertEquals("周末去哪", copy.getVoteTitle());
		assertTrue(copy.getVoteItemTitles().contains("看电影"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void ownerMakesTheVoteAGuessAndSetsItsRightAnswerFromTheGuessSettings() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		VoteSettingActivity screen = settings(vote);
		// Before the upgrade the row's label is under R.id.tv; afterwards it is read from
		// R.id.textview.
		assertEquals("升级投票", ((TextView) guessRow(screen).findViewById(R.id.tv)).getText().toString());
		guessRow(screen).performClick();
		Intent edit = nextStarted(screen);
		EditeGuessVoteActivity editor = Robolectric.buildActivity(EditeGuessVoteActivity.class, edit).setup().get();
		assertEquals("周末去哪", text(editor, R.id.title_textview));
		click(editor, R.id.textView12);
		// Upgrading marks the vote as a guess with no right answers yet and reopens the detail
		// page through a new intent.
		Intent reopened = nextStarted(editor);
		assertEquals(DetailsActivity.class.getName(), reopened.getComponent().getClassName());
		assertTrue(vote.guess);
		assertTrue(vote.rightAnswers.isEmpty());
		assertTrue(screen.isFinishing());

		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, reopened).setup().get();
		waitUntil(() -> details.findViewById(R.id.top_setting).hasOnClickListeners());
		VoteSettingActivity guessSettings = settingsOf(details, VoteSettingActivity.class);
		waitUntil(() -> guessSettings.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		assertEquals("已经升级为竞猜", ((TextView) guessRow(guessSettings).findViewById(R.id.textview)).getText()
			.toString());
		guessRow(guessSettings).performClick();
		JCsettingActivity page = Robolectric.buildActivity(JCsettingActivity.class, nextStarted(guessSettings)).setup()
			.get();
		assertEquals("投票后立即显示", text(page, R.id.textView3));
		assertEquals(View.VISIBLE, page.findViewById(R.id.set_answers).getVisibility());
		// Choosing answers closes the guess settings page and the old detail page, and opens a
		// detail page for picking the answer.
		click(page, R.id.textView1);
		Intent choose = nextStarted(page);
		assertTrue(page.isFinishing());
		assertTrue(details.isFinishing());
		DetailsActivity chooser = Robolectric.buildActivity(DetailsActivity.class, choose).setup().get();
		waitUntil(() -> withText(chooser.getWindow().getDecorView(), "看电影") != null);
		assertTrue(chooser.findViewById(R.id.no_right_answer_tip).isShown());
		withText(chooser.getWindow().getDecorView(), "看电影").performClick();
		waitForToast("设置正确答案成功");
		// 看电影 was added second, so it is stored as answer 2.
		assertEquals(List.of(2), vote.rightAnswers);

		waitUntil(() -> chooser.findViewById(R.id.top_setting).isShown());
		VoteSettingActivity answered = settingsOf(chooser, VoteSettingActivity.class);
		waitUntil(() -> answered.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		guessRow(answered).performClick();
		page = Robolectric.buildActivity(JCsettingActivity.class, nextStarted(answered)).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ansers_layout).getVisibility());
		ViewGroup answers = (ViewGroup) page.findViewById(R.id.answers_container);
		// After one answer is set, the guess settings page lists exactly that answer.
		assertEquals(1, answers.getChildCount());
		assertEquals("看电影", ((TextView) answers.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void reportBlockAndUnblockAnothersVote() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.User other = server.store().addUser("13800000002", "abc123", "小红");
		Store.Vote vote = textVote(other);
		// The vote is placed in the square under category 2, so it would appear in that category's
		// list unless it is blocked.
		vote.inSquare = true;
		vote.categoryId = "2";
		vote.childCategoryId = "201";
		DetailsActivity details = details(vote);
		VoteSettingActivity2 screen = settingsOf(details, VoteSettingActivity2.class);
		waitUntil(() -> screen.findViewById(R.id.jubao).hasOnClickListeners());
		assertEquals("举报", text(screen, R.id.jubaotv));
		assertEquals("屏蔽此投票", text(screen, R.id.pingbitv));
		click(screen, R.id.jubao);
		confirm();
		waitForToast("举报成功");
		assertTrue(vote.reportedBy.contains(me.id));
		assertEquals("已举报", text(screen, R.id.jubaotv));
		click(screen, R.id.jubao);
		// A second report is refused with a toast, and the list of reporters still holds one id.
		waitForToast("您已经举报过该投票");
		assertEquals(1, vote.reportedBy.size());

		click(screen, R.id.pinbi);
		confirm();
		waitForToast("屏蔽成功");
		assertTrue(vote.blockedBy.contains(me.id));
		// the blocked vote leaves my lists, here its category's list
		Intent category = new Intent().putExtra("fromseidenav", true).putExtra("categoryID", "2")
			.putExtra("votelisttitle", "娱乐");
		// With the only vote of category 2 blocked, the list for that category is empty and says
		// so.
		Robolectric.buildActivity(VoteTypeSearchActivity.class, category).setup();
		waitForToast("此分类没有投票");
		VoteSettingActivity2 again = settingsOf(details, VoteSettingActivity2.class);
		// Reopening the screen shows the block as one that can be lifted, and the earlier report
		// is still marked.
		waitUntil(() -> "点击取消屏蔽此投票".equals(text(again, R.id.pingbitv)));
		assertEquals("已举报", text(again, R.id.jubaotv));
		click(again, R.id.pinbi);
		waitForToast("取消成功");
		assertFalse(vote.blockedBy.contains(me.id));
	}

	@Test
	public void theOwnerCannotReportHisOwnVote() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		Store.Vote vote = textVote(me);
		Intent intent = new Intent().putExtra("questionId", String.valueOf(vote.id));
		VoteSettingActivity2 screen = Robolectric.buildActivity(VoteSettingActivity2.class, intent).setup().get();
		// Opening the other user's screen on one's own vote shows an error toast, and the report
		// button then does nothing.
		waitForToast("数据出错");
		click(screen, R.id.jubao);
		// A null latest dialog shows that no confirmation box was opened in this test.
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertTrue(vote.reportedBy.isEmpty());
	}
}
