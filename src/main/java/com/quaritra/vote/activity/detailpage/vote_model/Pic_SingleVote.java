/*
 * Builds the detail-page body for a single-select picture vote. getVoteBodyLayout inflates the
 * shared vote_pic_select frame, inserts details_pics_single_select into vote_content and runs
 * setVoteBodyLogic. That method fills the header from the Vote and then gives the option grid a
 * TypePicsSingleSelectAdapter. Unlike the multi-select model, this adapter is given
 * voteSuccessdCallback, loaddingCallback and chooseRightAnswerListener, so the vote and
 * answer-choice callbacks flow through the grid rather than through views built in this class.
 */
package com.quaritra.vote.activity.detailpage.vote_model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.adapter.TypePicsSingleSelectAdapter;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class Pic_SingleVote extends SuperVoteModel {
	/**
	 * Returns the constant declared below; static fields are initialised when the class loads, so
	 * declaring it after this method changes nothing.
	 */
	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}

	// 选择
	private static final int TYPE_COLOR = -13056945;

	public Pic_SingleVote(Context context, Vote vote,
			DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,
			LoaddingCallback loaddingCallback) {
		super(context, vote, voteSuccessdCallback, loaddingCallback);
	}

	@Override
	public View getVoteBodyLayout() {
		View voteBody = inflater.inflate(R.layout.vote_pic_select, null);
		// Same inner layout as the multi-select model; the adapter attached later decides the
		// single-select behaviour.
		View voteView = inflater.inflate(R.layout.details_pics_single_select,
				null);

		RelativeLayout vote_content = (RelativeLayout) voteBody
				.findViewById(R.id.vote_content);
		vote_content.removeAllViews();
		vote_content.addView(voteView);

		// Runs after addView so the grid inside the inserted layout can be found through voteBody.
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
		// A result of 0 leaves the XML background in place, because the check below skips
		// setBackgroundResource.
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
		// cai shows for wrapper type 1, and jiang only if that vote is also rewarded; any other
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

		// Hidden when empty; otherwise a tap toggles the expandable description.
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
		// The cast requires an Activity context and throws ClassCastException otherwise.
		head.setOnClickListener(new HeadOnClickLisener((Activity) context, vote
				.getOwnerid()));
		GridView gridView31 = (GridView) voteBody.findViewById(R.id.gridview);
		// The adapter receives the page's success and loading callbacks along with the vote, so it
		// reports to the same listeners that were passed to this model's constructor.
		TypePicsSingleSelectAdapter adapter31 = new TypePicsSingleSelectAdapter(
				voteSuccessdCallback, loaddingCallback, context, vote,
				inflater);
		// selectJCVote and chooseRightAnswerListener are set before setAdapter, so both are in
		// place when the grid is attached.
		adapter31.setSelectJCVote(selectJCVote);
		adapter31.setChooseRightAnswerListener(chooseRightAnswerListener);

		gridView31.setAdapter(adapter31);
	}

	@Override
	public int getQrcodeBgResource() {
		// Single-select QR background, distinct from the multi-select and yes/no models.
		return R.drawable.ewm_btn_danxuan_bg;
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Delegates to the picture-vote friend-answer layout shared through SuperVoteModel.
		return getNewPicVoteFriendAnswerLayout(publicPerson);
	}

}
