/*
 * Drives the settings screen and the screens it opens under Robolectric. It checks that alert,
 * do-not-disturb, comment and fan choices are written to the SettingInfo held by SettingInstance
 * and shown again when a screen is rebuilt. It also checks that clearing the image cache waits for
 * confirmation, and that the about, update-check and feedback screens act on the test server's
 * data. Each screen is reached by clicking its row on the previous screen and building the
 * activity from the intent that click started, so every row's target is verified on the way.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.activity.AboutQuariTraActivity;
import com.quaritra.vote.activity.AdviceCallBackActivity;
import com.quaritra.vote.activity.FunctionActivity;
import com.quaritra.vote.activity.LoginActivity;
import com.quaritra.vote.activity.MsgAlertActivity;
import com.quaritra.vote.activity.MsgUnDistorbActivity;
import com.quaritra.vote.activity.NewComencesActivity;
import com.quaritra.vote.activity.NewFansActivity;
import com.quaritra.vote.activity.SetttingAactivity;
import com.quaritra.vote.activity.WelcomeViewPagerActivity;
import com.quaritra.vote.entity.SettingInfo;
import com.quaritra.vote.util.SettingInstance;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import voteserver.Store;

/**
 * Relies on AppTest for server and for the click, type, text, wait and toast helpers used below.
 */
public class SettingsTest extends AppTest {
	/** The settings screen, as the Mine tab's gear button opens it. */
	private static SetttingAactivity settings() {
		// setup() takes the activity through create, start and resume, so its views and click
		// listeners exist before any row is clicked.
		return Robolectric.buildActivity(SetttingAactivity.class).setup().get();
	}

	/** Clicks the row and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		click(from, row);
		Intent intent = nextStarted(from);
		// Fails the test if the row opens a different screen; passing the same intent to
		// buildActivity lets the new screen read any extras the row set, such as justShow below.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean checked(Activity activity, int id) {
		// Cast to CompoundButton so one helper reads both the switches and the check boxes.
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	private static SettingInfo saved() {
		// Called again after every change instead of being kept, so each assertion reads the
		// settings as they stand after the preceding step.
		return SettingInstance.getInstance().getSettingInfo(RuntimeEnvironment.getApplication());
	}

	private static Dialog shownDialog() {
		// The dialog can appear after the click returns, for the update check only once the server
		// has answered, so this waits until the latest dialog exists and is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void notificationSwitchesAreKeptAndReadBackWhenTheScreenOpensAgain() {
		MsgAlertActivity alerts = open(settings(), R.id.ifwant_layoutsss, MsgAlertActivity.class);
		// Both switches start checked before anything is changed.
		assertTrue(checked(alerts, R.id.id_switch_btn4));
		assertTrue(checked(alerts, R.id.id_switch_btnkk));
		((CompoundButton) alerts.findViewById(R.id.id_switch_btnkk)).setChecked(false);
		// Turning off id_switch_btnkk alone must clear likemyvote and leave friendresponse set,
		// showing each switch writes its own field.
		assertFalse(saved().isLikemyvote());
		assertTrue(saved().isFriendresponse());

		// New settings and alert screens are built from scratch, so the checked states below can
		// only come from what was saved.
		MsgAlertActivity again = open(settings(), R.id.ifwant_layoutsss, MsgAlertActivity.class);
		assertFalse(checked(again, R.id.id_switch_btnkk));
		assertTrue(checked(again, R.id.id_switch_btn4));
		assertTrue(checked(again, R.id.id_switch_btnff));
	}

	@Test
	public void commentAndFanAlertChoicesAreKeptAndReadBack() {
		MsgAlertActivity alerts = open(settings(), R.id.ifwant_layoutsss, MsgAlertActivity.class);
		// The comment and fan screens are both opened from this one alerts activity, which is
		// reused for the later reopenings.
		NewComencesActivity comments = open(alerts, R.id.ifwant_laddyouts, NewComencesActivity.class);
		assertTrue(checked(comments, R.id.checkBox144));
		// checkbox_close and checkBox144 act as one group: checking the first unchecks the second
		// and saves CLOS_ALERT.
		click(comments, R.id.checkbox_close);
		assertFalse(checked(comments, R.id.checkBox144));
		((CompoundButton) comments.findViewById(R.id.id_switch_btnff)).setChecked(false);
		assertEquals(SettingInfo.AboutCommence.CLOS_ALERT, saved().getAboutCommence());
		assertFalse(saved().isResoponsetome());

		NewFansActivity fans = open(alerts, R.id.ifwant_laddyoutsgg, NewFansActivity.class);
		assertTrue(checked(fans, R.id.checkBox144));
		// Clicking checkBox1 on the fan screen saves ALL_FUNCE.
		click(fans, R.id.checkBox1);
		assertEquals(SettingInfo.AboutFuns.ALL_FUNCE, saved().getAboutFuns());

		NewComencesActivity commentsAgain = open(alerts, R.id.ifwant_laddyouts, NewComencesActivity.class);
		// The rebuilt screen must show every saved choice: close alert on, id_switch_btnff off as
		// set above, id_switch_btnff55 still on.
		assertTrue(checked(commentsAgain, R.id.checkbox_close));
		assertFalse(checked(commentsAgain, R.id.checkBox144));
		assertFalse(checked(commentsAgain, R.id.id_switch_btnff));
		assertTrue(checked(commentsAgain, R.id.id_switch_btnff55));
		NewFansActivity fansAgain = open(alerts, R.id.ifwant_laddyoutsgg, NewFansActivity.class);
		assertTrue(checked(fansAgain, R.id.checkBox1));
		assertFalse(checked(fansAgain, R.id.checkBox144));
	}

	@Test
	public void doNotDisturbModeIsKeptAndReadBack() {
		MsgUnDistorbActivity quiet = open(settings(), R.id.ifwant_layoutsdss, MsgUnDistorbActivity.class);
		assertTrue(checked(quiet, R.id.checkBox1266));
		// The label pins down which option checkBox12 is before it is clicked.
		assertEquals("仅白天开启（9:00-22:00）", text(quiet, R.id.checkBox12));
		// checkBox12 and checkBox1266 exclude each other: clicking checkBox12 unchecks
		// checkBox1266 and saves JUST_OPEN_AT_NIGHT.
		click(quiet, R.id.checkBox12);
		assertTrue(checked(quiet, R.id.checkBox12));
		assertFalse(checked(quiet, R.id.checkBox1266));
		assertEquals(SettingInfo.OpenModle.JUST_OPEN_AT_NIGHT, saved().getOpenModle());

		MsgUnDistorbActivity again = open(settings(), R.id.ifwant_layoutsdss, MsgUnDistorbActivity.class);
		assertTrue(checked(again, R.id.checkBox12));
		assertFalse(checked(again, R.id.checkBox1266));
		// checkBox1 must stay unchecked, so only the saved option is restored.
		assertFalse(checked(again, R.id.checkBox1));
	}

	@Test
	public void choosingTheSelectedBoxAgainKeepsIt() {
		MsgUnDistorbActivity quiet = open(settings(), R.id.ifwant_layoutsdss, MsgUnDistorbActivity.class);
		// Clicking the already checked box must not toggle it off; it stays checked and
		// ALWAYS_CLOSE is saved, so one option is always selected.
		click(quiet, R.id.checkBox1266);
		assertTrue(checked(quiet, R.id.checkBox1266));
		assertEquals(SettingInfo.OpenModle.ALWAYS_CLOSE, saved().getOpenModle());
	}

	@Test
	public void clearCacheEmptiesTheImageCacheOnlyWhenConfirmed() throws Exception {
		// Never fetched; the URL only serves as the key in both caches.
		String image = "http://127.0.0.1/head.png";
		ImageLoader loader = ImageLoader.getInstance();
		// Both caches are filled directly so the test can see whether each one is emptied.
		loader.getMemoryCache().put(image, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		loader.getDiskCache().save(image, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		SetttingAactivity settings = settings();

		click(settings, R.id.ifwant_layouttts);
		Dialog dialog = shownDialog();
		// Cancel must close the dialog and leave the memory entry and the disk file in place.
		dialog.findViewById(R.id.textView2_dialog_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertNotNull(loader.getMemoryCache().get(image));
		assertTrue(loader.getDiskCache().get(image).exists());

		click(settings, R.id.ifwant_layouttts);
		Dialog again = shownDialog();
		// Confirm removes the memory entry and deletes the file on disk.
		again.findViewById(R.id.textView3_dialog_certify).performClick();
		assertFalse(again.isShowing());
		assertNull(loader.getMemoryCache().get(image));
		assertFalse(loader.getDiskCache().get(image).exists());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheIntroPagesOnlyToShowThem() {
		AboutQuariTraActivity about = open(settings(), R.id.ifwant_laddyouts, AboutQuariTraActivity.class);
		assertEquals("趣投票1.0", ((TextView) about.findViewById(R.id.versionNameTV)).getText().toString());

		WelcomeViewPagerActivity pages = open(about, R.id.ifwant_layout, WelcomeViewPagerActivity.class);
		// The About row passes justShow=true, and with it the last intro page must finish without
		// starting another screen.
		assertTrue(pages.getIntent().getBooleanExtra("justShow", false));
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Measuring lays out the pager so the page views around item 2 exist as children; the loop
		// keeps the last child with a click listener, taken as the final page.
		pager.measure(0, 0);
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		last.performClick();
		assertTrue(pages.isFinishing());
		// No next activity, unlike the first start in StartTest, which goes on to login.
		assertNull(shadowOf(pages).getNextStartedActivity());
	}

	@Test
	public void aboutOpensTheFeaturePage() {
		AboutQuariTraActivity about = open(settings(), R.id.ifwant_laddyouts, AboutQuariTraActivity.class);
		FunctionActivity features = open(about, R.id.ifwant_layout77, FunctionActivity.class);
		click(features, R.id.back_layout);
		// The back row finishes the feature page.
		assertTrue(features.isFinishing());
	}

	@Test
	public void checkForUpdatesSaysTheAppIsAlreadyNewest() {
		AboutQuariTraActivity about = open(settings(), R.id.ifwant_laddyouts, AboutQuariTraActivity.class);
		click(about, R.id.ifwant_layout99);
		Dialog dialog = shownDialog();
		// With no newer version on the server, the check answers with a MaterialDialog carrying
		// the already-newest text.
		assertTrue(dialog instanceof MaterialDialog);
		assertEquals("当前已经是最新版本！", ((MaterialDialog) dialog).getContentView().getText().toString());
	}

	@Test
	public void aNewerVersionOnTheServerOffersTheUpdate() {
		// Version code 2 with name 1.1; the last argument is false here, while StartTest passes
		// true for a version whose cancel closes the app.
		server.store().addVersion(2, "1.1", "新增了竞猜投票", false);
		AboutQuariTraActivity about = open(settings(), R.id.ifwant_laddyouts, AboutQuariTraActivity.class);
		click(about, R.id.ifwant_layout99);
		Dialog dialog = shownDialog();
		assertEquals("检测到有新版本，是否立即更新？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The content joins the version name and its description with nothing between, hence the
		// search for 1.1 followed directly by the text.
		assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains("1.1新增了竞猜投票"));

		// btn1 starts an ACTION_VIEW intent on the server's download link.
		dialog.findViewById(R.id.btn1).performClick();
		Intent download = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.store().downloadLink(), download.getDataString());
		// The dialog is still there after btn1, and btn2 closes it.
		dialog.findViewById(R.id.btn2).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		// Feedback is stored under the logged-in user, so a user is added and logged in first.
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		AboutQuariTraActivity about = open(settings(), R.id.ifwant_laddyouts, AboutQuariTraActivity.class);
		AdviceCallBackActivity advice = open(about, R.id.ifwant_layout66, AdviceCallBackActivity.class);
		type(advice, R.id.edittext, "希望能导出投票结果");
		click(advice, R.id.textView1_adviece_submit);
		// The success toast is waited for, since it comes only after the server has taken the
		// text.
		waitForToast("您的意见已经提交成功, 我们会尽快处理");
		assertTrue(advice.isFinishing());
		assertEquals("希望能导出投票结果", server.store().user(me.id).feedback.get(0).text());
	}

	@Test
	public void blankFeedbackIsRefused() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// Built directly, as the path through About is covered by the test above.
		AdviceCallBackActivity advice = Robolectric.buildActivity(AdviceCallBackActivity.class).setup().get();
		// Spaces only count as blank.
		type(advice, R.id.edittext, "   ");
		click(advice, R.id.textView1_adviece_submit);
		// Read at once instead of waited for: the refusal must appear during the click itself, and
		// nothing may reach the server.
		assertEquals("您还未写入内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(advice.isFinishing());
		assertTrue(server.store().user(me.id).feedback.isEmpty());
	}
}
