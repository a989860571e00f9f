/*
 * Builds the "where to eat" detail-page body for a two-option vote. getVoteBodyLayout nests a
 * like/dislike layout in the shared frame and calls setVoteBodyLogic. That method fills the header
 * as in the multi-picture variant and labels both option pairs with the first two item titles. It
 * then shows either results or voting buttons, depending on vote.isVoted() and selectJCVote. In
 * guess mode a button tap reports "1" or "2" to chooseRightAnswerListener; otherwise it starts a
 * VoteAsyncTask, and success calls voteSuccessdCallback.dataChanged() so the page can refresh.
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
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.N_ParseVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * n票模版
 * 
 */
public class Eat_ParseVote extends N_ParseVote
{
	/**
	 * Returned by getTYPE_COLOR; colours the nickname text and the type tag. It holds the same
	 * value as TYPE_COUNT_COLOR, which paints the count1 and count2 views.
	 */
	private final int TYPE_COLOR = 0xffa33c33;
	private final int TYPE_COUNT_COLOR = 0xffa33c33;

	public Eat_ParseVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback)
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
		// Inflated with no parent; the caller attaches the returned view.
		View body = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
		RelativeLayout rv = (RelativeLayout) body.findViewById(R.id.contentView);
		View child = inflater.inflate(R.layout.details_pics_like, null);
		rv.addView(child);
		// Must follow addView so that lookups through body, such as item_image and zan, can reach
		// views in the nested layout.
		setVoteBodyLogic(body);
		return body;
	}
	@Override
	public void setVoteBodyLogic(View body)
	{
		//控件设置逻辑
		ImageView SP_title_bg = (ImageView) body.findViewById(R.id.title_bg);
		View SP_count1 = body.findViewById(R.id.count1);
		View SP_count2 = body.findViewById(R.id.count2);
		ImageView type_string_tv = (ImageView) body.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.where_eat_string_img);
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
		
		// The avatar loads only when a head image path is present.
		if(!StringUtil.isEmpty(vote.getHeadimage())){//有图片才显示
			ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head, ImageloaderUtil.getCircleHeadrOptions());
		}
		
		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());
		SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));
		// A non-empty description becomes visible and toggles its expanded state on each tap; an
		// empty one is removed from the layout with GONE.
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
		
		// Sets the tag text from the type code. Codes 1001001 and 1001003 join item 0 and item 1
		// titles and need at least two items. Other codes leave the text as it is.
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
		
		// Reads the tag text produced by the switch above. It re-emits that text as a
		// white-on-TYPE_COLOR span followed by a blue " 猜 " badge, plus an orange " 奖 " badge when
		// isReward is 1.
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
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(0xffffffff);
		}
		SP_vote_title.setText(vote.getQuestion_title());
		
		//默认为不可见
		SP_sure.setVisibility(View.GONE);
		SP_gridview.setVisibility(View.GONE);
		
		
		ImageView like_image = (ImageView) body.findViewById(R.id.item_image);
		ProgressCircleView progress_1 = (ProgressCircleView) body.findViewById(R.id.progress_1);
		ProgressCircleView progress_2 = (ProgressCircleView) body.findViewById(R.id.progress_2);
		ImageView head_1 = (ImageView) body.findViewById(R.id.head_1);
		ImageView head_2 = (ImageView) body.findViewById(R.id.head_2);
		TextView zantv = (TextView) body.findViewById(R.id.zantv);
		TextView buzantv = (TextView) body.findViewById(R.id.buzantv);
		TextView zantv2 = (TextView) body.findViewById(R.id.zantv2);
		TextView buzantv2 = (TextView) body.findViewById(R.id.buzantv2);
		
		// Also requires two items. The first title labels zantv and zantv2, and the second labels
		// buzantv and buzantv2. This matches answer "1" sent by zan and "2" sent by buzan.
		String fristStr= vote.getItem().get(0).getItem_title();
		String secondStr= vote.getItem().get(1).getItem_title();
		zantv.setText(fristStr);
		buzantv.setText(secondStr);
		zantv2.setText(fristStr);
		buzantv2.setText(secondStr);
		//判断选择逻辑
		RelativeLayout not_vote_ll = (RelativeLayout)body.findViewById(R.id.not_vote_layout);
		RelativeLayout voted_layout = (RelativeLayout)body.findViewById(R.id.voted_layout);
		
		// The image is shown when either the question image URL or the description image is
		// non-empty. Both getters are dereferenced, so both must return non-null strings.
		if(!vote.getQuestion_image_url().equals("")||!vote.getQuestion_description_img().equals("")){
			like_image.setVisibility(View.VISIBLE);
		}else{
			like_image.setVisibility(View.GONE);
		}
		
		// Model type 0 opens the item image handler and model type 2 opens the business URL in a
		// web view. Any other model type leaves the image without a click listener.
		if(vote.getModelType()==0){
			like_image.setOnClickListener(new ItemImageClickListencer(context, vote,1));
		}else if(vote.getModelType()==2){
			like_image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//跳转至Webview显示
					WebViewActivity.gotoShop(context, vote.getQuestion_business_url());
				}
			});
		}
		
		//已投票且不是竞猜模式时显示结果
		if(vote.isVoted()&&!selectJCVote){
			// Results are shown only for a vote already cast outside guess mode; setZanData then
			// fills them from the vote.
			showZanLayout(not_vote_ll, voted_layout, true);
			setZanData(body, vote);
		}else{
			showZanLayout(not_vote_ll, voted_layout, false);
			// Forces the voting layout visible and the results layout hidden after showZanLayout.
			not_vote_ll.setVisibility(View.VISIBLE);
			voted_layout.setVisibility(View.GONE);
			
			ImageView zan = (ImageView) body.findViewById(R.id.zan);
			ImageView buzan = (ImageView) body.findViewById(R.id.buzan);
			
			// On a successful vote, the details page is told its data changed; nothing runs before
			// execution.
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
			
			zan.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// In guess mode a tap only records "1" as the chosen right answer and sends no
					// vote.
					if(selectJCVote){
						chooseRightAnswerListener.ChooseRightAnswer("1");
					}else{
						String questionId = String.valueOf(vote.getQuestion_id());
						// The user id comes from the PageState singleton, so user info must be
						// loaded before this tap. loaddingCallback is passed to the task.
						new VoteAsyncTask(loaddingCallback, voteCallback,context, PageState.getInstance().getUserInfo().getUserId(),questionId,"1").execute(new String[]{});
					}
				}
			});
			
			buzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if(selectJCVote){
						// Guess mode records "2" instead of voting.
						chooseRightAnswerListener.ChooseRightAnswer("2");
					}else{
						String questionId = String.valueOf(vote.getQuestion_id());
						new VoteAsyncTask(loaddingCallback, voteCallback,context, PageState.getInstance().getUserInfo().getUserId(),questionId,"2").execute(new String[]{});
					}
				}
			});
			
			
		}
		// The question image is requested after either branch, whether or not like_image is
		// visible.
		wImageLoader.displayImage(vote.getQuestion_image_url(), like_image, ImageloaderUtil.getImageloaderOptions());
		
		
	}
	
	
	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson)
	{
		// Delegates to the shared friend-answer builder with the question id as a string.
		return getOldVoteFriendAnswerLayout(publicPerson, String.valueOf(vote.getQuestion_id()));
	}
	@Override
	public View getFriendCommomsLayout(ArrayList<Comment> comments, int commentsSize)
	{
		// Delegates to the shared comment-list builder.
		return getOldFriendCommomsLa(comments, commentsSize);
	}
	
}
