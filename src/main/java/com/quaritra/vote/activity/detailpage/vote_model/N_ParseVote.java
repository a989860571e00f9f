/*
 * Builds the detail-page body for a two-option like/dislike vote: it inflates a frame layout,
 * nests the like/dislike layout inside it, then fills the header, counters, description, picture
 * and two option panels from the inherited vote. setVoteBodyLogic picks between a voting panel and
 * a results panel from vote.isVoted() and the inherited selectJCVote flag. In voting mode a tap
 * either reports "1" or "2" to chooseRightAnswerListener or starts a VoteAsyncTask whose success
 * calls voteSuccessdCallback.dataChanged(). Results mode relies on setZanData, which draws each
 * option's percentage on a progress ring and shows the current user's avatar beside the option
 * marked as selected.
 */
package com.quaritra.vote.activity.detailpage.vote_model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class N_ParseVote extends SuperVoteModel {
    /**
     * Fully opaque ARGB color (alpha byte 0xff) that getTYPE_COLOR hands to the superclass for
     * this vote type.
     */
    private static final int TYPE_COLOR = 0xff34c97e;

    public N_ParseVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,
            LoaddingCallback loaddingCallback) {
        super(context, vote, voteSuccessdCallback, loaddingCallback);
    }

    @Override
    public int getTYPE_COLOR() {
        return TYPE_COLOR;
    }

    @Override
    public  View getVoteBodyLayout() {
        // Both layouts are inflated with a null parent, so the returned root is detached and the
        // caller must add it to a container itself.
        final View voteBody = inflater.inflate(R.layout.vote_pic_select, null);
        View voteView = inflater.inflate(R.layout.details_pics_like, null);
        RelativeLayout vote_content = (RelativeLayout) voteBody.findViewById(R.id.vote_content);
        // Clearing vote_content first leaves the inflated like/dislike view as its only child.
        vote_content.removeAllViews();
        vote_content.addView(voteView);
        // The body is filled in before it is returned, so callers get a ready view.
        setVoteBodyLogic(voteBody);
        return voteBody;
    }
    
    @Override
    public void setVoteBodyLogic(final View voteBody) {
    	
    	final ExpandableTextView vote_description =(ExpandableTextView) voteBody.findViewById(R.id.vote_description);
        ImageView head = (ImageView)voteBody.findViewById(R.id.head);
        TextView nick_name = (TextView)voteBody.findViewById(R.id.nick_name);
        
        TextView title_tv =(TextView) voteBody.findViewById(R.id.title_tv);
        TextView time_tv =(TextView) voteBody.findViewById(R.id.time_tv);
        
        TextView canyu =(TextView) voteBody.findViewById(R.id.canyu);
        TextView liulan =(TextView) voteBody.findViewById(R.id.liulan);
        
        TextView cai =(TextView) voteBody.findViewById(R.id.reward_tv1);
        TextView jiang = (TextView) voteBody.findViewById(R.id.reward_tv2);

        //设置顶部背景颜色
        RelativeLayout layout_top = (RelativeLayout) voteBody.findViewById(R.id.layout_top);
        int resource = Consts
                .getDetailPageVoteColorResoure(vote.getType(), vote.getModelType());
        // A resource id of 0 means Consts has no color for this type/model pair, so the layout
        // keeps its own background.
        if (resource != 0) {
            layout_top.setBackgroundResource(resource);
        }


        //标题
        String titleStr = vote.getQuestion_title();
        //描述
        String descStr = vote.getQuestion_description();
        //头像
        String headStr = vote.getHeadimage();
        //昵称
        String nickName = vote.getCreateUser();
        //投票截止时间
        String timeStr = vote.getEndDate();
        //参与投票统计
        String canyuStr = String.valueOf(vote.getQuestion_answer_count());
        // 浏览统计
        String liulanStr = String.valueOf(vote.getBrowseNum());


        title_tv.setText(titleStr);

        // Only wrapper type 1 shows reward_tv1, and reward_tv2 appears only when isReward is also
        // 1; any other wrapper type hides both labels.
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

        nick_name.setText(nickName);
        time_tv.setText(timeStr);
        canyu.setText(canyuStr);
        liulan.setText(liulanStr);

        // With an empty description the expandable text is hidden and gets no click listener.
        if (StringUtil.isEmpty(descStr)) {
            vote_description.setVisibility(View.GONE);
        } else {
            vote_description.setVisibility(View.VISIBLE);
            vote_description.setText(descStr);

            vote_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击ExpandableTextView
                    //调用ExpandableTextView的toggle（）方法即可收缩／展开文本
                    vote_description.toggle();
                }
            });
        }

        //头像
        wImageLoader.displayImage(StringUtil.getImageUrl(headStr),
        		head, ImageloaderUtil.getCircleHeadrOptions());
        // The context is cast to Activity here, so this model must be built with an Activity
        // context or the cast throws.
        head.setOnClickListener(new HeadOnClickLisener(
                (Activity) context, vote.getOwnerid()));

    	ImageView  likeImage = (ImageView)voteBody.findViewById(R.id.item_image);
    	
    	ProgressCircleView view = (ProgressCircleView) voteBody.findViewById(R.id.progress_1);
    	ProgressCircleView view1 = (ProgressCircleView) voteBody.findViewById(R.id.progress_2);
    
     	ImageView view2 = (ImageView) voteBody.findViewById(R.id.head_1);
     	ImageView view3 = (ImageView) voteBody.findViewById(R.id.head_2);

     	TextView zantv = (TextView) voteBody.findViewById(R.id.zantv);
     	TextView buzantv = (TextView) voteBody.findViewById(R.id.buzantv); 
     	
     	TextView zantv2 = (TextView) voteBody.findViewById(R.id.zantv2);
     	TextView buzantv2 = (TextView) voteBody.findViewById(R.id.buzantv2); 
     	
     	// Requires at least two items: index 0 supplies the like label and index 1 the dislike
     	// label.
     	String fristStr = vote.getItem().get(0).getItem_title();
     	String  secondStr = vote.getItem().get(1).getItem_title();
     	
     	
     	// Each label is written to both the voting panel and the results panel so both show the
     	// same wording.
     	zantv.setText(fristStr);
     	buzantv.setText(secondStr);
     	
     	zantv2.setText(fristStr);
     	buzantv2.setText(secondStr);
     	
     	final View v =  voteBody;
     	
        final  RelativeLayout notVoteLayout = (RelativeLayout) voteBody
                .findViewById(R.id.not_vote_layout);
        final  RelativeLayout votedLayout = (RelativeLayout) voteBody
                .findViewById(R.id.voted_layout);
        
        // The picture is hidden only when both the question image URL and the description image
        // URL are empty strings; equals is called on the getters' results, so neither may be null.
        if (vote.getQuestion_image_url().equals("")
        		&&vote.getQuestion_description_img().equals("")
                ) {
        	 likeImage.setVisibility(View.GONE);
        }else{
        	 likeImage.setVisibility(View.VISIBLE);
        }

        
        // Model type 0 opens ItemImageClickListencer on tap, model type 2 opens the business URL
        // through WebViewActivity.gotoShop, and any other type leaves the picture without a click
        // action.
        if(vote.getModelType() == 0){
        	likeImage.setOnClickListener(new ItemImageClickListencer(
        			context, vote, 1));
        }else if (vote.getModelType() == 2) {
        	
        	likeImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WebViewActivity.gotoShop(context,vote.getQuestion_business_url());
				}
			});
		}
        
        // Results appear only for a vote already cast while selectJCVote is off; with selectJCVote
        // on, the voting buttons stay shown even after voting so an answer can be picked.
        if(vote.isVoted() && !selectJCVote){
        	
        	//显示选过得
        	showZanLayout(notVoteLayout,votedLayout,true);
        	setZanData(v,vote);
        	
        }else{
        	//显示没选过得
        	showZanLayout(notVoteLayout,votedLayout,false);
        	notVoteLayout.setVisibility(View.VISIBLE);
        	votedLayout.setVisibility(View.GONE);
        	ImageView zan = (ImageView) voteBody.findViewById(R.id.zan);
        	ImageView buzan = (ImageView) voteBody.findViewById(R.id.buzan); 

        	 // votePerExecute does nothing; on success the page owner is told through dataChanged.
        	 final VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

     			@Override
     			public void voteSuccess(VoteResult voteResult) {
     				voteSuccessdCallback.dataChanged();
     			}

     			@Override
     			public void votePerExecute() {
     			}
     		};
     		
     		// The like button sends answer code "1", the dislike button below sends "2".
     		zan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 点赞
					if (selectJCVote) {
		                    // In answer-selection mode the tap only reports the code to
		                    // chooseRightAnswerListener and no vote request is made.
		                    chooseRightAnswerListener.ChooseRightAnswer("1");
		                } else {
		                	 String questionID = String.valueOf(vote.getQuestion_id());
		                     // Each tap starts a new task with the logged-in user's id from
		                     // PageState and the question id as text, so repeated taps start
		                     // repeated requests.
		                     new VoteAsyncTask(loaddingCallback,voteResultCallBack, context,
		                             PageState.getInstance().getUserInfo().getUserId(),questionID,"1").execute();
		        			
		                }
				}
			});
     		
     		buzan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 不赞
					if (selectJCVote) {
		                    chooseRightAnswerListener.ChooseRightAnswer("2");
		                } else {
		                	String questionID = String.valueOf(vote.getQuestion_id());
		                    new VoteAsyncTask(loaddingCallback,voteResultCallBack, context,
		                             PageState.getInstance().getUserInfo().getUserId(), questionID,"2").execute();
		        			
		                }
				}
			});
     		
        }
        // The question image is loaded even when likeImage was hidden above.
        wImageLoader.displayImage(vote.getQuestion_image_url(), likeImage,
                ImageloaderUtil.getImageloaderOptions());
    }
    
    /**
     * @param notVoteLayout
     * @param votedLayout
     * @param showZan true:显示“赞-不赞”，false:显示赞-不赞” button
     */
    protected void showZanLayout(RelativeLayout notVoteLayout,
    		RelativeLayout votedLayout,boolean showZan){
    	
    	// Exactly one of the two layouts is visible after this call: true shows the results
    	// layout, false shows the voting buttons.
    	if (showZan) {
            notVoteLayout.setVisibility(View.GONE);
            votedLayout.setVisibility(View.VISIBLE);
        } else {
            notVoteLayout.setVisibility(View.VISIBLE);
            votedLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Fills the results panel; each item goes by item_index, with index 1 driving
     * progress_1/head_1 and every other index driving progress_2/head_2, so with more than two
     * items the last non-1 item wins the right side.
     */
    protected void setZanData(View v,Vote vote){
    	
    	ProgressCircleView view = (ProgressCircleView) v.findViewById(R.id.progress_1);
    	ProgressCircleView view1 = (ProgressCircleView) v.findViewById(R.id.progress_2);
    
     	ImageView view2 = (ImageView) v.findViewById(R.id.head_1);
     	ImageView view3 = (ImageView) v.findViewById(R.id.head_2);
     	
     	
     	for (int i = 0; i < vote.getItem().size(); i++) {
     		
     		if (vote.getItem().get(i).getItem_index() == 1) {
     			
     			view.setVisibility(View.VISIBLE);
     			
     			 // A selected item gets ring color COLORS[1] and a visible avatar; an unselected
     			 // one gets COLORS[0] and its avatar is hidden.
     			 if (vote.getItem().get(i).getIs_selected() == 1) {
     				 view2.setVisibility(View.VISIBLE);
                     view.setRingColor(ProgressCircleView.COLORS[1]);
                 } else {
                	 view2.setVisibility(View.GONE);
                     view.setRingColor(ProgressCircleView.COLORS[0]);
                 }
     			 
     		     float hlvoteTotal = vote.getItem().get(i).getItem_count();
     		     float  bvoteTotal =  vote.getItem().get(i).getQuestion_answer_count();
     		     // The percentage is rounded half up by adding 0.5 before truncating: 3 of 8
     		     // answers gives 37.5 + 0.5 = 38. With a total of 0, 0/0 yields NaN, which casts
     		     // to 0, while a positive count over 0 yields Infinity, which casts to
     		     // Integer.MAX_VALUE.
     		     int per = (int)((hlvoteTotal*100)/bvoteTotal + 0.5);
     			 
                 view.setProgress(per);
                 
                    
                      // The avatar shown is the current user's image from PageState, loaded
                      // whether or not the view is visible.
                      wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(),
                     		view2, ImageloaderUtil.getCircleHeadrOptions());

     			
     		}else{
     			
     			view1.setVisibility(View.VISIBLE);
     			float lvoteTotal = vote.getItem().get(i).getItem_count();
     			float  bvoteTotal =  vote.getItem().get(i).getQuestion_answer_count();
     			// Same rounding as the left option, so two options that add up to the total can
     			// round to a sum of 101, for example 50.5 and 49.5 giving 51 and 50.
     			int per = (int)((lvoteTotal*100)/bvoteTotal + 0.5);
     			view1.setProgress(per);
                if (vote.getItem().get(i).getIs_selected() == 1) {
                	view3.setVisibility(View.VISIBLE);
                    view1.setRingColor(ProgressCircleView.COLORS[1]);
                } else {
               	 view3.setVisibility(View.GONE);
                    view1.setRingColor(ProgressCircleView.COLORS[0]);
                }
                
                 wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(),
                		 	view3, ImageloaderUtil.getCircleHeadrOptions());
     		}
     	}
    	
        
    }


    @Override
    public int getQrcodeBgResource() {
        // Background drawable for the QR code area that belongs to this like/dislike vote type.
        return R.drawable.ewm_btn_zanbuzan_bg;
    }

    @Override
    public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
       // Friend answers reuse the inherited picture-vote answer layout unchanged.
       return   getNewPicVoteFriendAnswerLayout(publicPerson);
    }



	


}
