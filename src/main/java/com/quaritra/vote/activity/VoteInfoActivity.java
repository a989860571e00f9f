/*
 * Loads one vote's details by the question id in the launching intent and shows them on a
 * read-only info screen. onCreate sets the layout and calls getData, which starts
 * VoteDetailAsyncTask. The success callback stores the vote and the display strings derived from
 * it in fields, then calls setupView, which binds the views and reads those fields. So setupView
 * depends on that callback having run first. Failure or deletion shows a toast and closes the
 * screen. The screen also links to a search screen for related votes.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.VoteDetailAsyncTask;
import com.quaritra.vote.asyncTasks.VoteDetailAsyncTask.VoteDetailCallback;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.StringUtil;

public class VoteInfoActivity extends BaseActivity {

	/**
	 * Assigned only in getVoteDetailSuccess, so it stays null until the task succeeds.
	 */
	private Vote vote;

	private String vote_categroy;

	/**
	 * Category value that hides the related-votes row in setupView.
	 */
	private String VOTE_CATERGROY = "未分类";

	private String visibleRight;

	private String vote_keyword;

	private String vote_type;
	private String questionid;
	private String ownerid;

	private TextView vote_categroytv;

	private TextView visibleRighttv;

	private TextView vote_keywordtv;

	private TextView vote_typetv;
	private View vote_up_layout;
	private TextView vote_up_type;

	private View back;
	private View bottomview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_info);
		// Views are not bound here; they stay null until the success callback calls setupView.
		getData();
	}

	private void setupView() {
		back = findViewById(R.id.back_layout);
		vote_categroytv = (TextView) findViewById(R.id.vote_categroy);
		vote_up_layout = findViewById(R.id.vote_up_layout);
		vote_up_type = (TextView) findViewById(R.id.vote_up_type);
		visibleRighttv = (TextView) findViewById(R.id.vote_visible);
		vote_keywordtv = (TextView) findViewById(R.id.vote_label);
		vote_typetv = (TextView) findViewById(R.id.vote_type);

		vote_categroytv.setText(vote_categroy);
		visibleRighttv.setText(visibleRight);
		// vote_keyword must be non-null at this point, because replaceDouHao reads its length.
		vote_keywordtv.setText(replaceDouHao(vote_keyword));
		vote_typetv.setText(vote_type);
		Log.i("infovotecategroy", "" + vote_type);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		bottomview = findViewById(R.id.more_vote_like_this_layout);
		final Intent intent = new Intent(getApplicationContext(),
				VoteTypeSearchActivity.class);
		intent.putExtra("votelisttitle", "相关投票");
		intent.putExtra("fromdetail", true);
		intent.putExtra("questionID", "" + questionid);
		intent.putExtra("ownerid", "" + ownerid);
		// The row is hidden only for a non-empty category equal to VOTE_CATERGROY; a null or empty
		// category leaves it visible.
		if (!StringUtil.isEmpty(vote_categroy)) {
			if (VOTE_CATERGROY.equals(vote_categroy)) {
				bottomview.setVisibility(View.GONE);
			}
		}
		bottomview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(intent);
				VoteInfoActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		// Wrapper type 1 shows the extra type row; any other value hides it.
		if (vote != null && vote.getWrapperType() == 1) {
			vote_up_layout.setVisibility(View.VISIBLE);
			vote_up_type.setText("竞猜投票");
		} else {
			vote_up_layout.setVisibility(View.GONE);
		}
	}

	// Replaces ASCII commas with full-width commas for display
	private StringBuffer replaceDouHao(String vote_keyword) {
		StringBuffer replaced = new StringBuffer();
		// Example: "a,b,c" becomes "a，b，c"; every other character is copied unchanged.
		for (int i = 0; i < vote_keyword.length(); i++) {
			char j = vote_keyword.charAt(i);
			if (j == ',') {
				replaced.append(String.valueOf('，'));
			} else {
				replaced.append(String.valueOf(j));
			}
		}
		return replaced;
	}

	private void getData() {
		Intent intent = getIntent();

		VoteDetailCallback getVoteInfocallback = new VoteDetailCallback() {

			@Override
			public void perloadding() {

			}

			@Override
			public void getVoteDetailfailed(String msg) {
				Toast.makeText(VoteInfoActivity.this, msg + " 请重试!",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void getVoteDetailSuccess(Vote vote) {
				VoteInfoActivity.this.vote = vote;
				vote_categroy = vote.getChid_category();
				visibleRight = "";
				// Flags 0, 1 and 3 each map to their own string, 2 and 4 share one, and any other
				// value gets the default string.
				switch (vote.getQuestion_islocaldisplay()) {
				case 0:
					visibleRight = getResources().getString(R.string.alluser);
					break;
				case 1:
					visibleRight = getResources().getString(R.string.attent);
					break;
				case 2:
				case 4:
					visibleRight = getResources().getString(
							R.string.weixinfriend);
					break;
				case 3:
					visibleRight = getResources().getString(R.string.appoint);
					break;
				default:
					visibleRight = getResources().getString(R.string.nownull);
					break;

				}
				vote_keyword = vote.getQuestion_keyword();
				vote_type = Vote.getTypeString(vote.getType());
				ownerid = String.valueOf(vote.getOwnerid());
				// Called last, so every field that setupView reads has already been assigned.
				setupView();
			}

			@Override
			public void getVoteDeleted() {
				Toast.makeText(VoteInfoActivity.this, "该投票已经删除",
						Toast.LENGTH_SHORT).show();
				VoteInfoActivity.this.finish();

			}

		};

		// The id comes only from this extra and is used both for the request and for the
		// related-votes intent.
		questionid = intent.getStringExtra("questionId");
		VoteDetailAsyncTask asyncTask = new VoteDetailAsyncTask(PageState
				.getInstance().getUserInfo().getUserId(), questionid,
				getVoteInfocallback);
		asyncTask.execute();

	}

	@Override
	public void finish() {
		super.finish();
		// Every close path (back row, back key, failure, deletion) goes through here, so all of
		// them play the same exit animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onKeyBack() {
		finish();
	}
}
