/*
 * A Runnable that queries the phone-number rows of the device contacts and logs how many came
 * back, keeping no results. The query runs synchronously inside run(), so the calling thread
 * blocks until it finishes.
 */
package com.quaritra.vote.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

/**
 * 启动时预读手机联系人
 */
public class Initcontacts implements Runnable {
	private final static String TAG = "Initcontacts";

	private Context context;

	public Initcontacts(Context context) {
		// Only the application context is kept, so a task that outlives an activity does not hold
		// on to that activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		Cursor cursor = null;
		try {
			// Only the NUMBER column is projected, since the row count is the only thing used.
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			Log.i(TAG, "contacts: " + (cursor == null ? 0 : cursor.getCount()));
		} catch (RuntimeException e) {
			Log.e(TAG, "read contacts failed", e);
		} finally {
			// Closed in finally so the cursor is released even if getCount throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
