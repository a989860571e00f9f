/*
 * Shows a read-only preview of the vote being composed, then publishes it when the user confirms.
 * onCreate takes the shared VoteModel from PageState and finishes at once if there is none;
 * otherwise it wires the two buttons and builds the page. showVoteBody fills a pull-to-zoom scroll
 * view: an optional header image and description, an author/title block from showVoteTitle, and a
 * type-specific body from getPerContentView, chosen by the model's vote type code. The release
 * button runs setUpVote, which starts an InitiateVoteTask. On success it opens the details page,
 * clears the shared model and closes the editor screens.
 */
package com.quaritra.vote.activity.fqvote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.EditeTextVoteActivity;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.activity.adapter.TypeMultiSelectAdapter;
import com.quaritra.vote.activity.adapter.TypeMultiTextSelectAdapter;
import com.quaritra.vote.activity.adapter.TypePicsSingleSelectAdapter;
import com.quaritra.vote.activity.adapter.TypePicsSortAdapter;
import com.quaritra.vote.activity.album.utils.ImageLoader;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.asyncTasks.SetUpVoteAsnycTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import java.util.ArrayList;

/**
 * 投票发起预览界面
 */
public class PreVoteActivity extends BaseActivity {
	public static final int[] colors = { -7420075, -1868957, -1408838,
			-16401424, -3640089 };
	/**
	 * Set in setupView and filled in showVoteBody, so setupView must run first.
	 */
	private PullToZoomScrollViewEx zoomScrollView;
	private LayoutInflater inflater;
	private LinearLayout content_linearlayout;
	private View headView, zoomView;
	private View cancel, relise;
	/**
	 * Two loaders are kept: throughout the class, image paths that are URLs go to the universal
	 * image loader in wImageLoader, and other paths go to this app-level loader.
	 */
	private ImageLoader localImageloader;
	private com.nostra13.universalimageloader.core.ImageLoader wImageLoader;
	/**
	 * Taken from PageState in getData; it is the same object that setUpVote later reads from
	 * PageState and sends off.
	 */
	private VoteModel model;

	/**
	 * Copied from the model in getData; getPerContentView switches on this copy, while
	 * showVoteBody and showVoteTitle read the type from the model directly.
	 */
	private int voteType;
	private final int SINGLE_PIC = 1, MUTILPE_PICS = 2;
	private final int MSG_TYPE_ID_SUCCESS = 1, MSG_TYPE_FAIL = 0,
			MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1, MSG_TYPE_FORBIDEND_USER = -2,
			MSG_TYPE_SAME_OPTIONS = -3, MSG_TYPE_MODLE_TITLE_NULL = -4,
			MSG_TYPE_INVALID_ENDTIME = -5;

	/**
	 * Holds the body inflated by the last getPerContentView call, which returns it.
	 */
	private View bodyLayout;

	/**
	 * getData runs before setContentView so that a missing model finishes the activity without
	 * inflating any layout. It also sets the inflater and loaders that setupView and showVoteBody
	 * depend on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		if (model == null) {
			finish();
		} else {
			setContentView(R.layout.activity_prevote);
			// Must come before showVoteBody, which uses the zoomScrollView found here.
			setupView();
			showVoteBody();
		}
	}

	/**
	 * The head, zoom and content views are handed to the zoom scroll view in that order. The vote
	 * card is built inside the content view's linear layout. The header is shown only for types
	 * 1000001 and 1000002 with model type 0 and a non-empty description image. Every other
	 * combination hides it.
	 */
	@SuppressLint("InflateParams")
	private void showVoteBody() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.profile_head_view, null, false);
		zoomView = LayoutInflater.from(this).inflate(
				R.layout.profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.profile_content_view, null, false);

		content_linearlayout = (LinearLayout) contentView
				.findViewById(R.id.content_linearlayout);
		zoomScrollView.setHeaderView(headView);
		zoomScrollView.setZoomView(zoomView);
		zoomScrollView.setScrollContentView(contentView);

		// The card template's vote_content area is emptied and then filled with the type-specific
		// body, so only that body is left inside it.
		View voteLayout = inflater.inflate(R.layout.vote_pic_select, null);
		RelativeLayout vote_content = (RelativeLayout) voteLayout
				.findViewById(R.id.vote_content);
		vote_content.removeAllViews();
		vote_content.addView(getPerContentView());
		showVoteTitle(model, voteLayout);
		content_linearlayout.addView(voteLayout);

		// Keeps the header at an 8:3 width-to-height ratio. For example, a 1080 px wide screen
		// gives a height of 3 × 135 = 405 px.
		final int headerHeight = (int) (3 * (VoteApplication.mScreenWidth / 8.0f));
		final int headerWidth = VoteApplication.mScreenWidth;

		if (model.getmVoteType() == 1000001
				|| model.getmVoteType() == 1000002) {
			if (model.getmModelType() == 0) {
				if (StringUtil.isEmpty(model.getVoteDescImage())) {
					zoomScrollView.setHideHeader(true);
				} else {
					zoomScrollView.setHideHeader(false);
					LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
							headerWidth, headerHeight);
					zoomScrollView.setHeaderLayoutParams(headerParams);

					final TextView tv = (TextView) headView
							.findViewById(R.id.tv_decs);
					@SuppressWarnings("unused")
					ImageView view = ((ImageView) zoomView
							.findViewById(R.id.iv_zoom));
					// When the header is shown, the text description goes into the header's text
					// view. Tapping it opens the full text in showDecsDialog; an empty description
					// hides the view.
					String descStr = model.getVoteDesc();

					if (StringUtil.isEmpty(descStr)) {
						tv.setVisibility(View.GONE);
					} else {
						tv.setVisibility(View.VISIBLE);
						tv.setText(descStr);
						tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showDecsDialog(tv.getText().toString());
							}
						});
					}
					ImageView zoomIV = (ImageView) zoomView
							.findViewById(R.id.iv_zoom);
					// A URL goes to the universal image loader singleton; any other path, such as
					// a local file, goes to localImageloader.
					if (StringUtil.isUrl(model.getVoteDescImage())) {
						com.nostra13.universalimageloader.core.ImageLoader
								.getInstance().displayImage(
										model.getVoteDescImage(), zoomIV);
					} else {
						localImageloader.loadImage(model.getVoteDescImage(),
								zoomIV);
					}
				}
			} else {
				zoomScrollView.setHideHeader(true);
			}
		} else {
			zoomScrollView.setHideHeader(true);
		}
	}

	/**
	 * Fills the author block from the logged-in user in PageState, not from the model. The time
	 * line shows only a fixed label, and the participant and view counts are fixed at "0". The
	 * expandable description is shown in two cases: when there is no description image, or when
	 * there is one and Vote.isPicVote accepts the type. In both cases the description must be
	 * non-empty.
	 */
	@SuppressWarnings("deprecation")
	private void showVoteTitle(VoteModel model, View voteLayout) {
		ImageView head = (ImageView) voteLayout.findViewById(R.id.head);
		TextView nick_name = (TextView) voteLayout
				.findViewById(R.id.nick_name);
		TextView title_tv = (TextView) voteLayout.findViewById(R.id.title_tv);
		TextView time_tv = (TextView) voteLayout.findViewById(R.id.time_tv);
		TextView canyu = (TextView) voteLayout.findViewById(R.id.canyu);
		TextView liulan = (TextView) voteLayout.findViewById(R.id.liulan);

		RelativeLayout layout_top = (RelativeLayout) voteLayout
				.findViewById(R.id.layout_top);
		// A return value of 0 means no background resource, so the layout's own background is
		// kept.
		int resource = Consts.getDetailPageVoteColorResoure(
				model.getmVoteType(), model.getmModelType());
		if (resource != 0) {
			layout_top.setBackgroundResource(resource);
		}

		String titleStr = model.getVoteTitle();
		String descStr = model.getVoteDesc();

		String headStr = PageState.getInstance().getUserInfo()
				.getUserImageUrlString();
		String nickName = PageState.getInstance().getUserInfo().getUserName();
		String timeStr = "结束时间";
		String canyuStr = "0";
		String liulanStr = "0";
		title_tv.setText(titleStr);
		nick_name.setText(nickName);

		time_tv.setText(timeStr);

		canyu.setText(canyuStr);
		liulan.setText(liulanStr);
		// The avatar URL is passed through StringUtil.getImageUrl and drawn with the circular-head
		// options from ImageloaderUtil.
		wImageLoader.displayImage(StringUtil.getImageUrl(headStr), head,
				ImageloaderUtil.getCircleHeadrOptions());

		voteLayout.findViewById(R.id.sure);

		final ExpandableTextView vote_description = (ExpandableTextView) voteLayout
				.findViewById(R.id.vote_description);

		if (StringUtil.isEmpty(model.getVoteDescImage())
				&& !StringUtil.isEmpty(descStr)) {
			// Tapping toggles the ExpandableTextView between its collapsed and expanded states.
			vote_description.setVisibility(View.VISIBLE);
			vote_description.setText(descStr);
			vote_description.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vote_description.toggle();
				}
			});
		} else if (!StringUtil.isEmpty(model.getVoteDescImage())
				&& Vote.isPicVote(model.getmVoteType())
				&& !StringUtil.isEmpty(descStr)) {
			vote_description.setVisibility(View.VISIBLE);
			vote_description.setText(descStr);
			vote_description.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vote_description.toggle();
				}
			});
		} else {
			// With a description image on a type that Vote.isPicVote rejects, or with an empty
			// description, no expandable text is shown here.
			vote_description.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the body for the vote type stored in voteType. Each case inflates its own card layout
	 * and fills it from the model in a state where nothing has been voted yet: result views are
	 * hidden and prompt views are shown. Option titles come from one string split on "#wyfgf#",
	 * and picture items come from getItemImagePathAndDescStr. In each entry of that list, index 0
	 * is the image path and index 1 is its description.
	 */
	@SuppressLint("InflateParams")
	private View getPerContentView() {
		String[] voteItemTitles = null;
		if (model.getVoteItemTitles() != null) {
			voteItemTitles = model.getVoteItemTitles().split("#wyfgf#");
		}
		// More than five options switches the flow layout to multi-line with wrap-content buttons.
		// For example, six titles give singleLine false, while five or fewer, or no titles at all,
		// keep one full-width button per line.
		boolean singleLine = voteItemTitles == null ? true
				: voteItemTitles.length > 5 ? false : true;
		switch (voteType) {
		// For type 1000001, each option title becomes a Button added to the flow layout, and the
		// card's image is hidden.
		case 1000001:
			bodyLayout = inflater.inflate(R.layout.card_single_select, null);
			ImageView imageView11 = (ImageView) bodyLayout
					.findViewById(R.id.image);
			LinearLayout listView11 = (LinearLayout) bodyLayout
					.findViewById(R.id.listview);
			// The text-select adapter is only attached to the card's list view, with null data.
			TypeMultiTextSelectAdapter textSelectAdapter11 = new TypeMultiTextSelectAdapter(
					null, null, inflater);
			textSelectAdapter11.addLinearLayout(listView11);
			ArrayList<Boolean> select = new ArrayList<Boolean>();
			int i = 0;
			for (i = 0; i < voteItemTitles.length; i++) {
				select.add(false);
			}
			FlowLayout flowLayout11 = (FlowLayout) bodyLayout
					.findViewById(R.id.flowLayout);
			flowLayout11.setSingleLine(singleLine);
			for (i = 0; i < voteItemTitles.length; i++) {
				// Button is a TextView subclass, so it can be held as a TextView and styled like
				// text.
				TextView tv = new Button(this);

				// The height is 11% of the screen width; a 1080 px screen gives (int) 118.8 = 118
				// px per option.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						singleLine ? LinearLayout.LayoutParams.MATCH_PARENT
								: LinearLayout.LayoutParams.WRAP_CONTENT,
						(int) (0.11 * VoteApplication.mScreenWidth));

				// Converts 10 dp to pixels; at density 3.0 this gives 30 px of left and right
				// margin.
				int dp10 = (int) (10 * VoteApplication.mScreenDensity);
				params.setMargins(dp10, 0, dp10, 0);

				tv.setLayoutParams(params);

				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xff666666);
				tv.setMinWidth(200);

				tv.setTextSize(15);
				tv.setText(voteItemTitles[i]);
				tv.setBackgroundResource(R.drawable.btn_item_bg_down);
				tv.setEllipsize(TruncateAt.END);
				flowLayout11.addView(tv);
			}
			// An item type of 1 adds one more button with the fixed label "其他" after the listed
			// titles, styled the same way.
			if (model.getItemType() == 1) {
				TextView tv = new Button(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						singleLine ? LinearLayout.LayoutParams.MATCH_PARENT
								: LinearLayout.LayoutParams.WRAP_CONTENT,
						(int) (0.11 * VoteApplication.mScreenWidth));

				int dp10 = (int) (10 * VoteApplication.mScreenDensity);
				params.setMargins(dp10, 0, dp10, 0);

				tv.setLayoutParams(params);

				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xff666666);
				tv.setMinWidth(200);

				tv.setTextSize(15);
				tv.setText("其他");
				tv.setBackgroundResource(R.drawable.btn_item_bg_down);
				tv.setEllipsize(TruncateAt.END);
				flowLayout11.addView(tv);
			}
			imageView11.setVisibility(View.GONE);
			break;
		// Type 1000002 builds the same button list as 1000001, but the buttons use wrap-content
		// height instead of a screen-relative height.
		case 1000002:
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
			int i12 = 0;
			for (i12 = 0; i12 < voteItemTitles.length; i12++) {
				select12.add(false);
			}

			model.getVoteDescImage();
			imageView12.setVisibility(View.GONE);

			flowLayout12.setSingleLine(singleLine);
			for (i12 = 0; i12 < voteItemTitles.length; i12++) {
				TextView tv = new Button(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						singleLine ? LinearLayout.LayoutParams.MATCH_PARENT
								: LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				int dp10 = (int) (10 * VoteApplication.mScreenDensity);
				params.setMargins(dp10, 0, dp10, 0);
				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xff666666);
				tv.setMinWidth(200);
				tv.setTextSize(15);
				tv.setText(voteItemTitles[i12]);
				tv.setBackgroundResource(R.drawable.btn_item_bg_down);
				tv.setEllipsize(TruncateAt.END);
				flowLayout12.addView(tv);
			}
			if (model.getItemType() == 1) {
				TextView tv = new Button(this);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						singleLine ? LinearLayout.LayoutParams.MATCH_PARENT
								: LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				int dp10 = (int) (10 * VoteApplication.mScreenDensity);

				params.setMargins(dp10, 0, dp10, 0);

				tv.setLayoutParams(params);

				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xff666666);
				tv.setMinWidth(200);
				tv.setTextSize(15);

				tv.setText("其他");
				tv.setBackgroundResource(R.drawable.btn_item_bg_down);
				tv.setEllipsize(TruncateAt.END);
				flowLayout12.addView(tv);
			}
			break;
		// The three grid types bind the model's image/description list to a GridView through a
		// type-specific adapter.
		case 1003001:
			bodyLayout = inflater.inflate(R.layout.card_pics_single_select,
					null);
			GridView gridView31 = (GridView) bodyLayout
					.findViewById(R.id.gridview);
			TypePicsSingleSelectAdapter adapter31 = new TypePicsSingleSelectAdapter(
					null, this, model.getItemImagePathAndDescStr(), inflater);
			gridView31.setAdapter(adapter31);
			break;
		case 1003002:
			bodyLayout = inflater.inflate(R.layout.card_pics_single_select,
					null);
			// Type 1003002 reuses the single-select picture layout but hides its sure area.
			LinearLayout sure = (LinearLayout) bodyLayout
					.findViewById(R.id.sure);
			sure.setVisibility(View.GONE);
			GridView gridView32 = (GridView) bodyLayout
					.findViewById(R.id.gridview);
			TypeMultiSelectAdapter adapter32 = new TypeMultiSelectAdapter(this,
					model.getItemImagePathAndDescStr(), inflater, null);
			gridView32.setAdapter(adapter32);
			break;
		case 1003003:
			bodyLayout = inflater.inflate(R.layout.card_pics_sort, null);
			GridView gridView34 = (GridView) bodyLayout
					.findViewById(R.id.gridview);
			TypePicsSortAdapter adapter34 = new TypePicsSortAdapter(null, this,
					model.getItemImagePathAndDescStr(), inflater, null);
			gridView34.setAdapter(adapter34);
			break;

		// Type 1003004 shows exactly the first two items side by side in FlipImageViews, and reads
		// entries 0 and 1 without checking the list size.
		case 1003004:
			bodyLayout = inflater.inflate(R.layout.card_pics_pk, null);
			FlipImageView PK_Image1 = (FlipImageView) bodyLayout
					.findViewById(R.id.item_image1);
			FlipImageView PK_Image2 = (FlipImageView) bodyLayout
					.findViewById(R.id.item_image2);

			// The first item's path decides the loader for both images: if it starts with "http",
			// both go to the universal loader, otherwise both go to localImageloader.
			if (model.getItemImagePathAndDescStr().get(0)[0]
					.startsWith("http")) {
				com.nostra13.universalimageloader.core.ImageLoader
						.getInstance().displayImage(
								model.getItemImagePathAndDescStr()
										.get(0)[0], PK_Image1);
				com.nostra13.universalimageloader.core.ImageLoader
						.getInstance().displayImage(
								model.getItemImagePathAndDescStr()
										.get(1)[0], PK_Image2);

			} else {
				localImageloader.loadImage(model
						.getItemImagePathAndDescStr().get(0)[0], PK_Image1);
				localImageloader.loadImage(model
						.getItemImagePathAndDescStr().get(1)[0], PK_Image2);
			}

			ProgressCircleView perView1 = (ProgressCircleView) bodyLayout
					.findViewById(R.id.per_view1);
			ProgressCircleView perView2 = (ProgressCircleView) bodyLayout
					.findViewById(R.id.pre_view2);
			TextView decs1 = (TextView) bodyLayout.findViewById(R.id.decs1);
			TextView decs2 = (TextView) bodyLayout.findViewById(R.id.decs2);
			// A description replaces the layout's text only when it is non-empty; otherwise the
			// layout's default text stays.
			if (!StringUtil.isEmpty(model
					.getItemImagePathAndDescStr().get(0)[1])) {
				decs1.setText(model.getItemImagePathAndDescStr()
						.get(0)[1]);
			}
			if (!StringUtil.isEmpty(model
					.getItemImagePathAndDescStr().get(1)[1])) {
				decs2.setText(model.getItemImagePathAndDescStr()
						.get(1)[1]);
			}
			// The progress circles show results, so both are hidden in the preview.
			perView1.setVisibility(View.GONE);
			perView2.setVisibility(View.GONE);
			break;
		// Type 1001003 shows the description image when there is one, labels its two answers from
		// the titles, and shows only the not-yet-voted layout.
		case 1001003:
			bodyLayout = inflater.inflate(R.layout.card_pics_yes_or_not, null);
			ImageView yesOrNotImage = (ImageView) bodyLayout
					.findViewById(R.id.item_image);
			View votedLayout = bodyLayout.findViewById(R.id.voted_layout);
			View notVotedLayout = bodyLayout
					.findViewById(R.id.not_vote_layout);
			View line1 = bodyLayout.findViewById(R.id.dotted_line1);
			View line2 = bodyLayout.findViewById(R.id.dotted_line2);

			// These two views are drawn on a software layer, which turns off hardware acceleration
			// for them.
			line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			if (StringUtil.isEmpty(model.getVoteDescImage())) {
				yesOrNotImage.setVisibility(View.GONE);
			} else {
				yesOrNotImage.setVisibility(View.VISIBLE);
			}
			TextView zantv2 = (TextView) bodyLayout.findViewById(R.id.duitv);
			TextView buzantv2 = (TextView) bodyLayout.findViewById(R.id.buduitv);
			String itemtitle2 = model.getVoteItemTitles();
			// The labels are replaced only when the split gives exactly two parts. For example,
			// "A#wyfgf#B" sets "A" and "B", while three parts leave both labels unchanged.
			String[] ss2 = itemtitle2.split("#wyfgf#");
			if (ss2 != null && ss2.length == 2) {
				zantv2.setText(ss2[0]);
				buzantv2.setText(ss2[1]);
			}

			if (!StringUtil.isEmpty(model.getVoteDescImage())) {
				String voteImageDesc = model.getVoteDescImage();
				if (StringUtil.isUrl(voteImageDesc)) {
					com.nostra13.universalimageloader.core.ImageLoader
							.getInstance().displayImage(
									model.getVoteDescImage(), yesOrNotImage,
									ImageloaderUtil.getImageloaderOptions());
				} else {
					localImageloader.loadImage(model.getVoteDescImage(),
							yesOrNotImage);
				}
			}

			votedLayout.setVisibility(View.GONE);
			notVotedLayout.setVisibility(View.VISIBLE);
			break;
		// Type 1001001 follows the same pattern as 1001003, with the card_pics_like layout and its
		// own pair of label views.
		case 1001001:
			bodyLayout = inflater.inflate(R.layout.card_pics_like, null);
			ImageView likeImage = (ImageView) bodyLayout
					.findViewById(R.id.item_image);
			RelativeLayout notVoteLayout = (RelativeLayout) bodyLayout
					.findViewById(R.id.not_vote_layout);
			RelativeLayout votedLayout2 = (RelativeLayout) bodyLayout
					.findViewById(R.id.voted_layout);
			if (StringUtil.isEmpty(model.getVoteDescImage())) {
				likeImage.setVisibility(View.GONE);
			} else {
				likeImage.setVisibility(View.VISIBLE);
				// A URL goes through the universal image loader, anything else through the local
				// loader.
				if (StringUtil.isUrl(model.getVoteDescImage())) {
					wImageLoader.displayImage(model.getVoteDescImage(), likeImage);
				} else {
					localImageloader.loadImage(model.getVoteDescImage(), likeImage);
				}
			}
			TextView zantv = (TextView) bodyLayout.findViewById(R.id.zantv);
			TextView buzantv = (TextView) bodyLayout.findViewById(R.id.buzantv);
			String itemtitle = model.getVoteItemTitles();
			// As with the other two-answer type, the labels change only when the split gives
			// exactly two titles.
			String[] titles = itemtitle.split("#wyfgf#");
			if (titles != null && titles.length == 2) {
				zantv.setText(titles[0]);
				buzantv.setText(titles[1]);
			}
			notVoteLayout.setVisibility(View.VISIBLE);
			votedLayout2.setVisibility(View.GONE);
			notVoteLayout.setVisibility(View.VISIBLE);
			votedLayout2.setVisibility(View.GONE);
			break;
		// Type 1002001 shows the star prompt and hides the star result. Its image comes from the
		// description image through the URL/local choice, with no empty check before loading.
		case 1002001:
			bodyLayout = inflater.inflate(R.layout.card_pics_star, null);
			LinearLayout resultStar = (LinearLayout) bodyLayout
					.findViewById(R.id.result_star);
			LinearLayout tipStar = (LinearLayout) bodyLayout
					.findViewById(R.id.tip_star);
			ImageView starImage = (ImageView) bodyLayout
					.findViewById(R.id.item_image);
			resultStar.setVisibility(View.GONE);
			tipStar.setVisibility(View.VISIBLE);
			starImage.setVisibility(View.VISIBLE);
			if (StringUtil.isUrl(model.getVoteDescImage())) {
				wImageLoader.displayImage(model.getVoteDescImage(), starImage);
			} else {
				localImageloader.loadImage(model.getVoteDescImage(), starImage);
			}
			break;
		}
		return bodyLayout;
	}

	/**
	 * The release button publishes the vote through setUpVote; cancel just closes the preview
	 * through the overridden finish.
	 */
	private void setupView() {
		relise = findViewById(R.id.relise);
		cancel = findViewById(R.id.cancel);
		zoomScrollView = (PullToZoomScrollViewEx) findViewById(R.id.ScrollView);

		relise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setUpVote();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The model is taken by reference from the PageState singleton, so changes to it are shared
	 * with the screens that built it.
	 */
	private void getData() {
		localImageloader = ImageLoader.getInstance();
		wImageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		model = PageState.getInstance().getVoteModel();
		// a missing model is handled in onCreate
		if (model != null) {
			voteType = model.getmVoteType();
		}
		inflater = LayoutInflater.from(this);
	}

	/**
	 * Every exit from this screen, whether cancel, back or after a successful publish, goes
	 * through here and gets the fade-in/fade-out transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Guards on SetUpVoteAsnycTask.isRunning(): while it reports true, only a toast is shown and
	 * no new task starts. Otherwise a loader the user cannot cancel is shown, and an
	 * InitiateVoteTask is built for the model currently in PageState. Its callback drives the rest
	 * of the flow.
	 */
	private void setUpVote() {
		if (SetUpVoteAsnycTask.isRunning()) {

			Toast.makeText(this, "正在发起投票,请稍后..", Toast.LENGTH_SHORT).show();
		} else {

			showLoaddingNotCancel();

			VoteModel modle = PageState.getInstance().getVoteModel();
			InitiateVoteTask.InitiateCallback callback = new InitiateVoteTask.InitiateCallback() {

				// On success the details page is opened with the returned question id and two
				// flags. The fromCJsetUp flag is read from PageState before setVoteModel(null)
				// clears it; swapping those steps would make that read fail.
				@Override
				public void success(String questionid) {
					hideLoaddingNotCancel();

					Intent intent = new Intent(getApplicationContext(),
							DetailsActivity.class);
					intent.putExtra("questionId", "" + questionid);
					intent.putExtra("formSetUp", true);
					intent.putExtra("fromCJsetUp", PageState.getInstance()
							.getVoteModel().isFromJCsetUp());
					startActivity(intent);
					Toast.makeText(getApplicationContext(), "发起投票成功",
							1000).show();
					// After the new page starts, this screen closes, and BJVoteActivity and
					// EditeTextVoteActivity are closed as well if their static instance fields are
					// set.
					finish();
					nextPage();
					PageState.getInstance().setVoteModel(null);

					if (BJVoteActivity.instance != null) {
						BJVoteActivity.instance.finish();
					}
					if (EditeTextVoteActivity.instance != null) {
						EditeTextVoteActivity.instance.finish();
					}
				}

				@Override
				public void onPreExecute() {
					showLoaddingNotCancel();
				}

				// On failure the loader is hidden and the task's message is shown as a toast; the
				// model stays in PageState, so the user can try releasing again.
				@Override
				public void failed(String msg) {
					hideLoaddingNotCancel();
					Toast.makeText(PreVoteActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			};
			InitiateVoteTask initiateVoteTask = new InitiateVoteTask(modle,
					callback);
			// The task takes String parameters, and none are passed here.
			initiateVoteTask.execute(new String[0]);
		}
	}

	/**
	 * The BaseActivity back hook is sent to finish, so the back key gets the same fade transition.
	 */
	@Override
	public void onKeyBack() {
		finish();
	}

	/**
	 * Shows the full description in an IOSDialog with a close button. Before each draw, a listener
	 * sizes the dialog's scroll view to fit the screen.
	 */
	private void showDecsDialog(String tv) {
		final IOSDialog dialog = new IOSDialog(R.layout.vote_desc_dialog_layout,
				R.style.dialog, this);
		dialog.show();

		final View view = dialog.getRootView();
		TextView title = (TextView) view.findViewById(R.id.desc_tv);
		TextView cancleBtn = (TextView) view.findViewById(R.id.cancel);
		title.setText(tv);

		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// The listener stays registered and checks the sizes before every draw. Returning false
		// cancels that frame so the new layout params take effect, and drawing continues only once
		// the dialog is within bounds.
		view.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						boolean result = false;

						int rootViewHeight = view.getHeight();
						int rootViewWidth = view.getWidth();

						// The checks run in a fixed order. First, a width below 90% of the screen
						// is widened: a 1080 px screen gives 972 px.
						if (rootViewWidth < (int) (VoteApplication.mScreenWidth * 0.9)) {
							view.findViewById(R.id.scrollview)
									.getLayoutParams().width = (int) (VoteApplication.mScreenWidth * 0.9);

						} else if (rootViewHeight > VoteApplication.mScreenHeight * 0.8) {

							// A dialog taller than 80% of the screen has its scroll view shrunk by
							// the excess. For example, with a 1920 px screen the limit is 1536; a
							// 1700 px dialog with a 1400 px scroll view gives 1400 − (1700 − 1536)
							// = 1236 px.
							int scrollViewHeight = view.findViewById(R.id.scrollview)
									.getHeight();

							view.findViewById(R.id.scrollview)
									.getLayoutParams().height = scrollViewHeight
									- (rootViewHeight - (int) (VoteApplication.mScreenHeight * 0.8));

						} else if (rootViewHeight < VoteApplication.mScreenHeight / 3) {
							// A dialog shorter than a third of the screen has its scroll view set
							// to that third, 640 px on a 1920 px screen.
							view.findViewById(R.id.scrollview)
									.getLayoutParams().height = VoteApplication.mScreenHeight / 3;

						} else {
							// Only a dialog that is wide enough and between one third and 80% of
							// the screen height lets the frame draw.
							result = true;
						}
						return result;
					}
				});
		dialog.show();
	}
}
