package com.quaritra.vote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.UserAppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import voteserver.Store;
import voteserver.VoteServer;

/**
 * Base of the app's tests: the replacement server runs in this process and Consts.HOST points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected VoteServer server;

	@Before
	public void startServer() throws Exception {
		server = VoteServer.start("127.0.0.1", 0);
		Consts.HOST = server.url();
	}

	/** Ends each test only once the tasks it started have ended, so that none reaches the next test's server. */
	@After
	public void stopServer() {
		settle();
		server.stop();
	}

	/** Waits (20 s at most) until the app's background tasks have ended and their results have run. */
	protected static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long deadline = System.currentTimeMillis() + 20000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline;) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			try {
				done.await(20, TimeUnit.SECONDS);
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper (and its delayed work) until the condition holds; fails after 10 s. */
	protected static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/** Makes this server user the logged-in one, as a successful log-in leaves PageState. */
	protected static Store.User loggedIn(Store.User user) throws Exception {
		BaseUser me = PageState.getInstance().getUserInfo();
		me.setUserId(UserAppUtils.encryptUserID(String.valueOf(user.id)));
		me.setUserName(user.nickname);
		return user;
	}

	/** A picture on the phone, as the album or the camera gives it. */
	protected static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The shown text view under root with exactly this text, or null. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
