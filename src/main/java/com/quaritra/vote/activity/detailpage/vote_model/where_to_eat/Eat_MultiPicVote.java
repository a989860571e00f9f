/*
 * Builds the "where to eat" detail-page body for a multi-picture vote. getVoteBodyLayout inflates
 * a shared frame, nests a picture-choice layout inside its contentView, then calls
 * setVoteBodyLogic. That method fills the header (title image, avatar, creator, end date, counts,
 * description) and the type tag, then binds a TypeMultiSelectAdapter to the grid. It works through
 * state inherited from Pic_MultiVote: vote, inflater, context, wImageLoader, selectJCVote,
 * selectHasChangedListencer and voteSuccessdCallback. Friend answers and comments are built by
 * superclass helpers.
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
import com.quaritra.vote.activity.adapter.TypeMultiSelectAdapter;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_MultiVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 多图投票
 *
 */
public class Eat_MultiPicVote extends Pic_MultiVote
{
	/**
	 * Holds the same ARGB value as TYPE_COUNT_COLOR. It is returned by getTYPE_COLOR and colours
	 * the nickname text and the type tag background.
	 */
	private final int TYPE_COLOR = 0xffa33c33;
	/**
	 * Paints the count1 and count2 views in the header.
	 */
	private final int TYPE_COUNT_COLOR = 0xffa33c33;
	/**
	 * Drawable passed as the last argument to TypeMultiSelectAdapter, so grid items use the
	 * where-to-eat selection image.
	 */
	private final int btn_down = R.drawable.eat_selected;

	public Eat_MultiPicVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback)
	{
		super(context, vote, voteSuccessdCallback, loaddingCallback);
	}

	@Override
	public int getTYPE_COLOR()
	{
		return TYPE_COLOR;
	}

	@Override
	public int getQrcodeBgResource()
	{
		return R.drawable.qnc_btn_bg;
	}

	@Override
	public View getVoteBodyLayout()
	{
		// The frame is inflated with no parent, so the returned view is unattached and the caller
		// must add it to a container.
		View body = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
		RelativeLayout rv = (RelativeLayout) body.findViewById(R.id.contentView);
		View child = inflater.inflate(R.layout.details_pics_single_select, null);
		rv.addView(child);
		// Runs after addView because findViewById on body only searches views already in its tree.
		// This lets the lookups below reach views from both the frame and the nested layout.
		setVoteBodyLogic(body);
		return body;
	}
	@Override
	public void setVoteBodyLogic(View body)
	{
		//控件设置逻辑
		ImageView SP_title_bg = (ImageView) body.findViewById(R.id.title_bg);
		ImageView type_string_tv = (ImageView) body.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.where_eat_string_img);
		View SP_count1 = body.findViewById(R.id.count1);
		View SP_count2 = body.findViewById(R.id.count2);
		ImageView SP_head = (ImageView) body.findViewById(R.id.head);
		TextView SP_nick_name = (TextView) body.findViewById(R.id.nick_name);
		TextView SP_timeTV = (TextView) body.findViewById(R.id.timeTV);
		TextView SP_ticket_count = (TextView) body.findViewById(R.id.ticket_count);
		TextView SP_scan_count = (TextView) body.findViewById(R.id.scan_count);
		ExpandableTextView SP_vote_description = (ExpandableTextView) body.findViewById(R.id.vote_description);
		TextView SP_choose_type = (TextView) body.findViewById(R.id.choose_type);
		TextView SP_vote_title = (TextView) body.findViewById(R.id.vote_title);
		TextView SP_sure = (TextView) body.findViewById(R.id.suretv);
		GridView SP_gridview = (GridView)body.findViewById(R.id.gridview_day);
		
		SP_title_bg.setImageResource(R.drawable.where_to_eat);
		SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_nick_name.setTextColor(TYPE_COLOR);

		// The avatar is requested only when a head image path exists; otherwise SP_head keeps
		// whatever the layout gives it.
		if(!StringUtil.isEmpty(vote.getHeadimage())){//有图片才显示
			ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head, ImageloaderUtil.getCircleHeadrOptions());
		}
		
		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());
		SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));
		// With a non-empty description, each tap toggles the ExpandableTextView between its
		// collapsed and expanded states.
		if(!StringUtil.isEmpty(vote.getQuestion_description())){
			SP_vote_description.setText(vote.getQuestion_description());
			SP_vote_description.setVisibility(View.VISIBLE);
			SP_vote_description.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					SP_vote_description.toggle();
				}
			});
		}else{
			SP_vote_description.setVisibility(View.GONE);
		}
		// Maps the vote type code to the tag text. Codes 1001001 and 1001003 concatenate the first
		// two item titles, so "A" and "B" become "AB"; this needs at least two items, or get(1)
		// throws. Unknown codes leave the tag text unchanged.
		switch(vote.getType()){
		case 1001001:
		case 1001003:
			String ChooseTitle = vote.getItem().get(0).getItem_title()+vote.getItem().get(1).getItem_title();
			SP_choose_type.setText(ChooseTitle);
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
		}
		
		// Wrapper type 1 rebuilds the tag as a spanned string from its current text, so it must
		// run after the switch. For 多图多选 the result is " 多图多选 ", a space, then a blue " 猜 " badge.
		if(vote.getWrapperType()==1){
			//奖品与猜的标签
			Spanny spanStr = new Spanny();
			spanStr.append(" "+SP_choose_type.getText().toString()+" ", 
					new ForegroundColorSpan(0xffffffff),
					new BackgroundColorSpan(TYPE_COLOR)
			);
			spanStr.append(" ");
			//猜的标签
			spanStr.append(" 猜 ", 
					new BackgroundColorSpan(0xff01adfc),
					new ForegroundColorSpan(0xffffffff),
					new RelativeSizeSpan(1f)
			);
			
			// The orange " 奖 " badge, drawn at 0.95 size, is appended only when isReward equals 1.
			if(vote.getIsReward()==1){
				//奖的标签
				spanStr.append(" ");
				spanStr.append(" 奖 ", 
						new BackgroundColorSpan(0xfffc9b01),
						new ForegroundColorSpan(0xffffffff),
						new RelativeSizeSpan(0.95f)
				);
			}
			
			SP_choose_type.setText(spanStr);
		}else{
			// Without the wrapper, the whole TextView is coloured instead of a span.
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(0xffffffff);
		}
		
		SP_vote_title.setText(vote.getQuestion_title());
		
		//默认为不可见
		SP_sure.setVisibility(View.GONE);
		SP_gridview.setVisibility(View.GONE);
		
		
		//判断选择逻辑
		LinearLayout sure = (LinearLayout)body.findViewById(R.id.sure);

		// Model type 2 gives the confirm bar the where-to-eat rounded background.
		if(vote.getModelType()==2){
			sure.setBackgroundResource(R.drawable.background_view_rounded_vote_sure_where_to_eat);
		}
		
		//直接隐藏确定按钮
		sure.setVisibility(View.GONE);

		GridView gv = (GridView)body.findViewById(R.id.gridview);

		// The adapter receives the selection-change listener from the superclass. The guess-mode
		// flag is set on it before it is attached to the grid.
		TypeMultiSelectAdapter adapter = new TypeMultiSelectAdapter(context, vote, inflater, wImageLoader, selectHasChangedListencer, btn_down);
		adapter.setSelectJCVote(selectJCVote);
		gv.setAdapter(adapter);
		
		VoteResultCallBack voteCallback = new VoteResultCallBack()
		{
			@Override
			public void voteSuccess(VoteResult voteResult)
			{
				voteSuccessdCallback.dataChanged();
			}
			
			@Override
			public void votePerExecute()
			{
				
			}
		};
		
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
			}
		});
		
	}
	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson)
	{
		// Delegates to the shared friend-answer builder, passing the question id as a string.
		return getOldVoteFriendAnswerLayout(publicPerson, String.valueOf(vote.getQuestion_id()));
	}
	@Override
	public View getFriendCommomsLayout(ArrayList<Comment> comments, int commentsSize)
	{
		// Delegates to the shared comment-list builder with the given comments and count.
		return getOldFriendCommomsLa(comments, commentsSize);
	}
	
}
