/*
 * Walks the account-security screens under Robolectric against the in-process vote server that
 * AppTest starts, and checks both what the screens show and what the server's store holds
 * afterwards. Each test seeds the store or the saved log-in and builds one activity. It types into
 * and clicks that activity's views, then builds the next activity from the intent that nextStarted
 * pops, so the screens are chained in the order a user walks them. Two nested helpers take the
 * place of outside parts: PhoneContacts answers contact queries with one fixed row, and
 * PaidWatcher adds up the counts of payment events posted on the default EventBus.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.quaritra.vote.activity.AcountSafeActivity;
import com.quaritra.vote.activity.AddAdrFriendsActivity;
import com.quaritra.vote.activity.AdressListOnLoadActivity;
import com.quaritra.vote.activity.BuyVipRightActivity;
import com.quaritra.vote.activity.FillCodeActivity;
import com.quaritra.vote.activity.ForgetActivity;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.LoginActivity;
import com.quaritra.vote.activity.LogoActivity;
import com.quaritra.vote.activity.ModifyPassWordActivity;
import com.quaritra.vote.activity.SetttingAactivity;
import com.quaritra.vote.activity.VerfifyCodeActivity;
import com.quaritra.vote.activity.VerifyPhoneActivity;
import com.quaritra.vote.activity.eventBus.PayResult;
import com.quaritra.vote.activity.view.WordImageView;
import com.quaritra.vote.entity.Account;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import voteserver.Store;

public class AccountSecurityTest extends AppTest {
	@Test
	public void forgottenPasswordIsResetByCodeThenLogInWorks() {
		// The account must exist with the old password, so that the reset has a stored password to
		// replace and the log-in at the end can only succeed with the new one.
		server.store().addUser("13800000001", "abc123", "小明");
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(forget, R.id.phoneNO, "13800000001");
		type(forget, R.id.pwd, "new456");
		click(forget, R.id.ok);
		// The code screen is built from this exact intent below, so whatever extras the reset
		// screen put in it reach the code screen unchanged.
		Intent codeScreen = nextStarted(forget);
		// The reset path marks the code screen with fromType 1, while the register path in
		// AccountTest expects 2 on the same screen.
		assertEquals(1, codeScreen.getIntExtra("fromType", -1));

		VerfifyCodeActivity verify = Robolectric.buildActivity(VerfifyCodeActivity.class, codeScreen).setup().get();
		// Building the code screen makes it request an SMS code from the server. Waiting until the
		// store holds one ensures that the code read on the next lines is the one just sent.
		waitUntil(() -> server.store().smsCode("13800000001") != null);
		// This types a code that surely differs from the real one. If the server's code happens to
		// be "000000", it types "111111" instead, so the wrong-code toast is always reached.
		type(verify, R.id.editText1, "000000".equals(server.store().smsCode("13800000001")) ? "111111" : "000000");
		click(verify, R.id.ok);
		waitForToast("验证码有误");
		// Retyping the stored code on the same screen shows that one failed attempt does not block
		// a later correct one.
		type(verify, R.id.editText1, server.store().smsCode("13800000001"));
		click(verify, R.id.ok);
		// Success leads back to the log-in screen, and by the time it is started the store already
		// holds the new password.
		assertEquals(LoginActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
		assertEquals("new456", server.store().userByPhone("13800000001").password);

		// A fresh log-in screen with the new password reaching the main screen proves that the
		// reset took effect on the server side.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, "new456");
		click(login, R.id.loginbtn);
		assertEquals(Host_HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void changePasswordRefusesAWrongCurrentOne() throws Exception {
		// loggedIn only fills PageState with this user's encrypted id and nickname, so the change
		// screen acts for this user without passing through the log-in screen.
		loggedIn(server.store().addUser("13800000001", "abc123", "小明"));
		ModifyPassWordActivity modify = Robolectric.buildActivity(ModifyPassWordActivity.class).setup().get();
		// textView1 takes the current password, and textView3 and textView5 take the new one
		// twice; both new fields match, so only the current one can be refused.
		type(modify, R.id.textView1, "wrong1");
		type(modify, R.id.textView3, "new456");
		type(modify, R.id.textView5, "new456");
		click(modify, R.id.sharebuuton);
		// Any toast is enough here because the wrong-password message is not pinned down. The
		// refusal itself is shown by the screen staying open and the stored password staying
		// "abc123".
		waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertFalse(modify.isFinishing());
		assertEquals("abc123", server.store().userByPhone("13800000001").password);

		// Only the current password is corrected; the two new-password fields keep the values
		// typed above.
		type(modify, R.id.textView1, "abc123");
		click(modify, R.id.sharebuuton);
		waitForToast("修改成功");
		// A successful change closes the screen, and the store now holds the new password.
		assertTrue(modify.isFinishing());
		assertEquals("new456", server.store().userByPhone("13800000001").password);
	}

	@Test
	public void securityPageShowsBindingsAndPhoneGetsBoundThenContactsUploaded() throws Exception {
		// A user with no phone, so the security page shows the phone row as unbound ("绑定").
		Store.User me = loggedIn(server.store().addUser(null, "abc123", "小明"));
		// Registering with the WeChat API lets the WeChat row check for the app. The expected
		// toast below says WeChat is not installed in this environment.
		LogoActivity.regToWx(RuntimeEnvironment.getApplication());
		AcountSafeActivity safe = Robolectric.buildActivity(AcountSafeActivity.class).setup().get();
		TextView weChat = (TextView) safe.findViewById(R.id.want);
		TextView phone = (TextView) safe.findViewById(R.id.wantdfd);
		// The phone row is filled only after the page's request is answered, so it is awaited
		// before either row is read.
		waitUntil(() -> "绑定".equals(phone.getText().toString()));
		assertEquals("绑定", weChat.getText().toString());
		click(safe, R.id.ifwant_layout);
		waitForToast("您还没有安装微信");

		// The phone row opens the contacts upload screen. With no phone bound, that screen's
		// onload_btn leads to phone verification first.
		click(safe, R.id.ifwant_layoutff);
		AdressListOnLoadActivity upload = Robolectric.buildActivity(AdressListOnLoadActivity.class, nextStarted(safe)).setup().get();
		waitUntil(() -> upload.findViewById(R.id.onload_btn) != null);
		click(upload, R.id.onload_btn);
		VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, nextStarted(upload)).setup().get();
		// The delete button is a WordImageView whose content description reads "清除".
		assertEquals("清除", ((WordImageView) verify.findViewById(R.id.delete_btn)).getContentDescription().toString());
		type(verify, R.id.editText_phone, "13700000009");
		click(verify, R.id.textview_next);
		FillCodeActivity fill = Robolectric.buildActivity(FillCodeActivity.class, nextStarted(verify)).setup().get();
		// The store already holds a code for this phone, sent when the phone screen's next button
		// was pressed.
		type(fill, R.id.editText_code, server.store().smsCode("13700000009"));
		click(fill, R.id.confirm_btn);
		// A confirmed code returns to the upload screen, and the phone is now bound to the
		// logged-in user in the store.
		Intent again = nextStarted(fill);
		assertEquals(AdressListOnLoadActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("13700000009", server.store().user(me.id).phone);

		// PhoneContacts must be registered under the contacts authority before the second upload
		// screen is built, so that the address book it reads holds the single row from
		// PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		AdressListOnLoadActivity contacts = Robolectric.buildActivity(AdressListOnLoadActivity.class, again).setup().get();
		waitUntil(() -> contacts.findViewById(R.id.button1) != null);
		click(contacts, R.id.button1);
		assertEquals(AddAdrFriendsActivity.class.getName(), nextStarted(contacts).getComponent().getClassName());
		// The upload is stored with the user, and its first entry is the number that PhoneContacts
		// returns.
		assertEquals("13600000001", server.store().user(me.id).contacts.get(0).phone());

		// A fresh security page now shows the bound number instead of the bind prompt, read back
		// from the server.
		AcountSafeActivity safeAgain = Robolectric.buildActivity(AcountSafeActivity.class).setup().get();
		TextView phoneAgain = (TextView) safeAgain.findViewById(R.id.wantdfd);
		waitUntil(() -> "13700000009".equals(phoneAgain.getText().toString()));
	}

	@Test
	public void aPhoneCodeSentWithoutTheServerSaysItFailed() throws Exception {
		loggedIn(server.store().addUser(null, "abc123", "小明"));
		FillCodeActivity fill = Robolectric.buildActivity(FillCodeActivity.class,
				new Intent().putExtra("cellphone_no", "13700000009")).setup().get();
		// The server is stopped after the screen is built and before confirming, so only the
		// confirm request meets a dead server.
		server.stop();
		type(fill, R.id.editText_code, "123456");
		click(fill, R.id.confirm_btn);
		waitForToast(fill.getString(R.string.e_failed));
		// On failure the code screen stays open, so the user can try again.
		assertFalse(fill.isFinishing());
	}

	@Test
	public void logOutClearsTheSavedLogInAndOpensLogIn() throws Exception {
		// Saves a log-in the way the app does, so that log-out has something to remove.
		Account account = new Account();
		account.setUserName("13800000001");
		account.setPassword("abc123");
		Account.saveUser(RuntimeEnvironment.getApplication(), account);
		SetttingAactivity settings = Robolectric.buildActivity(SetttingAactivity.class).setup().get();
		click(settings, R.id.unlogin_btn);
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		// After log-out, no userName is left under the login_pre preferences.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("login_pre", Context.MODE_PRIVATE).getString("userName", null));

		// Setting firststart1 to false, as AccountTest also does before building the logo screen,
		// makes the logo screen decide between logging in and the log-in form. With the saved
		// log-in gone, it opens the form.
		RuntimeEnvironment.getApplication().getSharedPreferences("start", Context.MODE_PRIVATE).edit().putBoolean("firststart1", false).commit();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(logo).getComponent().getClassName());
	}

	@Test
	public void buyingAdvancedUsesStaysUnpaid() {
		LogoActivity.regToWx(RuntimeEnvironment.getApplication());
		PaidWatcher watcher = new PaidWatcher();
		// The watcher is registered before the buy screen exists, so any PayResult posted while
		// paying is counted.
		EventBus.getDefault().register(watcher);
		BuyVipRightActivity buy = Robolectric.buildActivity(BuyVipRightActivity.class).setup().get();
		// Both labels are built from the static mVipRightCount as it stands after setup, so the
		// expected strings follow whatever count the screen starts with.
		assertEquals("可使用" + BuyVipRightActivity.mVipRightCount + "次高阶功能", text(buy, R.id.can_use_count));
		assertEquals(BuyVipRightActivity.mVipRightCount + "元", text(buy, R.id.editText1));
		// The add button changes the static count. The value after the click is kept to show that
		// a failed payment leaves it as it is.
		click(buy, R.id.imageView4_add);
		int chosen = BuyVipRightActivity.mVipRightCount;
		// Calls the WeChat pay handler directly with a null view. Because WeChat is absent, the
		// handler ends at the not-installed toast.
		buy.woChatPayOnClick(null);
		waitForToast("您还没有安装微信，无法支付");
		// Unregistering before the assertions keeps the watcher from receiving events in later
		// tests. paid staying 0 shows that no PayResult was posted.
		EventBus.getDefault().unregister(watcher);
		assertEquals(0, watcher.paid);
		assertEquals(chosen, BuyVipRightActivity.mVipRightCount);
		assertFalse(buy.isFinishing());
	}

	/** The phone's address book, as the host's contacts provider would answer. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "老王", "13600000001" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// There is nothing to set up, and returning true reports that the provider started.
			return true;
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

	/**
	 * Subscriber for the default EventBus, which calls onEvent for each posted PayResult. Register
	 * it before the code that pays and unregister it before reading paid.
	 */
	public static class PaidWatcher {
		int paid;

		public void onEvent(PayResult result) {
			// paid sums the counts of all results received. For example, two results with counts 1
			// and 3 leave paid at 4.
			paid += result.getCount();
		}
	}
}
