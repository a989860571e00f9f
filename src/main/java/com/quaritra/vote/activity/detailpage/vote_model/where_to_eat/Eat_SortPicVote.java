/*
 * Builds the detail-page body for a picture-ordering vote in the "where to eat" look.
 * getVoteBodyLayout inflates an outer frame and nests the sort layout inside its contentView, then
 * calls setVoteBodyLogic to fill the header from the inherited vote and attach a
 * TypePicsSortAdapter to the grid. One theme color is applied to the counters, nickname and type
 * label, and is also reported through getTYPE_COLOR. Friend answers and comments come from
 * inherited builders.
 */
package com.quaritra.vote.activity.detailpage.vote_model.where_to_eat;

import android.content.Context;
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
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.adapter.TypePicsSortAdapter;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class Eat_SortPicVote extends Pic_SortVote{

	/**
	 * Theme color for the nickname text and the type-label background, also returned by
	 * getTYPE_COLOR.
	 */
	private final int TYPE_COLOR = 0xffa33c33;					//主题色
	/**
	 * Separate constant: changing it recolors only the count1 and count2 backgrounds.
	 */
	private final int TYPE_COUNT_COLOR = 0xffa33c33; 
	
	public Eat_SortPicVote(Context context, Vote vote,
			DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,
			LoaddingCallback loaddingCallback) {
		// Stores vote, inflater, context and the callbacks in inherited fields read by
		// setVoteBodyLogic.
		super(context, vote, voteSuccessdCallback, loaddingCallback);
	}
	
	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}

	@Override
	public int getQrcodeBgResource() {
		return R.drawable.qnc_btn_bg;
	}
	   	
	@Override
	public View getVoteBodyLayout() {
		// Null parent, so this root's layout_* attributes apply only after a caller adds the
		// returned view to a parent.
		View view = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
		RelativeLayout contentView = (RelativeLayout) view.findViewById(R.id.contentView);
		View voteView = inflater.inflate(R.layout.details_pics_sort, null);
		contentView.addView(voteView);
		// Runs after addView, so lookups on the outer view also find views in the nested sort
		// layout.
		setVoteBodyLogic(view);
		return view;
	}
	
	@Override
	public void setVoteBodyLogic(View view) {
		ImageView SP_title_bg = (ImageView) view.findViewById(R.id.title_bg);
		View SP_count1 = view.findViewById(R.id.count1);
		View SP_count2 = view.findViewById(R.id.count2);
		ImageView type_string_tv = (ImageView) view.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.where_eat_string_img);
		ImageView SP_head = (ImageView) view.findViewById(R.id.head);
		TextView SP_nick_name = (TextView) view.findViewById(R.id.nick_name);
		TextView SP_timeTV = (TextView) view.findViewById(R.id.timeTV);
		TextView SP_ticket_count = (TextView) view.findViewById(R.id.ticket_count);
		TextView SP_scan_count = (TextView) view.findViewById(R.id.scan_count);
		final ExpandableTextView SP_vote_description = (ExpandableTextView) view.findViewById(R.id.vote_description);
		TextView SP_choose_type = (TextView) view.findViewById(R.id.choose_type);
		TextView SP_vote_title = (TextView) view.findViewById(R.id.vote_title);
		TextView SP_sure = (TextView) view.findViewById(R.id.suretv);
		final GridView SP_gridview = (GridView) view.findViewById(R.id.gridview_day);
		
		SP_title_bg.setImageResource(R.drawable.where_to_eat);
		SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_nick_name.setTextColor(TYPE_COLOR);
		
		// 先判断是否有头像
		if (!StringUtil.isEmpty(vote.getHeadimage())) {
			ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()),
					SP_head, ImageloaderUtil.getCircleHeadrOptions());  // 加载圆形头像
		}
		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());
		SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));
		// An empty description is hidden with GONE so it takes no space; a click expands or
		// collapses it.
		if (!StringUtil.isEmpty(vote.getQuestion_description())) {
			SP_vote_description.setText(vote.getQuestion_description());
			SP_vote_description.setVisibility(View.VISIBLE);
			SP_vote_description.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	SP_vote_description.toggle();
			    }
			});
		}
		else {
			SP_vote_description.setVisibility(View.GONE);
		}
		
		// 1001001 falls through to 1001003, and both read items 0 and 1, so the vote needs at
		// least two items. Titles "A" and "B" give "AB". Unlisted types keep the layout's label
		// text.
		switch (vote.getType()) {
//		投票类型
//		1001001-文字单选 
//		1001003-文字PK
//		1002001-星级投票
//		1003001-图片单选
//		1003002-图片多选
//		1003003-图片排序
		case 1001001:
		case 1001003:
			String pk = vote.getItem().get(0).getItem_title() + vote.getItem().get(1).getItem_title();
			SP_choose_type.setText(pk);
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
		
		// Reads the label text set by the switch, so it must stay after it. For wrapper type 1 the
		// text " 多图排序 " is shown white on the theme color, followed by a space and a blue " 猜 "
		// badge. An orange " 奖 " badge is added only when the reward flag is 1.
		if(vote.getWrapperType()==1){Spanny spanny = new Spanny();
		spanny.append(" " + SP_choose_type.getText().toString() + " ", 
				new ForegroundColorSpan(0xffffffff),
				new BackgroundColorSpan(TYPE_COLOR));
		spanny.append(" ");
		spanny.append(" 猜 ", new BackgroundColorSpan(0xff01adfc), new ForegroundColorSpan(0xFFFFFFFF), new RelativeSizeSpan(1f));
		if(vote.getIsReward()==1){
			// 0.95f renders the reward badge slightly smaller than the 1f guess badge.
			spanny.append(" ").append(" 奖 ", new BackgroundColorSpan(0xfffc9b01), new ForegroundColorSpan(0xFFFFFFFF), new RelativeSizeSpan(0.95f));
		}
		SP_choose_type.setText(spanny);}
		else{
			// Otherwise the whole TextView, not just the text span, takes the theme background.
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(0xffffffff);
		}
		SP_vote_title.setText(vote.getQuestion_title());
		
		SP_sure.setVisibility(View.GONE);
		// The outer frame's day grid and confirm text are not used by this vote type.
		SP_gridview.setVisibility(View.GONE);
		
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		TypePicsSortAdapter typePicsAdapter = new TypePicsSortAdapter(voteSuccessdCallback, loaddingCallback, 
				(DetailsActivity)context, vote, inflater, wImageLoader);
		// Unlike the single-choice variant, this adapter also receives a selection-changed
		// listener. All listeners are set before setAdapter, so they are in place when the grid
		// first binds its items.
		typePicsAdapter.setSelectHasChangedListencer(selectHasChangedListencer);
		typePicsAdapter.setChooseRightAnswerListener(chooseRightAnswerListener);
		typePicsAdapter.setSelectJCVote(selectJCVote);
		gridView.setAdapter(typePicsAdapter);
		
	}
	
	
	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Converts the question id to a String for the inherited friend-answer builder.
		return getOldVoteFriendAnswerLayout(publicPerson, String.valueOf(vote.getQuestion_id()));
	}
	
	@Override
	public View getFriendCommomsLayout(ArrayList<Comment> comments,
			int commentsTotal) {
		return getOldFriendCommomsLa(comments, commentsTotal);
	}

}
