/*
 * Covers log-in, automatic log-in at start, registration and profile completion, each against the
 * in-process vote server and the app's saved preferences. The login helper builds LoginActivity,
 * fills its two fields and clicks, and leaves the caller to wait on a toast or on the next intent.
 * Registration goes through RegistActivity, the SMS code screen via confirmCode,
 * RegistInfoActivity and CitySelectActivity in turn, each built from the intent the previous one
 * started. Tests that stop the server check the failure toast, and where they look, that the
 * loading view or dialog is no longer shown.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import android.view.View;
import android.widget.ListView;

import com.quaritra.vote.activity.BindActivity;
import com.quaritra.vote.activity.CitySelectActivity;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.LoginActivity;
import com.quaritra.vote.activity.LogoActivity;
import com.quaritra.vote.activity.RegistActivity;
import com.quaritra.vote.activity.RegistInfoActivity;
import com.quaritra.vote.activity.VerfifyCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {
	/**
	 * Opens an app-private preferences file by name. login_pre holds the saved userName and
	 * password, and start holds the firststart1 flag that the logo screen reads.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Returns right after the click while the request may still be running, so callers follow it
	 * with nextStarted or waitForToast.
	 */
	private LoginActivity login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		click(login, R.id.loginbtn);
		return login;
	}

	@Test
	public void logInOpensMainScreenAndNextStartLogsInByItself() {
		server.store().addUser("13800000001", "abc123", "小明");
		LoginActivity login = login("13800000001", "abc123");
		assertEquals(Host_HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// A successful log-in saves the user name in login_pre, and the next start relies on that.
		assertEquals("13800000001", prefs("login_pre").getString("userName", null));

		// With a log-in saved and firststart1 false, a freshly built logo screen goes straight to
		// the main screen.
		prefs("start").edit().putBoolean("firststart1", false).commit();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(Host_HomeActivity.class.getName(), nextStarted(logo).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndEmptyUserNameShowTheirMessages() {
		server.store().addUser("13800000001", "abc123", "小明");
		LoginActivity login = login("13800000001", "wrong1");
		// The wrong-password message comes from the e_pwd_wrong resource. No screen is started,
		// and nothing is saved to login_pre.
		waitForToast(login.getString(R.string.e_pwd_wrong));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(prefs("login_pre").getString("userName", null));

		// The empty user name gets its own message, even though a password is typed.
		login("", "abc123");
		waitForToast("用户名不能为空");
	}

	@Test
	public void anAccountHandedToTheStartLogsInByItself() {
		server.store().addUser("13800000001", "abc123", "小明");
		prefs("start").edit().putBoolean("firststart1", false).commit();
		// The account arrives as username and password extras on the starting intent, with nothing
		// saved in login_pre.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)
				.putExtra("username", "13800000001").putExtra("password", "abc123");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, start).setup().get();
		assertEquals(Host_HomeActivity.class.getName(), nextStarted(logo).getComponent().getClassName());
	}

	@Test
	public void anAccountHandedToTheStartKeepsTheLoggedInOne() {
		server.store().addUser("13800000001", "abc123", "小明");
		server.store().addUser("13900000002", "abc123", "小红");
		// One user is saved while the intent carries another. The start still reaches the main
		// screen, and login_pre keeps the saved user rather than the one handed in.
		prefs("login_pre").edit().putString("userName", "13800000001").putString("password", "abc123").commit();
		prefs("start").edit().putBoolean("firststart1", false).commit();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)
				.putExtra("username", "13900000002").putExtra("password", "abc123");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, start).setup().get();
		assertEquals(Host_HomeActivity.class.getName(), nextStarted(logo).getComponent().getClassName());
		assertEquals("13800000001", prefs("login_pre").getString("userName", null));
	}

	@Test
	public void logInWithoutTheServerSaysTheConnectionTimedOut() {
		// With the server stopped before anything is sent, the log-in reports the e_timeout
		// message and starts no screen.
		server.stop();
		LoginActivity login = login("13800000001", "abc123");
		waitForToast(login.getString(R.string.e_timeout));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void weChatLogInSaysWeChatIsNotInstalled() {
		// Registers with the WeChat API first, so the WeChat button gets as far as checking for
		// the app and shows the not-installed toast.
		LogoActivity.regToWx(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.wx_login_img);
		waitForToast("您还没有安装微信");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void bindingWithoutTheServerSaysItFailed() {
		BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
		// The bind screen is built while the server still runs and is stopped only before the
		// click, so only the bind request fails.
		server.stop();
		type(bind, R.id.phoneNO_bind, "13800000001");
		type(bind, R.id.pwd_bind, "abc123");
		click(bind, R.id.bind_btn);
		waitForToast(bind.getString(R.string.e_failed));
		// After the failure the loading view must no longer be visible.
		assertFalse(bind.findViewById(R.id.loading).getVisibility() == View.VISIBLE);
	}

	/** Types the SMS code the server made for the phone into the code screen and confirms it. */
	private Intent confirmCode(Intent codeScreen, String phone, String code) {
		VerfifyCodeActivity verify = Robolectric.buildActivity(VerfifyCodeActivity.class, codeScreen).setup().get();
		// Waits for the code that the screen requests when it opens, even when a fixed code will
		// be typed, so that the send has finished before confirming.
		waitUntil(() -> server.store().smsCode(phone) != null);
		type(verify, R.id.editText1, code == null ? server.store().smsCode(phone) : code);
		click(verify, R.id.ok);
		// A null code means the right one: the code is read from the store and the screen it leads
		// to is returned. Any other code, the empty one included, is typed as it is, and null is
		// returned so the caller waits for the toast instead.
		return code == null ? nextStarted(verify) : null;
	}

	/**
	 * Clicks row 0 of the city list. The register test calls it three times in a row before
	 * submitting and then expects the region label to start with "北京".
	 */
	private static void pickFirst(CitySelectActivity cities) {
		ListView list = (ListView) cities.findViewById(R.id.lv_city);
		list.performItemClick(null, 0, 0);
	}

	@Test
	public void registerCreatesTheAccountAndLogsIn() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.phoneNO, "13900000002");
		type(regist, R.id.pwd, "abc123");
		click(regist, R.id.ok);
		Intent codeScreen = nextStarted(regist);
		// The register path marks the code screen with fromType 2, while the reset path in
		// AccountSecurityTest uses 1.
		assertEquals(2, codeScreen.getIntExtra("fromType", -1));

		Intent info = confirmCode(codeScreen, "13900000002", null);
		// The controller is kept, not just the activity, so that the profile screen can be paused
		// and resumed after the city picker finishes.
		org.robolectric.android.controller.ActivityController<RegistInfoActivity> profileScreen =
				Robolectric.buildActivity(RegistInfoActivity.class, info).setup();
		RegistInfoActivity profile = profileScreen.get();
		type(profile, R.id.nickname, "小红");
		click(profile, R.id.region);
		CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, nextStarted(profile)).setup().get();
		pickFirst(cities);
		pickFirst(cities);
		pickFirst(cities);
		click(cities, R.id.btn_submit);
		assertTrue(cities.isFinishing());
		// Pausing and resuming the profile screen, as happens on return from the city picker, is
		// what must make the chosen region appear in its label.
		profileScreen.pause().resume();
		assertTrue(((android.widget.TextView) profile.findViewById(R.id.region)).getText().toString().startsWith("北京"));
		click(profile, R.id.ok);

		// Submitting the profile opens the main screen, stores the nickname on the server and
		// saves the log-in locally.
		assertEquals(Host_HomeActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
		assertEquals("小红", server.store().userByPhone("13900000002").nickname);
		assertEquals("13900000002", prefs("login_pre").getString("userName", null));
	}

	@Test
	public void anIncompleteProfileIsCompletedAfterLogIn() throws Exception {
		// A null nickname leaves the profile incomplete, so the log-in leads to RegistInfoActivity
		// with fromType 4 instead of the main screen.
		server.store().addUser("13800000001", "abc123", null);
		LoginActivity login = login("13800000001", "abc123");
		Intent complete = nextStarted(login);
		assertEquals(RegistInfoActivity.class.getName(), complete.getComponent().getClassName());
		assertEquals(4, complete.getIntExtra("fromType", -1));

		RegistInfoActivity profile = Robolectric.buildActivity(RegistInfoActivity.class, complete).setup().get();
		type(profile, R.id.nickname, "小明");
		// Sets the region directly with province, city and area codes instead of using the picker.
		// Each lower level repeats its parent's code first, for example (110000, 110100) for the
		// city.
		RegistInfoActivity.setSelectedCode(new com.quaritra.vote.entity.city.PI[] { new com.quaritra.vote.entity.city.pi_b_province(110000),
				new com.quaritra.vote.entity.city.Pi_b_City(110000, 110100), new com.quaritra.vote.entity.city.PI_B_AREA(110100, 110101) });
		// The head view starts an activity, presumably the album, and that request is answered at
		// once with a file URI of the small PNG that picture() writes.
		click(profile, R.id.head);
		Intent album = shadowOf(profile).getNextStartedActivity();
		shadowOf(profile).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture("head.png"))));
		click(profile, R.id.ok);
		assertEquals(Host_HomeActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
		assertEquals("小明", server.store().userByPhone("13800000001").nickname);
	}

	@Test
	public void registerRefusesAKnownPhoneAShortPasswordAndAnEmptyCode() {
		server.store().addUser("13800000001", "abc123", "小明");
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.phoneNO, "13800000001");
		// "abc12" has 5 characters, one below the 6–20 range that the toast names.
		type(regist, R.id.pwd, "abc12");
		click(regist, R.id.ok);
		waitForToast("密码长度6-20");

		// With a valid password, the known phone is refused through a dialog, and no code screen
		// is started.
		type(regist, R.id.pwd, "abc123");
		click(regist, R.id.ok);
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(regist).getNextStartedActivity());

		// Builds the code screen's intent by hand for an unused phone. The empty code is typed as
		// it is, so confirmCode returns null and the empty-code toast follows.
		Intent codeScreen = new Intent().putExtra("phoneNO", "13900000003").putExtra("phonePw", "abc123").putExtra("fromType", 2);
		confirmCode(codeScreen, "13900000003", "");
		waitForToast("验证码不能为空");
	}

	@Test
	public void theCodeScreenWithoutTheServerSaysTheSendingFailed() {
		// With the server stopped before the code screen opens, its send request fails at once.
		// The failure toast appears, and the latest dialog is no longer showing.
		server.stop();
		Intent codeScreen = new Intent().putExtra("phoneNO", "13900000002").putExtra("phonePw", "abc123").putExtra("fromType", 2);
		Robolectric.buildActivity(VerfifyCodeActivity.class, codeScreen).setup();
		waitForToast("发送失败, 系统异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aProfileSentWithoutTheServerSaysTheServerFailed() {
		// The extras are built by hand so the profile screen opens without passing through the
		// code screen.
		Intent info = new Intent().putExtra("PhoneNo", "13900000002").putExtra("PwREsult", "abc123").putExtra("VerifiCode", "123456");
		RegistInfoActivity profile = Robolectric.buildActivity(RegistInfoActivity.class, info).setup().get();
		type(profile, R.id.nickname, "小红");
		RegistInfoActivity.setSelectedCode(new com.quaritra.vote.entity.city.PI[] { new com.quaritra.vote.entity.city.pi_b_province(110000),
				new com.quaritra.vote.entity.city.Pi_b_City(110000, 110100), new com.quaritra.vote.entity.city.PI_B_AREA(110100, 110101) });
		// The server is stopped only after the nickname and region are set, so the submit request
		// is the one that fails. The loading view ends up GONE.
		server.stop();
		click(profile, R.id.ok);
		waitForToast("服务器出错");
		assertEquals(View.GONE, profile.findViewById(R.id.loading).getVisibility());
	}
}
