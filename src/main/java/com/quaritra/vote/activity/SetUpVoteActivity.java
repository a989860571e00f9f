/*
 * Shows the screen where a signed-in user picks a kind of vote to create, along with their
 * profile, their created-vote total and their remaining vote allowance. onCreate starts an
 * asynchronous profile fetch, then binds the views and reads the user's saved drafts from the
 * local database. The fetch's result callback fills in the profile and attaches the vote-type
 * click handlers, so it relies on setUpView having already assigned those view fields. The
 * allowance delivered to that callback gates most of the entries. A PayResult event posted on the
 * default EventBus rewrites the paid-feature hint while this activity is registered.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.eventBus.PayResult;
import com.quaritra.vote.activity.fqvote.MakePicVoteActivity;
import com.quaritra.vote.activity.guessingvote.EditeGuessVoteActivity;
import com.quaritra.vote.activity.view.HeadNImageView;
import com.quaritra.vote.asyncTasks.VoterInfoAsyncTask;
import com.quaritra.vote.asyncTasks.VoterInfoAsyncTask.VoterInfoResultLisener;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.entity.VoterUerInfo;
import com.quaritra.vote.util.ImageloaderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SetUpVoteActivity extends BaseActivity {

	private ImageView worldsvote;
	private ImageView picsvote;
	private View gotoeat;
	private TextView nickname;
	private HeadNImageView headimage;
	private TextView remaindcount;
	private View launched_layout;
	private ImageView closebtn;
	private TextView draftbox;
	private TextView sumcount;
	/**
	 * Drafts stored locally for the current user. setUpView replaces this list, and the draft-box
	 * click handler checks it.
	 */
	private ArrayList<VoteModel> list = new ArrayList<VoteModel>();
	private final String TOAST_HINT = "今日可发投票数已用完";
	private final String TOAST_HINT2 = "施工中，敬请期待";
	private View selectDate;
	private ImageView eatwhere;
	private View seeMovie;
	private TextView textView;
	private View jincaiView;
	private View fengeline;
	/**
	 * True when the launching intent carries the fromJC extra. In that case the guess-vote entry
	 * is hidden.
	 */
	private boolean fromeJc = false;
	private View mBuyVipRightLayout ; //购买vip权限按钮
	private TextView mVipHintTextView ; //购买vip权限提示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_vote_activity);
		// The fetch is started before the views are bound. Its callback writes to fields that
		// setUpView assigns.
		getVoterData();
		setUpView();
		// When there is no user id, setUpView finishes and leaves closebtn and draftbox
		// unassigned. Returning here keeps addOnClilkLisenner from dereferencing them, and it also
		// skips the EventBus registration below.
		if (isFinishing()) {
			return;
		}
		addOnClilkLisenner();

		PageState.getInstance().getVoteModel();
		EventBus.getDefault().register(this);
	}

	
	public void onEvent(PayResult res){
		
		// The purchased count from the event is inserted twice into the text.
		String mvipRighthintStr = "您一成功购买"+res.getCount()+"次高阶功能,剩余"+res.getCount()+"次";
		SpannableString hintSpan = new SpannableString(mvipRighthintStr);
		// The span offsets are fixed positions: characters 0 to 6 grey, character 7 in m_blue, and
		// 8 to the end grey. They do not follow where the count sits in the text.
		hintSpan.setSpan(new ForegroundColorSpan(0xFF666666), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m_blue)), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintSpan.setSpan(new ForegroundColorSpan(0xFF666666), 8 , mvipRighthintStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mVipHintTextView.setText(hintSpan);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void addOnClilkLisenner() {
		mBuyVipRightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetUpVoteActivity.this, BuyVipRightActivity.class);
				startActivity(intent);
				nextPage();
			}
		});
		closebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				prePage();
			}
		});
		// The draft intent is built once and reused for every tap.
		final Intent intent2 = new Intent(getApplicationContext(), DraftsActivity.class);
		draftbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the list that setUpView loaded. With no drafts, only a toast is shown and
				// this screen stays open.
				if (list == null || list.size() ==0) {
					Toast.makeText(getApplicationContext(), "您还没有草稿", 1000).show();
				} else {
					startActivity(intent2);
					finish();
					nextPage();
				}
			}
		});
	}

	private void getVoterData() {
		Log.i("getVoterDataStart", "" + System.currentTimeMillis());
		VoterInfoAsyncTask infoAsyncTask = new VoterInfoAsyncTask(getApplicationContext());
		infoAsyncTask.setResultLisener(new VoterInfoResultLisener() {

			@Override
			public void result(VoterUerInfo result) {
				Log.i("getVoterDataEnd", "" + System.currentTimeMillis());
				
				String sum = result.getVoteCreateCount();
				String name = result.getNickname();
				String headImagestr = result.getHeadimage();
				// The remaining allowance is captured as a final local. Each handler below keeps
				// the value from this one fetch until the screen is recreated.
				final int remian = result.getIsHasVote();

				ImageLoader imageLoader = ImageLoader.getInstance();

				sumcount.setText(sum);
				nickname.setText(name);
				// A zero or negative allowance is displayed as 0, so a value of -2 shows "0".
				if (remian > 0) {
					remaindcount.setText(remian + "");
				} else {
					remaindcount.setText("" + 0);
				}
				final Intent intent = new Intent(getApplicationContext(),
						EditeTextVoteActivity.class);
				// Until this callback runs, the vote-type views have no click listeners, so taps
				// on them do nothing. If fail is called instead, they never get listeners.
				worldsvote.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (remian > 0) {
							startActivity(intent);
							finish();
							nextPage();
						} else {
							Toast.makeText(getApplicationContext(), TOAST_HINT,
									Toast.LENGTH_LONG).show();
						}
					}
				});
				picsvote.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (remian > 0) {
							Intent intent = new Intent(getApplicationContext(),
									MakePicVoteActivity.class);
							startActivity(intent);
							nextPage();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), TOAST_HINT,
									Toast.LENGTH_LONG).show();
						}

					}
				});
				gotoeat.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								EditeEatWhereVoteActivity.class);
						// When the allowance is used up, this entry shows a literal with the same
						// text as TOAST_HINT2 rather than TOAST_HINT.
						if (remian > 0) {
							startActivity(intent);
							nextPage();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "施工中，敬请期待",
									Toast.LENGTH_LONG).show();
						}

					}
				});
				imageLoader.displayImage(headImagestr, headimage,
				ImageloaderUtil.getCircleHeadrOptions());
				selectDate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								EditeSelectDateActivity.class);
						if (remian > 0) {
							startActivity(intent);
							finish();
							nextPage();
						} else {
							Toast.makeText(getApplicationContext(), TOAST_HINT,
									Toast.LENGTH_LONG).show();
						}

					}
				});
				seeMovie.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SetUpVoteActivity.this,
								EditeSeeMovieVoteActivity.class);
						if (remian > 0) {
							startActivity(intent);
							finish();
							nextPage();
						} else {
							Toast.makeText(getApplicationContext(), TOAST_HINT,
									Toast.LENGTH_LONG).show();
						}
					}
				});
				// The guess-vote entry ignores the allowance and keeps this screen open, unlike
				// the entries above.
				jincaiView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								EditeGuessVoteActivity.class);
						startActivity(intent);
					}
				});
				
				
			}

			@Override
			public void fail(String msg) {
				// On failure, only the message is shown; the profile fields and the vote-type
				// handlers stay unset.
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

			}

		});
		infoAsyncTask.execute("");
	}

	private void setUpView() {
		gotoeat = findViewById(R.id.gotoeat);
		
		mBuyVipRightLayout = findViewById(R.id.buy_vip_layout);
		mVipHintTextView = (TextView) findViewById(R.id.buy_vip_right_textview);
		String mvipRighthintStr = getResources().getString(R.string.buy_vip_right_hint);
		SpannableString hintSpan = new SpannableString(mvipRighthintStr);
		// Fixed offsets: the first 6 characters are grey, 6 to 9 are in m_blue, and 10 to the end
		// are grey. The resource string must be at least 10 characters long for these ranges to
		// fit.
		hintSpan.setSpan(new ForegroundColorSpan(0xFF666666), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m_blue)), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintSpan.setSpan(new ForegroundColorSpan(0xFF666666), 10 , mvipRighthintStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mVipHintTextView.setText(hintSpan);
		textView = (TextView) findViewById(R.id.textView2);
		// PageState holds the signed-in user. Without a user id, the screen finishes and none of
		// the fields below are bound.
		String userId = PageState.getInstance().getUserInfo().getUserId();
		if (userId == null) {
			finish();
		} else {
			// Loads this user's saved drafts through the entity's query helper. The label shows
			// the count only when there is at least one draft; three drafts give a 3 in the
			// parentheses.
			list = (ArrayList<VoteModel>) VoteModel.where("userID= ?",
					PageState.getInstance().getUserInfo().getUserId()).find(
					VoteModel.class);
			if (list != null && list.size() != 0) {
				int size = list.size();
				textView.setText("草稿箱(" + size + ")");
			}
			seeMovie=findViewById(R.id.see_movie);
			launched_layout = findViewById(R.id.launched_layout);
			closebtn = (ImageView) findViewById(R.id.imageView2);
			// This is the same view as textView above, so the draft label and the draft-box click
			// target are one widget.
			draftbox = (TextView) findViewById(R.id.textView2);
			sumcount = (TextView) findViewById(R.id.textView3);
			nickname = (TextView) findViewById(R.id.textView6);
			headimage = (HeadNImageView) findViewById(R.id.headNImageView1);
			remaindcount = (TextView) findViewById(R.id.textView31);
			worldsvote = (ImageView) findViewById(R.id.imageView1);
			picsvote = (ImageView) findViewById(R.id.imageView3);
			eatwhere = (ImageView) findViewById(R.id.imageView4);
			selectDate = findViewById(R.id.selectDate);
			jincaiView = findViewById(R.id.jingcai_layout);
			fengeline = findViewById(R.id.fengeline);
			// The extra defaults to false, which keeps the guess-vote entry and its divider
			// visible.
			fromeJc = getIntent().getBooleanExtra("fromJC",false);
			if (fromeJc) {
				jincaiView.setVisibility(View.GONE);
				fengeline.setVisibility(View.GONE);
			}else {
				jincaiView.setVisibility(View.VISIBLE);
				fengeline.setVisibility(View.VISIBLE);
			}
			
			launched_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SetUpVoteActivity.this,
							MyQuestionActivity.class);
					startActivity(intent);
					mNextPage(SetUpVoteActivity.this);
				}
			});
		}

	}
	
	
	@Override
	public void onKeyBack() {
		
		finish();
		prePage();
	}
}
