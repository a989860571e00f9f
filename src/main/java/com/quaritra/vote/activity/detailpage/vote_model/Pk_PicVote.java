/*
 * Builds the detail-page body for a picture PK vote, in which two item images face each other and
 * a tap keeps one image while the other flips to the next item. setVoteBodyLogic fills the shared
 * header, then either shows a cast vote's chosen and unchosen items with percentage rings, or, for
 * an open vote or selectJCVote mode, loads items 0 and 1 and binds both tip buttons through
 * changeImageViewShowing. The two buttons share one PKnum counter and one index list, recording
 * how far the pairing has gone and which items lost, and the last tap turns that list into the
 * answer string.
 */
package com.quaritra.vote.activity.detailpage.vote_model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.asyncTasks.GetPKImageAsyncTask;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PKnum;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import java.util.ArrayList;

public class Pk_PicVote extends SuperVoteModel {

	private static final int TYPE_COLOR = -8285708;
	
	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}

	public Pk_PicVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback) {
		super(context, vote, voteSuccessdCallback, loaddingCallback);
	}

	@Override
	public View getVoteBodyLayout() {
		View voteBody = inflater.inflate(R.layout.vote_pic_select, null);
		View voteView = inflater.inflate(R.layout.details_pics_pk, null);
		
		RelativeLayout vote_content = (RelativeLayout) voteBody.findViewById(R.id.vote_content);
		vote_content.removeAllViews();
		// The PK layout is added with full width and wrapped height, so it spans the frame's width
		// instead of wrapping its content.
		vote_content.addView(voteView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		setVoteBodyLogic(voteBody);
		return voteBody;
	}
	/**
	 * List positions of the chosen item and of the first unchosen item, filled by the
	 * already-voted path; as fields they keep values from an earlier call until overwritten.
	 */
	protected int selectIndex = 0;
	protected int otherIndex = 0;

	@Override
	public void setVoteBodyLogic(View voteBody) {

		final ExpandableTextView vote_description = (ExpandableTextView) voteBody.findViewById(R.id.vote_description);
		ImageView head = (ImageView) voteBody.findViewById(R.id.head);
		TextView nick_name = (TextView) voteBody.findViewById(R.id.nick_name);
		TextView title_tv = (TextView) voteBody.findViewById(R.id.title_tv);
		TextView time_tv = (TextView) voteBody.findViewById(R.id.time_tv);
		TextView canyu = (TextView) voteBody.findViewById(R.id.canyu);
		TextView liulan = (TextView) voteBody.findViewById(R.id.liulan);
		RelativeLayout layout_top = (RelativeLayout) voteBody.findViewById(R.id.layout_top);

		int resource = Consts.getDetailPageVoteColorResoure(vote.getType(), vote.getModelType());
		if (resource != 0){
			layout_top.setBackgroundResource(resource);
		}
		
		
		String titleStr = vote.getQuestion_title();
		String descStr = vote.getQuestion_description();
		String headStr = vote.getHeadimage();
		String nickName = vote.getCreateUser();
		String timeStr = vote.getEndDate();
		String canyuStr = String.valueOf(vote.getQuestion_answer_count());
		String liulanStr = String.valueOf(vote.getBrowseNum());
		
		TextView cai = (TextView) voteBody.findViewById(R.id.reward_tv1);
		TextView jiang = (TextView) voteBody.findViewById(R.id.reward_tv2);
		if (vote.getWrapperType() == 1){
			cai.setVisibility(View.VISIBLE);
			if (vote.getIsReward() == 1){
				jiang.setVisibility(View.VISIBLE);
			}else {
				jiang.setVisibility(View.GONE);
			}
		}else {
			jiang.setVisibility(View.GONE);
			cai.setVisibility(View.GONE);
		}
		
		title_tv.setText(titleStr);
		nick_name.setText(nickName);
		time_tv.setText(timeStr);
		canyu.setText(canyuStr);
		liulan.setText(liulanStr);
		
		if (StringUtil.isEmpty(descStr)){
			vote_description.setVisibility(View.GONE);
		}else {
			vote_description.setVisibility(View.VISIBLE);
			vote_description.setText(descStr);
			vote_description.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vote_description.toggle();
				}
			});
		}
		
		
		wImageLoader.displayImage(StringUtil.getImageUrl(headStr), head, ImageloaderUtil.getCircleHeadrOptions());
		head.setOnClickListener(new HeadOnClickLisener((Activity) context, vote.getOwnerid()));
				
		
		final FlipImageView PK_Image1 = (FlipImageView) voteBody.findViewById(R.id.item_image1);
		final FlipImageView PK_Image2 = (FlipImageView) voteBody.findViewById(R.id.item_image2);
		ImageView userHead1 = (ImageView) voteBody.findViewById(R.id.head1);
		ImageView userHead2 = (ImageView) voteBody.findViewById(R.id.head2);
		TextView descTV1 = (TextView) voteBody.findViewById(R.id.decs1);
		TextView descTV2 = (TextView) voteBody.findViewById(R.id.decs2);
		LinearLayout decs_layout = (LinearLayout) voteBody.findViewById(R.id.decs_layout);
		// The description row is shown only when at least one item has a non-empty image
		// description, as tested by itemIsDesced.
		if (!itemIsDesced()){
			decs_layout.setVisibility(View.GONE);
		}else {
			decs_layout.setVisibility(View.VISIBLE);
		}
		ProgressCircleView perView1 = (ProgressCircleView) voteBody.findViewById(R.id.per_view1);
		ProgressCircleView perView2 = (ProgressCircleView) voteBody.findViewById(R.id.pre_view2);
		ImageView tipView1 = (ImageView) voteBody.findViewById(R.id.tip_view1);
		ImageView tipView2 = (ImageView) voteBody.findViewById(R.id.tip_view2);
		
		tipView1.setBackgroundResource(R.drawable.btn_selector_pk);
		tipView2.setBackgroundResource(R.drawable.btn_selector_pk);
		
		// Both avatar slots show the signed-in user's own image from PageState; the already-voted
		// path hides them again.
		wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), userHead1, ImageloaderUtil.getCircleHeadrOptions());
		wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), userHead2, ImageloaderUtil.getCircleHeadrOptions());
		
		// Items 0 and 1 are read without a size check, so the vote must hold at least two items.
		wImageLoader.displayImage(vote.getItem().get(0).getItem_image_url(), PK_Image1, ImageloaderUtil.getImageloaderOptions());

		wImageLoader.displayImage(vote.getItem().get(1).getItem_image_url(), PK_Image2, ImageloaderUtil.getImageloaderOptions());
		final ArrayList<String> indexs = new ArrayList<String>();
		// Each image carries its item_index as a tag; changeImageViewShowing reads these tags to
		// build the answer string and to know which item an image currently shows.
		PK_Image1.setTag(vote.getItem().get(0).getItem_index());
		PK_Image2.setTag(vote.getItem().get(1).getItem_index());
		Log.i("vote_has_vote", ""+vote.isVoted());
		// The counter starts at 2 because items 0 and 1 are already on screen; it is the list
		// position of the next item to bring in.
		final PKnum pkNum = new PKnum(2);
		// The result view is used only for a vote already cast outside selectJCVote mode;
		// selectJCVote always gets the interactive pairing, even for a vote marked as voted.
		if (vote.isVoted() && selectJCVote == false){
			String myChooseImg = null;
			String notChooseImg = null;
			// The last item with isanswer 1 becomes selectIndex and the first item without it
			// becomes otherIndex. Example: flags [0, 1, 0] give selectIndex 1 and otherIndex 0.
			for (int i = 0; i < vote.getItem().size(); i++) {
				if (vote.getItem().get(i).getIsanswer() == 1) {
					myChooseImg = vote.getItem().get(i).getItem_image_url();
					selectIndex = i;
				} else {
					if (notChooseImg == null){
						otherIndex = i;
						notChooseImg = vote.getItem().get(i).getItem_image_url();
					}
					
				}
			}
			// With no flagged item, otherIndex ends at 0; if selectIndex is also still 0, item 1
			// is taken as chosen. Example: flags [0, 0] give selectIndex 1 and otherIndex 0, so
			// item 1 is shown against item 0.
			if (selectIndex == 0 && otherIndex == 0 && myChooseImg == null){
				selectIndex = 1;
				myChooseImg = vote.getItem().get(1).getItem_image_url();
			}
			
			// The chosen image goes into the first slot and the unchosen one into the second,
			// replacing the images loaded above.
			wImageLoader.displayImage(myChooseImg,
							PK_Image1, ImageloaderUtil.getImageloaderOptions());
			wImageLoader.displayImage(notChooseImg,
							PK_Image2, ImageloaderUtil.getImageloaderOptions());
			// An empty description falls back to a fixed placeholder text, here and for every
			// other description label in this class.
			String descStr1 = vote.getItem().get(selectIndex).getItem_image_description();
			if (StringUtil.isEmpty(descStr1)){
				descStr1 = "暂无描述";
			}
			String descStr2 = vote.getItem().get(otherIndex).getItem_image_description();
			if (StringUtil.isEmpty(descStr2)){
				descStr2 = "暂无描述";
			}
			descTV1.setText(descStr1);
			descTV2.setText(descStr2);
			// Model type 0 opens each item's image by its list position, model type 2 sends both
			// taps to the vote's business URL, and any other model type leaves the images without
			// click handling.
			if (vote.getModelType() == 0){
				PK_Image1.setOnClickListener(new ItemImageClickListencer(context, vote, 2,
						selectIndex));
				
				PK_Image2.setOnClickListener(new ItemImageClickListencer(context, vote, 2,
						otherIndex));
			}else if (vote.getModelType() == 2){
				PK_Image1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						WebViewActivity.gotoShop(context, vote.getQuestion_business_url());
					}
				});
				
				PK_Image2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						WebViewActivity.gotoShop(context, vote.getQuestion_business_url());
					}
				});
			}
			
			tipView1.setVisibility(View.GONE);
			tipView2.setVisibility(View.GONE);
			Item item0 = vote.getItem().get(selectIndex);
			userHead1.setVisibility(View.GONE);
			userHead2.setVisibility(View.GONE);
			perView1.setVisibility(View.VISIBLE);
			perView2.setVisibility(View.VISIBLE);
			// Percentages use integer division and round down; for example 3 votes out of 7
			// answers give 300 / 7 = 42. A zero answer count gives 0 instead of dividing by zero.
			int per1 = 0;
			if (item0.getQuestion_answer_count() == 0){
				per1 = 0;
			}else {
				per1 = (item0.getItem_count() * 100)
						/ item0
						.getQuestion_answer_count();
			}
			perView1.setProgress(per1);
			// Only the chosen item's ring changes colour when the vote is finished; the other ring
			// always uses the first colour.
			if (vote.getIsfinish() == 1){
				perView1.setRingColor(ProgressCircleView.COLORS[1]);
			}else {
				perView1.setRingColor(ProgressCircleView.COLORS[0]);
			}
			Item item1 = vote.getItem().get(otherIndex);
			int per2 = 0;
			if (item1.getQuestion_answer_count() == 0){
				per2 = 0;
			}else {
				per2 = (item1.getItem_count() * 100)
						/ item1
						.getQuestion_answer_count();
			}
			perView2.setProgress(per2);
			perView2.setRingColor(ProgressCircleView.COLORS[0]);
			
		}else {
			String descStr1 = vote.getItem().get(0).getItem_image_description();
			if (StringUtil.isEmpty(descStr1)){
				descStr1 = "暂无描述";
			}
			String descStr2 = vote.getItem().get(1).getItem_image_description();
			if (StringUtil.isEmpty(descStr2)){
				descStr2 = "暂无描述";
			}
			descTV1.setText(descStr1);
			descTV2.setText(descStr2);
			perView1.setVisibility(View.GONE);
			perView2.setVisibility(View.GONE);
			Log.i("has_not_pk", "true");
			// Only Y-axis flips are enabled for both images, and the one-second duration is set
			// here on the first image only.
			PK_Image1.setRotationYEnabled(true);
			PK_Image1.setRotationXEnabled(false);
			PK_Image1.setRotationZEnabled(false);
			PK_Image1.setDuration(1000);
			
			PK_Image2.setTag(vote.getItem().get(1).getItem_index());
			PK_Image2.setRotationYEnabled(true);
			PK_Image2.setRotationXEnabled(false);
			PK_Image2.setRotationZEnabled(false);
			
			PK_Image1.setOnClickListener(new ItemImageClickListencer(context, vote, 2));
			PK_Image2.setOnClickListener(new ItemImageClickListencer(context, vote, 2,1));
			
			// Both images are also fetched through GetPKImageAsyncTask; only the first fetch
			// drives the loading indicator and reports failures in a toast, while the second just
			// swaps its image in on success.
			try {
				GetPKImageAsyncTask getPKImageAsyncTask = new GetPKImageAsyncTask(
                          context, vote.getItem().get(0).getItem_image_url(),
                          new GetPKImageAsyncTask.ImageCallback() {

                              @Override
                              public void perloading() {
                                  loaddingCallback.loaddingShow();
                              }

                              @Override
                              public void imageLoaded(Drawable imageDrawable,
                                                      String imageUrl) {
                                  PK_Image1.setDrawable(imageDrawable);
                                  loaddingCallback.loaddingHide();
                              }

                              @Override
                              public void failed(String msg) {
                                  loaddingCallback.loaddingHide();
                                  Toast.makeText(context, msg,
                                          Toast.LENGTH_LONG).show();
                              }
                          });
				getPKImageAsyncTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				GetPKImageAsyncTask getPKImageAsyncTask = new GetPKImageAsyncTask(
                          context, vote.getItem().get(1).getItem_image_url(),
                          new GetPKImageAsyncTask.ImageCallback() {

                              @Override
                              public void perloading() {
                              }

                              @Override
                              public void imageLoaded(Drawable imageDrawable,
                                                      String imageUrl) {
                                  PK_Image2.setDrawable(imageDrawable);
                              }

                              @Override
                              public void failed(String msg) {
                              }
                          });
				getPKImageAsyncTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Success is passed straight to the activity callback, and nothing is done before the
			// request starts.
			final VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {
				
				@Override
				public void voteSuccess(VoteResult voteResult) {
					voteSuccessdCallback.dataChanged();// 刷新数据
				}
				
				@Override
				public void votePerExecute() {
				}
			};
			
			// Each tip button keeps its own image and replaces the opposite one, so the two image
			// arguments are swapped for the second button while pkNum and indexs are shared by
			// both.
			changeImageViewShowing(tipView1, PK_Image1, PK_Image2, pkNum, vote, indexs,voteResultCallBack, descTV1, descTV2);

			changeImageViewShowing(tipView2, PK_Image2, PK_Image1, pkNum, vote, indexs,voteResultCallBack, descTV1, descTV2);
		}
		
		
		
	}
	
	
	/**
	 * A tap on btn1 keeps flipImageView1 and replaces flipImageView2. While pkNum is below the
	 * item count, the replaced image's tag goes to the front of indexs and that image flips to the
	 * next item. Once every item has been shown, the final pair is prepended and the list is
	 * submitted. Example with item indexes 1, 2, 3: keeping the first image records 2 and brings
	 * in 3; keeping 3 then yields indexs [3, 1, 2] and the string 3, 1, 2.
	 */
	public void changeImageViewShowing(final ImageView btn1,
			final FlipImageView flipImageView1, final FlipImageView flipImageView2, final PKnum pkNum,
			final Vote vote, final ArrayList<String> indexs, final VoteResultCallBack voteResultCallBack,
			final TextView descTV1, final TextView descTV2) {
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pkNum.getPkNum() >= vote.getItem()
						.size()) {// 需要提交答案了
					// When indexs already holds as many entries as there are items, the two front
					// entries from an earlier submission are dropped first.
					if (indexs.size() >= vote.getItem().size()){// 已经存在过，更新答案
						// The second removal takes what was the second entry, because the first
						// removal shifts the list left.
						indexs.remove(0);
						indexs.remove(0);
					}
					// Prepending the loser and then the winner puts the kept item first, ahead of
					// the earlier losers, which are already newest first.
					indexs.add(0,String.valueOf(flipImageView2.getTag()));
					
					indexs.add(0,String.valueOf(flipImageView1.getTag()));
					// List.toString gives the form [a, b, c]; cutting the first and last
					// characters leaves the comma-and-space separated indexes, for example 3, 1,
					// 2.
					String s = indexs.toString();
					String indexString = s.substring(1, s.length() - 1);
					Log.i("indexString", "" + indexString);
					
					// In selectJCVote mode the string goes to the listener instead of being sent
					// as a vote.
					if (selectJCVote){
						chooseRightAnswerListener.ChooseRightAnswer(indexString);
					}else {
						new VoteAsyncTask(
								loaddingCallback,
								voteResultCallBack,
								context,
								PageState
								.getInstance().getUserInfo()
								.getUserId(),
								vote.getQuestion_id()
								+ "", indexString)
								.execute();
					}
					
				} else {
					// The replaced image's current item is recorded before its tag moves to the
					// next item, so indexs grows by one per round, newest loss first.
					indexs.add(0,String.valueOf(flipImageView2.getTag()));
					flipImageView2
							.setTag(vote.getItem().get(pkNum.getPkNum()).getItem_index());
					
					try {
						GetPKImageAsyncTask getPKImageAsyncTask = new GetPKImageAsyncTask(context, vote.getItem().get(pkNum.getPkNum()).getItem_image_url(), new GetPKImageAsyncTask.ImageCallback() {

							@Override
							public void perloading() {
								loaddingCallback.loaddingShow();
							}

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// The tag is read when the load finishes and is used minus one as
								// a list position, which matches only when item indexes count from
								// 1 in list order.
								int fristIndex = ((Integer) flipImageView2.getTag()).intValue() - 1;
								flipImageView2.toggleFlip(imageDrawable);
								
								String desc = vote.getItem().get(fristIndex).getItem_image_description();
								if (StringUtil.isEmpty(desc)){
									desc = "暂无描述";
								}
								// The label is chosen by view id because flipImageView2 may be
								// either slot, depending on which button was tapped.
								if (flipImageView2.getId() == R.id.item_image1){
			                          descTV1.setText(desc);
			                    }else {
									descTV2.setText(desc);
			                    }
								
								// The click handler is replaced so that tapping the image opens
								// the item it now shows.
								flipImageView2.setOnClickListener(new ItemImageClickListencer(context, vote, 2,
										fristIndex));
								loaddingCallback.loaddingHide();
							}

							@Override
							public void failed(String msg) {
								loaddingCallback.loaddingHide();
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
						});
						getPKImageAsyncTask.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The counter advances as soon as the fetch starts, not when it finishes, so a
					// second quick tap already targets the following item.
					pkNum.setPkNum(pkNum.getPkNum() + 1);
				}
			}

		});
	}
	
	
	/**
	 * Returns false for a null or empty item list; otherwise returns true as soon as one item has
	 * a non-empty image description, and false if none has.
	 */
	protected boolean itemIsDesced() {
		if (vote.getItem() == null || vote.getItem().size() == 0) {
			return false;
		}
		for (Item item : vote.getItem()) {
			if (!StringUtil.isEmpty(item
					.getItem_image_description())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getQrcodeBgResource() {
		// The PK variant supplies its own QR-code background drawable.
		return R.drawable.ewm_btn_pk_bg;
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Friend answers reuse the superclass's shared picture-vote answer layout, as in the sort
		// variant.
		return getNewPicVoteFriendAnswerLayout(publicPerson);
	}

}
