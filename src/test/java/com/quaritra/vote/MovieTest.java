/*
 * Exercises the vote editors for pictures, restaurants and movies under Robolectric against the
 * test server. Two pieces of state carry over between screens and tests. PageState's vote model is
 * cleared before each test, and SelectMoviesActivity's static adapters are nulled before a picker
 * is built, so the waits see fresh lists. Each screen a test reaches is built from the intent its
 * caller started, and results travel back through returnTo, pickEndTime or receiveResult. Outside
 * apps (camera, album, crop, the restaurant page's script) are played by the test, which writes
 * files or calls the web view's bridge.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.album.imageloader.AlbumActivity;
import com.quaritra.vote.activity.fqvote.BJVoteActivity;
import com.quaritra.vote.activity.fqvote.EditPicActivity;
import com.quaritra.vote.activity.fqvote.FQImagePagerActivity;
import com.quaritra.vote.activity.fqvote.MakePicVoteActivity;
import com.quaritra.vote.activity.fqvote.PreFilmVoteActivity;
import com.quaritra.vote.activity.fqvote.PreVoteActivity;
import com.quaritra.vote.activity.fqvote.WhereEatVoteActivity;
import com.quaritra.vote.activity.fqvote.PreviewActivity;
import com.quaritra.vote.activity.fqvote.ZDJActivity;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.DeviceUtil;
import com.soundcloud.android.crop.CropImageActivity;
import com.quaritra.vote.activity.EditeEatWhereVoteActivity;
import com.quaritra.vote.activity.SelectDZdataActivity;
import com.quaritra.vote.activity.EditeSeeMovieVoteActivity;
import com.quaritra.vote.activity.MovieDetailActivity;
import com.quaritra.vote.activity.SelectMoviesActivity;
import com.quaritra.vote.activity.SetUpVoteActivity;
import com.quaritra.vote.activity.TimeSelectActivity;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.activity.view.SuperAwesomeCardFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import voteserver.Store;

/** Creating picture, where-to-eat and see-a-movie votes, with the server's movie catalogue and restaurant page. */
public class MovieTest extends AppTest {
	/** Each test starts a vote of its own (the vote in progress is a static of the app). */
	@Before
	public void noVoteInProgress() {
		PageState.getInstance().setVoteModel(null);
		// Registers MediaScanner under the MediaStore authority, so calls the app makes to that
		// provider reach it instead of finding no provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media scanner, which Android asks to scan the file a camera is to write (an app targeting an SDK
	 * before 30); it answers the file's own uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The path in arg comes back as a file uri under EXTRA_STREAM; the other provider
			// methods answer nothing.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the vote hub, waits for my quota and taps one kind of vote; returns the editor's intent. */
	private static Intent fromHub(int kind) {
		SetUpVoteActivity hub = Robolectric.buildActivity(SetUpVoteActivity.class).setup().get();
		// The tap is made only after the hub has filled its quota field with "10".
		waitUntil(() -> "10".equals(text(hub.getWindow().getDecorView(), R.id.textView31)));
		click(hub, kind);
		return nextStarted(hub);
	}

	/** Clicks the view showing this text in the latest dialog, or its nearest clickable parent (a template tile). */
	private static void clickInDialog(String text) {
		inDialog(text).performClick();
	}

	private static View inDialog(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = withText(dialog.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		// Climbs from the matched text to the first ancestor with a click listener, because a
		// template tile's label is not clickable itself.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Answers the end-time picker that the editor opened with a time a day from now. */
	private static void pickEndTime(Activity editor) {
		Intent time = nextStartedForResult(editor);
		assertEquals(TimeSelectActivity.class.getName(), time.getComponent().getClassName());
		// The picked end time is 86400000 ms (24 h) after the current clock, so it falls a day
		// from now.
		shadowOf(editor).receiveResult(time, Activity.RESULT_OK,
			new Intent().putExtra("select_time", System.currentTimeMillis() + 86400000L));
	}

	private static Intent nextStartedForResult(Activity activity) {
		// Robolectric records startActivityForResult in both its plain queue and its for-result
		// queue. The plain entry is dropped here so a later nextStarted call is not handed this
		// same intent.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		shadowOf(activity).getNextStartedActivity();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Hands a finished screen's result back to the screen that started it with this intent. */
	private static void returnTo(Activity caller, Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		// The result code and data are whatever the finished screen set through setResult, so a
		// cancelled screen passes back its cancel.
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	@Test
	public void aMovieVoteTakesMoviesFromTheCatalogueAndIsPublished() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditeSeeMovieVoteActivity editor = Robolectric.buildActivity(EditeSeeMovieVoteActivity.class,
			fromHub(R.id.see_movie)).setup().get();
		AdapterView<?> grid = (AdapterView<?>) editor.findViewById(R.id.layout_viewcontent);
		grid.performItemClick(null, 0, 0);
		Intent pick = nextStartedForResult(editor);
		// From an empty grid, the first cell opens the movie picker with room for 9 movies.
		assertEquals(9, pick.getIntExtra("canInputMoviesCount", 0));

		// adapter1 is static, so it is nulled first; otherwise the wait below could match a list
		// left by an earlier picker.
		SelectMoviesActivity.adapter1 = null;
		SelectMoviesActivity picker = Robolectric.buildActivity(SelectMoviesActivity.class, pick).setup().get();
		// The showing list is loaded from the server's catalogue, six movies here.
		waitUntil(() -> SelectMoviesActivity.adapter1 != null && SelectMoviesActivity.adapter1.getCount() == 6);
		AdapterView<?> showing = (AdapterView<?>) picker.findViewById(R.id.listview);
		assertEquals(SelectMoviesActivity.adapter1, showing.getAdapter());
		View first = SelectMoviesActivity.adapter1.getView(0, null, null);
		assertEquals("星河旅人", text(first, R.id.textView1));
		assertEquals("林远", text(first, R.id.textView6));
		showing.performItemClick(null, 0, 0);
		// The counter reads picked/allowed: one movie of 9.
		assertEquals("1/9", text(picker.getWindow().getDecorView(), R.id.textView2));

		// the second movie is chosen on its own page
		SelectMoviesActivity.adapter1.getView(1, null, null).findViewById(R.id.imageView1).performClick();
		Intent page = nextStartedForResult(picker);
		MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, page).setup().get();
		waitUntil(() -> "老街的猫".equals(text(detail.getWindow().getDecorView(), R.id.textView2)));
		assertEquals("陈默", text(detail.getWindow().getDecorView(), R.id.textView7));
		assertEquals("剧情/家庭", text(detail.getWindow().getDecorView(), R.id.textView11));
		// Checking the box on the detail page adds this second movie when the page's result is
		// handed back, giving 2/9.
		click(detail, R.id.checkBox1);
		returnTo(picker, page, detail);
		assertEquals("2/9", text(picker.getWindow().getDecorView(), R.id.textView2));
		click(picker, R.id.submit_btn);
		returnTo(editor, pick, picker);
		// Each grid cell's textView3 opens a box for the item's description; its textView3
		// confirms.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("星河旅人", text(box, R.id.textView1));
		((TextView) box.findViewById(R.id.textView4)).setText("听说特效很好");
		box.findViewById(R.id.textView3).performClick();

		type(editor, R.id.textView3, "周末看哪部");
		// the button (textView2 is also each grid cell's label)
		View publish = withText(editor.getWindow().getDecorView(), "发起投票");
		publish.performClick();
		// Publishing checks the end time first and then the template, each missing one stopping it
		// with its own toast.
		waitForToast("您还没有选择时间");
		pickEndTime(editor);
		publish.performClick();
		waitForToast("您还没有选择模板");
		clickInDialog("多图单选");
		assertEquals("多图单选", text(editor.getWindow().getDecorView(), R.id.textView6));
		withText(editor.getWindow().getDecorView(), "预览").performClick();
		PreFilmVoteActivity preview = Robolectric.buildActivity(PreFilmVoteActivity.class, nextStarted(editor)).setup()
			.get();
		assertEquals("周末看哪部", text(preview.getWindow().getDecorView(), R.id.vote_title));
		assertEquals("多图单选", text(preview.getWindow().getDecorView(), R.id.choose_type));
		// Cancelling the preview only closes it; the editor's publish button then sends the vote.
		click(preview, R.id.cancel);
		assertTrue(preview.isFinishing());
		publish.performClick();
		Intent opened = nextStarted(editor);
		assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
		// Publishing opens the details screen, whose questionId extra is the new vote's id in the
		// store.
		Store.Vote vote = server.store().vote(Long.parseLong(opened.getStringExtra("questionId")));
		assertEquals(me.id, vote.ownerId);
		assertEquals(3, vote.modelType);
		assertEquals(1003001, vote.type);
		assertEquals(2, vote.items.size());
		assertEquals("101", vote.item(1).businessUrl);
		assertEquals("听说特效很好", vote.item(1).imageDescription);
		// Only the first movie got a description, so the second item's stays null.
		assertEquals(null, vote.item(2).imageDescription);
		assertEquals("老街的猫", vote.item(2).description);
		// Item images are stored as full urls on the test server; cutting off server.url() leaves
		// the key the store files the image under.
		assertNotNull(server.store().image(vote.item(2).image.substring(server.url().length())));
	}

	/**
	 * Picks restaurants in the picker page the editor opened, as its script does: the page comes from the server, and
	 * the chosen entries of its list go to the app's bridge. Returns the picker, finished.
	 */
	private SelectDZdataActivity pickRestaurants(Intent pick, int... chosen) throws Exception {
		SelectDZdataActivity picker = Robolectric.buildActivity(SelectDZdataActivity.class, pick).setup().get();
		WebView web = (WebView) picker.findViewById(R.id.webView1);
		// The picker loads its page from the test server, and the page is fetched again over HTTP
		// to read the places list it holds.
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url()));
		String page;
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// This check ties the test to the page's own hand-off: it passes the chosen places to the
		// bridge as one JSON string.
		assertTrue(page.contains("js2java.callOnJs2(JSON.stringify(chosen))"));
		// 13 is the length of "var places = ", so the text starts at the array, which is then cut
		// at the first ";\n".
		String list = page.substring(page.indexOf("var places = ") + 13);
		JsonArray places = JsonParser.parseString(list.substring(0, list.indexOf(";\n"))).getAsJsonArray();
		JsonArray handed = new JsonArray();
		for (int i : chosen) {
			handed.add(places.get(i));
		}
		// The bridge is the object the app registered as "js2java", called by reflection as the
		// script would; setAccessible lets the call through even when its class is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("js2java");
		Method call = bridge.getClass().getMethod("callOnJs2", String.class);
		call.setAccessible(true);
		call.invoke(bridge, handed.toString());
		return picker;
	}

	@Test
	public void aWhereToEatVoteTakesRestaurantsFromThePickerPageAndIsPublished() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditeEatWhereVoteActivity editor = Robolectric.buildActivity(EditeEatWhereVoteActivity.class,
			fromHub(R.id.gotoeat)).setup().get();
		AdapterView<?> grid = (AdapterView<?>) editor.findViewById(R.id.layout_viewcontent);
		grid.performItemClick(null, 0, 0);
		Intent pick = nextStartedForResult(editor);
		// Two restaurants (entries 0 and 2) give three cells, since the grid also holds the cell
		// that adds more.
		returnTo(editor, pick, pickRestaurants(pick, 0, 2));
		assertEquals(3, grid.getAdapter().getCount());
		// anonymous, with the results shown to everyone; closing, then staying, keeps these
		((CompoundButton) editor.findViewById(R.id.id_switch_btn_img)).setChecked(false);
		assertEquals("匿名", text(editor.getWindow().getDecorView(), R.id.textView67));
		// This checkbox leads to the vote's openToCreater setting being stored as "0".
		click(editor, R.id.checkBox1_view);
		click(editor, R.id.imageView2);
		clickInDialog("取消");

		type(editor, R.id.textView3, "今晚吃什么");
		View publish = withText(editor.getWindow().getDecorView(), "发起投票");
		publish.performClick();
		waitForToast("您还没有选择时间");
		pickEndTime(editor);
		publish.performClick();
		waitForToast("您还没有选择模板");
		clickInDialog("多图多选");
		withText(editor.getWindow().getDecorView(), "预览").performClick();
		WhereEatVoteActivity preview = Robolectric.buildActivity(WhereEatVoteActivity.class, nextStarted(editor)).setup()
			.get();
		assertEquals("今晚吃什么", text(preview.getWindow().getDecorView(), R.id.vote_title));
		assertEquals("多图多选", text(preview.getWindow().getDecorView(), R.id.choose_type));
		// Here the vote is published from the preview's button rather than the editor's.
		click(preview, R.id.relise);
		Intent opened = nextStarted(preview);
		assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
		Store.Vote vote = server.store().vote(Long.parseLong(opened.getStringExtra("questionId")));
		assertEquals(me.id, vote.ownerId);
		assertEquals(2, vote.modelType);
		assertEquals(1003002, vote.type);
		assertEquals(2, vote.items.size());
		assertEquals("老王家常菜", vote.item(1).imageDescription);
		assertEquals("海边烧烤", vote.item(2).imageDescription);
		// The second item keeps the link of the third place in the page's list (entry 2).
		assertTrue(vote.item(2).businessUrl.endsWith("dianping.html#shop3"));
		assertTrue(vote.anonymous);
		assertEquals("0", vote.settings.get("openToCreater"));
		assertNotNull(server.store().image(vote.item(1).image.substring(server.url().length())));
	}

	@Test
	public void aPictureVoteTakesACameraAndAnAlbumPictureAndIsPublished() throws Exception {
		Store.User me = loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		MakePicVoteActivity start = Robolectric.buildActivity(MakePicVoteActivity.class, fromHub(R.id.imageView3)).setup()
			.get();
		click(start, R.id.paizhao);
		// the camera writes its picture where the app asked
		Intent camera = nextStartedForResult(start);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the output file; the test makes its folder and writes a picture
		// there, replacing any file already at that path.
		File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		taken.getParentFile().mkdirs();
		Files.copy(picture("taken.png").toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// No data comes back with the result, so the app must take the picture from the path it
		// asked for.
		shadowOf(start).receiveResult(camera, Activity.RESULT_OK, null);
		Intent edit = nextStarted(start);
		assertEquals(EditPicActivity.class.getName(), edit.getComponent().getClassName());

		EditPicActivity pictures = Robolectric.buildActivity(EditPicActivity.class, edit).setup().get();
		AdapterView<?> grid = (AdapterView<?>) pictures.findViewById(R.id.gridview);
		// One picture plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		clickInDialog("相册");
		Intent album = nextStartedForResult(pictures);
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		// The album is opened with the current selection; the test appends one path and returns
		// the whole list under img_paths.
		ArrayList<String> picked = album.getStringArrayListExtra("selected");
		picked.add(picture("picked.png").getPath());
		shadowOf(pictures).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("img_paths", picked));
		assertEquals(3, grid.getAdapter().getCount());
		click(pictures, R.id.next_tv);
		clickInDialog("多图PK");
		Intent info = nextStarted(pictures);
		assertEquals(BJVoteActivity.class.getName(), info.getComponent().getClassName());

		BJVoteActivity vote = Robolectric.buildActivity(BJVoteActivity.class, info).setup().get();
		assertEquals("多图PK", text(vote.getWindow().getDecorView(), R.id.type));
		click(vote, R.id.relise);
		waitForToast("未填写投票标题");
		type(vote, R.id.title_tv, "哪张好看");
		type(vote, R.id.edit, "周末拍的两张");
		click(vote, R.id.switchButton1);
		assertEquals("匿名", text(vote.getWindow().getDecorView(), R.id.friend_tv));
		click(vote, R.id.relise);
		waitForToast("未选择投票截止时间");
		pickEndTime(vote);
		click(vote, R.id.preview);
		PreVoteActivity preview = Robolectric.buildActivity(PreVoteActivity.class, nextStarted(vote)).setup().get();
		assertEquals("哪张好看", text(preview.getWindow().getDecorView(), R.id.title_tv));
		click(preview, R.id.cancel);
		click(vote, R.id.relise);
		Intent opened = nextStarted(vote);
		assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
		Store.Vote made = server.store().vote(Long.parseLong(opened.getStringExtra("questionId")));
		assertEquals(me.id, made.ownerId);
		assertEquals("哪张好看", made.title);
		assertEquals(1003004, made.type);
		assertEquals("周末拍的两张", made.description);
		assertTrue(made.anonymous);
		assertEquals(2, made.items.size());
		for (Store.Item item : made.items) {
			// Every stored item image must start with 0xFF, the first byte of every JPEG stream.
			assertEquals((byte) 0xFF, server.store().image(item.image)[0]);
		}
	}

	/** The alert the screen showed last, by its message. */
	private static String latestAlert() {
		// The alert is shown on a later main-looper message, so the looper runs before its message
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void theRestaurantEditorRefusesAMismatchedTemplateAndATenthPlace() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// Built without the hub, so this editor starts with no vote type chosen.
		EditeEatWhereVoteActivity editor = Robolectric.buildActivity(EditeEatWhereVoteActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) editor.findViewById(R.id.layout_viewcontent);
		grid.performItemClick(null, 0, 0);
		Intent pick = nextStartedForResult(editor);
		returnTo(editor, pick, pickRestaurants(pick, 0));
		click(editor, R.id.select_modle_layout);
		// A template chosen for one restaurant no longer fits once a second is added, so
		// publishing puts the error text in the template field instead of sending.
		clickInDialog("去不去");
		grid.performItemClick(null, 1, 1);
		pick = nextStartedForResult(editor);
		returnTo(editor, pick, pickRestaurants(pick, 1));
		type(editor, R.id.textView3, "今晚吃什么");
		View publish = withText(editor.getWindow().getDecorView(), "发起投票");
		publish.performClick();
		pickEndTime(editor);
		publish.performClick();
		assertEquals("您的模板选择有误，请重新选择", text(editor.getWindow().getDecorView(), R.id.textView6));

		grid.performItemClick(null, 2, 2);
		pick = nextStartedForResult(editor);
		// After ten more places the grid has 11 cells; tapping the last one (index 10) to add more
		// brings the limit alert, and no vote reaches the store.
		returnTo(editor, pick, pickRestaurants(pick, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
		assertEquals(11, grid.getAdapter().getCount());
		grid.performItemClick(null, 10, 10);
		assertEquals("最多只能选取9个餐馆!", latestAlert());
		assertEquals(0, server.store().votes().size());
	}

	@Test
	public void aRestaurantDraftIsKeptWhenTheEditorIsRecreated() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		// a draft opened from the draft box, with two restaurants
		VoteModel draft = PageState.getInstance().getVoteModel();
		// Each draft field lists its entries, each followed by the #wyfgf# separator, two
		// restaurants here.
		draft.setVoteItemImages("http://img.example/a.jpg#wyfgf#http://img.example/b.jpg#wyfgf#");
		draft.setVoteItemImgDesc("老王家常菜#wyfgf#海边烧烤#wyfgf#");
		draft.setBusinessurls("http://shop.example/1#wyfgf#http://shop.example/2#wyfgf#");
		draft.setmVoteType(1003002);
		// recreate() destroys the editor and builds a new instance, which must rebuild its grid
		// and template text from the draft.
		EditeEatWhereVoteActivity editor = Robolectric.buildActivity(EditeEatWhereVoteActivity.class).setup()
			.recreate().get();
		AdapterView<?> grid = (AdapterView<?>) editor.findViewById(R.id.layout_viewcontent);
		// Two restaurants plus the add cell; a draft whose type is 1003002 shows 多图多选.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("多图多选", text(editor.getWindow().getDecorView(), R.id.textView6));
	}

	@Test
	public void thePictureAndMovieEditorsRefuseNoPicturesAndATenthMovie() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditPicActivity pictures = Robolectric.buildActivity(EditPicActivity.class).setup().get();
		click(pictures, R.id.next_tv);
		waitForToast("亲, 你还有没选择图片!");

		EditeSeeMovieVoteActivity editor = Robolectric.buildActivity(EditeSeeMovieVoteActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) editor.findViewById(R.id.layout_viewcontent);
		grid.performItemClick(null, 0, 0);
		Intent pick = nextStartedForResult(editor);
		// Both static adapters are cleared so the wait sees this picker's lists: 6 showing and 4
		// coming.
		SelectMoviesActivity.adapter1 = null;
		SelectMoviesActivity.adapter2 = null;
		SelectMoviesActivity picker = Robolectric.buildActivity(SelectMoviesActivity.class, pick).setup().get();
		waitUntil(() -> SelectMoviesActivity.adapter1 != null && SelectMoviesActivity.adapter1.getCount() == 6
			&& SelectMoviesActivity.adapter2 != null && SelectMoviesActivity.adapter2.getCount() == 4);
		click(picker, R.id.submit_btn);
		waitForToast("亲还没没有选择电影呢");
		ListView showing = (ListView) withAdapter(picker.getWindow().getDecorView(), SelectMoviesActivity.adapter1);
		ListView coming = (ListView) withAdapter(picker.getWindow().getDecorView(), SelectMoviesActivity.adapter2);
		// Ten taps are made in all, six showing and four coming; the tenth is refused with a toast
		// and the counter stays at 9/9.
		for (int i = 0; i < 6; i++) {
			showing.performItemClick(null, i, i);
		}
		for (int i = 0; i < 4; i++) {
			coming.performItemClick(null, i, i);
		}
		waitForToast("最多只能添加9个选项");
		assertEquals("9/9", text(picker.getWindow().getDecorView(), R.id.textView2));
		click(picker, R.id.submit_btn);
		returnTo(editor, pick, picker);
		// With nine movies back in the editor, index 9 is the add cell, and tapping it gives the
		// limit alert.
		grid.performItemClick(null, 9, 9);
		assertEquals("最多只能选取9部电影!", latestAlert());
	}

	/** The list under root that shows this adapter, or null. */
	private static View withAdapter(View root, Object adapter) {
		// The search is depth-first and compares adapters by identity, returning the first view
		// that holds this exact adapter.
		if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() == adapter) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withAdapter(((ViewGroup) root).getChildAt(i), adapter);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aPictureIsDescribedTheOtherDeletedAndTheTemplateGetsTwoAnswersOfMyOwn() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picture("cat.png").getPath());
		paths.add(picture("dog.png").getPath());
		// The pictures are put on the vote model before the editor is built, as the album would
		// leave them.
		PageState.getInstance().getVoteModel().setStringPaths(paths);
		EditPicActivity pictures = Robolectric.buildActivity(EditPicActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) pictures.findViewById(R.id.gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.descrip).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((TextView) box.findViewById(R.id.editText1)).setText("我的猫");
		// btn2 confirms the description box, and the first cell then shows the text.
		box.findViewById(R.id.btn2).performClick();
		assertEquals("我的猫", text(grid.getAdapter().getView(0, null, grid), R.id.descrip));

		grid.performItemClick(null, 1, 1);
		Intent pager = nextStartedForResult(pictures);
		FQImagePagerActivity one = Robolectric.buildActivity(FQImagePagerActivity.class, pager).setup().get();
		click(one, R.id.delete_layout);
		// After the deletion is confirmed and the pager closes, the grid has one picture plus the
		// add cell.
		clickInDialog("确定");
		click(one, R.id.back);
		returnTo(pictures, pager, one);
		assertEquals(2, grid.getAdapter().getCount());

		click(pictures, R.id.model_layout);
		// Long-pressing a template tile previews it; the previewed type here is 1001003.
		assertTrue(inDialog("对或错").performLongClick());
		Intent preview = nextStarted(pictures);
		assertEquals(1001003, preview.getIntExtra("voteType", 0));
		Robolectric.buildActivity(PreviewActivity.class, preview).setup();
		// The template dialog is still the latest one, so 自定义 is tapped in it after the preview.
		clickInDialog("自定义");
		Intent custom = nextStartedForResult(pictures);
		ZDJActivity answers = Robolectric.buildActivity(ZDJActivity.class, custom).setup().get();
		type(answers, R.id.edit1, "想去");
		type(answers, R.id.edit2, "想去");
		click(answers, R.id.sure);
		// Two identical answers are refused with a toast, and the screen stays open until they
		// differ.
		waitForToast("选项不能一样");
		type(answers, R.id.edit2, "不想去");
		click(answers, R.id.sure);
		returnTo(pictures, custom, answers);
		assertEquals("当前模板: 想去 & 不想去", text(pictures.getWindow().getDecorView(), R.id.model_tv));
		click(pictures, R.id.next_tv);

		BJVoteActivity vote = Robolectric.buildActivity(BJVoteActivity.class, nextStarted(pictures)).setup().get();
		assertEquals("想去 & 不想去", text(vote.getWindow().getDecorView(), R.id.type));
		type(vote, R.id.title_tv, "周末去爬山吗");
		click(vote, R.id.time_layout);
		pickEndTime(vote);
		click(vote, R.id.relise);
		Intent opened = nextStarted(vote);
		Store.Vote made = server.store().vote(Long.parseLong(opened.getStringExtra("questionId")));
		// With custom answers the vote is stored as type 1001001, its two items titled by the
		// answers in order.
		assertEquals(1001001, made.type);
		assertEquals("想去", made.item(1).title);
		assertEquals("不想去", made.item(2).title);
		assertEquals("我的猫", made.item(1).imageDescription);
		// The vote's own image, taken from the pictures, is stored as JPEG bytes too.
		assertEquals((byte) 0xFF, server.store().image(made.image)[0]);
	}

	@Test
	public void leavingTheCustomAnswersScreenKeepsTheChosenTemplate() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picture("one.png").getPath());
		PageState.getInstance().getVoteModel().setStringPaths(paths);
		EditPicActivity pictures = Robolectric.buildActivity(EditPicActivity.class).setup().get();
		click(pictures, R.id.next_tv);
		clickInDialog("对或错");
		BJVoteActivity vote = Robolectric.buildActivity(BJVoteActivity.class, nextStarted(pictures)).setup().get();
		click(vote, R.id.type_layout);
		clickInDialog("自定义");
		// Cancelling the custom answers screen leaves the template picked before it, so the vote
		// keeps 对 & 错 and type 1001003.
		shadowOf(vote).receiveResult(nextStartedForResult(vote), Activity.RESULT_CANCELED, null);
		assertEquals("对 & 错", text(vote.getWindow().getDecorView(), R.id.type));
		type(vote, R.id.title_tv, "这是猫吗");
		click(vote, R.id.time_layout);
		pickEndTime(vote);
		click(vote, R.id.relise);
		Store.Vote made = server.store().vote(Long.parseLong(nextStarted(vote).getStringExtra("questionId")));
		assertEquals(1001003, made.type);
		assertEquals("对", made.item(1).title);
		assertEquals("错", made.item(2).title);
	}

	@Test
	public void thePictureEditorOpenedWithoutPicturesSavesItsDraft() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		EditPicActivity pictures = Robolectric.buildActivity(EditPicActivity.class).setup().get();
		click(pictures, R.id.btn_finish);
		// With no pictures picked, the finish dialog's photograph button closes the editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.photograph).performClick();
		assertTrue(pictures.isFinishing());
	}

	@Test
	public void aCameraPictureIsKeptWhenTheScreenIsRecreatedMeanwhile() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		ActivityController<MakePicVoteActivity> controller = Robolectric.buildActivity(MakePicVoteActivity.class,
			fromHub(R.id.imageView3)).setup();
		click(controller.get(), R.id.paizhao);
		Intent camera = nextStartedForResult(controller.get());
		// The screen is rebuilt between starting the camera and getting its result; the new
		// instance must still know the output path to go on to the picture editor.
		MakePicVoteActivity start = controller.recreate().get();
		shadowOf(start).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(EditPicActivity.class.getName(), nextStarted(start).getComponent().getClassName());
	}

	@Test
	public void aCropIsTakenWhenThePagerIsRecreatedMeanwhile() throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picture("wide.png").getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FQImagePagerActivity.class)
			.putStringArrayListExtra("imageUrls", paths);
		ActivityController<FQImagePagerActivity> controller = Robolectric.buildActivity(FQImagePagerActivity.class,
			intent).setup();
		click(controller.get(), R.id.crop_layout);
		Intent crop = nextStartedForResult(controller.get());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop result reaches a rebuilt pager, which must still take it; after back, the first
		// returned path is the crop's output.
		FQImagePagerActivity one = controller.recreate().get();
		shadowOf(one).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		click(one, R.id.back);
		assertEquals(output.getPath(), shadowOf(one).getResultIntent().getStringArrayListExtra("imageUrls").get(0));
	}

	/** A picture file's width and height. */
	private static String size(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// With inJustDecodeBounds only the header is read: no pixels are decoded and outWidth and
		// outHeight are filled.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		return bounds.outWidth + "x" + bounds.outHeight;
	}

	@Test
	public void aPictureIsRotatedThenCroppedThroughAndroidCrop() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picture("wide.png").getPath());
		PageState.getInstance().getVoteModel().setStringPaths(paths);
		EditPicActivity pictures = Robolectric.buildActivity(EditPicActivity.class).setup().get();
		// the screen's size, as the app's start (LogoActivity) keeps it
		DeviceUtil.getScreenInfo(pictures);
		AdapterView<?> grid = (AdapterView<?>) pictures.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		Intent pager = nextStartedForResult(pictures);
		FQImagePagerActivity one = Robolectric.buildActivity(FQImagePagerActivity.class, pager).setup().get();
		ImageView photo = (ImageView) one.findViewById(R.id.photo_view);
		// the picture, 40x30, is shown once loaded
		waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
			&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);
		assertEquals("1/1", text(one.getWindow().getDecorView(), R.id.descrip_tv));
		click(one, R.id.rotation_layout);
		// cropping asks first to keep the turned picture
		click(one, R.id.crop_layout);
		// The first crop tap only asks to keep the rotated picture; after 保存 a second tap starts
		// the crop.
		clickInDialog("保存");
		click(one, R.id.crop_layout);
		Intent crop = nextStartedForResult(one);
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		String rotated = crop.getData().getPath();
		// The 40x30 picture turned a quarter turn is 30 wide and 40 high.
		assertEquals("30x40", size(rotated));
		// android-crop's screen writes the square it cut where the app asked
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap square = BitmapFactory.decodeFile(rotated);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// A 30x30 square is cut from the 30x40 picture starting at row 5, so rows 5 to 34
			// remain and 5 rows are dropped top and bottom.
			Bitmap.createBitmap(square, 0, 5, 30, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(one).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		click(one, R.id.back);
		returnTo(pictures, pager, one);
		click(pictures, R.id.next_tv);
		clickInDialog("赞不赞");
		assertEquals(BJVoteActivity.class.getName(), nextStarted(pictures).getComponent().getClassName());
		// The cropped file becomes the vote's description image once the template is chosen.
		assertEquals(output.getPath(), PageState.getInstance().getVoteModel().getVoteDescImage());
	}

	@Test
	public void theMovieListEndsAfterItsLastPageAndAnUnknownMovieIsRefused() throws Exception {
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		SelectMoviesActivity.adapter1 = null;
		SelectMoviesActivity picker = Robolectric.buildActivity(SelectMoviesActivity.class,
			new Intent().putExtra("canInputMoviesCount", 9)).setup().get();
		waitUntil(() -> SelectMoviesActivity.adapter1 != null && SelectMoviesActivity.adapter1.getCount() == 6);
		// The fragment is found by the list showing adapter1, since it is the one to pull for
		// more.
		SuperAwesomeCardFragment showing = (SuperAwesomeCardFragment) picker.getSupportFragmentManager().getFragments()
			.stream().filter(f -> withAdapter(f.getView(), SelectMoviesActivity.adapter1) != null).findFirst().get();
		// pulling up for more
		showing.onFooterRefresh((PullToRefreshView) showing.getView().findViewById(R.id.pull_refresh_view));
		waitForToast("没有更多了");
		assertEquals(6, SelectMoviesActivity.adapter1.getCount());

		MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class,
			new Intent().putExtra("movieId", "999")).setup().get();
		waitForToast("网络连接异常");
		assertEquals(View.GONE, detail.findViewById(R.id.setup_layout).getVisibility());
	}
}
