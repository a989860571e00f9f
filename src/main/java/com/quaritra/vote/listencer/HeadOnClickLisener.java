/*
 * Click handler that opens OtherHomepageActivity for one user ID, passed as the OtherUserID extra
 * on an Intent built once in the constructor.
 */
package com.quaritra.vote.listencer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.OtherHomepageActivity;

public class HeadOnClickLisener implements View.OnClickListener {
	private Intent intent;
	private Activity activity;
	private String otherUserID;

	public HeadOnClickLisener(Activity activity, String otherUserID) {
		this.activity = activity;
		this.otherUserID = otherUserID;
		intent = new Intent(activity, OtherHomepageActivity.class);
	}

	@Override
	public void onClick(View v) {
		intent.putExtra("OtherUserID", otherUserID);
		activity.startActivity(intent);
		// Must follow startActivity so that the slide animation applies to that transition.
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
