/*
 * Builds the detail-page body for a two-option vote. getVoteBodyLayout inflates a shared frame,
 * swaps the two-option layout into its vote_content container and hands the result to
 * setVoteBodyLogic, which fills the header from the Vote and wires the vote controls. If the vote
 * is already answered and selectJCVote is off, the voted layout shows two progress circles
 * computed from the stored items. Otherwise the two tip images either report the chosen option to
 * chooseRightAnswerListener or start a VoteAsyncTask. A successful task lands in
 * voteResultCallBack, which replaces the Vote's items, redraws the circles and calls
 * voteSuccessdCallback.dataChanged().
 */
package com.quaritra.vote.activity.detailpage.vote_model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class N_YesNoVote extends SuperVoteModel {

	// 投票
	private static final int TYPE_COLOR = -1548211;

	public N_YesNoVote(Context context, Vote vote,
			DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,
			LoaddingCallback loaddingCallback) {
		super(context, vote, voteSuccessdCallback, loaddingCallback);

	}

	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}

	@Override
	public View getVoteBodyLayout() {
		// Every model in this package inflates the same vote_pic_select frame and differs only in
		// the inner layout; passing null as parent gives the inflated roots no layout params from
		// a container.
		View voteBody = inflater.inflate(R.layout.vote_pic_select, null);
		View voteView = inflater.inflate(R.layout.details_pics_yes_or_not, null);

		RelativeLayout vote_content = (RelativeLayout) voteBody
				.findViewById(R.id.vote_content);
		// Clears whatever the frame's XML put in the container, so only the two-option layout
		// remains.
		vote_content.removeAllViews();
		vote_content.addView(voteView);
		// Must follow addView: findViewById only searches descendants, so the inserted layout's
		// views are reachable through voteBody only once it is attached.
		setVoteBodyLogic(voteBody);
		return voteBody;
	}

	@Override
	public void setVoteBodyLogic(View voteBody) {
		final ExpandableTextView vote_description = (ExpandableTextView) voteBody
				.findViewById(R.id.vote_description);
		ImageView head = (ImageView) voteBody.findViewById(R.id.head);
		TextView nick_name = (TextView) voteBody.findViewById(R.id.nick_name);
		TextView title_tv = (TextView) voteBody.findViewById(R.id.title_tv);
		TextView time_tv = (TextView) voteBody.findViewById(R.id.time_tv);
		TextView canyu = (TextView) voteBody.findViewById(R.id.canyu);
		TextView liulan = (TextView) voteBody.findViewById(R.id.liulan);
		RelativeLayout layout_top = (RelativeLayout) voteBody
				.findViewById(R.id.layout_top);
		// A result of 0 means there is no per-type background; the check below then leaves the XML
		// background in place instead of calling setBackgroundResource(0), which would remove it.
		int resource = Consts.getDetailPageVoteColorResoure(vote.getType(),
				vote.getModelType());

		if (resource != 0) {
			layout_top.setBackgroundResource(resource);
		}
		String titleStr = vote.getQuestion_title();
		String descStr = vote.getQuestion_description();
		String headStr = vote.getHeadimage();
		String nickName = vote.getCreateUser();
		String timeStr = vote.getEndDate();
		String canyuStr = String.valueOf(vote.getQuestion_answer_count());
		String liulanStr = String.valueOf(vote.getBrowseNum());

		final TextView cai = (TextView) voteBody.findViewById(R.id.reward_tv1); // 征集中
		final TextView jiang = (TextView) voteBody
				.findViewById(R.id.reward_tv2);
		// cai shows only for wrapper type 1, and jiang additionally needs isReward == 1; any other
		// wrapper type hides both.
		if (vote.getWrapperType() == 1) {
			cai.setVisibility(View.VISIBLE);

			if (vote.getIsReward() == 1) {
				jiang.setVisibility(View.VISIBLE);
			} else {
				jiang.setVisibility(View.GONE);

			}
		} else {
			jiang.setVisibility(View.GONE);
			cai.setVisibility(View.GONE);
		}
		title_tv.setText(titleStr);
		nick_name.setText(nickName);
		time_tv.setText(timeStr);
		canyu.setText(canyuStr);
		liulan.setText(liulanStr);
		// An empty description hides the view entirely, so the toggle listener is only attached
		// when there is text to expand.
		if (StringUtil.isEmpty(descStr)) {
			vote_description.setVisibility(View.GONE);
		} else {
			vote_description.setVisibility(View.VISIBLE);
			vote_description.setText(descStr);
			vote_description.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vote_description.toggle();
				}
			});
		}
		wImageLoader.displayImage(StringUtil.getImageUrl(headStr), head,
				ImageloaderUtil.getCircleHeadrOptions());

		// context is cast to Activity, so this model must be built with an Activity context or the
		// cast throws ClassCastException.
		head.setOnClickListener(new HeadOnClickLisener((Activity) context, vote
				.getOwnerid()));

		ImageView yesOrNotImage = (ImageView) voteBody
				.findViewById(R.id.item_image);

		final View votedLayout1 = voteBody.findViewById(R.id.voted_layout);
		final View notVotedLayout2 = voteBody.findViewById(R.id.not_vote_layout);
		ImageView tip1 = (ImageView) voteBody.findViewById(R.id.tip1);
		ImageView tip2 = (ImageView) voteBody.findViewById(R.id.tip2);

		TextView zantv = (TextView) voteBody.findViewById(R.id.zantv);
		TextView buzantv = (TextView) voteBody.findViewById(R.id.buzantv);

		TextView zantv2 = (TextView) voteBody.findViewById(R.id.zantv2);
		TextView buzantv2 = (TextView) voteBody.findViewById(R.id.buzantv2);

		final ImageView head01 = (ImageView) voteBody
				.findViewById(R.id.image_1);
		final ImageView head02 = (ImageView) voteBody
				.findViewById(R.id.image_2);

		// Assumes the vote has at least two items, or get(1) throws IndexOutOfBoundsException;
		// index 0 labels the first option and index 1 the second, in both the unvoted (zantv,
		// buzantv) and voted (zantv2, buzantv2) layouts.
		String fristStr = vote.getItem().get(0).getItem_title();
		String secondStr = vote.getItem().get(1).getItem_title();

		zantv.setText(fristStr);
		buzantv.setText(secondStr);

		zantv2.setText(fristStr);
		buzantv2.setText(secondStr);

		final ProgressCircleView circle1 = (ProgressCircleView) voteBody
				.findViewById(R.id.progress_1);
		final ProgressCircleView circle2 = (ProgressCircleView) voteBody
				.findViewById(R.id.progress_2);

		// Both URLs must be non-null because equals is called on them; the image hides only when
		// both are empty strings.
		if (vote.getQuestion_image_url().equals("")
				&& vote.getQuestion_description_img().equals("")) {
			yesOrNotImage.setVisibility(View.GONE);
		} else {
			yesOrNotImage.setVisibility(View.VISIBLE);
		}
		// Model type 0 uses the item image handler with argument 1, and type 2 opens the business
		// URL through WebViewActivity.gotoShop; other model types leave the image without a click
		// listener.
		if (vote.getModelType() == 0) {
			yesOrNotImage.setOnClickListener(new ItemImageClickListencer(
					context, vote, 1));
		} else if (vote.getModelType() == 2) {
			yesOrNotImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.gotoShop(context,
							vote.getQuestion_business_url());
				}
			});
		}

		// The signed-in user's avatar goes into head01 and head02, which are later shown beside
		// whichever option that user picked.
		String userImageUrl = PageState.getInstance().getUserInfo()
				.getUserImageUrlString();

		wImageLoader.displayImage(vote.getQuestion_image_url(), yesOrNotImage,
				ImageloaderUtil.getImageloaderOptions());
		wImageLoader.displayImage(userImageUrl, head01,
				ImageloaderUtil.getCircleHeadrOptions());
		wImageLoader.displayImage(userImageUrl, head02,
				ImageloaderUtil.getCircleHeadrOptions());

		// Runs when VoteAsyncTask reports success: it marks the vote voted, switches to the
		// results layout and stores the server's items in the Vote before redrawing.
		final VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

			@Override
			public void voteSuccess(VoteResult voteResult) {
				vote.setVoted(1);
				votedLayout1.setVisibility(View.VISIBLE);
				notVotedLayout2.setVisibility(View.GONE);
				int per = 0;
				ArrayList<Item> items = voteResult.getItem();
				vote.setItem(items);
				// Items are matched by getItem_index (1 or 2), not by list position, and any other
				// index is ignored. Each percentage uses that item's own answer total: 3 of 4
				// answers gives 3*100/4 = 75. Multiplying before dividing stops integer division
				// from truncating to 0, and a zero total yields 0 instead of dividing by zero.
				for (Item item : items) {
					switch (item.getItem_index()) {
					case 1:
						per = item.getQuestion_answer_count() == 0 ? 0 : item
								.getItem_count()
								* 100
								/ item.getQuestion_answer_count();
						// The selected option's circle gets COLORS[1] and shows its avatar; the
						// other circle gets COLORS[0] and its avatar is removed with GONE.
						circle1.setProgress(per);
						if (item.getIs_selected() == 1) {
							head01.setVisibility(View.VISIBLE);
							circle1.setRingColor(ProgressCircleView.COLORS[1]);
						} else {
							head01.setVisibility(View.GONE);
							circle1.setRingColor(ProgressCircleView.COLORS[0]);
						}
						break;
					case 2:
						per = item.getQuestion_answer_count() == 0 ? 0 : item
								.getItem_count()
								* 100
								/ item.getQuestion_answer_count();
						circle2.setProgress(per);
						if (item.getIs_selected() == 1) {
							head02.setVisibility(View.VISIBLE);
							circle2.setRingColor(ProgressCircleView.COLORS[1]);
						} else {
							head02.setVisibility(View.GONE);
							circle2.setRingColor(ProgressCircleView.COLORS[0]);
						}
						break;
					}
				}
				// Notifies the owning screen only after all the views have been updated.
				voteSuccessdCallback.dataChanged();
			}

			@Override
			public void votePerExecute() {
			}

		};
		// Results show only when the vote is answered and selectJCVote is off; with selectJCVote
		// on, the selection controls appear even for an answered vote.
		if (vote.isVoted()&&!selectJCVote) {
			votedLayout1.setVisibility(View.VISIBLE);
			notVotedLayout2.setVisibility(View.GONE);

			Item item1 = vote.getItem().get(0);
			Item item2 = vote.getItem().get(1);
			// Only item1's share is computed, and circle2 gets the remainder. For example, 30 of
			// 120 answers gives 30*100/120 = 25, so the circles show 25 and 75; with 1 of 3,
			// integer division gives 33 and 67.
			int per = item1.getQuestion_answer_count() == 0 ? 0 : item1
					.getItem_count() * 100 / item1.getQuestion_answer_count();
			// Here the avatars use INVISIBLE, which keeps their layout space, and both are decided
			// from item1's selected flag, so head02 shows whenever item1 is not selected.
			head01.setVisibility(item1.getIs_selected() == 1 ? View.VISIBLE
					: View.INVISIBLE);

			head02.setVisibility(item1.getIs_selected() == 1 ? View.INVISIBLE
					: View.VISIBLE);
			circle1.setProgress(per);
			circle2.setProgress(100 - per);

			if (item1.getIs_selected() == 1) {
				circle1.setRingColor(ProgressCircleView.COLORS[1]);
			} else {
				circle1.setRingColor(ProgressCircleView.COLORS[0]);
			}
			// The ring colours, unlike the avatars, read each item's own selected flag.
			if (item2.getIs_selected() == 1) {
				circle2.setRingColor(ProgressCircleView.COLORS[1]);
			} else {
				circle2.setRingColor(ProgressCircleView.COLORS[0]);
			}

		} else {
			// userId is read once here and captured by both listeners, so a tap uses the user
			// known when the view was built.
			final String userId = PageState.getInstance().getUserInfo()
					.getUserId();
			votedLayout1.setVisibility(View.GONE);
			notVotedLayout2.setVisibility(View.VISIBLE);
			// Each tap sends its option as a string, "1" or "2". In selectJCVote mode the choice
			// goes to chooseRightAnswerListener and no request is sent.
			tip1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer("1");
					} else {
						// A new task is created on every tap because an AsyncTask instance can
						// execute only once; success comes back through voteResultCallBack.
						new VoteAsyncTask(loaddingCallback, voteResultCallBack,
								context, userId, vote.getQuestion_id() + "", "1")
								.execute();
					}
				}
			});

			tip2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer("2");
					} else {
						new VoteAsyncTask(loaddingCallback, voteResultCallBack,
								context, userId, vote.getQuestion_id() + "", "2")
								.execute();
					}

				}
			});
		}

	}

	@Override
	public int getQrcodeBgResource() {
		// Per-type QR background; each vote model here returns its own drawable.
		return R.drawable.ewm_btn_duicuo_bg;
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Delegates to the picture-vote friend-answer layout shared through SuperVoteModel.
		return getNewPicVoteFriendAnswerLayout(publicPerson);
	}

}
