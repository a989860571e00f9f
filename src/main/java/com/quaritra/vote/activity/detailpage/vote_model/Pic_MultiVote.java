/*
 * Builds the detail-page body for a multi-select picture vote. getVoteBodyLayout inflates the
 * shared vote_pic_select frame, swaps details_pics_single_select into its vote_content container
 * and passes the result to setVoteBodyLogic. That method fills the header from the Vote the same
 * way the other vote models do. It then hands the option grid to a TypeMultiSelectAdapter, which
 * receives the vote, the image loader, the inherited selectHasChangedListencer and the btn_down
 * drawable.
 */
package com.quaritra.vote.activity.detailpage.vote_model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.adapter.TypeMultiSelectAdapter;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class Pic_MultiVote extends SuperVoteModel {
	/**
	 * Constant returned by getTYPE_COLOR; each vote model keeps its own value.
	 */
	private static final int TYPE_COLOR = -678371;
	/**
	 * Drawable id handed to TypeMultiSelectAdapter when the grid is built.
	 */
	private final int btn_down = R.drawable.btn_down;

	public Pic_MultiVote(Context context, Vote vote,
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
		View voteBody = inflater.inflate(R.layout.vote_pic_select, null);
		// Reuses the single-select inner layout; only the adapter attached below makes this vote
		// multi-select.
		View voteView = inflater.inflate(
				R.layout.details_pics_single_select, null);

		RelativeLayout vote_content = (RelativeLayout) voteBody
				.findViewById(R.id.vote_content);
		vote_content.removeAllViews();
		vote_content.addView(voteView);

		// Called after addView so findViewById on voteBody can reach the views of the inserted
		// layout, including the grid.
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
		RelativeLayout layout_top = (RelativeLayout) voteBody.findViewById(R.id.layout_top);
		
		
		// A result of 0 means there is no per-type background, so the layout keeps its XML
		// background.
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
		
		
		final TextView cai = (TextView) voteBody.findViewById(R.id.reward_tv1); // 征集中
		final TextView jiang = (TextView) voteBody.findViewById(R.id.reward_tv2);
		// cai shows for wrapper type 1, and jiang only when that vote is also rewarded; other
		// wrapper types hide both.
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
		
		// An empty description hides the view; only a non-empty one gets the toggle listener.
		if(StringUtil.isEmpty(descStr)){
			vote_description.setVisibility(View.GONE);
			
		}else{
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

		// Requires an Activity context, because the cast throws ClassCastException otherwise.
		head.setOnClickListener(new HeadOnClickLisener((Activity) context, vote
				.getOwnerid()));

		
		LinearLayout sure = (LinearLayout) voteBody.findViewById(R.id.sure);
		// Model type 2 gives the sure button a different rounded background; other types keep the
		// XML one.
		if(vote.getModelType()==2){
			sure.setBackgroundResource(R.drawable.background_view_rounded_vote_sure_where_to_eat);
		}
		
		
		sure.setVisibility(View.GONE);
		GridView gridView32 = (GridView) voteBody.findViewById(R.id.gridview);
		// The vote, inflater, image loader and inherited selectHasChangedListencer are all passed
		// in, so option rendering and selection are left to the adapter rather than handled by
		// this class.
		TypeMultiSelectAdapter adapter32 = new TypeMultiSelectAdapter(context, vote,
				inflater, wImageLoader, selectHasChangedListencer,btn_down);
		adapter32.setSelectJCVote(selectJCVote);
		gridView32.setAdapter(adapter32);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View sure) {
			}
		});
		
	}

	@Override
	public int getQrcodeBgResource() {
		// Multi-select QR background, distinct from the single-select and yes/no models.
		return R.drawable.ewm_btn_duoxuan_bg;
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Delegates to the picture-vote friend-answer layout shared through SuperVoteModel.
		return getNewPicVoteFriendAnswerLayout(publicPerson);
	}

}
