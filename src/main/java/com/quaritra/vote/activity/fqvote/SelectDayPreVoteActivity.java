/*
 * Shows a preview of a day-choice vote built from the vote model held in PageState, and publishes
 * it on request. onCreate reads the model through getData and closes at once when there is none;
 * otherwise it inflates the layout, binds views in setupView and fills them in initData. The
 * publish button calls setUpVote, which runs InitiateVoteTask. On success it opens DetailsActivity
 * with the new question id, closes this screen and any open EditeSelectDateActivity, then clears
 * the shared model. Every finish of this activity plays a fade animation.
 */
package com.quaritra.vote.activity.fqvote;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.EditeSelectDateActivity;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class SelectDayPreVoteActivity extends BaseActivity {

	private TextView mTimeTV;

	private ViewStub viewStub;
	private View loading;
	private TextView mChoose_type, mNick_name, mScan_count, mTicket_count,
			mVote_title, mSure;
	private ExpandableTextView mVote_description;
	private NoScrollGridView mGridview;

	private RelativeLayout mVote_title_layout;
	private com.quaritra.vote.activity.album.utils.ImageLoader localImageloader;
	private ImageLoader imageloader;
	private HeadSImageView mHead;
	private VoteModel model;

	private int voteType;

	private LayoutInflater inflater;

	private final int SINGLE_PIC = 1;
	private final int MUTILPE_PICS = 2;

	private final int MSG_TYPE_ID_SUCCESS = 1;
	private final int MSG_TYPE_FAIL = 0;
	private final int MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1;
	private final int MSG_TYPE_FORBIDEND_USER = -2;
	private final int MSG_TYPE_SAME_OPTIONS = -3;
	private final int MSG_TYPE_MODLE_TITLE_NULL = -4;
	private final int MSG_TYPE_INVALID_ENDTIME = -5;

	private View cancel;
	private View relise;
	
	/**
	 * ARGB color painted behind the choice-type label in initData.
	 */
	private static int typeColor = 0xff307ed5;
	
	private ImageView type_string_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getData must run first: it fetches the model checked below and the image loader
		// singletons that initData uses.
		getData();
		// Finishing before setContentView means setupView and initData never run against a missing
		// model.
		if (model == null) {
			finish();
		} else {
			setContentView(R.layout.activity_selectday_prevote);
			setupView();
			initData();
		}
	}

	private void initData() {
		// The header shows the current user's avatar and name, plus today's date formatted as
		// yyyy-MM-dd.
		BaseUser mBaseUser = PageState.getInstance().getUserInfo();

		String headUri = mBaseUser.getUserImageUrlString();
		// The avatar is only loaded for a non-empty URL; otherwise the layout's own image stays.
		if (!StringUtil.isEmpty(headUri)) {
			imageloader.displayImage(StringUtil.getImageUrl(headUri), mHead,
					ImageloaderUtil.getCircleHeadrOptions());
		}
		mNick_name.setText(mBaseUser.getUserName());
		mTimeTV.setText(DateUtils.format(System.currentTimeMillis(),
				"yyyy-MM-dd"));

		// 规则描述
		if (!StringUtil.isEmpty(model.getVoteDesc())) {
			mVote_description.setVisibility(View.VISIBLE);
			mVote_description.setText(model.getVoteDesc());
			mVote_description.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mVote_description.toggle();
				}
			});
		} else {
			mVote_description.setVisibility(View.GONE);
		}

		// 投票类型
		if (model.getmVoteType() == 1000001) {
			mChoose_type.setText("单选");
			mSure.setVisibility(View.GONE);
		} else {
			mChoose_type.setText("多选");
			mSure.setVisibility(View.VISIBLE);
		}
		
		// White label text on the shared type color.
		mChoose_type.setTextColor(0xffffffff);
		mChoose_type.setBackgroundColor(typeColor);
		
		// 标题
		if (!StringUtil.isEmpty(model.getVoteTitle()))
			mVote_title.setText(model.getVoteTitle());
		else
			mVote_title.setVisibility(View.GONE);

		// Item titles and descriptions are each stored as one string joined by a separator token;
		// both arrays go to the adapter together. For example, "Mon#wyfgf#Tue" splits into {"Mon",
		// "Tue"}. String.split drops trailing empty pieces, so a trailing separator adds no empty
		// entry.
		String[] titles = model.getVoteItemTitles().split("#wyfgf#");
		String[] decs = model.getItemDescriptions().split("#wyfgf#");

		ChooseDayPreAdapter adapter = new ChooseDayPreAdapter(this, titles, decs);

		mGridview.setAdapter(adapter);

	}

	private void setupView() {
		// After inflation the stub is removed from the hierarchy, so the null check keeps a
		// repeated lookup from inflating twice.
		viewStub = (ViewStub) findViewById(R.id.stub_vote_choose_day);
		if (viewStub != null) {
			viewStub.inflate();
		}
		loading = findViewById(R.id.loading);
		type_string_tv = (ImageView) findViewById(R.id.type_string_tv);

		type_string_tv.setImageResource(R.drawable.choose_day_string_img);
		cancel = findViewById(R.id.cancel);
		relise = findViewById(R.id.relise);
		mHead = (HeadSImageView) findViewById(R.id.head);
		mNick_name = (TextView) findViewById(R.id.nick_name);
		mTimeTV = (TextView) findViewById(R.id.timeTV);
		mTicket_count = (TextView) findViewById(R.id.ticket_count);
		mScan_count = (TextView) findViewById(R.id.scan_count);
		mVote_description = (ExpandableTextView) findViewById(R.id.vote_description);
		mVote_title_layout = (RelativeLayout) findViewById(R.id.vote_title_layout);
		mChoose_type = (TextView) findViewById(R.id.choose_type);
		mVote_title = (TextView) findViewById(R.id.vote_title);
		mGridview = (NoScrollGridView) findViewById(R.id.gridview_day);
		mSure = (TextView) findViewById(R.id.suretv);

		// Cancel simply closes the preview; relise publishes the vote.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		relise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setUpVote();
			}
		});

	}

	private void getData() {

		localImageloader = com.quaritra.vote.activity.album.utils.ImageLoader
				.getInstance();
		imageloader = ImageLoader.getInstance();

		model = PageState.getInstance().getVoteModel();
		// onCreate finishes the activity when there is no vote model
		voteType = model != null ? model.getmVoteType() : 0;
		inflater = LayoutInflater.from(this);

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	private void setUpVote() {
		// The model is read again from PageState rather than the field and given model type 4
		// before it is sent.
		VoteModel modle = PageState.getInstance().getVoteModel();
		modle.setmModelType(Integer.valueOf("4"));

		InitiateVoteTask.InitiateCallback callback = new InitiateVoteTask.InitiateCallback() {

			@Override
			public void success(String questionid) {
				// The loading dialog opened in onPreExecute is closed on both success and failure.
				hideLoaddingNotCancel();
				Intent mIntent = new Intent(getApplicationContext(),
						DetailsActivity.class);
				// Concatenating with "" turns the id into a String; a null id becomes "null".
				mIntent.putExtra("questionId", ("" + questionid));
				mIntent.putExtra("voteModel", PageState.getInstance()
						.getVoteModel());
				mIntent.putExtra("formSetUp", true);
				mIntent.putExtra("fromCJsetUp", PageState.getInstance()
						.getVoteModel().isFromJCsetUp());
				startActivity(mIntent);
				Toast.makeText(getApplicationContext(), "发起投票成功",
						1000).show();

				// The steps run in a fixed order. The intent extras read the shared model before
				// it is cleared, so setVoteModel(null) must come last. Finishing the edit screen
				// too stops the user from returning to a vote that is already published.
				finish();

				if (EditeSelectDateActivity.getInstance() != null)
					EditeSelectDateActivity.getInstance().finish();
				PageState.getInstance().setVoteModel(null);
			}

			@Override
			public void onPreExecute() {
				showLoaddingNotCancel();
			}

			@Override
			public void failed(String msg) {
				hideLoaddingNotCancel();
				Toast.makeText(SelectDayPreVoteActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}

		};

		InitiateVoteTask initiateVoteTask = new InitiateVoteTask(modle,
				callback);
		initiateVoteTask.execute();
	}

	/**
	 * The back key closes the preview through the overridden finish, so it also fades out.
	 */
	@Override
	public void onKeyBack() {
		finish();
	}
}
