/*
 * Screen that turns a chosen vote into a guessing vote: the user picks the vote (from the
 * launching intent's "vote" extra or via SelectVoteActivity), the correct answers
 * (DetailsActivity), an optional custom publish time (DataSelectActivity) and an optional reward
 * text (EditeSelfDefinationActivity). Each sub-screen reports back through onActivityResult, keyed
 * by the four request-code constants, which fills the shared fields voteEntitySeting,
 * answersrightList, fnishtimevalue, jingliContentStr and showAffterCanyu and switches the matching
 * views. The confirm button checks those fields, and setGuessVote sends them with
 * SetGuessVoteAsyctask. setUpView must run before addOnCliclLisener, because the listeners are
 * attached to the views it looks up.
 */
package com.quaritra.vote.activity.guessingvote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DataSelectActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.TimeSelectActivity;
import com.quaritra.vote.activity.VoteSettingActivity;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler;
import com.quaritra.vote.asyncTasks.SetGuessVoteAsyctask;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteEntity;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.VoteUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EditeGuessVoteActivity extends BaseActivity {

	/**
	 * Request codes for the sub-screens; onActivityResult tells the results apart only by these
	 * values, so they must stay distinct.
	 */
	private final int FINISH_TIME = 300;
	private final int EDITE_SELF_DEFINATION_JL = 400;
	private final int SELECT_GUESSING_VOTE = 500;
	private final int SELECT_VOTE_ANSWERS = 600;

	private SwitchButton switchButton1, switchButton2;
	private View viewshowSeting, viewshowJiangli;
	private View zidingyiView;
	private TextView zidingTextView;
	private View zidingyiHongBaoView, weiChatHongBaoView, quaritraHongBaoView;

	private TextView queDingBtnView;
	/**
	 * Chosen answer-publish time in milliseconds; 0 means none chosen, which setGuessVote sends as
	 * an empty string. Toggling switchButton1 either way resets it to 0, so a time picked earlier
	 * has to be picked again.
	 */
	private long fnishtimevalue = 0;
	private View backBtnView;
	private View butomline1, buttomlin2;
	private View lineView1, lineView2;
	private CheckBox box1, box2;
	/**
	 * Mirror of the two publish-option boxes: key 1 for box1, key 2 for box2. The row click
	 * handlers read this map, not the boxes, and every write keeps exactly one key true.
	 */
	private HashMap<Integer, Boolean> checkvalues = new HashMap<Integer, Boolean>();
	/**
	 * Publish-type codes returned by getGongBuType: box1 gives "0", box2 gives "1", and
	 * switchButton1 on gives "2".
	 */
	private final String AFFTER_VOTEED = "0";
	private final String FINISH_VOTE = "1";
	private final String SELEFDEFINATION_SHOW = "2";

	/**
	 * Extra keys read from the reward editor's result in onActivityResult.
	 */
	private final String SELF_DEFIANTION_RESULT_NAME = "reslut_str";
	private final String SHOW_AFFTER_CANYU = "show_affter_canyu";

	private View jiangliContentView;
	private TextView jiangliTexview;
	private NoScrollGridView answerGridView;

	/**
	 * Correct answers picked in DetailsActivity. Null means none were picked; it goes back to null
	 * when another vote is chosen, and it is emptied but kept on a no-answer result.
	 */
	private ArrayList<Item> answersrightList;
	private GuessAnswerAdapter answerAdapter;

	private View addVoteView, addAnsersView, showVoteDetailView,
			showAnserDetailView, showNOanswerView;
	/**
	 * TURN_TO_DETAIL_PAR_NAME carries the question id to DetailsActivity. SELECT_VOTE_RESLUT is
	 * the key for the VoteEntity returned by SelectVoteActivity.
	 */
	private String TURN_TO_DETAIL_PAR_NAME = "questionId";
	private String SELECT_VOTE_RESLUT = "selcted_vote";

	private ImageView refrushVoteBtn;

	private ImageView refrushDetailBtn;
	/**
	 * Reward text from the reward editor; null means no reward was set. The confirm button refuses
	 * to submit while the reward switch is on and this is still null.
	 */
	private String jingliContentStr = null;

	/**
	 * Vote being upgraded; null until one is chosen. Answer picking and submitting need it, and
	 * the back action asks for confirmation only when it is set.
	 */
	private VoteEntity voteEntitySeting;
	/**
	 * Flag returned by the reward editor, sent to the server as 1 or 0.
	 */
	private boolean showAffterCanyu = false;

	/**
	 * Blocks a second time picker from opening on repeated taps of the time row. onActivityResult
	 * clears it on any result.
	 */
	private boolean timeHasSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edite_guess_vote_layout);
		setUpView();
		addOnCliclLisener();
	}

	@Override
	public void onKeyBack() {
		if (voteEntitySeting != null) {
			IOSDialogBuidler buidler = new IOSDialogBuidler(this);
			buidler.setContent("你确定要放弃投票升级吗？");
			buidler.setPositiveButton("确定",
					new IOSDialogBuidler.OnDialogBtnClickListener() {

						@Override
						public void OnDialogBtnClickListener(IOSDialog dialog) {
							finish();
							dialog.dismiss();
						}
					});
			buidler.setNegativeButton("取消",
					new IOSDialogBuidler.OnDialogBtnClickListener() {

						@Override
						public void OnDialogBtnClickListener(IOSDialog dialog) {
							dialog.dismiss();

						}
					});
			buidler.build().show();
		} else {
			finish();
		}

	}

	/**
	 * Attaches every click and switch listener. The back button repeats the onKeyBack logic so
	 * both exits act the same.
	 */
	private void addOnCliclLisener() {
		backBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (voteEntitySeting != null) {
					IOSDialogBuidler buidler = new IOSDialogBuidler(
							EditeGuessVoteActivity.this);
					buidler.setContent("你确定要放弃投票升级吗？");
					buidler.setPositiveButton("确定",
							new IOSDialogBuidler.OnDialogBtnClickListener() {

								@Override
								public void OnDialogBtnClickListener(
										IOSDialog dialog) {
									dialog.dismiss();
									finish();
								}
							});
					buidler.setNegativeButton("取消",
							new IOSDialogBuidler.OnDialogBtnClickListener() {

								@Override
								public void OnDialogBtnClickListener(
										IOSDialog dialog) {
									dialog.dismiss();

								}
							});
					buidler.build().show();
				} else {
					finish();
				}
			}
		});

		// The no-answer, answer-detail and add-answers views all open DetailsActivity in
		// answer-picking mode ("selectJCVote") for the chosen question. The result arrives under
		// SELECT_VOTE_ANSWERS, with RESULT_OK carrying answers and RESULT_FIRST_USER meaning no
		// answer.
		showNOanswerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						DetailsActivity.class);
				if (voteEntitySeting != null) {
					intent.putExtra(TURN_TO_DETAIL_PAR_NAME,
							String.valueOf(voteEntitySeting.getQuestionId()));
					intent.putExtra("selectJCVote", true);
					startActivityForResult(intent, SELECT_VOTE_ANSWERS);
				} else {
					Toast.makeText(getApplicationContext(), "请先选择投票",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Tapping the shown vote lets the user pick another one; the result arrives under
		// SELECT_GUESSING_VOTE.
		showVoteDetailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SelectVoteActivity.class);
				startActivityForResult(intent, SELECT_GUESSING_VOTE);
			}
		});

		showAnserDetailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						DetailsActivity.class);
				if (voteEntitySeting != null) {
					intent.putExtra(TURN_TO_DETAIL_PAR_NAME,
							String.valueOf(voteEntitySeting.getQuestionId()));
					intent.putExtra("selectJCVote", true);
					startActivityForResult(intent, SELECT_VOTE_ANSWERS);
				} else if (voteEntitySeting == null) {
					Toast.makeText(getApplicationContext(), "请先选择投票",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		addAnsersView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						DetailsActivity.class);
				if (voteEntitySeting != null) {
					intent.putExtra(TURN_TO_DETAIL_PAR_NAME,
							String.valueOf(voteEntitySeting.getQuestionId()));
					intent.putExtra("selectJCVote", true);
					startActivityForResult(intent, SELECT_VOTE_ANSWERS);
				} else {
					Toast.makeText(getApplicationContext(), "请先选择投票",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// Besides opening the vote picker, this puts the answer area back into the add-answers
		// state right away. The stored answers are only dropped when a new vote actually comes
		// back.
		addVoteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SelectVoteActivity.class);
				startActivityForResult(intent, SELECT_GUESSING_VOTE);
				addAnsersView.setVisibility(View.VISIBLE);
				showAnserDetailView.setVisibility(View.GONE);
				showNOanswerView.setVisibility(View.GONE);
			}
		});

		// On: custom publish time. The box options hide and the time row shows the current hour in
		// grey as a placeholder until a time is picked. Off: the boxes come back. Both branches
		// reset fnishtimevalue.
		switchButton1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							viewshowSeting.setVisibility(View.GONE);
							lineView1.setVisibility(View.VISIBLE);
							zidingyiView.setVisibility(View.VISIBLE);
							zidingTextView.setTextColor(0xffcccccc);
							zidingTextView.setText(DateUtils.format(
									System.currentTimeMillis(), "yyyy-MM-dd HH点"));
							fnishtimevalue = 0;
						} else {
							viewshowSeting.setVisibility(View.VISIBLE);
							lineView1.setVisibility(View.VISIBLE);
							zidingyiView.setVisibility(View.GONE);
							fnishtimevalue = 0;
						}

					}
				});
		// Reward on or off. Turning it off hides the reward views but keeps jingliContentStr;
		// setGuessVote sends the text only while this switch is checked.
		switchButton2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							viewshowJiangli.setVisibility(View.VISIBLE);
							lineView2.setVisibility(View.GONE);
							buttomlin2.setVisibility(View.VISIBLE);
						} else {
							jiangliContentView.setVisibility(View.GONE);
							viewshowJiangli.setVisibility(View.GONE);
							lineView2.setVisibility(View.VISIBLE);
							buttomlin2.setVisibility(View.GONE);
						}

					}
				});

		// Opens the time picker only if no picker request is already pending; see timeHasSelected.
		zidingyiView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!timeHasSelected) {
					selectTime();
					timeHasSelected = true;
				}
			}

		});

		// This view and jiangliContentView both open the reward editor prefilled with the current
		// text. The result arrives under EDITE_SELF_DEFINATION_JL.
		zidingyiHongBaoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						EditeSelfDefinationActivity.class);
				intent.putExtra("des_content", jingliContentStr);
				startActivityForResult(intent, EDITE_SELF_DEFINATION_JL);
			}
		});

		jiangliContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						EditeSelfDefinationActivity.class);
				intent.putExtra("des_content", jingliContentStr);
				startActivityForResult(intent, EDITE_SELF_DEFINATION_JL);
			}
		});

		// Both remaining reward options only show a toast. getRewardType always sends "1".
		weiChatHongBaoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "敬请期待",
						Toast.LENGTH_LONG).show();
			}
		});

		quaritraHongBaoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "敬请期待",
						Toast.LENGTH_LONG).show();
			}
		});

		// Checks run in this order: a vote must be chosen. With custom time on but no time picked,
		// a toast appears and the picker opens. With the reward on, the reward text must be set.
		// Missing answers only trigger a warning toast, and the vote is still submitted.
		queDingBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (voteEntitySeting != null) {
					if (fnishtimevalue == 0 && switchButton1.isChecked()) {
						Toast.makeText(getApplicationContext(), "您还没有选择答案公布时间",
								Toast.LENGTH_LONG).show();
						selectTime();
					} else if (switchButton2.isChecked()
							&& jingliContentStr == null) {
						Toast.makeText(getApplicationContext(), "奖励设置不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						if (answersrightList == null) {
							Toast.makeText(getApplicationContext(),
									"你没有设置答案，之后可在投票详情页设置中进行修改",
									Toast.LENGTH_LONG).show();
						}
						setGuessVote(voteEntitySeting);
					}
				} else {
					Toast.makeText(getApplicationContext(), "请先选择投票",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Opens DataSelectActivity through its static helper with FINISH_TIME, 100 ms later on a
	 * Handler created on the UI thread. The chosen time comes back as the "select_time" extra.
	 */
	protected void selectTime() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(getApplicationContext(),
						DataSelectActivity.class);
				intent.putExtra("formGuessVote", true);
				intent.putExtra("titile", "请选择答案公布时间");
				DataSelectActivity.startTimeActivityForResult(
						EditeGuessVoteActivity.this, intent, FINISH_TIME);

			}
		}, 100);
	}

	private boolean checkValueNeeded() {
		return false;

	}

	/**
	 * Sends the settings in this order: question id, comma-joined answer indexes, publish time (or
	 * ""), reward switch as "1" or "0", reward type, showAffterCanyu as "1" or "0", publish type,
	 * and reward text (null when the switch is off). Example: no time picked and the reward on
	 * gives "" and "1". The blocking loading dialog is hidden in both callbacks.
	 */
	private void setGuessVote(final VoteEntity entity) {
		showLoaddingNotCancel();
		SetGuessVoteAsyctask task = new SetGuessVoteAsyctask(
				getApplicationContext());
		task.setParameter(
				String.valueOf(entity.getQuestionId()),
				getRightAnswers(answersrightList),
				String.valueOf(fnishtimevalue == 0 ? "" : String
						.valueOf(fnishtimevalue)),
				String.valueOf(switchButton2.isChecked() ? 1 : 0),
				getRewardType(),
				String.valueOf(showAffterCanyu ? 1 : 0),
				getGongBuType(),
				switchButton2.isChecked() ? jingliContentStr : null);
		// On success, any still-open DetailsActivity and VoteSettingActivity instances are
		// finished. DetailsActivity is then opened again for this question with "formSetUp", and
		// this screen closes.
		task.setGuessVoteCallBack(new SetGuessVoteAsyctask.SettingGuessVoteCallBack() {

			@Override
			public void success(String result) {
				if (DetailsActivity.activity != null
						&& !DetailsActivity.activity.isFinishing()) {
					DetailsActivity.activity.finish();
				}

				if (VoteSettingActivity.getInstance() != null
						&& !VoteSettingActivity.getInstance().isFinishing()) {
					VoteSettingActivity.getInstance().finish();
				}
				Intent intent = new Intent(getApplicationContext(),
						DetailsActivity.class);
				intent.putExtra(TURN_TO_DETAIL_PAR_NAME,
						String.valueOf(entity.getQuestionId()));
				intent.putExtra("formSetUp", true);
				startActivityForResult(intent, SELECT_VOTE_ANSWERS);
				finish();
				hideLoaddingNotCancel();

			}

			@Override
			public void fail(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
				hideLoaddingNotCancel();
			}
		});
		task.execute("");
	}

	private String getRewardType() {
		return String.valueOf(1);
	}

	/**
	 * Joins the item_index of each answer with commas, so indexes 0 and 2 give "0,2"; a null or
	 * empty list gives "". Elements are read from answersrightList, which is the list its only
	 * caller passes in.
	 */
	private String getRightAnswers(ArrayList<Item> rightAnswers) {
		StringBuffer stringBuffer = new StringBuffer();
		if (rightAnswers != null) {
			for (int i = 0; i < rightAnswers.size(); i++) {
				if (i != 0) {
					stringBuffer.append(",");
				}
				stringBuffer.append(String.valueOf(answersrightList.get(i)
						.getItem_index()));
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * switchButton1 takes priority and gives "2". Otherwise box2 is checked after box1, so it wins
	 * if both are set. If neither box is checked the result is null, though the checkvalues
	 * handlers keep one checked.
	 */
	private String getGongBuType() {
		String str = null;

		if (switchButton1.isChecked()) {
			str = SELEFDEFINATION_SHOW;
		} else {
			if (box1.isChecked()) {
				str = AFFTER_VOTEED;
			}
			if (box2.isChecked()) {
				str = FINISH_VOTE;
			}
		}

		return str;
	}

	/**
	 * Looks up the views and sets the starting state: both switches off, the time label set to the
	 * current hour, and box2 selected. getSetUpDataFromDetail runs last because it uses
	 * showVoteDetailView, addVoteView and queDingBtnView, which are found earlier here.
	 */
	private void setUpView() {
		backBtnView = findViewById(R.id.imageView2);

		answerGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		answerGridView.setItemCanTouchable(false);
		answerGridView.setEnabled(false);
		answerAdapter = new GuessAnswerAdapter(getApplicationContext());

		addVoteView = findViewById(R.id.add_vote);
		addAnsersView = findViewById(R.id.add_answers_view);

		viewshowSeting = findViewById(R.id.show_setting);
		viewshowJiangli = findViewById(R.id.show_jiangli);

		zidingyiView = findViewById(R.id.zdingyi_view);
		zidingTextView = (TextView) findViewById(R.id.ziding_textview);
		zidingTextView.setText(DateUtils.format(System.currentTimeMillis(),
				"yyyy-MM-dd HH点"));
		fnishtimevalue = 0;

		lineView1 = findViewById(R.id.spareate_line);
		lineView2 = findViewById(R.id.spareate_line2);

		butomline1 = findViewById(R.id.bottom_line1);
		buttomlin2 = findViewById(R.id.bottom_line2);

		zidingyiHongBaoView = findViewById(R.id.zidingyi_hongbao_view);
		weiChatHongBaoView = findViewById(R.id.zidingyi_hongbao_weixin);
		quaritraHongBaoView = findViewById(R.id.zidingyi_quaritra_view);
		queDingBtnView = (TextView) findViewById(R.id.textView12);

		jiangliContentView = findViewById(R.id.jiangli_content_view);
		jiangliTexview = (TextView) findViewById(R.id.jiangli_content_view_textview);

		switchButton1 = (SwitchButton) findViewById(R.id.switchButton1);
		switchButton2 = (SwitchButton) findViewById(R.id.switchButton100);
		// Set before addOnCliclLisener attaches the switch listeners, so these initial values run
		// none of the listener code.
		switchButton1.setChecked(false);
		switchButton2.setChecked(false);

		View checkView1 = findViewById(R.id.checkBox1_view);
		View checkView2 = findViewById(R.id.checkbox_view2);
		box1 = (CheckBox) findViewById(R.id.checkBox1);
		box2 = (CheckBox) findViewById(R.id.checkBox2);

		setUpCheckBox();
		checkBoxChange(checkView1, box1, checkView2, box2);

		showVoteDetailView = findViewById(R.id.vote_detail_view);
		showAnserDetailView = findViewById(R.id.anwers_detail_view);

		refrushVoteBtn = (ImageView) findViewById(R.id.imageView3);
		refrushDetailBtn = (ImageView) findViewById(R.id.imageView5);

		showNOanswerView = findViewById(R.id.no_answer_view);

		getSetUpDataFromDetail();
	}

	/**
	 * Prefills the vote when the screen is opened with a "vote" extra. The image falls back from
	 * the description image to the question image to the first item's image. For example, with the
	 * first two empty and items [A, B], A's image is used.
	 */
	private void getSetUpDataFromDetail() {
		Vote vote = (Vote) getIntent().getSerializableExtra("vote");
		if (vote != null) {
			VoteEntity voteEntity = new VoteEntity();
			voteEntity.setQuestionId(vote.getQuestion_id());
			String imageUrl = vote.getQuestion_description_img();
			if (StringUtil.isEmpty(imageUrl)) {
				imageUrl = vote.getQuestion_image_url();
			}
			if (StringUtil.isEmpty(imageUrl)) {
				ArrayList<Item> items = vote.getItem();
				if (items != null && !items.isEmpty()) {
					imageUrl = items.get(0).getItemImageUrl();
				}
			}
			voteEntity.setQuestionImage(imageUrl);
			voteEntity.setQuestionDescription(vote.getQuestion_description());
			voteEntity.setQuestionTietle(vote.getQuestion_title());

			voteEntitySeting = voteEntity;
			showVoteDetailView.setVisibility(View.VISIBLE);
			addVoteView.setVisibility(View.GONE);
			queDingBtnView
					.setBackgroundResource(R.drawable.background_view_rounded_green3);
			ImageView imageView = (ImageView) showVoteDetailView
					.findViewById(R.id.imageView4);
			TextView textViewtitle = (TextView) showVoteDetailView
					.findViewById(R.id.title_textview);
			TextView textViewContent = (TextView) showVoteDetailView
					.findViewById(R.id.textView6);

			String url = voteEntity.getQuestionImage();
			String titile = voteEntity.getQuestionTietle();
			String desctr = voteEntity.getQuestionDescription();

			if (StringUtil.isEmpty(url)) {
				imageView.setImageResource(R.drawable.moren);
			} else {
				// After trimming, a URL made only of whitespace shows the default image instead of
				// going to the loader.
				url = url.trim();
				if (StringUtil.isEmpty(url)) {
					imageView.setImageResource(R.drawable.moren);
				} else {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(StringUtil.getImageUrl(url),
							imageView, ImageloaderUtil.getImageloaderOptions2());
				}
			}

			if (!StringUtil.isEmpty(titile)) {
				textViewtitle.setText(titile);
			}

			if (!StringUtil.isEmpty(desctr)) {
				textViewContent.setText(desctr);
			} else {
				textViewContent.setText("");
			}
		}

	}

	/**
	 * Starting choice is box2. The map and the boxes are set together so the click handlers start
	 * in sync.
	 */
	private void setUpCheckBox() {
		checkvalues.put(1, false);
		checkvalues.put(2, true);
		box1.setChecked(false);
		box2.setChecked(true);
	}

	/**
	 * The two rows act as a toggling radio pair: tapping either row flips the selection to the
	 * other box, whichever row was tapped. Trace: box2 is selected; tapping row 1 selects box1;
	 * tapping row 1 again selects box2.
	 */
	private void checkBoxChange(View checkView1, final CheckBox box1,
			View checkView2, final CheckBox box2) {
		checkView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean voteSelected = checkvalues.get(1);
				if (voteSelected) {
					box1.setChecked(false);
					box2.setChecked(true);
					checkvalues.put(1, false);
					checkvalues.put(2, true);

				} else {
					box1.setChecked(true);
					box2.setChecked(false);
					checkvalues.put(1, true);
					checkvalues.put(2, false);

				}

			}
		});

		checkView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean voteSelected = checkvalues.get(2);
				if (voteSelected) {
					box2.setChecked(false);
					box1.setChecked(true);
					checkvalues.put(2, false);
					checkvalues.put(1, true);
				} else {
					box1.setChecked(false);
					box2.setChecked(true);
					checkvalues.put(1, false);
					checkvalues.put(2, true);
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TimeSelectActivity.timeSelectFinish(this);
		timeHasSelected = false;
		switch (resultCode) {
		case RESULT_OK:
			// Answers came back: the answer grid and the user's avatar are shown and the list is
			// stored. VoteUtil.checkVoteType of the "type" extra (default 1) sets 4 columns for
			// class 2 and 1 column for class 1; any other class leaves the column count as it was.
			if (requestCode == SELECT_VOTE_ANSWERS) {
				showAnserDetailView.setVisibility(View.VISIBLE);
				addAnsersView.setVisibility(View.GONE);
				showNOanswerView.setVisibility(View.GONE);
				queDingBtnView
						.setBackgroundResource(R.drawable.background_view_rounded_green3);
				ImageView imageView = (ImageView) showAnserDetailView
						.findViewById(R.id.imageView400);
				String headUrl = PageState.getInstance().getUserInfo()
						.getUserImageUrlString();
				if (!StringUtil.isEmpty(headUrl)) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(StringUtil.getImageUrl(headUrl),
							imageView, ImageloaderUtil.getCircleHeadrOptions2());
				}

				ArrayList<Item> rightAnswers = (ArrayList<Item>) data
						.getSerializableExtra("chooseItems");
				answersrightList = rightAnswers;

				int votetype = data.getIntExtra("type", 1);

				if (VoteUtil.checkVoteType(votetype) == 2) {
					answerGridView.setNumColumns(4);
				}
				if (VoteUtil.checkVoteType(votetype) == 1) {
					answerGridView.setNumColumns(1);
				}
				answerAdapter.setVoteType(votetype);
				answerAdapter.setRightAnswers(rightAnswers);
				answerGridView.setAdapter(answerAdapter);

			}
			// A newly chosen vote replaces the current one and drops its answers, because they
			// belong to the old vote. A null VoteEntity leaves everything as it was.
			if (requestCode == SELECT_GUESSING_VOTE) {
				VoteEntity voteEntity = (VoteEntity) data
						.getSerializableExtra(SELECT_VOTE_RESLUT);
				if (voteEntity != null) {
					
					addAnsersView.setVisibility(View.VISIBLE);
					showAnserDetailView.setVisibility(View.GONE);
					showNOanswerView.setVisibility(View.GONE);
					
					voteEntitySeting = voteEntity;
					answersrightList = null;
					showVoteDetailView.setVisibility(View.VISIBLE);
					addVoteView.setVisibility(View.GONE);
					queDingBtnView
							.setBackgroundResource(R.drawable.background_view_rounded_green3);
					ImageView imageView = (ImageView) showVoteDetailView
							.findViewById(R.id.imageView4);
					TextView textViewtitle = (TextView) showVoteDetailView
							.findViewById(R.id.title_textview);
					TextView textViewContent = (TextView) showVoteDetailView
							.findViewById(R.id.textView6);

					String url = voteEntity.getQuestionImage();
					String titile = voteEntity.getQuestionTietle();
					String desctr = voteEntity.getQuestionDescription();

					if (StringUtil.isEmpty(url)) {
						imageView.setImageResource(R.drawable.moren);
					} else {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(StringUtil.getImageUrl(url),
								imageView, ImageloaderUtil.getImageloaderOptions2());
					}

					if (!StringUtil.isEmpty(titile)) {
						textViewtitle.setText(titile);
					}

					if (!StringUtil.isEmpty(desctr)) {
						textViewContent.setText(desctr);
					} else {
						textViewContent.setText("");
					}
				}
			}
			// A missing or 0 "select_time" leaves the label and the button unchanged. The value is
			// still stored, so 0 still counts as no time chosen.
			if (requestCode == FINISH_TIME) {
				if (data != null) {
					fnishtimevalue = data.getLongExtra("select_time", 0);
					if (fnishtimevalue != 0) {
						zidingTextView
								.setText(""
										+ DateUtils.format(fnishtimevalue,
												"yyyy-MM-dd HH点"));
						zidingTextView.setTextColor(0xff333333);
						queDingBtnView
								.setBackgroundResource(R.drawable.background_view_rounded_green3);
					}
				}
			}

			// The returned text is stored even when empty, but the reward views only switch to
			// show it when it is non-empty.
			if (requestCode == EDITE_SELF_DEFINATION_JL) {
				jingliContentStr = data
						.getStringExtra(SELF_DEFIANTION_RESULT_NAME);
				showAffterCanyu = data.getBooleanExtra(SHOW_AFFTER_CANYU, false);
				if (!StringUtil.isEmpty(jingliContentStr)) {
					jiangliContentView.setVisibility(View.VISIBLE);
					viewshowJiangli.setVisibility(View.GONE);
					lineView2.setVisibility(View.GONE);
					buttomlin2.setVisibility(View.VISIBLE);
					jiangliTexview.setText(jingliContentStr);
				}
			}

			break;
		// DetailsActivity reported no answer: the no-answer view is shown, the list is emptied and
		// custom publish time is forced on. If the switch was off, its listener clears
		// fnishtimevalue, so the picker then opens.
		case RESULT_FIRST_USER:
			if (requestCode == SELECT_VOTE_ANSWERS) {
				showAnserDetailView.setVisibility(View.GONE);
				addAnsersView.setVisibility(View.GONE);
				showNOanswerView.setVisibility(View.VISIBLE);
				queDingBtnView
						.setBackgroundResource(R.drawable.background_view_rounded_green3);
				switchButton1.setChecked(true);
				if (answersrightList != null) {
					answersrightList.clear();
				}
				if (fnishtimevalue == 0) {
					selectTime();
				}
			}

		// Any other result code, including a cancelled sub-screen, changes nothing beyond the
		// reset at the top.
		default:
			break;
		}

	}
}
