/*
 * Builds the detail body for a two-option vote whose picture opens a movie detail screen, and
 * handles voting on it. getVoteBodyLayout inflates a shared container, nests the two-option layout
 * inside it and passes the tree to setVoteBodyLogic. That method fills in creator, counts,
 * description, type badge and picture, then shows either the two result rings or the two option
 * buttons. A button click either reports the option index to the inherited
 * chooseRightAnswerListener or starts a VoteAsyncTask. Its callback replaces the vote's items with
 * the server result, redraws the rings and calls voteSuccessdCallback.dataChanged().
 */
package com.quaritra.vote.activity.detailpage.vote_model.watch_movie;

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
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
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

public class Film_YesNoVote extends SuperVoteModel {

	/**
	 * Opaque ARGB accent used for the nickname text, the plain type badge background and the first
	 * span of the spanned badge.
	 */
	private final int TYPE_COLOR = 0xFFCC67FE;
	/**
	 * Background color applied to both count views, count1 and count2.
	 */
	private final int TYPE_COUNT_COLOR = 0xFF6066FC;
	
	
	public Film_YesNoVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,LoaddingCallback loaddingCallback) {
		super(context, vote, voteSuccessdCallback, loaddingCallback);
		
	}

	
	@Override
	public View getVoteBodyLayout() {
		// The nested layout must be added before setVoteBodyLogic runs, because item_image, the
		// tips, the rings and the head views are looked up on voteBody and are only found once
		// voteView is part of its tree.
		View voteBody = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
		// 添加第二层内容
		RelativeLayout contentView = (RelativeLayout) voteBody.findViewById(R.id.contentView);
		View voteView = inflater.inflate(R.layout.details_pics_yes_or_not, null);
		contentView.addView(voteView);
		setVoteBodyLogic(voteBody);
		return voteBody;
	}

	@Override
	public void setVoteBodyLogic(View voteBody) {
		// The shared container also has a confirm button and a grid; both are hidden further down
		// because this model votes through the two tip images instead.
		final ImageView SP_title_bg = (ImageView) voteBody.findViewById(R.id.title_bg);
		View SP_count1 = voteBody.findViewById(R.id.count1);
		View SP_count2 = voteBody.findViewById(R.id.count2);
		ImageView type_string_tv = (ImageView) voteBody.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.watch_movie_string_img);
		ImageView SP_head = (ImageView) voteBody.findViewById(R.id.head);
		TextView SP_nick_name = (TextView) voteBody.findViewById(R.id.nick_name);
		TextView SP_timeTV = (TextView) voteBody.findViewById(R.id.timeTV);
		TextView SP_ticket_count = (TextView) voteBody.findViewById(R.id.ticket_count);
		TextView SP_scan_count = (TextView) voteBody.findViewById(R.id.scan_count);
		final ExpandableTextView SP_vote_description = (ExpandableTextView) voteBody.findViewById(R.id.vote_description);
		final TextView SP_choose_type = (TextView) voteBody.findViewById(R.id.choose_type);
		final TextView SP_vote_title = (TextView) voteBody.findViewById(R.id.vote_title);
		TextView SP_sure = (TextView) voteBody.findViewById(R.id.suretv);
		GridView SP_gridview = (GridView) voteBody.findViewById(R.id.gridview_day);
		
		SP_title_bg.setImageResource(R.drawable.watch_movie);
		SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_nick_name.setTextColor(TYPE_COLOR);
		// With an empty head image path nothing is loaded, so the view keeps whatever the layout
		// gives it.
		if (!StringUtil.isEmpty(vote.getHeadimage())) {
			ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head,
					ImageloaderUtil.getCircleHeadrOptions());
		}
		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());
		SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));
		if (!StringUtil.isEmpty(vote.getQuestion_description())) {
			SP_vote_description.setText(vote.getQuestion_description());
			SP_vote_description.setVisibility(View.VISIBLE);
			SP_vote_description.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SP_vote_description.toggle();
				}
			});
		} else {
			SP_vote_description.setVisibility(View.GONE);
		}
		String choose_type = null;
		// For codes 1001001 and 1001003 the badge is the first two item titles joined, so the vote
		// must have at least two items or get(1) throws. Any code not listed leaves the badge with
		// the layout's own text.
		switch (vote.getType()) {
		case 1001001:
		case 1001003:
			StringBuilder builder = new StringBuilder();
			choose_type = builder.append(vote.getItem().get(0).getItem_title()).append(vote.getItem().get(1).getItem_title()).toString();
			SP_choose_type.setText(choose_type);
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
		// The spanned badge reads its label back from SP_choose_type, so it relies on the switch
		// above having run first. A reward vote (isReward 1) gets one extra badge after the two
		// standard ones.
		if (vote.getWrapperType() == 1) {
			Spanny spanny = new Spanny();
			spanny.append(" " + SP_choose_type.getText().toString() + " ", new ForegroundColorSpan(Color.WHITE),new BackgroundColorSpan(TYPE_COLOR));
			spanny.append(" ");
			spanny.append(" 猜 ",new BackgroundColorSpan(0xFF01ADFC), new ForegroundColorSpan(Color.WHITE),new RelativeSizeSpan(1.0f));
			if(vote.getIsReward() == 1){
				spanny.append(" ").append(" 奖 ",new BackgroundColorSpan(0xFFFC9B01), new ForegroundColorSpan(Color.WHITE),new RelativeSizeSpan(0.95f));
			}
			SP_choose_type.setText(spanny);
		} else {
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(Color.WHITE);
		}
		SP_vote_title.setText(vote.getQuestion_title());
		SP_sure.setVisibility(View.GONE);
		SP_gridview.setVisibility(View.GONE);
		
		final ImageView yesOrNotImage = (ImageView) voteBody.findViewById(R.id.item_image);
		
		final View votedLayout1 = voteBody.findViewById(R.id.voted_layout);
		final View notVotedLayout2 = voteBody.findViewById(R.id.not_vote_layout);
		
		final ImageView tip1 = (ImageView) voteBody.findViewById(R.id.tip1);
		final ImageView tip2 = (ImageView) voteBody.findViewById(R.id.tip2);
		
		final TextView zantv = (TextView) voteBody.findViewById(R.id.zantv);
		final TextView buzantv = (TextView) voteBody.findViewById(R.id.buzantv);
		final TextView zantv2 = (TextView) voteBody.findViewById(R.id.zantv2);
		final TextView buzantv2 = (TextView) voteBody.findViewById(R.id.buzantv2);
		final ImageView head01 = (ImageView) voteBody.findViewById(R.id.image_1);
		final ImageView head02 = (ImageView) voteBody.findViewById(R.id.image_2);
		// The same two labels are used in the unvoted view (zantv, buzantv) and the result view
		// (zantv2, buzantv2), so option 1 and option 2 read alike before and after voting.
		String fristStr = "约";
		String secondStr = "不约";
		zantv.setText(fristStr);
		buzantv.setText(secondStr);
		zantv2.setText(fristStr);
		buzantv2.setText(secondStr);
		final ProgressCircleView circle1 = (ProgressCircleView) voteBody.findViewById(R.id.progress_1);
		final ProgressCircleView circle2 = (ProgressCircleView) voteBody.findViewById(R.id.progress_2);
		
		// Both URLs must be non-null, since equals is called on them. The picture is hidden only
		// when both are empty, yet only the question image URL is loaded into it below.
		if(vote.getQuestion_image_url().equals("") && vote.getQuestion_description_img().equals("")){
			yesOrNotImage.setVisibility(View.GONE);
		}else{
			yesOrNotImage.setVisibility(View.VISIBLE);
		}
		
				// The listener is attached even when the picture is hidden. The cast requires the
				// context to be a DetailsActivity, otherwise the click throws ClassCastException
				// after the activity has started.
				yesOrNotImage.setOnClickListener(new View.OnClickListener() {
							
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,MovieDetailActivity.class);
						intent.putExtra("movieId", vote.getQuestion_business_url());
						context.startActivity(intent);
						BaseActivity.mNextPage((DetailsActivity)context);
					}
				});
		
		// Both result heads show the current user's avatar; visibility later decides which option
		// it marks as the user's choice.
		String userImageUrl = PageState.getInstance().getUserInfo().getUserImageUrlString();
		
		wImageLoader.displayImage(vote.getQuestion_image_url(), yesOrNotImage,ImageloaderUtil.getImageloaderOptions());
		wImageLoader.displayImage(userImageUrl, head01,ImageloaderUtil.getCircleHeadrOptions());
		wImageLoader.displayImage(userImageUrl, head02,ImageloaderUtil.getCircleHeadrOptions());
		
		
		// One callback serves both option buttons. Items are matched by item_index 1 or 2, not by
		// position, and any other index is skipped. Each share is integer division, so 2 of 3
		// answers gives 200 / 3 = 66.
		final VoteResultCallBack voteResultCallBack1 = new  VoteResultCallBack() {
			
			@Override
			public void voteSuccess(VoteResult oneVoteResult) {
				vote.setVoted(1);
				votedLayout1.setVisibility(View.VISIBLE);
				notVotedLayout2.setVisibility(View.GONE);
				ArrayList<Item> items = oneVoteResult.getItem();
				vote.setItem(items);
				for (Item item : items) {
					int item_index = item.getItem_index();
					switch (item_index) {
					case 1:
						int per;
						if (item.getQuestion_answer_count()==0) {
							per = 0;
						} else {
							per = item.getItem_count() * 100 / item.getQuestion_answer_count();
						}
						circle1.setProgress(per);
						if (item.getIs_selected() == 1) {
							// Here the unselected head uses GONE, whereas the first render below
							// uses INVISIBLE, which keeps its space.
							head01.setVisibility(View.VISIBLE);
							circle1.setRingColor(ProgressCircleView.COLORS[1]);
						}else{
							head01.setVisibility(View.GONE);
							circle1.setRingColor(ProgressCircleView.COLORS[0]);
						}
						break;
					case 2:
						int per2;
						if (item.getQuestion_answer_count()==0) {
							per2 = 0;
						} else {
							per2 = item.getItem_count() * 100 / item.getQuestion_answer_count();
						}
						circle2.setProgress(per2);
						if (item.getIs_selected() == 1) {
							head02.setVisibility(View.VISIBLE);
							circle2.setRingColor(ProgressCircleView.COLORS[1]);
						}else{
							head02.setVisibility(View.GONE);
							circle2.setRingColor(ProgressCircleView.COLORS[0]);
						}
						break;
					}
				}
				voteSuccessdCallback.dataChanged();
			}
			@Override
			public void votePerExecute() {
				
			}
		};
		
		// Even when already voted, selectJCVote forces the button view, so the tips can be used to
		// pick the guessing answer. Stored results are read by position 0 and 1, so the list must
		// hold at least two items.
		if(vote.isVoted() && !selectJCVote){//已经投过票了,未选择竞猜选项
			votedLayout1.setVisibility(View.VISIBLE);
			notVotedLayout2.setVisibility(View.GONE);
			Item item1 = vote.getItem().get(0);
			Item item2 = vote.getItem().get(1);
			int percent1;
			if (item1.getQuestion_answer_count() == 0) {
				percent1 = 0;
			}else{
				percent1 = item1.getItem_count() * 100 / item1.getQuestion_answer_count();//投票占比(约)
			}
			head01.setVisibility(item1.getIs_selected() == 1 ? View.VISIBLE : View.INVISIBLE);
			head02.setVisibility(item2.getIs_selected() == 1 ? View.VISIBLE : View.INVISIBLE);
			circle1.setProgress(percent1);
			// The second ring shows option 2's own share of answers, and 0 when there are none.
			// For example, 3 of 10 answers for option 1 gives rings of 30 and 70.
			circle2.setProgress(item2.getQuestion_answer_count() == 0 ? 0 : item2.getItem_count() * 100 / item2.getQuestion_answer_count());
			// Ring color COLORS[1] marks the option the user picked and COLORS[0] marks the other;
			// the success callback uses the same pair.
			if (item1.getIs_selected() == 1) {
				circle1.setRingColor(ProgressCircleView.COLORS[1]);
			} else {
				circle1.setRingColor(ProgressCircleView.COLORS[0]);
			}
			if (item2.getIs_selected() == 1) {
				circle2.setRingColor(ProgressCircleView.COLORS[1]);
			} else {
				circle2.setRingColor(ProgressCircleView.COLORS[0]);
			}
			
		}else{
			// The user id is read once when the body is built, and every later click from this
			// body sends that value.
			final String userId = PageState.getInstance().getUserInfo().getUserId();
			
			votedLayout1.setVisibility(View.GONE);
			notVotedLayout2.setVisibility(View.VISIBLE);
			
			// The strings "1" and "2" are the item indexes that the success callback switches on.
			// Tip 1 and tip 2 must keep these values, or their results will not reach the matching
			// ring.
			tip1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {//可以选择当参数的item的index
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer("1");
					} else {
						
						// A new task starts on every click, so two quick clicks send two vote
						// requests; the question id is sent as its decimal string.
						new VoteAsyncTask(loaddingCallback, voteResultCallBack1,
								context,userId , vote.getQuestion_id()+"", "1").execute();
					}
				}
			});
			
			tip2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer("2");
					} else {
						new VoteAsyncTask(loaddingCallback, voteResultCallBack1,
								context,userId , vote.getQuestion_id()+"", "2").execute();
					}
					
				}
			});
			
		}
		
	}

	@Override
	public int getQrcodeBgResource() {
		// Drawable used as the QR code background for this vote model.
		return R.drawable.kdy_btn_bg;
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Delegates to the inherited old-style friend answer layout, passing the question id as a
		// decimal string.
		return getOldVoteFriendAnswerLayout(publicPerson, String.valueOf(vote.getQuestion_id()));
	}


	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}
}
