/*
 * Builds the detail-page body for a movie-themed multi-picture vote on top of Pic_MultiVote, and
 * supplies the theme colour and QR-code background through overrides. getVoteBodyLayout inflates a
 * shared frame, nests the picture layout inside it and then hands the combined view to
 * setVoteBodyLogic. That method fills the header from the inherited vote. The picture choices
 * appear in a GridView through WatchFilmAdapter, which gets the inherited inflater, image loader,
 * selection listener and selectJCVote flag, while the frame's confirm row and day grid are hidden.
 */
package com.quaritra.vote.activity.detailpage.vote_model.watch_movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.quaritra.vote.activity.adapter.WatchFilmAdapter;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_MultiVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

/**
 * 电影多图投票
 * 
 */
public class Film_MultiPicVote extends Pic_MultiVote {
	/**
	 * Theme colour for the nickname text and the type label background. It is public and static,
	 * so it can be read without an instance, and getTYPE_COLOR returns it.
	 */
	public static final int TYPE_COLOR = 0XFFCC67FE;
	/**
	 * Fill colour for the count1 and count2 views only.
	 */
	private static final int TYPE_COUNT_COLOR = 0XFF6066FC;

	/**
	 * Drawable resource passed to WatchFilmAdapter as its final argument.
	 */
	private static final int btn_down = R.drawable.film_selected;

	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}
	
	@Override
	public int getQrcodeBgResource(){
		return R.drawable.kdy_btn_bg;
	}

	/**
	 * Passes all four arguments unchanged to Pic_MultiVote; vote, inflater, wImageLoader and
	 * selectJCVote used below are inherited.
	 */
	public Film_MultiPicVote(Context context, Vote vote,
			DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,LoaddingCallback loaddingCallback) {
		super(context, vote,voteSuccessdCallback,loaddingCallback);
	}

	/**
	 * 设置牛人榜和活动榜详情页 第二部分投票内容布局
	 */
	@SuppressLint("InflateParams")
	public View getVoteBodyLayout() {
		View bodyView = inflater.inflate(
				R.layout.vote_scan_choose_day_layout, null);
		RelativeLayout contentView = (RelativeLayout) bodyView
				.findViewById(R.id.contentView);
		View voteView = inflater
				.inflate(R.layout.details_pics_single_select, null);
		// The picture layout must be attached before setVoteBodyLogic runs, because that method
		// looks up its ids (gridview, sure) through the outer bodyView.
		contentView.addView(voteView);
		setVoteBodyLogic(bodyView);
		return bodyView;
	}

	@Override
	public void setVoteBodyLogic(View bodyView) {
		ImageView SP_title_bg;
		View SP_count1;
		View SP_count2;

		ImageView SP_head;
		TextView SP_nick_name;
		TextView SP_timeTV;
		TextView SP_ticket_count;
		TextView SP_scan_count;
		ExpandableTextView SP_vote_description;
		TextView SP_choose_type;
		ImageView type_string_tv;
		TextView SP_vote_title;
		TextView SP_sure;
		GridView SP_gridview;

		SP_title_bg = (ImageView) bodyView.findViewById(R.id.title_bg);
		type_string_tv = (ImageView) bodyView.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.watch_movie_string_img);
		SP_count1 = bodyView.findViewById(R.id.count1);
		SP_count2 = bodyView.findViewById(R.id.count2);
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
		// Without a head image the layout's own image stays; with one, the image is loaded through
		// ImageLoader with the circular head options.
		if (!StringUtil.isEmpty(vote.getHeadimage())) {
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(vote.getHeadimage()), SP_head,
					ImageloaderUtil.getCircleHeadrOptions());
		}

		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());
		SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));

		// An empty description hides the expandable view; otherwise each tap toggles it between
		// collapsed and expanded.
		if (!StringUtil.isEmpty(vote.getQuestion_description())) {
			SP_vote_description.setText(vote.getQuestion_description());
			SP_vote_description.setVisibility(View.VISIBLE);
			SP_vote_description.setOnClickListener(new View.OnClickListener() {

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
		// Type codes not listed here leave choose_type with its layout text, which the wrapper
		// branch below then reuses.
		switch (vote.getType()) {
		// Both codes label the vote with the first two item titles joined without a separator, so
		// titles A and B give AB; the vote needs at least two items here.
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
		// Wrapper type 1 turns the label into spanned badges: the type text padded with spaces in
		// white on TYPE_COLOR, a space, a 猜 badge on its own background, and, only when
		// getIsReward is 1, another space and a 奖 badge at 0.95 size. For example, 1003001 with a
		// reward gives five segments. Any other wrapper type colours the whole view instead.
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

		// The frame's confirm text, day grid and confirm row are all hidden, so selection happens
		// only through the picture grid.
		SP_sure.setVisibility(View.GONE);

		SP_gridview.setVisibility(View.GONE);

		LinearLayout sure = (LinearLayout) bodyView.findViewById(R.id.sure);
		sure.setVisibility(View.GONE);

		/**
		 * 不设置点击事件，让点击事件引用下layout，在这里使不能点击
		 */
		GridView gridView32 = (GridView) bodyView.findViewById(R.id.gridview);

		// The adapter receives the inherited selection listener and the selectJCVote flag, so
		// choices in the grid go through those rather than through a click listener set here.
		WatchFilmAdapter adapter32 = new WatchFilmAdapter(context, vote,
				inflater, wImageLoader, selectHasChangedListencer,
				btn_down);
		adapter32.setSelectJCVote(selectJCVote);
		gridView32.setAdapter(adapter32);

		VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

			@Override
			public void voteSuccess(VoteResult res) {
				voteSuccessdCallback.dataChanged();
			}

			@Override
			public void votePerExecute() {

			}

		};

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View sure) {

			}
		});

	}

}
