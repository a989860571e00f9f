/*
 * Starts the app from LogoActivity under Robolectric against the test server and follows where it
 * goes. On a first start it records one install and leads through three welcome pages to login. A
 * newer forced version shows an update dialog whose cancel finishes the app. A start with the
 * first-start flag cleared goes straight to login without recording an install.
 */
package com.quaritra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quaritra.vote.activity.LoginActivity;
import com.quaritra.vote.activity.LogoActivity;
import com.quaritra.vote.activity.WelcomeViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
	@Test
	public void firstStartRecordsInstallAndLeadsThroughWelcomePagesToLogin() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Intent welcome = nextStarted(logo);
		assertEquals(WelcomeViewPagerActivity.class.getName(), welcome.getComponent().getClassName());
		// The install is reported in the background, so the test waits until the server holds
		// exactly one.
		waitUntil(() -> server.store().installs().size() == 1);

		WelcomeViewPagerActivity pages = Robolectric.buildActivity(WelcomeViewPagerActivity.class, welcome).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Moving to item 2 and measuring makes the pager create the last page's view; the loop
		// keeps the last child with a click listener, taken as that page.
		pages.findViewById(R.id.viewpager).measure(0, 0);
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		last.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(pages).getComponent().getClassName());

		// Built without the intent, since only the login layout is checked.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginbtn).getVisibility());
		assertTrue(login.findViewById(R.id.username).isShown());
	}

	@Test
	public void newerForcedVersionShowsUpdateDialogAndCancelClosesApp() {
		server.store().addVersion(2, "2.0", "修复了一些问题", true);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = (TextView) dialog.findViewById(R.id.content);
		assertTrue(content.getText().toString().contains("修复了一些问题"));

		// cancel() dismisses the dialog as a back press would, without using its buttons.
		dialog.cancel();
		waitUntil(logo::isFinishing);
		// Nothing else is started, so the app closes instead of going on to login.
		assertEquals(null, shadowOf(logo).getNextStartedActivity());
	}

	@Test
	public void laterStartWithoutSavedLoginOpensLogin() {
		// commit() writes firststart1=false before LogoActivity is built, so it sees a later
		// start.
		RuntimeEnvironment.getApplication().getSharedPreferences("start", Context.MODE_PRIVATE).edit()
				.putBoolean("firststart1", false).commit();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(logo).getComponent().getClassName());
		// A later start must not record another install.
		assertTrue(server.store().installs().isEmpty());
	}
}
