/*
 * Drives the Mine tab and the profile screens under Robolectric against the test server's Store.
 * Each test seeds users through loggedIn and server.store(), opens the home activity through
 * mineTab, then follows the screens that activity starts. Robolectric does not launch a started
 * activity by itself, so profile and editor read the started intent and build the next activity
 * from it, and cropAs answers the crop request by hand. Tests check both the Store's records and
 * the text left on the still-live tab view, idling the main looper first wherever the tab updates
 * on a later message.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.MineInfoActivity;
import com.quaritra.vote.activity.ModifyMineInfoActivity;
import com.quaritra.vote.activity.MyQRCodeActivity;
import com.quaritra.vote.activity.view.host.Host_Mine_Fragment;
import com.quaritra.vote.entity.MineInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.city.PI;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import voteserver.Store;

public class MineTest extends AppTest {
	/** The main screen the logged-in user reaches. */
	private Host_HomeActivity home;

	/** Opens the main screen, shows the Mine tab and waits until it shows my nickname; returns the tab's view. */
	private View mineTab(String nickname) {
		// setup() takes the activity through create, start and resume; the instance is kept in
		// home because profile() and the album test read the activities it starts.
		home = Robolectric.buildActivity(Host_HomeActivity.class).setup().get();
		click(home, R.id.radio_mine);
		// Runs the pending fragment transaction of the tab switch, so findFragmentByTag below
		// finds the Mine fragment instead of null.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag(home.mTabHost.getCurrentTabTag());
		assertTrue(tab instanceof Host_Mine_Fragment);
		View mine = tab.getView();
		// The tab's view exists before its header is filled, so the tab is returned only once tv_1
		// holds the expected nickname.
		waitUntil(() -> nickname.equals(text(mine, R.id.tv_1)));
		return mine;
	}

	/**
	 * Answers the crop screen the app started after a picture was picked: the cropped picture (here the picked one)
	 * is written where the app asked for it.
	 */
	private static void cropAs(Activity activity, File picked) throws Exception {
		// The crop request is started after the pick result is handled, so the helper waits for it
		// to appear before taking it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Files.copy without REPLACE_EXISTING throws FileAlreadyExistsException if a file is
		// already at the output path, so this needs the app not to have created it yet.
		Files.copy(picked.toPath(), new File(output.getPath()).toPath());
		// The result repeats EXTRA_OUTPUT, and the cropped file at that path is byte-for-byte the
		// picked file.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
	}

	/** The row the list shows at this position, scrolled into sight. */
	private static View row(ListView list, int position) {
		// A ListView only holds views for visible rows, so it is scrolled to the position and laid
		// out by idling the looper.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Child indexes count from the first visible row: position 4 with row 2 first visible is
		// child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void mineTabShowsMyProfileAndCounters() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		me.sex = "1";
		me.birthday = "1992-05-01";
		me.provinceName = "北京市";
		me.signature = "天天向上";
		Store.User other = server.store().addUser("13800000002", "abc123", "小红");
		Store.User third = server.store().addUser("13800000003", "abc123", "小刚");
		me.follows.add(other.id);
		other.follows.add(me.id);
		third.follows.add(me.id);
		server.store().makeFriends(me.id, other.id);
		// This single askedBy entry is what the add-friends row's badge of "1" is checked against.
		me.askedBy.add(third.id);
		Store.Vote asked = server.store().addVote(other.id, "周末去哪儿", 1000001, 0);
		asked.lovers.add(me.id);
		View mine = mineTab("小明");
		// Sex "1" is shown as 女, the 1992 birthday as 90后, then the province, all joined on one
		// line.
		assertEquals("女，90后，北京市", text(mine, R.id.tv_2));
		assertEquals("天天向上", text(mine, R.id.description));
		assertEquals("关注1", text(mine, R.id.textView1_attiontion));
		assertEquals("粉丝2", text(mine, R.id.textView2_funs));
		assertEquals("互粉1", text(mine, R.id.textView3_interfuns));
		ListView rows = (ListView) mine.findViewById(R.id.listview);
		// The rows are read by position, and each is scrolled into sight first.
		View addFriends = row(rows, 3);
		assertEquals("添加好友", text(addFriends, R.id.title));
		assertEquals("1", text(addFriends, R.id.badgeView1_min));
		assertEquals("1人", text(row(rows, 4), R.id.count));
		assertEquals("1", text(row(rows, 1), R.id.each_other_count_text));
		assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.friends_dynimics_hint).getVisibility());
	}

	@Test
	public void aPictureFromTheAlbumBecomesTheMineBackground() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		View mine = mineTab("小明");
		mine.findViewById(R.id.layout_header_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		// Tapping the dialog's album entry starts a pick for result, which the test answers itself
		// with a file uri.
		Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picked = picture("picked.png");
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		cropAs(home, picked);
		waitForToast("上传背景成功");
		// The store keeps the uploaded background under the id now on my user; it must equal the
		// picked file, because cropAs hands that file back unchanged.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), server.store().image(me.backgroundImage));
	}

	/** From the Mine tab's head, my profile page, as the tab opens it. */
	private MineInfoActivity profile(View mine) {
		// Tapping the head starts the profile screen with a MineInfo extra, which is checked
		// before the screen is built from the same intent.
		mine.findViewById(R.id.head).performClick();
		Intent intent = nextStarted(home);
		assertTrue(intent.getSerializableExtra("mineinfo") instanceof MineInfo);
		return Robolectric.buildActivity(MineInfoActivity.class, intent).setup().get();
	}

	/** The editor the profile page opens for one of its rows. */
	private static ModifyMineInfoActivity editor(MineInfoActivity profile, int row) {
		click(profile, row);
		// The editor that opens depends on which profile row was tapped; the helper builds
		// whichever one the profile started.
		return Robolectric.buildActivity(ModifyMineInfoActivity.class, nextStarted(profile)).setup().get();
	}

	/** Taps the first button of the confirmation the screen shows. */
	private static void confirm() {
		// The confirmation dialog appears on a later main-looper message, so the looper is idled
		// before its first button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
	}

	@Test
	public void nicknameAndSignatureEditedFromMyProfileShowOnTheMineTab() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		View mine = mineTab("小明");
		MineInfoActivity profile = profile(mine);
		assertEquals("小明", text(profile.getWindow().getDecorView(), R.id.mine_nickname));

		ModifyMineInfoActivity nickname = editor(profile, R.id.main_mine2);
		assertEquals("小明", text(nickname.getWindow().getDecorView(), R.id.nick_name_et));
		type(nickname, R.id.nick_name_et, "大明");
		click(nickname, R.id.finish);
		// Once the success toast appears, the editor has closed, the store holds the new nickname
		// and the still-open profile page shows it.
		waitForToast("更新成功!");
		assertTrue(nickname.isFinishing());
		assertEquals("大明", server.store().user(me.id).nickname);
		assertEquals("大明", text(profile.getWindow().getDecorView(), R.id.mine_nickname));

		ModifyMineInfoActivity signature = editor(profile, R.id.main_mine6);
		type(signature, R.id.edit, "好好学习");
		click(signature, R.id.finish);
		// No toast is awaited here, so the test waits for the editor to close instead.
		waitUntil(signature::isFinishing);
		assertEquals("好好学习", server.store().user(me.id).signature);
		assertEquals("好好学习", text(profile.getWindow().getDecorView(), R.id.mine_signature));

		// The Mine tab picks up the edits only after pending main-looper work runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("大明", text(mine, R.id.tv_1));
		assertEquals("好好学习", text(mine, R.id.description));
	}

	@Test
	public void sexIsSetAfterAConfirmation() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		View mine = mineTab("小明");
		MineInfoActivity profile = profile(mine);

		ModifyMineInfoActivity sex = editor(profile, R.id.main_mine3);
		// The second option is the one stored as "1" and shown as 女, as the assertions below
		// check.
		click(sex, R.id.sex_layout2);
		click(sex, R.id.finish);
		// Sex is sent only after the confirmation's first button is tapped.
		confirm();
		waitForToast("更新成功!");
		assertTrue(sex.isFinishing());
		assertEquals("1", server.store().user(me.id).sex);
		assertEquals("女", text(profile.getWindow().getDecorView(), R.id.mine_sex));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("女", text(mine, R.id.tv_2));
	}

	/** Taps the row with this name in the region list. */
	private static void pick(ModifyMineInfoActivity region, String name) {
		ListView list = (ListView) region.findViewById(R.id.lv_city);
		// Scans every adapter entry as a PI and taps the first whose name matches; if no entry
		// matches, the test fails with the name in the message.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((PI) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not in the list");
	}

	@Test
	public void regionIsPickedProvinceCityDistrict() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		View mine = mineTab("小明");
		MineInfoActivity profile = profile(mine);

		ModifyMineInfoActivity region = editor(profile, R.id.main_mine5);
		// The same name is picked twice, first at province level and then at city level, following
		// the province, city, district order in the test's name.
		pick(region, "北京市");
		pick(region, "北京市");
		click(region, R.id.btn_submit);
		// Submitting before a district is picked is refused with a toast, and the pick can go on
		// afterwards.
		waitForToast("没有选择完");
		pick(region, "海淀区");
		click(region, R.id.btn_submit);
		waitForToast("更新成功!");
		assertTrue(region.isFinishing());
		assertEquals("北京市", server.store().user(me.id).provinceName);
		// The district pick sets the stored area code, while the tab shows only the province.
		assertEquals("110108", server.store().user(me.id).areaCode);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市", text(mine, R.id.tv_2));
	}

	@Test
	public void myCardShowsTheQrCodeOfMyIdWithMyName() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		View mine = mineTab("小明");
		ListView rows = (ListView) mine.findViewById(R.id.listview);
		// The sixth row (position 5) opens my card.
		rows.performItemClick(null, 5, 5);
		MyQRCodeActivity card = Robolectric.buildActivity(MyQRCodeActivity.class, nextStarted(home)).setup().get();
		assertEquals("小明", text(card.getWindow().getDecorView(), R.id.textView3_name));

		// The QR code is the card image's background, not its source, so it is read from
		// getBackground.
		Bitmap qr = ((BitmapDrawable) card.findViewById(R.id.imageView3_qrcode).getBackground()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing decodes the card's ARGB pixels, and the decoded text must be the logged-in user's
		// id.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(PageState.getInstance().getUserInfo().getUserId(), new QRCodeReader().decode(image).getText());
	}

	@Test
	public void aTooShortNicknameIsRefusedWithoutAsking() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		View mine = mineTab("小明");
		ModifyMineInfoActivity nickname = editor(profile(mine), R.id.main_mine2);
		// A one-character nickname is refused on the device: the editor stays open, shows the hint
		// string as a toast and the store keeps 小明.
		type(nickname, R.id.nick_name_et, "明");
		click(nickname, R.id.finish);
		waitForToast(nickname.getString(R.string.nick_name_hint_str));
		assertFalse(nickname.isFinishing());
		assertEquals("小明", server.store().user(me.id).nickname);
	}

	@Test
	public void aSecondChangeOfSexIsRefused() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		me.sex = "1";
		// With sexChanged already set, the store refuses the change after the confirmation; sex
		// stays "1" and the tab still shows 女.
		me.sexChanged = true;
		View mine = mineTab("小明");
		ModifyMineInfoActivity sex = editor(profile(mine), R.id.main_mine3);
		click(sex, R.id.sex_layout1);
		click(sex, R.id.finish);
		confirm();
		waitForToast("您已修改过一次，无法再次修改！");
		assertFalse(sex.isFinishing());
		assertEquals("1", server.store().user(me.id).sex);
		assertEquals("女", text(mine, R.id.tv_2));
	}
}
