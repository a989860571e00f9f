// Stand-in for the LitePal ORM (not served by any registry): its entry point, which keeps the application Context
// that org.litepal.tablemanager.Connector opens the database with.
package org.litepal;

import android.content.Context;

public class LitePal {
	private static Context context;

	private LitePal() {
	}

	/**
	 * Called once from Application.onCreate(). Keeps the application context, never an Activity.
	 */
	public static synchronized void initialize(Context context) {
		Context app = context.getApplicationContext();
		LitePal.context = app != null ? app : context;
	}

	/**
	 * The context given to initialize(Context); throws if it was never called.
	 */
	public static synchronized Context getContext() {
		if (context == null) {
			throw new IllegalStateException("LitePal.initialize(Context) was not called");
		}
		return context;
	}
}
