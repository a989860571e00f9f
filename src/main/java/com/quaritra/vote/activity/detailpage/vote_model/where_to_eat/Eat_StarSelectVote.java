/*
 * Builds the detail-page body for a star-rating vote of the "where to eat" kind, with a fixed red
 * accent colour. getVoteBodyLayout nests the star layout inside a shared vote page layout, then
 * setVoteBodyLogic fills the header, description, type label and title. It then shows one of two
 * views. If the user has already voted, it shows a result ring per star. Otherwise it wires the
 * five stars so that a tap either reports a chosen correct answer through
 * chooseRightAnswerListener or submits a vote through StarTipClickListencer, whose success
 * callback asks voteSuccessdCallback to refresh the data. The friend-answer and comment sections
 * come from helpers inherited from N_StarSelectVote.
 */
package com.quaritra.vote.activity.detailpage.vote_model.where_to_eat;

import android.content.Context;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.N_StarSelectVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.listencer.StarTipClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class Eat_StarSelectVote extends N_StarSelectVote {
	
	/**
	 * Accent colour applied to the two count bars, the nickname, the plain type label background
	 * and the type badge in guessing mode; it is also handed to the base class through
	 * getTYPE_COLOR.
	 */
	private final int TYPE_COLOR = 0xFFA33C33;
	
	private final int TYPE_COUNT_COLOR = 0xFFA33C33;

	public Eat_StarSelectVote(Context context, Vote vote,
			DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,
			LoaddingCallback loaddingCallback) {
		super(context, vote, voteSuccessdCallback, loaddingCallback);

	}
	
	/**
	 * Gives the base class this variant's accent colour, so shared parts of the page are tinted
	 * the same as the views coloured here.
	 */
	@Override
	public int getTYPE_COLOR() {
		
		return TYPE_COLOR;
	}


	@Override
	public View getVoteBodyLayout() {
		// Inflated with a null parent, so the caller attaches the returned view itself.
		View voteBody = inflater.inflate(
				R.layout.vote_scan_choose_day_layout, null);
		RelativeLayout contentView = (RelativeLayout) voteBody
				.findViewById(R.id.contentView);
		View voteView = inflater
				.inflate(R.layout.details_pics_star, null);
		// The star layout must be added to contentView before setVoteBodyLogic runs. That method
		// finds the star, ring and head views by id through voteBody, and without this nesting
		// those lookups would return null.
		contentView.addView(voteView);
		setVoteBodyLogic(voteBody);
		return voteBody;
	}

	@Override
	public void setVoteBodyLogic(View voteBody) {
		final ImageView SP_title_bg = (ImageView) voteBody
				.findViewById(R.id.title_bg);
		final View SP_count1 = voteBody.findViewById(R.id.count1);
		final View SP_count2 = voteBody.findViewById(R.id.count2);
		ImageView type_string_tv = (ImageView)voteBody.findViewById(R.id.type_string_tv);
		// In this layout the type_string_tv id is an ImageView, so it shows the fixed "where to
		// eat" picture rather than text.
		type_string_tv.setImageResource(R.drawable.where_eat_string_img);
		final ImageView SP_head = (ImageView) voteBody.findViewById(R.id.head);
		final TextView SP_nick_name = (TextView) voteBody
				.findViewById(R.id.nick_name);
		final TextView SP_timeTV = (TextView) voteBody
				.findViewById(R.id.timeTV);

		final TextView SP_ticket_count = (TextView) voteBody
				.findViewById(R.id.ticket_count);
		final TextView SP_scan_count = (TextView) voteBody
				.findViewById(R.id.scan_count);

		final ExpandableTextView SP_vote_description = (ExpandableTextView) voteBody
				.findViewById(R.id.vote_description);

		final TextView SP_choose_type = (TextView) voteBody
				.findViewById(R.id.choose_type);
		final TextView SP_vote_title = (TextView) voteBody
				.findViewById(R.id.vote_title);

		final TextView SP_sure = (TextView) voteBody
				.findViewById(R.id.suretv);
		final GridView SP_gridview = (GridView) voteBody
				.findViewById(R.id.gridview_day);
		
		SP_title_bg.setImageResource(R.drawable.where_to_eat);
		SP_count1.setBackgroundColor(TYPE_COLOR);
		SP_count2.setBackgroundColor(TYPE_COLOR);
		SP_nick_name.setTextColor(TYPE_COLOR);
		
		// 用户头像
		if (!StringUtil.isEmpty(vote.getHeadimage())) {
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(vote.getHeadimage()), SP_head,
					ImageloaderUtil.getCircleHeadrOptions());
		}

		// 用户昵称
		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());

		SP_ticket_count.setText(String.valueOf(vote
				.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));

		// With a description, the view is shown and a tap toggles its expanded state; without one
		// it is removed from the layout entirely.
		if (!StringUtil.isEmpty(vote.getQuestion_description())) {
			SP_vote_description
					.setText(vote.getQuestion_description());
			SP_vote_description.setVisibility(View.VISIBLE);
			SP_vote_description
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SP_vote_description.toggle();
						}
					});
		} else
			SP_vote_description.setVisibility(View.GONE);

		// Picks the type label from the vote type code. Types 1001001 and 1001003 join the first
		// two item titles, so "A" and "B" become "AB"; these types need at least two items. Any
		// unlisted type leaves the label text from the layout.
		switch (vote.getType()) {
		case 1001001:
		case 1001003:
			String type_text = vote.getItem().get(0)
					.getItem_title()
					+ vote.getItem().get(1)
					.getItem_title();
			SP_choose_type.setText(type_text);
			break;
		case 1002001:
			SP_choose_type.setText("星级投票");
			break;
		case 1003001:
			SP_choose_type.setText("多图单选");
			break;
		case 1003002:
			SP_choose_type.setText("多图多选");
			break;
		case 1003003:
			SP_choose_type.setText("多图排序");
			break;
		case 1003004:
			SP_choose_type.setText("多图PK");
			break;
		default:
			break;
		}
		// Wrapper type 1 rebuilds the label as styled text. It holds the padded type name in white
		// on the accent colour, a space, then a blue "猜" badge. When the vote carries a reward, an
		// orange "奖" badge at 0.95 size follows. Any other wrapper type only colours the whole
		// label view.
		if (vote.getWrapperType() == 1) {
			Spanny spanny = new Spanny();
			spanny.append(
					" " + SP_choose_type.getText().toString() + " ",
					new ForegroundColorSpan(0xFFFFFFFF),
					new BackgroundColorSpan(TYPE_COLOR));
			spanny.append(" ");
			spanny.append(" 猜 ", new BackgroundColorSpan(0xFF01ADFC),
					new ForegroundColorSpan(0xFFFFFFFF),
					new RelativeSizeSpan(1f));
			if (vote.getIsReward() == 1) {
				spanny.append(" ").append(" 奖 ",
						new BackgroundColorSpan(0xFFFC9B01),
						new ForegroundColorSpan(0xFFFFFFFF),
						new RelativeSizeSpan(0.95f));
			}
			SP_choose_type.setText(spanny);
		} else {
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(0xFFFFFFFF);
		}
		SP_vote_title.setText(vote.getQuestion_title());
		
		// The star layout takes user input by tapping stars, so the shared page's confirm button
		// and day grid are hidden.
		SP_sure.setVisibility(View.GONE);
		SP_gridview.setVisibility(View.GONE);
		
		
		final LinearLayout resultStar = (LinearLayout) voteBody
				.findViewById(R.id.result_star);
		final LinearLayout tipStar = (LinearLayout) voteBody
				.findViewById(R.id.tip_star);

		// 大图
		ImageView starImage = (ImageView) voteBody
				.findViewById(R.id.item_image);
		// star1
		ImageView star1 = (ImageView) voteBody
				.findViewById(R.id.start1_image);

		ImageView star2 = (ImageView) voteBody
				.findViewById(R.id.start2_image);

		ImageView star3 = (ImageView) voteBody
				.findViewById(R.id.start3_image);

		ImageView star4 = (ImageView) voteBody
				.findViewById(R.id.start4_image);

		ImageView star5 = (ImageView) voteBody
				.findViewById(R.id.start5_image);

		final ProgressCircleView star1Circle = (ProgressCircleView) voteBody
				.findViewById(R.id.result1_image);

		final ProgressCircleView star2Circle = (ProgressCircleView) voteBody
				.findViewById(R.id.result2_image);

		final ProgressCircleView star3Circle = (ProgressCircleView) voteBody
				.findViewById(R.id.result3_image);

		final ProgressCircleView star4Circle = (ProgressCircleView) voteBody
				.findViewById(R.id.result4_image);

		final ProgressCircleView star5Circle = (ProgressCircleView) voteBody
				.findViewById(R.id.result5_image);
		final ImageView head1 = (ImageView) voteBody
				.findViewById(R.id.head1);
		final ImageView head2 = (ImageView) voteBody
				.findViewById(R.id.head2);
		final ImageView head3 = (ImageView) voteBody
				.findViewById(R.id.head3);
		final ImageView head4 = (ImageView) voteBody
				.findViewById(R.id.head4);
		final ImageView head5 = (ImageView) voteBody
				.findViewById(R.id.head5);

		// After a successful vote this only asks the detail activity to reload its data; the
		// pre-execute hook does nothing here.
		VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

			@Override
			public void voteSuccess(VoteResult voteResult) {
				voteSuccessdCallback.dataChanged();
			}

			@Override
			public void votePerExecute() {
			}
		};

		// Status 0 means results: the user has voted and is not choosing a guess's correct answer.
		// In choose-answer mode the tappable stars are shown even after voting.
		int status = vote.isVoted() && !selectJCVote ? 0 : 1;

		if (status == 0) {
			resultStar.setVisibility(View.VISIBLE);
			tipStar.setVisibility(View.GONE);
			// Each item is matched by its index, 1 to 5, to the star ring and head with the same
			// number; items with any other index change no ring.
			for (Item item : vote.getItem()) {
				switch (item.getItem_index()) {
				case 1:
					// The percentage uses integer division and truncates. For example, 2 of 3
					// answers gives 200 / 3 = 66. A zero answer count gives 0 rather than dividing
					// by zero.
					int per = 0;
					if (item.getQuestion_answer_count() == 0) {
						per = 0;
					} else {
						per = item.getItem_count() * 100
								/ item.getQuestion_answer_count();
					}
					star1Circle.setProgress(per);
					// The selected star's ring takes Consts.Colors at that star's number, and its
					// head becomes visible. Unselected rings use the grey first colour, and their
					// heads are INVISIBLE so the row keeps its spacing.
					if (item.getIs_selected() == 1) {
						star1Circle.setRingColor(Consts.Colors[1]);
						head1.setVisibility(View.VISIBLE);
					} else {
						star1Circle
								.setRingColor(ProgressCircleView.COLORS[0]);
						head1.setVisibility(View.INVISIBLE);
					}
					break;
				case 2:
					int per1 = 0;
					if (item.getQuestion_answer_count() == 0) {
						per1 = 0;
					} else {
						per1 = item.getItem_count() * 100
								/ item.getQuestion_answer_count();
					}
					star2Circle.setProgress(per1);
					if (item.getIs_selected() == 1) {
						star2Circle.setRingColor(Consts.Colors[2]);
						head2.setVisibility(View.VISIBLE);
					} else {
						star2Circle
								.setRingColor(ProgressCircleView.COLORS[0]);
						head2.setVisibility(View.INVISIBLE);
					}
					break;
				case 3:
					int per2 = 0;
					if (item.getQuestion_answer_count() == 0) {
						per2 = 0;
					} else {
						per2 = item.getItem_count() * 100
								/ item.getQuestion_answer_count();
					}
					star3Circle.setProgress(per2);
					if (item.getIs_selected() == 1) {
						star3Circle.setRingColor(Consts.Colors[3]);
						head3.setVisibility(View.VISIBLE);
					} else {
						star3Circle
								.setRingColor(ProgressCircleView.COLORS[0]);
						head3.setVisibility(View.INVISIBLE);
					}
					break;
				case 4:
					int per3 = 0;
					if (item.getQuestion_answer_count() == 0) {
						per3 = 0;
					} else {
						per3 = item.getItem_count() * 100
								/ item.getQuestion_answer_count();
					}
					star4Circle.setProgress(per3);
					if (item.getIs_selected() == 1) {
						star4Circle.setRingColor(Consts.Colors[4]);
						head4.setVisibility(View.VISIBLE);
					} else {
						star4Circle
								.setRingColor(ProgressCircleView.COLORS[0]);
						head4.setVisibility(View.INVISIBLE);
					}
					break;
				case 5:
					int per4 = 0;
					if (item.getQuestion_answer_count() == 0) {
						per4 = 0;
					} else {
						if (item.getQuestion_answer_count() == 0) {
							per4 = 0;
						} else {
							per4 = item.getItem_count() * 100
									/ item.getQuestion_answer_count();
						}
					}
					star5Circle.setProgress(per4);
					if (item.getIs_selected() == 1) {
						star5Circle.setRingColor(Consts.Colors[5]);
						head5.setVisibility(View.VISIBLE);
					} else {
						star5Circle
								.setRingColor(ProgressCircleView.COLORS[0]);
						head5.setVisibility(View.INVISIBLE);
					}
					break;
				}
				// These loads run inside the item loop, once per item. They put the current user's
				// avatar into all five head views whatever their visibility, so only the visible
				// head shows it.
				wImageLoader
						.displayImage(
								PageState.getInstance().getUserInfo()
										.getUserImageUrlString(),
								head1, ImageloaderUtil.getImageloaderOptions());
				wImageLoader
						.displayImage(
								PageState.getInstance().getUserInfo()
										.getUserImageUrlString(),
								head2, ImageloaderUtil.getImageloaderOptions());
				wImageLoader
						.displayImage(
								PageState.getInstance().getUserInfo()
										.getUserImageUrlString(),
								head3, ImageloaderUtil.getImageloaderOptions());
				wImageLoader
						.displayImage(
								PageState.getInstance().getUserInfo()
										.getUserImageUrlString(),
								head4, ImageloaderUtil.getImageloaderOptions());
				wImageLoader
						.displayImage(
								PageState.getInstance().getUserInfo()
										.getUserImageUrlString(),
								head5, ImageloaderUtil.getImageloaderOptions());

			}

		}
		// 投票
		else {
			// The user id and question id are read once here and captured by each star's vote
			// listener.
			final String userId = PageState.getInstance().getUserInfo()
					.getUserId();
			resultStar.setVisibility(View.GONE);
			tipStar.setVisibility(View.VISIBLE);
			final String questionID = String.valueOf(vote.getQuestion_id());
			
			// In choose-answer mode a tap passes the star number as a string, "1" to "5", to
			// chooseRightAnswerListener instead of submitting a vote.
			if (selectJCVote) {
				// Choosing the correct answer of a guessing vote
				star1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseRightAnswerListener.ChooseRightAnswer("1");
					}
				});

				star2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseRightAnswerListener.ChooseRightAnswer("2");
					}
				});

				star3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseRightAnswerListener.ChooseRightAnswer("3");
					}
				});

				star4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseRightAnswerListener.ChooseRightAnswer("4");
					}
				});

				star5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseRightAnswerListener.ChooseRightAnswer("5");
					}
				});
			} else {
				// Each listener carries its star value, "1" to "5", together with the shared ids
				// and callbacks, so a tap submits that rating and a success triggers
				// voteResultCallBack.
				star1.setOnClickListener(new StarTipClickListencer(
						loaddingCallback, context, userId, questionID, "1",
						voteResultCallBack));

				star2.setOnClickListener(new StarTipClickListencer(
						loaddingCallback, context, userId, questionID, "2",
						voteResultCallBack));

				star3.setOnClickListener(new StarTipClickListencer(
						loaddingCallback, context, userId, questionID, "3",
						voteResultCallBack));

				star4.setOnClickListener(new StarTipClickListencer(
						loaddingCallback, context, userId, questionID, "4",
						voteResultCallBack));

				star5.setOnClickListener(new StarTipClickListencer(
						loaddingCallback, context, userId, questionID, "5",
						voteResultCallBack));
			}

		}
		// The big image is hidden only when both the question image URL and the description image
		// are empty strings. Both getters must return non-null here, because equals is called on
		// them directly.
		if (vote.getQuestion_image_url().equals("")
				&& vote.getQuestion_description_img().equals("")) {
			starImage.setVisibility(View.GONE);
		} else {
			starImage.setVisibility(View.VISIBLE);
		}

		// Model type 0 opens the item image through ItemImageClickListencer. Model type 2 opens
		// the vote's business URL in the shop web page. Any other model type adds no tap handling.
		if (vote.getModelType() == 0) {
			starImage.setOnClickListener(new ItemImageClickListencer(context,
					vote, 1));
		} else if (vote.getModelType() == 2) {
			starImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebViewActivity.gotoShop(
							context,
							vote.getQuestion_business_url());

				}
			});
		}
		// The question image is requested even when the view was hidden above, since the hide
		// check also looks at the description image.
		wImageLoader.displayImage(vote.getQuestion_image_url(), starImage,
				ImageloaderUtil.getImageloaderOptions());
	}

	/**
	 * Background drawable for the QR-code button on this vote kind.
	 */
	@Override
	public int getQrcodeBgResource() {
		return R.drawable.qnc_btn_bg;
	}
	
	
	/**
	 * Friend answers use the older inherited layout, keyed by the question id as a string.
	 */
	@Override
	public View getFriendAnswerLayout(VotePublicAnswer pulicPerson) {
		
		return getOldVoteFriendAnswerLayout(pulicPerson,
				String.valueOf(vote.getQuestion_id()));
		
	}
	/**
	 * Hot comments are rendered by the inherited older comment layout, given the list and its
	 * count.
	 */
	@Override
	public View getFriendCommomsLayout(ArrayList<Comment> hotCommentsList,
			int HotCommentsNum) {
		return getOldFriendCommomsLa(hotCommentsList, HotCommentsNum);
	}
}
