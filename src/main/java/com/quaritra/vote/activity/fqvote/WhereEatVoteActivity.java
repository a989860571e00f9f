/*
 * Shows a preview of a "where to eat" vote the user has just composed and publishes it on demand.
 * onCreate runs getData, which pulls the shared VoteModel from the PageState singleton and caches
 * its type code. If no model is present, the activity closes at once. Otherwise setupView binds
 * the views and buttons, and initData fills in the header and swaps in a body built by
 * getPerContentView for that type code. The publish button runs InitiateVoteTask; on success it
 * opens DetailsActivity, closes this and the editing activity, and clears the shared model.
 */
package com.quaritra.vote.activity.fqvote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.EditeEatWhereVoteActivity;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.activity.adapter.TypeMultiSelectAdapter;
import com.quaritra.vote.activity.adapter.TypeMultiTextSelectAdapter;
import com.quaritra.vote.activity.adapter.TypePicsSingleSelectAdapter;
import com.quaritra.vote.activity.adapter.TypePicsSortAdapter;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import java.util.ArrayList;

public class WhereEatVoteActivity extends BaseActivity {

	/**
	 * Snapshot of the shared model taken in getData; initData and getPerContentView read it, but
	 * setUpVote fetches the model from PageState again.
	 */
	private VoteModel model;
	/**
	 * Cached from the model in getData; getPerContentView switches on it to choose the body
	 * layout, so it must be set before initData runs.
	 */
	private int voteType;
	private LayoutInflater inflater;
	private HeadSImageView mHead;

	private TextView mNick_name;
	private ExpandableTextView mVote_description;
	private RelativeLayout mVote_title_layout;
	private TextView mChoose_type;
	private TextView mVote_title;
	private NoScrollGridView mGridview;
	private TextView mSure;
	private View count1;
	private View count2;
	private ViewStub viewStub;
	/**
	 * Loader for paths that do not start with "http", used for images still on the device;
	 * imageloader below handles the "http" ones.
	 */
	private com.quaritra.vote.activity.album.utils.ImageLoader localImageloader;
	private ImageLoader imageloader;
	private TextView mTicket_count;
	private TextView mScan_count;
	private TextView mTimeTV;

	private View relise;
	private View cancel;
	private ImageView title_bg;
	private RelativeLayout contentView;
	private View loading;
	private final int SINGLE_PIC = 1;
	private final int MUTILPE_PICS = 2;
	/**
	 * Applied to the nickname, both counter views and the type label, so the preview shares one
	 * accent color.
	 */
	private final static int typeColor = 0xffa33c33;
	private final int MSG_TYPE_ID_SUCCESS = 1;
	private final int MSG_TYPE_FAIL = 0;
	private final int MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1;
	private final int MSG_TYPE_FORBIDEND_USER = -2;
	private final int MSG_TYPE_SAME_OPTIONS = -3;
	private final int MSG_TYPE_MODLE_TITLE_NULL = -4;
	private final int MSG_TYPE_INVALID_ENDTIME = -5;
	private ImageView type_string_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		if (model == null) {
			finish();
		} else {
			setContentView(R.layout.activity_selectday_prevote);
			setupView();
			initData();
		}

	}

	private void initData() {
		// The user info is dereferenced without a check, so this relies on a logged-in user being
		// stored in PageState.
		BaseUser userInfo = PageState.getInstance().getUserInfo();
		String headUri = userInfo.getUserImageUrlString();
		if (!StringUtil.isEmpty(headUri)) {
			imageloader.displayImage(StringUtil.getImageUrl(headUri), mHead,
					ImageloaderUtil.getCircleHeadrOptions());
		}
		mNick_name.setText(userInfo.getUserName());
		// The header shows today's date rather than any date from the model, since the vote has
		// not been published yet.
		mTimeTV.setText(DateUtils.format(System.currentTimeMillis(),
				"yyyy-MM-dd"));

		// An empty description hides the expandable view entirely; otherwise tapping it toggles
		// between collapsed and expanded text.
		if (!StringUtil.isEmpty(model.getVoteDesc())) {
			mVote_description.setVisibility(View.VISIBLE);
			mVote_description.setText(model.getVoteDesc());
			mVote_description.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mVote_description.toggle();
				}
			});
		} else {
			mVote_description.setVisibility(View.GONE);
		}
		// Maps the numeric type code to the label text. For 1001001 and 1001003 the label is the
		// option titles with the separator removed, so "Yes#wyfgf#No" shows as "YesNo". Every
		// listed code also hides the confirm view, and a code not listed leaves the label text
		// unchanged.
		if (model.getmVoteType() == 1000001) {
			mChoose_type.setText("单选");
			mSure.setVisibility(View.GONE);
		} else if (model.getmVoteType() == 1000002) {
			mChoose_type.setText("多选");
			mSure.setVisibility(View.GONE);
		} else if (model.getmVoteType() == 1001001) {
			mChoose_type.setText(model.getVoteItemTitles().replace(
					"#wyfgf#", ""));
			mSure.setVisibility(View.GONE);
		} else if (model.getmVoteType() == 1002001) {
			mChoose_type.setText("星级");
			mSure.setVisibility(View.GONE);
		} else if (model.getmVoteType() == 1001003) {
			mChoose_type.setText(model.getVoteItemTitles().replace(
					"#wyfgf#", ""));
			mSure.setVisibility(View.GONE);
		} else if (model.getmVoteType() == 1003004) {
			mChoose_type.setText("多图PK");
			mSure.setVisibility(View.GONE);
		} else if (model.getmVoteType() == 1003002) {
			mChoose_type.setText("多图多选");
			mSure.setVisibility(View.GONE);
		} else if (model.getmVoteType() == 1003001) {
			mChoose_type.setText("多图单选");
			mSure.setVisibility(View.GONE);
		} else if (model.getmVoteType() == 1003003) {
			mChoose_type.setText("多图排序");
			mSure.setVisibility(View.GONE);
		}
		mChoose_type.setTextColor(Color.WHITE);
		mChoose_type.setBackgroundColor(typeColor);
		if (!StringUtil.isEmpty(model.getVoteTitle())) {
			mVote_title.setText(model.getVoteTitle());
		} else {
			mVote_title.setVisibility(View.GONE);
		}
		mNick_name.setTextColor(typeColor);
		count1.setBackgroundColor(typeColor);
		count2.setBackgroundColor(typeColor);
		mChoose_type.setBackgroundColor(typeColor);
		title_bg.setImageResource(R.drawable.where_to_eat);
		// Clears whatever the layout put in the container so that only the type-specific body from
		// getPerContentView is shown.
		contentView.removeAllViews();
		contentView.addView(getPerContentView());
	}

	private void setupView() {
		// Inflating a ViewStub replaces it in the hierarchy, so a second lookup finds nothing; the
		// null check keeps the stub from being inflated twice.
		viewStub = (ViewStub) findViewById(R.id.stub_vote_choose_day);
		if (viewStub != null) {
			viewStub.inflate();
		}
		loading = findViewById(R.id.loading);

		cancel = findViewById(R.id.cancel);
		relise = findViewById(R.id.relise);
		type_string_tv = (ImageView) findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.where_eat_string_img);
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
		count1 = findViewById(R.id.count1);
		count2 = findViewById(R.id.count2);
		title_bg = (ImageView) findViewById(R.id.title_bg);
		contentView = (RelativeLayout) findViewById(R.id.contentView);

		// Cancel just closes the preview, so the shared model stays in PageState for the editing
		// screen.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		relise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setUpVote();
			}
		});
	}

	/**
	 * Both loaders are process-wide singletons; the model can be null, in which case voteType
	 * keeps its default of 0.
	 */
	private void getData() {
		localImageloader = com.quaritra.vote.activity.album.utils.ImageLoader
				.getInstance();
		imageloader = ImageLoader.getInstance();

		model = PageState.getInstance().getVoteModel();
		// onCreate finishes the activity when there is no model
		if (model != null) {
			voteType = model.getmVoteType();
		}
		inflater = LayoutInflater.from(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	private void setUpVote() {
		// Reads the model afresh from PageState instead of using the cached field, so the task
		// gets whatever model is stored when the button is pressed.
		VoteModel modle = PageState.getInstance().getVoteModel();
		// The task is expected to call onPreExecute first and then either success or failed; each
		// outcome hides the non-cancelable loading indicator shown at the start.
		InitiateVoteTask.InitiateCallback callback = new InitiateVoteTask.InitiateCallback() {

			@Override
			public void success(String questionid) {
				hideLoaddingNotCancel();
				Intent intent = new Intent(getApplicationContext(),
						DetailsActivity.class);
				// Prefixing with "" turns the id into a String, so a null id arrives as the text
				// "null" rather than a missing extra.
				intent.putExtra("questionId", "" + questionid);
				intent.putExtra("voteModel",
						PageState.getInstance().getVoteModel());
				intent.putExtra("formSetUp", true);
				// This still reads the model from PageState, so clearing it must stay last in this
				// method; moving setVoteModel(null) above would make this call fail.
				intent.putExtra("fromCJsetUp",
						PageState.getInstance().getVoteModel().isFromJCsetUp());
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "发起投票成功",
						1000).show();
				finish();
				// The editing screen is closed too, so going back from the details page does not
				// return to a vote that has already been sent.
				if (EditeEatWhereVoteActivity.getInstance() != null
						&& !EditeEatWhereVoteActivity.getInstance()
								.isFinishing()) {
					EditeEatWhereVoteActivity.getInstance().finish();
				}
				// Clears the shared model only after publishing succeeds; on failure it stays in
				// place so the user can retry from this screen.
				PageState.getInstance().setVoteModel(null);
			}

			@Override
			public void onPreExecute() {
				showLoaddingNotCancel();
			}

			@Override
			public void failed(String msg) {
				// On failure the activity stays open with its content intact and only the server
				// message is shown.
				hideLoaddingNotCancel();
				Toast.makeText(WhereEatVoteActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		};
		InitiateVoteTask initiateVoteTask = new InitiateVoteTask(modle, callback);
		initiateVoteTask.execute();
	}

	@Override
	public void onKeyBack() {
		finish();
	}

	@SuppressLint("InflateParams")
	private View getPerContentView() {
		View bodyLayout = null;
		// Options arrive as one string joined by "#wyfgf#". With five or fewer options, or none at
		// all, each button gets its own full-width row; for example, six options set singleLine to
		// false and the buttons wrap their content and flow side by side.
		String[] itemTitles = model.getVoteItemTitles() == null ? null : model
				.getVoteItemTitles().split("#wyfgf#");
		boolean singleLine = (itemTitles == null) ? true
				: (itemTitles.length <= 5 ? true : false);
		switch (voteType) {
		case 1000001:
			// Single choice: one button per option title inside the flow layout. The titles array
			// is used without a null check here, so this type needs item titles set.
			bodyLayout = inflater.inflate(R.layout.card_single_select, null);
			ImageView imageView11 = (ImageView) bodyLayout
					.findViewById(R.id.image);
			LinearLayout listView11 = (LinearLayout) bodyLayout
					.findViewById(R.id.listview);
			TypeMultiTextSelectAdapter textSelectAdapter11 = new TypeMultiTextSelectAdapter(
					null, null, inflater);
			textSelectAdapter11.addLinearLayout(listView11);

			ArrayList<Boolean> select = new ArrayList<Boolean>();
			for (int i = 0; i < itemTitles.length; i++) {
				select.add(false);
			}

			FlowLayout flowLayout11 = (FlowLayout) bodyLayout
					.findViewById(R.id.flowLayout);
			flowLayout11.setSingleLine(singleLine);
			for (int i = 0; i < itemTitles.length; i++) {
				Button tv = new Button(this);
				// The height is 11% of the screen width, for example 118 px on a 1080 px wide
				// screen. Side margins are 10 density units, which is 30 px at density 3.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						singleLine ? LinearLayout.LayoutParams.MATCH_PARENT
								: LinearLayout.LayoutParams.WRAP_CONTENT,
						(int) (0.11 * VoteApplication.mScreenWidth));
				params.setMargins(
						(int) (10 * VoteApplication.mScreenDensity), 0,
						(int) (10 * VoteApplication.mScreenDensity), 0);
				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				// The DeviceDefault text styles exist only from API 14, so older devices keep the
				// button's default text style.
				if (Build.VERSION.SDK_INT >= 14) {
					tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Small);
				}

				int color0 = 0xff666666;
				tv.setTextColor(color0);
				tv.setMinWidth(200);
				tv.setText(itemTitles[i]);
				tv.setBackgroundResource(R.drawable.btn_item_bg_down);
				// Long titles are cut to one line with an ellipsis; the multiple-choice branch
				// below does not do this, so its titles may wrap.
				tv.setMaxLines(1);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				flowLayout11.addView(tv);
			}
			imageView11.setVisibility(View.GONE);
			break;
		case 1000002:
			// Multiple choice: the same button list as single choice, and the card's image is
			// always hidden.
			bodyLayout = inflater.inflate(R.layout.card_multi_select, null);
			ImageView imageView12 = (ImageView) bodyLayout
					.findViewById(R.id.image);
			FlowLayout flowLayout12 = (FlowLayout) bodyLayout
					.findViewById(R.id.flowLayout);
			LinearLayout listView = (LinearLayout) bodyLayout
					.findViewById(R.id.listview);
			TypeMultiTextSelectAdapter textSelectAdapter = new TypeMultiTextSelectAdapter(
					null, null, inflater);
			textSelectAdapter.addLinearLayout(listView);

			ArrayList<Boolean> select12 = new ArrayList<Boolean>();
			for (int i = 0; i < itemTitles.length; i++) {
				select12.add(false);
			}

			model.getVoteDescImage();
			imageView12.setVisibility(View.GONE);
			
			flowLayout12.setSingleLine(singleLine);
			for (int i = 0; i < itemTitles.length; i++) {
				Button tv = new Button(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						singleLine ? LinearLayout.LayoutParams.MATCH_PARENT
								: LinearLayout.LayoutParams.WRAP_CONTENT,
						(int) (0.11 * VoteApplication.mScreenWidth));
				params.setMargins(
						(int) (10 * VoteApplication.mScreenDensity), 0,
						(int) (10 * VoteApplication.mScreenDensity), 0);
				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				if (Build.VERSION.SDK_INT >= 14) {
					tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Small);
				}
				int color0 = 0xff666666;
				tv.setTextColor(color0);
				tv.setMinWidth(200);
				tv.setText(itemTitles[i]);
				tv.setBackgroundResource(R.drawable.btn_item_bg_down);
				flowLayout12.addView(tv);
			}
			break;
		case 1001001:
			// Like/dislike card with an optional picture. The description image is loaded first
			// and the question image after it into the same view, so when both exist the question
			// image wins.
			bodyLayout = inflater.inflate(R.layout.card_pics_like, null);

			ImageView likeImage = (ImageView) bodyLayout
					.findViewById(R.id.item_image);
			RelativeLayout notVoteLayout = (RelativeLayout) bodyLayout
					.findViewById(R.id.not_vote_layout);
			RelativeLayout votedLayout = (RelativeLayout) bodyLayout
					.findViewById(R.id.voted_layout);
			if (StringUtil.isEmpty(model.getVoteDescImage())) {
				likeImage.setVisibility(View.GONE);
			} else {
				likeImage.setVisibility(View.VISIBLE);
				// A path starting with "http" is a remote URL for the network loader; anything
				// else goes to the local loader.
				if (model.getVoteDescImage().startsWith("http")) {
					imageloader.displayImage(model.getVoteDescImage(), likeImage);
				} else {
					localImageloader.loadImage(model.getVoteDescImage(),
							likeImage);
				}
			}
			if (!StringUtil.isEmpty(model.getImageUrlByQuestion())) {
				likeImage.setVisibility(View.VISIBLE);
				if (model.getImageUrlByQuestion().startsWith("http")) {
					imageloader.displayImage(model.getImageUrlByQuestion(),
							likeImage);
				} else {
					localImageloader.loadImage(model.getImageUrlByQuestion(),
							likeImage);
				}
			}

			TextView zantv = (TextView) bodyLayout.findViewById(R.id.zantv);
			TextView buzantv = (TextView) bodyLayout.findViewById(R.id.buzantv);

			String itemtitle = model.getVoteItemTitles();
			String[] titles = itemtitle.split("#wyfgf#");
			// The two labels are filled only when there are exactly two titles; any other count
			// leaves the layout's default texts.
			if (titles != null && titles.length == 2) {
				zantv.setText(titles[0]);
				buzantv.setText(titles[1]);
			}

			notVoteLayout.setVisibility(View.VISIBLE);
			votedLayout.setVisibility(View.GONE);

			notVoteLayout.setVisibility(View.VISIBLE);
			votedLayout.setVisibility(View.GONE);
			break;

		case 1001003:
			// Yes/no card. Here the description image takes priority and the question image is
			// used only when the description image is empty, which is the reverse of the like
			// card.
			bodyLayout = inflater.inflate(R.layout.card_pics_yes_or_not, null);
			ImageView yesOrNotImage = (ImageView) bodyLayout
					.findViewById(R.id.item_image);
			View votedLayout1 = bodyLayout.findViewById(R.id.voted_layout);
			View notVotedLayout2 = bodyLayout.findViewById(R.id.not_vote_layout);
			View line11 = bodyLayout.findViewById(R.id.dotted_line1);
			View line21 = bodyLayout.findViewById(R.id.dotted_line2);
			// The dotted divider lines are drawn on a software layer; dashed shape strokes are
			// generally not drawn under hardware acceleration.
			line11.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			line21.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			if (StringUtil.isEmpty(model.getVoteDescImage())
					&& (StringUtil.isEmpty(model.getImageUrlByQuestion()))) {
				// The image view is hidden only when neither image path is set.
				yesOrNotImage.setVisibility(View.GONE);
			} else {
				yesOrNotImage.setVisibility(View.VISIBLE);
			}

			TextView zantv2 = (TextView) bodyLayout.findViewById(R.id.duitv);
			TextView buzantv2 = (TextView) bodyLayout.findViewById(R.id.buduitv);

			String itemtitle2 = model.getVoteItemTitles();
			String[] ss2 = itemtitle2.split("#wyfgf#");
			if (ss2 != null && ss2.length == 2) {
				zantv2.setText(ss2[0]);
				buzantv2.setText(ss2[1]);
			}

			if (!StringUtil.isEmpty(model.getVoteDescImage())) {
				if (model.getVoteDescImage().startsWith("http")) {
					imageloader.displayImage(model.getVoteDescImage(),
							yesOrNotImage);
				} else {
					localImageloader.loadImage(model.getVoteDescImage(),
							yesOrNotImage);

				}
			} else {
				if (!StringUtil.isEmpty(model.getImageUrlByQuestion())) {
					if (model.getImageUrlByQuestion().startsWith("http")) {
						imageloader.displayImage(model.getImageUrlByQuestion(),
								yesOrNotImage);
					} else {
						localImageloader.loadImage(
								model.getImageUrlByQuestion(), yesOrNotImage);
					}
				}
			}

			votedLayout1.setVisibility(View.GONE);
			notVotedLayout2.setVisibility(View.VISIBLE);

			break;
		case 1002001:
			// Star rating card shown in its pre-vote state: the rating hint is visible and the
			// result stars are hidden.
			bodyLayout = inflater.inflate(R.layout.card_pics_star, null);
			LinearLayout resultStar = (LinearLayout) bodyLayout
					.findViewById(R.id.result_star);
			LinearLayout tipStar = (LinearLayout) bodyLayout
					.findViewById(R.id.tip_star);
			ImageView starImage = (ImageView) bodyLayout
					.findViewById(R.id.item_image);

			resultStar.setVisibility(View.GONE);
			tipStar.setVisibility(View.VISIBLE);

			// The image view is made visible even when neither image path is set, unlike the
			// yes/no card.
			starImage.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(model.getVoteDescImage())) {
				if (model.getVoteDescImage().startsWith("http")) {
					imageloader.displayImage(model.getVoteDescImage(),
							starImage);
				} else {
					localImageloader.loadImage(model.getVoteDescImage(),
							starImage);
				}
			} else {
				if (!StringUtil.isEmpty(model.getImageUrlByQuestion())) {
					if (model.getImageUrlByQuestion().startsWith("http")) {
						imageloader.displayImage(model.getImageUrlByQuestion(),
								starImage);
					} else {
						localImageloader.loadImage(
								model.getImageUrlByQuestion(), starImage);
					}
				}

			}
			break;
		case 1003004:
			// Two-picture PK card. It needs at least two entries in the item list, with the image
			// path at index 0 of each entry.
			bodyLayout = inflater.inflate(R.layout.card_pics_pk, null);
			ImageView pk = (ImageView) bodyLayout.findViewById(R.id.pk);
			pk.setImageResource(R.drawable.pk2);
			FlipImageView PK_Image1;
			FlipImageView PK_Image2;
			PK_Image1 = ((FlipImageView) bodyLayout
					.findViewById(R.id.item_image1));
			PK_Image2 = ((FlipImageView) bodyLayout
					.findViewById(R.id.item_image2));

			// Only the first picture's path picks the loader, and both pictures then go through
			// it, so the two paths are expected to be both remote or both local.
			if (model.getItemImagePathAndDescStr().get(0)[0].startsWith("http")) {
				imageloader.displayImage(model.getItemImagePathAndDescStr()
						.get(0)[0], PK_Image1);
				imageloader.displayImage(model.getItemImagePathAndDescStr()
						.get(1)[0], PK_Image2);
			} else {
				localImageloader
						.loadImage(
								model.getItemImagePathAndDescStr().get(0)[0],
								PK_Image1);
				localImageloader
						.loadImage(
								model.getItemImagePathAndDescStr().get(1)[0],
								PK_Image2);
			}

			ProgressCircleView perView1 = ((ProgressCircleView) bodyLayout
					.findViewById(R.id.per_view1));
			ProgressCircleView perView2 = ((ProgressCircleView) bodyLayout
					.findViewById(R.id.pre_view2));
			// The result circles stay hidden because a preview has no vote counts.
			perView1.setVisibility(View.GONE);
			perView2.setVisibility(View.GONE);

			// The two descriptions come from one separator-joined string and need at least two
			// parts, or the second lookup throws.
			String[] decs = model.getVoteItemImgDesc().split(
					"#wyfgf#");
			TextView decs1 = (TextView) bodyLayout
					.findViewById(R.id.decs1);
			TextView decs2 = (TextView) bodyLayout
					.findViewById(R.id.decs2);
			decs1.setText(decs[0]);
			decs2.setText(decs[1]);

			break;

		case 1003002:
			// Multi-select picture grid, which reuses the single-select card layout and shows its
			// confirm panel.
			bodyLayout = inflater.inflate(R.layout.card_pics_single_select, null);
			LinearLayout sure = (LinearLayout) bodyLayout.findViewById(R.id.sure);
			sure.setVisibility(View.VISIBLE);
			GridView gridView32 = (GridView) bodyLayout.findViewById(R.id.gridview);
			TypeMultiSelectAdapter adapter32 = new TypeMultiSelectAdapter(this,
					model.getItemImagePathAndDescStr(), inflater, null);
			gridView32.setAdapter(adapter32);

			// With model type 2 the card's own confirm panel is hidden and the activity's confirm
			// view takes the accent color instead; that view stays hidden from initData.
			switch (model.getmModelType()) {
			case 2:
				sure.setVisibility(View.GONE);
				mSure.setBackgroundColor(typeColor);
				break;
			}
			sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View sure) {

				}
			});
			break;

		case 1003001:
			// Single-select picture grid; the adapter is given the item image paths and
			// descriptions.
			bodyLayout = inflater.inflate(R.layout.card_pics_single_select, null);
			GridView gridView31 = (GridView) bodyLayout.findViewById(R.id.gridview);
			TypePicsSingleSelectAdapter adapter31 = new TypePicsSingleSelectAdapter(
					null, this, model.getItemImagePathAndDescStr(), inflater);
			gridView31.setAdapter(adapter31);
			break;

		case 1003003:
			// Sort-order picture grid, using the same item list with the sort adapter.
			bodyLayout = inflater.inflate(R.layout.card_pics_sort, null);
			GridView gridView34 = (GridView) bodyLayout.findViewById(R.id.gridview);
			TypePicsSortAdapter adapter34 = new TypePicsSortAdapter(null, this,
					model.getItemImagePathAndDescStr(), inflater, null);
			gridView34.setAdapter(adapter34);
			break;
		}
		return bodyLayout;
	}
}
