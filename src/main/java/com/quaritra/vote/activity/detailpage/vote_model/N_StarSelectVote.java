/*
 * Builds the detail-page body for a five-star selection vote, as a SuperVoteModel subclass.
 * getVoteBodyLayout inflates a generic container, puts the star layout into its vote_content slot,
 * then hands the result to setVoteBodyLogic. setVoteBodyLogic fills the header from the Vote and
 * picks one of two star modes. When the vote is already voted and selectJCVote is off, it shows a
 * percentage ring for each star. Otherwise it shows tappable stars that either pass the star index
 * to chooseRightAnswerListener or submit a vote through StarTipClickListencer, whose success path
 * calls voteSuccessdCallback.dataChanged().
 */
package com.quaritra.vote.activity.detailpage.vote_model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.listencer.StarTipClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class N_StarSelectVote extends SuperVoteModel {

	/**
	 * Returned unchanged by getTYPE_COLOR so the superclass can read this model's colour as a
	 * packed int.
	 */
	private static final int TYPE_COLOR = -678371;

	/**
	 * All state (context, vote, callbacks) is handed to the superclass, and the methods below read
	 * it from the inherited fields.
	 */
	public N_StarSelectVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback) {
		super(context, vote, voteSuccessdCallback, loaddingCallback);
	}

	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}

	@Override
	public View getVoteBodyLayout() {
		
		// Inflated with a null parent, so the caller decides where the returned view is attached
		// and how it is laid out.
		View voteBody = inflater.inflate(R.layout.vote_pic_select, null);
		
		View voteView = inflater.inflate(R.layout.details_pics_star, null);
		RelativeLayout vote_content = (RelativeLayout) voteBody.findViewById(R.id.vote_content);
		// Any placeholder children in vote_content are removed so that the star layout is its only
		// child. Views looked up later in setVoteBodyLogic by id come from either the container or
		// this star layout.
		vote_content.removeAllViews();
		vote_content.addView(voteView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// Must run after the star layout is added, because setVoteBodyLogic finds the star, ring
		// and head views inside it through voteBody.
		setVoteBodyLogic(voteBody);

		return voteBody;
		
	}

	@Override
	public void setVoteBodyLogic(View voteBody) {

		final ExpandableTextView vote_description = (ExpandableTextView) voteBody.findViewById(R.id.vote_description);
		ImageView head = (ImageView) voteBody.findViewById(R.id.head);
		TextView nick_name = (TextView) voteBody.findViewById(R.id.nick_name);
		TextView title_tv = (TextView) voteBody.findViewById(R.id.title_tv);
		TextView time_tv = (TextView) voteBody.findViewById(R.id.time_tv);
		TextView canyu = (TextView) voteBody.findViewById(R.id.canyu);
		TextView liulan = (TextView) voteBody.findViewById(R.id.liulan);
		RelativeLayout layout_top = (RelativeLayout) voteBody.findViewById(R.id.layout_top);

		// A result of 0 means no colour resource is mapped for this type and model pair, so the
		// layout's default background is kept.
		int resource = Consts.getDetailPageVoteColorResoure(vote.getType(), vote.getModelType());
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

		title_tv.setText(titleStr);
		TextView cai = (TextView) voteBody.findViewById(R.id.reward_tv1);
		TextView jiang = (TextView) voteBody.findViewById(R.id.reward_tv2);
        // Only wrapperType 1 shows cai, and jiang is then shown only when isReward is also 1. Any
        // other wrapperType hides both, whatever isReward holds.
        if(vote.getWrapperType()==1){
        	cai.setVisibility(View.VISIBLE);
        	if(vote.getIsReward()==1){
        		jiang.setVisibility(View.VISIBLE);
        	}else{
        		jiang.setVisibility(View.GONE);
        	}
        }else{
        	jiang.setVisibility(View.GONE);
        	cai.setVisibility(View.GONE);
        }
		
		
		
		nick_name.setText(nickName);
		time_tv.setText(timeStr);
		canyu.setText(canyuStr);
		liulan.setText(liulanStr);

		// An empty description hides the view entirely, so no blank expandable block is left.
		// Otherwise a tap toggles it between its collapsed and expanded state.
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
     
		
     
		wImageLoader.displayImage(StringUtil.getImageUrl(headStr), head, ImageloaderUtil.getCircleHeadrOptions());
		// The cast assumes that the context passed to the constructor is an Activity.
		head.setOnClickListener(new HeadOnClickLisener((Activity)context, vote.getOwnerid()));
        
		LinearLayout resultStar = (LinearLayout) voteBody.findViewById(R.id.result_star);
		LinearLayout tipStar = (LinearLayout) voteBody.findViewById(R.id.tip_star);
		ImageView starImage = (ImageView) voteBody.findViewById(R.id.item_image);

		final ImageView star1 = (ImageView) voteBody.findViewById(R.id.start1_image);
		final ImageView star2 = (ImageView) voteBody.findViewById(R.id.start2_image);
		final ImageView star3 = (ImageView) voteBody.findViewById(R.id.start3_image);
		final ImageView star4 = (ImageView) voteBody.findViewById(R.id.start4_image);
		final ImageView star5 = (ImageView) voteBody.findViewById(R.id.start5_image);

		ProgressCircleView star1Circle = (ProgressCircleView) voteBody.findViewById(R.id.result1_image);
		ProgressCircleView star2Circle = (ProgressCircleView) voteBody.findViewById(R.id.result2_image);
		ProgressCircleView star3Circle = (ProgressCircleView) voteBody.findViewById(R.id.result3_image);
		ProgressCircleView star4Circle = (ProgressCircleView) voteBody.findViewById(R.id.result4_image);
		ProgressCircleView star5Circle = (ProgressCircleView) voteBody.findViewById(R.id.result5_image);

		ImageView head1 = (ImageView) voteBody.findViewById(R.id.head1);
		ImageView head2 = (ImageView) voteBody.findViewById(R.id.head2);
		ImageView head3 = (ImageView) voteBody.findViewById(R.id.head3);
		ImageView head4 = (ImageView) voteBody.findViewById(R.id.head4);
		ImageView head5 = (ImageView) voteBody.findViewById(R.id.head5);

		// Shared by all five StarTipClickListencer instances below. Only a successful vote matters
		// here: it asks the details page to reload through dataChanged, and that reload is how the
		// result rings come to be shown.
		VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

			@Override
			public void votePerExecute() {
			}

			@Override
			public void voteSuccess(VoteResult voteResult) {
				voteSuccessdCallback.dataChanged();
			}
		};

		// Result mode needs both a recorded vote and selectJCVote off. With selectJCVote on, the
		// tappable stars are shown even for a voted question, so the choice can be made again.
		if (vote.isVoted() && !selectJCVote) {
			resultStar.setVisibility(View.VISIBLE);
			tipStar.setVisibility(View.GONE);

			int per;
			// Each item is routed to its ring by item_index. Indexes outside 1 to 5 match no case
			// and draw nothing. Only the star the user picked gets its own colour and shows the
			// head image; the others use ProgressCircleView.COLORS[0] and keep head space reserved
			// with INVISIBLE.
			for (Item item : vote.getItem()) {
				switch (item.getItem_index()) {
				case 1:
					if(item.getQuestion_answer_count()==0){
						per = 0;
					}else {
						// Integer percentage, truncated: 7 of 9 answers gives 700 / 9 = 77. The
						// zero check above keeps a question with no answers from dividing by zero
						// and shows 0.
						per = item.getItem_count() * 100 / item.getQuestion_answer_count();
					}
					star1Circle.setProgress(per);
					if (item.getIs_selected() == 1) { // 选中
						// The ring colour is taken from Consts.Colors at the same position as the
						// star, from 1 to 5.
						star1Circle.setRingColor(Consts.Colors[1]);
						head1.setVisibility(View.VISIBLE);
					} else {
						star1Circle.setRingColor(ProgressCircleView.COLORS[0]);
						head1.setVisibility(View.INVISIBLE);
					}
					break;

				case 2:
					if(item.getQuestion_answer_count()==0){
						per = 0;
					}else {
						per = item.getItem_count() * 100 / item.getQuestion_answer_count();
					}
					star2Circle.setProgress(per);
					if (item.getIs_selected() == 1) { // 选中
						star2Circle.setRingColor(Consts.Colors[2]);
						head2.setVisibility(View.VISIBLE);
					} else {
						star2Circle.setRingColor(ProgressCircleView.COLORS[0]);
						head2.setVisibility(View.INVISIBLE);
					}
					break;
				case 3:
					if(item.getQuestion_answer_count()==0){
						per = 0;
					}else {
						per = item.getItem_count() * 100 / item.getQuestion_answer_count();
					}
					star3Circle.setProgress(per);
					if (item.getIs_selected() == 1) { // 选中
						star3Circle.setRingColor(Consts.Colors[3]);
						head3.setVisibility(View.VISIBLE);
					} else {
						star3Circle.setRingColor(ProgressCircleView.COLORS[0]);
						head3.setVisibility(View.INVISIBLE);
					}
					break;
				case 4:
					if(item.getQuestion_answer_count()==0){
						per = 0;
					}else {
						per = item.getItem_count() * 100 / item.getQuestion_answer_count();
					}
					star4Circle.setProgress(per);
					if (item.getIs_selected() == 1) { // 选中
						star4Circle.setRingColor(Consts.Colors[4]);
						head4.setVisibility(View.VISIBLE);
					} else {
						star4Circle.setRingColor(ProgressCircleView.COLORS[0]);
						head4.setVisibility(View.INVISIBLE);
					}
					break;
				case 5:
					if(item.getQuestion_answer_count()==0){
						per = 0;
					}else if(item.getQuestion_answer_count()==0){
						per = 0;
					}else {
						per = item.getItem_count() * 100 / item.getQuestion_answer_count();
					}
					star5Circle.setProgress(per);
					if (item.getIs_selected() == 1) { // 选中
						star5Circle.setRingColor(Consts.Colors[5]);
						head5.setVisibility(View.VISIBLE);
					} else {
						star5Circle.setRingColor(ProgressCircleView.COLORS[0]);
						head5.setVisibility(View.INVISIBLE);
					}
					break;
				}

				// All five head views receive the current user's image on every pass of the loop.
				// Only the selected star's head is visible, because of the visibility set in the
				// switch.
				wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head1, ImageloaderUtil.getImageloaderOptions());
				wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head2, ImageloaderUtil.getImageloaderOptions());
				wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head3, ImageloaderUtil.getImageloaderOptions());
				wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head4, ImageloaderUtil.getImageloaderOptions());
				wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head5, ImageloaderUtil.getImageloaderOptions());

			}

		} else {

			// Read only in this branch, where a new vote can be sent, and passed with the question
			// id to each star listener.
			String userId = PageState.getInstance().getUserInfo().getUserId();
			resultStar.setVisibility(View.GONE);
			tipStar.setVisibility(View.VISIBLE);

			String questionID = String.valueOf(vote.getQuestion_id());
			// In this mode a tap does not vote. It only reports the star number, "1" to "5", to
			// the inherited chooseRightAnswerListener.
			if (selectJCVote) {
				star1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						chooseRightAnswerListener.ChooseRightAnswer("1");
					}
				});
				star2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						chooseRightAnswerListener.ChooseRightAnswer("2");
					}
				});
				star3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						chooseRightAnswerListener.ChooseRightAnswer("3");
					}
				});
				star4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						chooseRightAnswerListener.ChooseRightAnswer("4");
					}
				});
				star5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						chooseRightAnswerListener.ChooseRightAnswer("5");
					}
				});
			} else {
				// Each listener carries its own star number as a string. The loading callback and
				// the shared voteResultCallBack go with it, so the network result returns to the
				// callback above.
				star1.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "1", voteResultCallBack));
				star2.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "2", voteResultCallBack));
				star3.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "3", voteResultCallBack));
				star4.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "4", voteResultCallBack));
				star5.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "5", voteResultCallBack));
			}

		}
		// The picture is hidden only when both the question image url and the description image
		// are empty strings. If either is set, it stays visible even though only
		// question_image_url is loaded into it below.
		if (vote.getQuestion_image_url().equals("") && vote.getQuestion_description_img().equals("")) {
			starImage.setVisibility(View.GONE);
		} else {
			starImage.setVisibility(View.VISIBLE);
		}
		// modelType 0 opens the item image viewer with index 1, and modelType 2 opens the vote's
		// business url in WebViewActivity. Any other model type gets no click handler.
		if (vote.getModelType() == 0) {
			starImage.setOnClickListener(new ItemImageClickListencer(context, vote, 1));
		} else if (vote.getModelType() == 2) {
			starImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					WebViewActivity.gotoShop(context, vote.getQuestion_business_url());
				}
			});
		}
		// Loaded even when the view was hidden above, in which case the load has no visible
		// effect.
		wImageLoader.displayImage(vote.getQuestion_image_url(), starImage, ImageloaderUtil.getImageloaderOptions());

	}

	@Override
	public int getQrcodeBgResource() {
		// A fixed drawable for this star model, chosen here rather than read from the vote.
		return R.drawable.ewm_btn_xingji_bg;
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Reuses the superclass's picture-vote layout for each friend's answer, so star votes list
		// friends' answers the same way picture votes do.
		return getNewPicVoteFriendAnswerLayout(publicPerson);
	}

}
