/*
 * Builds the detail-page body for a movie-themed two-option vote on top of N_ParseVote, using the
 * same header setup as the multi-picture variant. getVoteBodyLayout nests the
 * picture-with-two-buttons layout in a shared frame and then runs setVoteBodyLogic. That method
 * fills the header, labels both buttons with the first two item titles and wires the picture tap
 * according to model type. Whether results or buttons are shown depends on vote.isVoted() and the
 * inherited selectJCVote flag. A button tap either reports answer 1 or 2 to
 * chooseRightAnswerListener or submits it with VoteAsyncTask, whose success calls
 * voteSuccessdCallback.dataChanged().
 */
package com.quaritra.vote.activity.detailpage.vote_model.watch_movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.MovieDetailActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.N_ParseVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

public class Film_ParseVote extends N_ParseVote {
	/**
	 * Per-instance theme and count colours, the same values as in Film_MultiPicVote; getTYPE_COLOR
	 * returns the first.
	 */
	private final int TYPE_COLOR = 0XFFCC67FE;
	private final int TYPE_COUNT_COLOR = 0XFF6066FC;

	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}
	
	@Override
	public int getQrcodeBgResource(){
		return R.drawable.kdy_btn_bg;
	}

	public Film_ParseVote(Context context, Vote vote,
			DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,LoaddingCallback loaddingCallback) {
		super(context, vote,voteSuccessdCallback,loaddingCallback);
	}

	/**
	 * 设置牛人榜和活动榜详情页 第二部分投票内容布局
	 */
	public View getVoteBodyLayout() {
		View bodyView = inflater
				.inflate(R.layout.vote_scan_choose_day_layout, null);
		RelativeLayout contentView = (RelativeLayout) bodyView
				.findViewById(R.id.contentView);
		View voteView = inflater.inflate(R.layout.details_pics_like, null);
		// Attached before setVoteBodyLogic so that ids from details_pics_like, such as item_image,
		// zan and buzan, resolve through bodyView.
		contentView.addView(voteView);
		setVoteBodyLogic(bodyView);
		return bodyView;
	}

	@Override
	public void setVoteBodyLogic(View bodyView) {
		ImageView SP_title_bg;
		View SP_count1;
		View SP_count2;
		ImageView type_string_tv;

		ImageView SP_head;
		TextView SP_nick_name;
		TextView SP_timeTV;
		TextView SP_ticket_count;
		TextView SP_scan_count;
		ExpandableTextView SP_vote_description;
		TextView SP_choose_type;
		TextView SP_vote_title;
		TextView SP_sure;
		GridView SP_gridview;

		SP_title_bg = (ImageView) bodyView.findViewById(R.id.title_bg);
		SP_count1 = bodyView.findViewById(R.id.count1);
		SP_count2 = bodyView.findViewById(R.id.count2);
		type_string_tv = (ImageView) bodyView.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.watch_movie_string_img);

		SP_head = (ImageView) bodyView.findViewById(R.id.head);
		SP_nick_name = (TextView) bodyView.findViewById(R.id.nick_name);
		SP_timeTV = (TextView) bodyView.findViewById(R.id.timeTV);
		SP_ticket_count = (TextView) bodyView.findViewById(R.id.ticket_count);
		SP_scan_count = (TextView) bodyView.findViewById(R.id.scan_count);
		SP_vote_description = (ExpandableTextView) bodyView
				.findViewById(R.id.vote_description);
		SP_choose_type = (TextView) bodyView.findViewById(R.id.choose_type);
		SP_vote_title = (TextView) bodyView.findViewById(R.id.vote_title);
		SP_sure = (TextView) bodyView.findViewById(R.id.suretv);
		SP_gridview = (GridView) bodyView.findViewById(R.id.gridview_day);

		SP_title_bg.setImageResource(R.drawable.watch_movie);
		SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);

		SP_nick_name.setTextColor(TYPE_COLOR);
		// The head image loads with the circular options only when present; otherwise the layout's
		// image stays.
		if (!StringUtil.isEmpty(vote.getHeadimage())) {
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(vote.getHeadimage()), SP_head,
					ImageloaderUtil.getCircleHeadrOptions());
		}

		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());
		SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));

		// An empty description hides the expandable view; otherwise each tap toggles its
		// expansion.
		if (!StringUtil.isEmpty(vote.getQuestion_description())) {
			SP_vote_description.setText(vote.getQuestion_description());
			SP_vote_description.setVisibility(View.VISIBLE);
			SP_vote_description.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SP_vote_description.toggle();
				}
			});
		}
		else {
			SP_vote_description.setVisibility(View.GONE);
		}

		/*
		 * 设置投票类型
		 */
		String type = "";
		// Codes 1001001 and 1001003 join the first two item titles, so A and B give AB; the other
		// listed codes set a fixed label, and unlisted codes keep the layout text.
		switch (vote.getType()) {
		case 1001001:
		case 1001003:
			type = vote.getItem().get(0).getItem_title()
					+ vote.getItem().get(1).getItem_title();
			SP_choose_type.setText(type);
			break;
		case 1002001: // 多图星级投票
			SP_choose_type.setText("星级投票");
			break;
		case 1003001: // 多图单选
			SP_choose_type.setText("多图单选");
			break;
		case 1003002:
			SP_choose_type.setText("多图多选");
			break;
		case 1003003:
			SP_choose_type.setText("多图排序");
			break;
		case 1003004: // 多图PK
			SP_choose_type.setText("多图PK");
			break;
		}

		// Same badge composition as the multi-picture vote: the padded type text on TYPE_COLOR, a
		// 猜 badge, and a 奖 badge only when getIsReward is 1.
		if (vote.getWrapperType() == 1) {
			Spanny spanny = new Spanny();
			spanny.append(" " + SP_choose_type.getText().toString() + " ",
					new ForegroundColorSpan(Color.WHITE),
					new BackgroundColorSpan(TYPE_COLOR));
			spanny.append(" ");
			spanny.append(" 猜 ", new BackgroundColorSpan(0xff01adfc),
					new ForegroundColorSpan(Color.WHITE), new RelativeSizeSpan(
							1));
			if (vote.getIsReward() == 1) {
				spanny.append(" ").append(
						" 奖 ",
						new BackgroundColorSpan(0xfffc9b01),
						new ForegroundColorSpan(Color.WHITE),
						new RelativeSizeSpan(0.95f));
			}

			SP_choose_type.setText(spanny);
		}
		else {
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(Color.WHITE);
		}

		SP_vote_title.setText(vote.getQuestion_title());

		// Confirm text and day grid belong to the shared frame and are unused by this two-button
		// layout.
		SP_sure.setVisibility(View.GONE);

		SP_gridview.setVisibility(View.GONE);

		ImageView likeImage = (ImageView) bodyView
				.findViewById(R.id.item_image);
		ProgressCircleView view = (ProgressCircleView) bodyView
				.findViewById(R.id.progress_1);
		ProgressCircleView view1 = (ProgressCircleView) bodyView
				.findViewById(R.id.progress_2);

		ImageView view2 = (ImageView) bodyView.findViewById(R.id.head_1);
		ImageView view3 = (ImageView) bodyView.findViewById(R.id.head_2);

		TextView zantv = (TextView) bodyView.findViewById(R.id.zantv);
		TextView buzantv = (TextView) bodyView.findViewById(R.id.buzantv);
		TextView zantv2 = (TextView) bodyView.findViewById(R.id.zantv2);
		TextView buzantv2 = (TextView) bodyView.findViewById(R.id.buzantv2);

		// Item 0 is the first option (answer 1) and item 1 the second (answer 2). The unvoted
		// buttons and the voted results get the same titles, and the vote needs at least two
		// items.
		String fristStr = vote.getItem().get(0).getItem_title();
		String secondStr = vote.getItem().get(1).getItem_title();

		zantv.setText(fristStr);
		buzantv.setText(secondStr);
		zantv2.setText(fristStr);
		buzantv2.setText(secondStr);

		/**
		 * 投票 和参与人数显示布局
		 */
		RelativeLayout notVoteLayout = (RelativeLayout) bodyView
				.findViewById(R.id.not_vote_layout);
		RelativeLayout votedLayout = (RelativeLayout) bodyView
				.findViewById(R.id.voted_layout);
		/**
		 * 问题图片和描述图片都为空时隐藏图片
		 */
		if (vote.getQuestion_image_url().equals("")
				&& vote.getQuestion_description_img().equals("")) {
			likeImage.setVisibility(View.GONE);
		}
		else {
			likeImage.setVisibility(View.VISIBLE);
		}
		/**
		 * 特殊投票详情界面点击图片跳转 根据类型判断跳转去电影详情
		 */
		if (vote.getModelType() == 0) {
			likeImage.setOnClickListener(new ItemImageClickListencer(context,
					vote, 1));
		}
		else if (vote.getModelType() == 2) {
			likeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebViewActivity.gotoShop(context, vote.getQuestion_business_url());
				}
			});
		}
		else if(vote.getModelType()==3){
			likeImage.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("ShowToast")
				@Override
				public void onClick(View v) {					
					// The activity starts before mNextPage runs; the cast requires the context to
					// be a DetailsActivity, otherwise the tap throws ClassCastException.
					Intent intent = new Intent(context,MovieDetailActivity.class);
					intent.putExtra("movieId", vote.getQuestion_business_url());
					context.startActivity(intent);
					BaseActivity.mNextPage((DetailsActivity) context);

				}
			});
		}
		
		// Results show only for a vote already cast outside selectJCVote mode; in that mode the
		// buttons stay active even after voting so that an answer can be picked.
		if (vote.isVoted() && !selectJCVote) {
			showZanLayout(notVoteLayout, votedLayout, true);
			setZanData(bodyView, vote);
		}
		else {
			showZanLayout(notVoteLayout, votedLayout, false);
			// Visibilities are set directly again after showZanLayout(false), so the unvoted row
			// shows and the results row is hidden.
			notVoteLayout.setVisibility(View.VISIBLE);
			votedLayout.setVisibility(View.GONE);
			/**
			 * 点赞部分
			 */
			ImageView zan = (ImageView) bodyView.findViewById(R.id.zan);

			ImageView buzan = (ImageView) bodyView.findViewById(R.id.buzan);

			// Shared by both buttons; on success the activity callback is told that the data
			// changed.
			VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

				@Override
				public void voteSuccess(VoteResult res) {
					voteSuccessdCallback.dataChanged();
				}

				@Override
				public void votePerExecute() {

				}

			};

			zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// In selectJCVote mode the button only reports answer 1 to
					// chooseRightAnswerListener. Otherwise it submits answer 1 for this question,
					// using the user id read from PageState at tap time.
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer("1");
					}
					else {
						String questionID = String.valueOf(vote
								.getQuestion_id());
						new VoteAsyncTask(loaddingCallback, voteResultCallBack,
								context, PageState.getInstance().getUserInfo()
										.getUserId(), questionID, "1")
								.execute();
					}
				}

			});
			buzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Mirrors the first button, with answer 2.
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer("2");
					}
					else {
						String questionID = String.valueOf(vote
								.getQuestion_id());
						new VoteAsyncTask(loaddingCallback, voteResultCallBack,
								context, PageState.getInstance().getUserInfo()
										.getUserId(), questionID, "2")
								.execute();
					}
				}

			});
		}

		// Runs in both branches after the listeners. The question image loads with the general
		// image options rather than the circular head options, even when likeImage was hidden
		// above.
		wImageLoader.displayImage(vote.getQuestion_image_url(), likeImage,
				ImageloaderUtil.getImageloaderOptions());
	}
}
