/*
 * Builds the detail-page body for a two-option vote that carries a picture. The body layout is
 * inflated with the yes/no sub-layout nested inside it, and the header is filled from the
 * inherited vote: avatar, author, end date, counts, description and a type label. Then one of two
 * panels is shown. If the vote is already cast and selectJCVote is off, result rings are drawn
 * from the stored items. Otherwise the two tips either send a vote through VoteAsyncTask or, when
 * selectJCVote is on, pass the chosen answer to chooseRightAnswerListener. A successful vote
 * replaces the vote's items with the server result, redraws the rings and calls
 * voteSuccessdCallback.dataChanged().
 */
package com.quaritra.vote.activity.detailpage.vote_model.where_to_eat;

import android.content.Context;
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
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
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
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class Eat_YesNoVote extends SuperVoteModel {
	
	/**
	 * Keeps no state of its own; context, vote and both callbacks go to the superclass, whose
	 * fields the methods below read.
	 */
	public Eat_YesNoVote(Context context, Vote vote,DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,LoaddingCallback loaddingCallback) {
		super(context, vote,voteSuccessdCallback,loaddingCallback);
	}

	/**
	 * TYPE_COLOR paints the type label, while TYPE_COUNT_COLOR paints the two count views and the
	 * nickname; both hold the same ARGB value.
	 */
	private final int TYPE_COLOR = 0xffa33c33;
	private final int TYPE_COUNT_COLOR = 0xffa33c33;
	
	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}
	
	private TextView title_tv;
	
	/**
	 * The yes/no sub-layout is added to contentView before setVoteBodyLogic runs, so ids such as
	 * item_image, tip1 and progress_1 can be found through result.
	 */
	@Override
	public View getVoteBodyLayout() {
		
		View result = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
		
		RelativeLayout contentView = (RelativeLayout) result.findViewById(R.id.contentView);
		
		View voteView = inflater.inflate(R.layout.details_pics_yes_or_not, null);
		contentView.addView(voteView);
		
		setVoteBodyLogic(result);
		
		return result;
	}
	
	@Override
	public void setVoteBodyLogic(View result) {
		
		ImageView SP_title_bg = (ImageView) result.findViewById(R.id.title_bg);
		View SP_count1 = result.findViewById(R.id.count1);
		View SP_count2 = result.findViewById(R.id.count2);
		
		ImageView type_string_tv = (ImageView) result.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.where_eat_string_img);
		
		ImageView SP_head = (ImageView) result.findViewById(R.id.head);
		
		TextView SP_nick_name = (TextView) result.findViewById(R.id.nick_name);
		TextView SP_timeTV = (TextView) result.findViewById(R.id.timeTV);
		TextView SP_ticket_count = (TextView) result.findViewById(R.id.ticket_count);
		TextView SP_scan_count = (TextView) result.findViewById(R.id.scan_count);
		
		final ExpandableTextView SP_vote_description = (ExpandableTextView) result.findViewById(R.id.vote_description);
		TextView SP_choose_type = (TextView) result.findViewById(R.id.choose_type);
		TextView SP_vote_title = (TextView) result.findViewById(R.id.vote_title);
		
		TextView SP_sure = (TextView) result.findViewById(R.id.suretv);
		GridView SP_gridview = (GridView) result.findViewById(R.id.gridview_day);
		
		
		SP_title_bg.setImageResource(R.drawable.where_to_eat);
		SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_nick_name.setTextColor(TYPE_COUNT_COLOR);
		
		
		// With an empty head image nothing is loaded, and SP_head keeps whatever the layout gives
		// it.
		if(!StringUtil.isEmpty(vote.getHeadimage())){
			ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head, ImageloaderUtil.getCircleHeadrOptions());
		}
		
		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());
		SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));
		
		
		if(!StringUtil.isEmpty(vote.getQuestion_description())){
			SP_vote_description.setText(vote.getQuestion_description());
			SP_vote_description.setVisibility(View.VISIBLE);
			// Tapping the description expands or collapses it through ExpandableTextView.toggle().
			SP_vote_description.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SP_vote_description.toggle();
				}
			});
		}else{
			SP_vote_description.setVisibility(View.GONE);
		}
		
		// For types 1001001 and 1001003 the label joins the first two item titles, e.g. "Yes" and
		// "No" give "YesNo". The other listed codes get fixed labels, and an unknown code leaves
		// the layout's own text.
		switch (vote.getType()) {
		case 1001001:
		case 1001003:
			String chooseTypeStr =new StringBuilder(String.valueOf(vote.getItem().get(0).getItem_title())).append(vote.getItem().get(1).getItem_title()).toString();
			SP_choose_type.setText(chooseTypeStr);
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
		// This reads the label text set by the switch above, so the switch must run first. With
		// wrapperType 1 the text is rebuilt as spans: the label in white on TYPE_COLOR, a space, a
		// blue tag, and an orange tag when isReward is 1. Any other wrapperType colors the whole
		// view instead.
		if(vote.getWrapperType() == 1){
			Spanny spanny = new Spanny();
			spanny.append(" " + SP_choose_type.getText().toString() + " ",new ForegroundColorSpan(Color.WHITE),new BackgroundColorSpan(TYPE_COLOR));
			spanny.append(" ");
			spanny.append(" 猜 ", new BackgroundColorSpan(0xff01adfc), new ForegroundColorSpan(Color.WHITE), new RelativeSizeSpan(1.0f));
			if(vote.getIsReward() == 1){
				spanny.append(" ").append(" 奖 ", new BackgroundColorSpan(0xfffc9b01),new ForegroundColorSpan(Color.WHITE), new RelativeSizeSpan(0.95f));//橙色奖
			}
			SP_choose_type.setText(spanny );
		}else{
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(Color.WHITE);
		}
		
		
		SP_vote_title.setText(vote.getQuestion_title());
		// The confirm button and the day grid come with the shared body layout, and this vote type
		// uses neither, so both are hidden.
		SP_sure.setVisibility(View.GONE);
		SP_gridview.setVisibility(View.GONE);
		
		ImageView yesOrNotImage = (ImageView) result.findViewById(R.id.item_image);
		final View votedLayout = result.findViewById(R.id.voted_layout);
		final View notVotedLayout = result.findViewById(R.id.not_vote_layout);
		
		ImageView tip1 = (ImageView) result.findViewById(R.id.tip1);
		ImageView tip2 = (ImageView) result.findViewById(R.id.tip2);
		
		TextView zantv = (TextView) result.findViewById(R.id.zantv);
		TextView buzantv = (TextView) result.findViewById(R.id.buzantv);
		
		TextView zantv2 = (TextView) result.findViewById(R.id.zantv2);
		TextView buzantv2 = (TextView) result.findViewById(R.id.buzantv2);
		
		final ImageView head01 = (ImageView) result.findViewById(R.id.image_1);
		final ImageView head02 = (ImageView) result.findViewById(R.id.image_2);
		
		// Each option title is written to both panels, so the labels match whichever panel is
		// visible.
		String fristStr = vote.getItem().get(0).getItem_title();
		String secondStr = vote.getItem().get(1).getItem_title();
		
		zantv.setText(fristStr);
		buzantv.setText(secondStr);
		
		zantv2.setText(fristStr);
		buzantv2.setText(secondStr);
		
		final ProgressCircleView circle1 = (ProgressCircleView) result.findViewById(R.id.progress_1);
		final ProgressCircleView circle2 = (ProgressCircleView) result.findViewById(R.id.progress_2);
		
		// The image view shows when either the question image or the description image is
		// non-empty, but only the question image URL is loaded into it below.
		if(!vote.getQuestion_image_url().equals("") || !vote.getQuestion_description_img().equals("")) {
			yesOrNotImage.setVisibility(View.VISIBLE);
		}else{
			yesOrNotImage.setVisibility(View.GONE);
		}
		
		// Tapping the picture opens the question's business URL through WebViewActivity.gotoShop.
		yesOrNotImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.gotoShop(context, vote.getQuestion_business_url());
			}
		});
		
		// The current user's avatar is loaded into both result heads; head visibility later shows
		// it only beside the option the user picked.
		final String userImageUrl = PageState.getInstance().getUserInfo().getUserImageUrlString();
		
		wImageLoader.displayImage(vote.getQuestion_image_url(), yesOrNotImage, ImageloaderUtil.getImageloaderOptions());
		wImageLoader.displayImage(userImageUrl, head01, ImageloaderUtil.getCircleHeadrOptions());
		wImageLoader.displayImage(userImageUrl, head02, ImageloaderUtil.getCircleHeadrOptions());
		
		// On success the vote is marked voted, the panels swap, and the server's items replace
		// vote's items. Each item with index 1 or 2 drives ring 1 or 2; other indexes are ignored.
		// The share is integer math, e.g. 3 of 8 answers gives 300 / 8 = 37, and a zero answer
		// count gives 0.
		final VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {
			@Override
			public void votePerExecute() {
			}
			@Override
			public void voteSuccess(VoteResult result) {
				vote.setVoted(1);
				votedLayout.setVisibility(View.VISIBLE);
				notVotedLayout.setVisibility(View.GONE);
				
				ArrayList<Item> items = result.getItem();
				vote.setItem(items);
				
				for(Item item : items) {
					switch (item.getItem_index()) {
					case 1:
						int per;
						if(item.getQuestion_answer_count() == 0) {
							per = 0;
						}else {
							per = (item.getItem_count()*100) / item.getQuestion_answer_count();
						}
						circle1.setProgress(per);
						
						// A selected option shows the avatar and gets ring color COLORS[1]; an
						// unselected one hides the head and gets COLORS[0].
						if(item.getIs_selected() == 1) {
							head01.setVisibility(View.VISIBLE);
							circle1.setRingColor(ProgressCircleView.COLORS[1]);
						}else {
							head01.setVisibility(View.GONE);
							circle1.setRingColor(ProgressCircleView.COLORS[0]);
						}
						break;
					case 2:
						
						int per2;
						if(item.getQuestion_answer_count() == 0) {
							per2 = 0;
						}else {
							per2 = (item.getItem_count()*100) / item.getQuestion_answer_count();
						}
						circle2.setProgress(per2);
						
						if(item.getIs_selected() == 1) {
							head02.setVisibility(View.VISIBLE);
							circle2.setRingColor(ProgressCircleView.COLORS[1]);
						}else {
							head02.setVisibility(View.GONE);
							circle2.setRingColor(ProgressCircleView.COLORS[0]);
						}
						
						break;
						
					}
				}
				// This runs only after the views are updated, so the activity is told about the
				// change once the new items are stored on vote.
				voteSuccessdCallback.dataChanged();
			}
		};
		
		// In selectJCVote mode the voting panel shows even for a voted question, so an answer can
		// be picked instead of seeing results.
		if(vote.isVoted() && ! selectJCVote) {
			
			votedLayout.setVisibility(View.VISIBLE);
			notVotedLayout.setVisibility(View.GONE);
			
			// Stored items are read by position here, with item 0 feeding ring 1 and item 1
			// feeding ring 2, while the success callback matches items by getItem_index().
			Item item1 = vote.getItem().get(0);
			Item item2 = vote.getItem().get(1);
			
			
			
			int progress;
			
			if(item1.getQuestion_answer_count() == 0) {
				progress = 0;
			}else {
				// The first item's share. 5 of 20 answers gives 25.
				progress = (item1.getItem_count()*100) / item1.getQuestion_answer_count();
			}
			
			// An unselected head is made INVISIBLE here, so it keeps its space, while the success
			// callback uses GONE.
			head01.setVisibility(item1.getIs_selected() == 1 ?  View.VISIBLE: View.INVISIBLE);
			head02.setVisibility(item2.getIs_selected() == 1 ? View.VISIBLE : View.INVISIBLE);
			
			circle1.setProgress(progress);
			// The second ring shows the second item's own share, as in the just-voted path.
			circle2.setProgress(item2.getQuestion_answer_count() == 0 ? 0 : (item2.getItem_count()*100) / item2.getQuestion_answer_count());
			
			if(item1.getIs_selected() == 1) {
				circle1.setRingColor(ProgressCircleView.COLORS[1]);
			}else {
				circle1.setRingColor(ProgressCircleView.COLORS[0]);
			}

			if(item2.getIs_selected() == 1) {
				circle2.setRingColor(ProgressCircleView.COLORS[1]);
			}else {
				circle2.setRingColor(ProgressCircleView.COLORS[0]);
			}
			
		}else {
			
			// The user id is read once, when the body is built, and every later tap reuses it.
			final String userId = PageState.getInstance().getUserInfo().getUserId();
			
			votedLayout.setVisibility(View.GONE);
			notVotedLayout.setVisibility(View.VISIBLE);
			
			
			// Tip 1 sends answer "1" and tip 2 sends "2", the same values the success callback
			// matches as item indexes 1 and 2.
			tip1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer("1");
					} else {
						// Every tap starts a new VoteAsyncTask with the shared callback, so the
						// loading callback and voteResultCallBack get the outcome of each request.
						new VoteAsyncTask(loaddingCallback,voteResultCallBack, context, userId, String.valueOf(vote.getQuestion_id()), "1").execute();
					}

				}
			});


			tip2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer("2");
					} else {
						new VoteAsyncTask(loaddingCallback,voteResultCallBack, context, userId, String.valueOf(vote.getQuestion_id()), "2").execute();
					}
				}
			});

		}
		
	}

	@Override
	public int getQrcodeBgResource() {
		return R.drawable.qnc_btn_bg;
	}
	
	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		return getOldVoteFriendAnswerLayout(publicPerson, String.valueOf(vote.getQuestion_id()));
	}
	
	@Override
	public View getFriendCommomsLayout(ArrayList<Comment> comments,int commentsTotal) {
		return getOldFriendCommomsLa(comments,commentsTotal);
	}

}
