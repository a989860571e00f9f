/*
 * Builds the detail-page body for a two-picture head-to-head vote in the movie theme, on top of
 * Pk_PicVote, which supplies the inflater, vote, context, callbacks and the selection fields used
 * here. getVoteBodyLayout nests the PK layout inside a shared frame and passes it to
 * setVoteBodyLogic, which fills the header and then takes one of two paths. If the vote is already
 * cast and selectJCVote is false, it shows the user's pick and one other item side by side with
 * percentage rings. Otherwise the two images become a knockout round: each tap on a side's tip
 * button keeps that side and flips the other to the next item, sharing one PKnum counter and one
 * index list across both buttons. Once every item has appeared, the collected order is submitted
 * through VoteAsyncTask or handed to chooseRightAnswerListener, and tapping an image opens
 * MovieDetailActivity for the item it shows.
 */
package com.quaritra.vote.activity.detailpage.vote_model.watch_movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.MovieDetailActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.Pk_PicVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.asyncTasks.GetPKImageAsyncTask;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PKnum;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import java.util.ArrayList;

public class Film_PkPicVote extends Pk_PicVote {
	

	/**
	 * Accent colour for this theme: returned by getTYPE_COLOR, used for the nickname text and as
	 * the type label's background.
	 */
	private final int TYPE_COLOR = 0xFFCC67FE;
	/**
	 * Background colour applied to both count strips in the header.
	 */
	private final int TYPE_COUNT_COLOR = 0xFF6066FC;
	public Film_PkPicVote(Context context, Vote vote,
			DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,
			LoaddingCallback loaddingCallback) {
		super(context, vote, voteSuccessdCallback, loaddingCallback);
	}
	
	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}
	@Override
	public int getQrcodeBgResource() {
		return R.drawable.kdy_btn_bg;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getVoteBodyLayout() {

		// Both layouts are inflated without a parent. The PK layout is added into contentView at
		// full width and wrapped height before setVoteBodyLogic runs, because that method looks up
		// views from both layouts through voteBody.
		View voteBody = inflater.inflate(
				R.layout.vote_scan_choose_day_layout, null);
		RelativeLayout contentView = (RelativeLayout) voteBody.findViewById(R.id.contentView);
		View voteView = inflater.inflate(
				R.layout.details_pics_pk, null);
		contentView.addView(voteView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setVoteBodyLogic(voteBody);
		return voteBody;
	}

	@Override
	public void setVoteBodyLogic(View voteBody) {
		final ImageView SP_title_bg = (ImageView) voteBody.findViewById(R.id.title_bg);
		ImageView type_string_tv = (ImageView) voteBody
				.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.watch_movie_string_img);
		View SP_count1 = voteBody.findViewById(R.id.count1);
		View SP_count2 = voteBody.findViewById(R.id.count2);
		ImageView pk = (ImageView) voteBody.findViewById(R.id.pk);
		pk.setImageResource(R.drawable.pk3);
		ImageView SP_head = (ImageView) voteBody.findViewById(R.id.head);
		TextView SP_nick_name = (TextView) voteBody
				.findViewById(R.id.nick_name);
		TextView SP_timeTV = (TextView) voteBody.findViewById(R.id.timeTV);
		TextView SP_ticket_count = (TextView) voteBody
				.findViewById(R.id.ticket_count);
		TextView SP_scan_count = (TextView) voteBody
				.findViewById(R.id.scan_count);
		final ExpandableTextView SP_vote_description = (ExpandableTextView) voteBody
				.findViewById(R.id.vote_description);
		TextView SP_choose_type = (TextView) voteBody
				.findViewById(R.id.choose_type);
		TextView SP_vote_title = (TextView) voteBody
				.findViewById(R.id.vote_title);
		TextView SP_sure = (TextView) voteBody.findViewById(R.id.suretv);
		GridView SP_gridview = (GridView) voteBody
				.findViewById(R.id.gridview_day);

		SP_title_bg.setImageResource(R.drawable.watch_movie);
		SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_nick_name.setTextColor(TYPE_COLOR);
		
		// The head image is only requested when the vote has one, so an empty value leaves the
		// layout's default image in place.
		if (!StringUtil.isEmpty(vote.getHeadimage())) {
			ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head, ImageloaderUtil.getCircleHeadrOptions());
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

		// Picks the type label from the vote type code; any code not listed leaves the label's
		// layout text unchanged.
		switch (vote.getType()) {
		case 1001001:// 日常投票
		case 1001003:
			// These codes need at least two items; the two titles are joined with no separator.
			String itemName = vote.getItem().get(0).getItem_title()
					+ vote.getItem().get(1).getItem_title();
			SP_choose_type.setText(itemName);
			break;
		case 1002001:// 星级投票
			SP_choose_type.setText("星级投票");
			break;
		case 1003001:// 单选投票
			SP_choose_type.setText("多图单选");
			break;
		case 1003002:// 多选投票
			SP_choose_type.setText("多图多选");
			break;
		case 1003003:// 排序投票
			SP_choose_type.setText("多图排序");
			break;
		case 1003004:// pk投票
			SP_choose_type.setText("多图PK");
			break;

		default:
			break;
		}
		
        // With wrapper type 1 the label becomes a spanned string of coloured badges: the type name
        // on the accent colour, then a second badge, then a third when the vote is a reward vote.
        // Other wrapper types just colour the whole TextView.
        if (vote.getWrapperType() == 1){
        	Spanny spanny = new Spanny();
        	spanny.append(" " + SP_choose_type.getText().toString() + " ", new ForegroundColorSpan(Color.WHITE),new BackgroundColorSpan(TYPE_COLOR));
        	spanny.append(" ");
        	spanny.append(" 猜 ", new BackgroundColorSpan(0xFF01ADFC),new ForegroundColorSpan(Color.WHITE),new RelativeSizeSpan(1F));
        	if (vote.getIsReward() == 1) {//如果该投票是悬赏投票
            	spanny.append(" ").append(" 奖 ", new BackgroundColorSpan(0xFFFC9B01),new ForegroundColorSpan(Color.WHITE),new RelativeSizeSpan(0.95F));
			}
        	SP_choose_type.setText(spanny);
        }else {
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(Color.WHITE);
		}
		
		
		SP_vote_title.setText(vote.getQuestion_title());
		// The confirm text and day grid come from the shared frame layout and play no part in the
		// PK flow, so both are hidden.
		SP_sure.setVisibility(View.GONE);
		SP_gridview.setVisibility(View.GONE);
		
		
		
		
		final FlipImageView PK_Image1 = (FlipImageView) voteBody
				.findViewById(R.id.item_image1);
		final FlipImageView PK_Image2 = (FlipImageView) voteBody
				.findViewById(R.id.item_image2);
		ImageView headView1 = (ImageView) voteBody.findViewById(R.id.head1);
		ImageView headView2 = (ImageView) voteBody.findViewById(R.id.head2);
		TextView descTV1 = (TextView) voteBody.findViewById(R.id.decs1);
		TextView descTV2 = (TextView) voteBody.findViewById(R.id.decs2);
		
		final TextView film_desc1 = (TextView) voteBody.findViewById(R.id.film_desc1);
		final TextView film_desc2 = (TextView) voteBody.findViewById(R.id.film_desc2);
		LinearLayout decs_layout = (LinearLayout) voteBody.findViewById(R.id.decs_layout);
		decs_layout.setVisibility(View.VISIBLE);
		ProgressCircleView perView1 = (ProgressCircleView) voteBody
				.findViewById(R.id.per_view1);
		ProgressCircleView perView2 = (ProgressCircleView) voteBody
				.findViewById(R.id.pre_view2);
		ImageView tipView1 = (ImageView) voteBody.findViewById(R.id.tip_view1);
		tipView1.setBackgroundResource(R.drawable.btn_pk_selector_film);
		ImageView tipView2 = (ImageView) voteBody.findViewById(R.id.tip_view2);
		tipView2.setBackgroundResource(R.drawable.btn_pk_selector_film);
		// Items 0 and 1 are shown first. Both branches below may reload these two views with other
		// images or drawables.
		wImageLoader.displayImage(vote.getItem().get(0).getItem_image_url(),
				PK_Image1, ImageloaderUtil.getImageloaderOptions());
		wImageLoader.displayImage(vote.getItem().get(1).getItem_image_url(),
				PK_Image2, ImageloaderUtil.getImageloaderOptions());

		// Item indexes gathered during the knockout, newest at the front. It is shared by both tip
		// buttons through changeImageViewShowing.
		final ArrayList<String> indexs = new ArrayList<String>();
		// Each image's tag holds its item_index. The tag is later converted to a string for the
		// submitted order and cast back to Integer to find the item's list position.
		PK_Image1.setTag(vote.getItem().get(0).getItem_index());
		PK_Image2.setTag(vote.getItem().get(1).getItem_index());

		Log.i("vote_has_vote", vote.isVoted() + "");
		// Counts how many items have been placed on screen so far; it starts at 2 because items 0
		// and 1 are already showing. Its value is also the list position of the next item to load.
		final PKnum pkNum = new PKnum(2);
		// The results view is only shown for a cast vote when not in selectJCVote mode; in that
		// mode the interactive round is shown even for a cast vote.
		if (vote.isVoted() && !selectJCVote) {
			String myChooseImg = null;
			String myChooseDesc = null;
			String notChooseImg = null;
			String notChooseDesc = null;
			String myChooseFilm = null;
			String notChooseFilm = null;
			boolean enjoyed = ienjoyed();
			if (enjoyed) {
				// The item with isanswer 1 goes on the left. The first item without it goes on the
				// right; later unanswered items are ignored because notChooseImg is then non-null.
				for (int i = 0; i < vote.getItem().size(); i++) {
					if (vote.getItem().get(i).getIsanswer() == 1) {
						selectIndex = i;
						myChooseImg = vote.getItem().get(i).getItem_image_url();
						myChooseFilm = vote.getItem().get(i).getItem_description();
						myChooseDesc = vote.getItem().get(i).getItem_image_description();
					} else {
						if (notChooseImg == null) {
							otherIndex = i;
							notChooseImg = vote.getItem().get(i).getItem_image_url();
							notChooseFilm = vote.getItem().get(i).getItem_description();
							notChooseDesc = vote.getItem().get(i).getItem_image_description();
						}
					}
				}
			} else {
					
					// With no answered item found, items 0 and 1 are shown in list order.
					selectIndex = 0;
					myChooseImg = vote.getItem().get(0).getItem_image_url();
					myChooseFilm = vote.getItem().get(0).getItem_description();
					myChooseDesc = vote.getItem().get(0).getItem_image_description();
					otherIndex = 1;
					notChooseImg = vote.getItem().get(1).getItem_image_url();
					notChooseFilm = vote.getItem().get(1).getItem_description();
					notChooseDesc = vote.getItem().get(1).getItem_image_description();
			}
			wImageLoader.displayImage(myChooseImg,
					PK_Image1, ImageloaderUtil.getImageloaderOptions());
			wImageLoader.displayImage(notChooseImg,
					PK_Image2, ImageloaderUtil.getImageloaderOptions());
			descTV1.setVisibility(View.VISIBLE);
			descTV2.setVisibility(View.VISIBLE);
			descTV1.setText(myChooseFilm);
			descTV2.setText(notChooseFilm);
			if (StringUtil.isEmpty(myChooseDesc)) {
				film_desc1.setVisibility(View.GONE);
			}else {
				film_desc1.setText(myChooseDesc);
				film_desc1.setVisibility(View.VISIBLE);
			}
				
			if (StringUtil.isEmpty(notChooseDesc)) {
				film_desc2.setVisibility(View.GONE);
			}else {
				film_desc2.setText(notChooseDesc);
				film_desc2.setVisibility(View.VISIBLE);
			}
			
			// These listeners read the selectIndex and otherIndex fields when clicked, not when
			// attached, so each opens the movie of the item placed on its side.
			PK_Image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MovieDetailActivity.class);
					intent.putExtra("movieId", vote.getItem().get(selectIndex).getItem_business_url());
					context.startActivity(intent);
					BaseActivity.mNextPage((DetailsActivity)context);
				}
			});
			
			PK_Image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MovieDetailActivity.class);
					intent.putExtra("movieId", vote.getItem().get(otherIndex).getItem_business_url());
					context.startActivity(intent);
					BaseActivity.mNextPage((DetailsActivity)context);
				}
			});
			

			tipView1.setVisibility(View.GONE);
			tipView2.setVisibility(View.GONE);
			Item item0 = vote.getItem().get(selectIndex);
			// Both outcomes hide headView1, so neither head marker is shown in the results view.
			if (item0.getIs_selected() == 1) {
				headView1.setVisibility(View.GONE);
			} else {

				headView1.setVisibility(View.GONE);
			}
			headView2.setVisibility(View.GONE);
			perView1.setVisibility(View.VISIBLE);
			perView2.setVisibility(View.VISIBLE);
			// Integer percentage with the zero check avoiding a division by zero. For example,
			// item_count 7 of question_answer_count 30 gives 7 * 100 / 30 = 23.
			int per;
			if (item0.getQuestion_answer_count() == 0) {
				per = 0;
			} else {
				per = (item0.getItem_count())
						* 100 / (item0.getQuestion_answer_count());
			}

			perView1.setProgress(per);
			// The left ring gets the second colour only when it shows the user's own answer; the
			// right ring always gets the first colour.
			if (enjoyed) {
				perView1.setRingColor(ProgressCircleView.COLORS[1]);
			} else {
				perView1.setRingColor(ProgressCircleView.COLORS[0]);
			}
			Item item1  = vote.getItem().get(otherIndex);
			if (item1.getQuestion_answer_count() == 0) {
				perView2.setProgress(0);
			} else {
				perView2.setProgress(item1
						.getItem_count() * 100 / (item1.getQuestion_answer_count()));
			}
			perView2.setRingColor(ProgressCircleView.COLORS[0]);
		} else {
			// Missing descriptions are replaced by a placeholder string. For the image
			// descriptions, the placeholder later works as a marker that the description view
			// should be hidden.
			String descStr1 = vote.getItem().get(0).getItem_image_description();
			String showStr1;
			if (StringUtil.isEmpty(descStr1)) {
				showStr1 = "暂无描述";
			}else {
				showStr1 = descStr1;
			}
			String descStr2 = vote.getItem().get(1).getItem_image_description();
			String showStr2;
			if (StringUtil.isEmpty(descStr2)) {
				showStr2 = "暂无描述";
			}else {
				showStr2 = descStr2;
			}
			String filmDescStr1 = vote.getItem().get(0).getItem_description();
			String filmShowStr1;
			if (StringUtil.isEmpty(filmDescStr1)) {
				filmShowStr1 = "暂无描述";
			}else {
				filmShowStr1 = filmDescStr1;
			}
			String filmDescStr2 = vote.getItem().get(1).getItem_description();
			String filmShowStr2;
			if (StringUtil.isEmpty(filmDescStr2)) {
				filmShowStr2 = "暂无描述";
			}else {
				filmShowStr2 = filmDescStr2;
			}
			descTV1.setText(filmShowStr1);
			descTV2.setText(filmShowStr2);
			
			// Comparing against the placeholder hides the description view when no image
			// description exists.
			if (showStr1.equals("暂无描述")) {
				film_desc1.setVisibility(View.GONE);
			}else {
				film_desc1.setText(showStr1);
				film_desc1.setVisibility(View.VISIBLE);
			}
			if (showStr2.equals("暂无描述")) {
				film_desc2.setVisibility(View.GONE);
			}else {
				film_desc2.setText(showStr2);
				film_desc2.setVisibility(View.VISIBLE);
			}
			perView1.setVisibility(View.GONE);
			perView2.setVisibility(View.GONE);
			Log.i("has_not_pk", "true");
			// Only the Y-axis flip is enabled, so changing an image turns it around its vertical
			// axis.
			PK_Image1.setRotationYEnabled(true);
			PK_Image1.setRotationXEnabled(false);
			PK_Image1.setRotationZEnabled(false);
			PK_Image1.setDuration(1000);
			PK_Image2.setTag(vote.getItem().get(1).getItem_index());
			PK_Image2.setRotationYEnabled(true);
			PK_Image2.setRotationXEnabled(false);
			PK_Image2.setRotationZEnabled(false);
			
			PK_Image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MovieDetailActivity.class);
					intent.putExtra("movieId", vote.getItem().get(0).getItem_business_url());
					context.startActivity(intent);
					BaseActivity.mNextPage((DetailsActivity)context);
				}
			});
			
			PK_Image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MovieDetailActivity.class);
					intent.putExtra("movieId", vote.getItem().get(1).getItem_business_url());
					context.startActivity(intent);
					BaseActivity.mNextPage((DetailsActivity)context);
				}
			});
			// Loads item 0's image as a drawable for the left FlipImageView, and shows the loading
			// indicator until it loads or fails. A failure also shows the message in a toast.
			// Exceptions thrown while creating or starting the task are printed and otherwise
			// ignored.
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
								Toast.makeText(context, msg, Toast.LENGTH_LONG)
										.show();
							}
						});
				getPKImageAsyncTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Same load for item 1 on the right, but with no loading indicator and nothing done on
			// failure.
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

			// A successful submission only notifies voteSuccessdCallback that the data changed;
			// refreshing the page is left to that callback.
			VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {
				@Override
				public void votePerExecute() {
				}

				@Override
				public void voteSuccess(VoteResult voteResult) {
					voteSuccessdCallback.dataChanged();
				}
			};

			// The image arguments are swapped between the two calls. Each tip button keeps the
			// image on its own side and replaces the image on the other side.
			changeImageViewShowing(tipView1, PK_Image1,
					PK_Image2, pkNum, vote, indexs, voteResultCallBack,descTV1,descTV2,film_desc1,film_desc2);
			changeImageViewShowing(tipView2, PK_Image2,
					PK_Image1, pkNum, vote, indexs, voteResultCallBack,descTV1,descTV2,film_desc1,film_desc2);
		}

		
		// Opens a dialog with the tapped description as its body and, as its title, the text of
		// the decs1 view found by getdecs.
		film_desc1.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
		    	IOSDialog dialog = new IOSDialog(R.layout.film_select_desc_dialog_layout, R.style.dialog,Film_PkPicVote.this.context);
			    final View root = dialog.getRootView();
			    final TextView title = (TextView) root.findViewById(R.id.title);
			    final TextView desc = (TextView) root.findViewById(R.id.tv2);
			    final String filmName = getdecs(v,1);
			    title.setText(filmName);
			    desc.setText(((TextView)v).getText().toString());
			    dialog.setCanceledOnTouchOutside(true);
			    dialog.show();
			}
		});
		/**
		 * PK右边
		 */
		film_desc2.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
		    	IOSDialog dialog = new IOSDialog(R.layout.film_select_desc_dialog_layout, R.style.dialog,Film_PkPicVote.this.context);
			    final View root = dialog.getRootView();
			    final TextView title = (TextView) root.findViewById(R.id.title);
			    final TextView desc = (TextView) root.findViewById(R.id.tv2);
			    final String filmName = getdecs(v,2);
			    title.setText(filmName);
			    desc.setText(((TextView)v).getText().toString());
			    dialog.setCanceledOnTouchOutside(true);
			    dialog.show();
			}
		});
	
	}
	
	/**
	 * Walks up from the tapped view until an ancestor contains decs1 (when i is 1) or decs2
	 * (otherwise), then returns that view's text. It returns null if no ancestor contains the
	 * view.
	 */
	protected String getdecs(View v,int i) {
		String str = null;
			View parent = (View) v.getParent();
			// walk up until an ancestor contains the wanted film title view
			while(parent != null && (i == 1?parent.findViewById(R.id.decs1):parent.findViewById(R.id.decs2)) == null){
				parent =  (View) parent.getParent();
			}
			View descView = null;
			if (parent != null && (descView = parent.findViewById(i == 1?R.id.decs1:R.id.decs2)) != null) {
				str = ((TextView )descView).getText().toString();
				return str;
			}
		return str;
	}
	/**
	 * True as soon as any item has isanswer 1; false for an empty item list.
	 */
	private boolean ienjoyed() {
		for (int i = 0; i < vote.getItem().size(); i++) {
			if (vote.getItem().get(i).getIsanswer() == 1) {		
				return true;
			}
		}
		
		return false;
	}
	/**
	 * 加载下一张图片，更换当前投票的选择效果
	 * 
	 * @param btn1
	 * @param flipImageView1
	 * @param flipImageView2
	 * @param pkNum
	 * @param vote
	 * @param indexs
	 * @param voteResultCallBack
	 */
	public void changeImageViewShowing(ImageView btn1,
			final FlipImageView flipImageView1,
			final FlipImageView flipImageView2, final PKnum pkNum,
			final Vote vote, final ArrayList<String> indexs,
			final VoteResultCallBack voteResultCallBack,final TextView descTV1,final TextView descTV2,final TextView film_desc1,
			final TextView film_desc2) {
		// The button's click handler does all the work. The pkNum and indexs objects are shared
		// between both buttons, so taps on either side advance the same round.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Once pkNum has reached the item count, every item has been shown and this tap
				// decides the final pair; otherwise the losing side is replaced by the next item.
				if (pkNum.getPkNum() >= vote.getItem().size()) {
					if (indexs.size() < vote.getItem().size()) {
						// The loser is inserted first and the kept image ends up at the front, so
						// the list runs from winner to first eliminated. With items 1, 2, 3:
						// keeping 1 gives [2] and loads 3 on the right; keeping 3 then gives [3,
						// 1, 2].
						indexs.add(0, String.valueOf(flipImageView2.getTag()));
						indexs.add(0, String.valueOf(flipImageView1.getTag()));
					} else {
						// If the list is already complete, as on a second tap after the round
						// ended, the previous final pair at the front is removed and the new pair
						// put in its place, so the length stays equal to the item count.
						indexs.remove(0);
						indexs.remove(0);
						indexs.add(0, String.valueOf(flipImageView2.getTag()));
						indexs.add(0, String.valueOf(flipImageView1.getTag()));
					}
					// ArrayList.toString gives "[3, 1, 2]"; cutting off the first and last
					// characters leaves "3, 1, 2", which is the text submitted or passed on.
					String indexString = indexs.toString();
					indexString = indexString.substring(1,
							indexString.length() - 1);
					Log.i("indexString", indexString + "");
					// In selectJCVote mode the order goes to chooseRightAnswerListener instead of
					// being submitted; otherwise VoteAsyncTask sends it with the current user id
					// and question id.
					if (selectJCVote) {
						chooseRightAnswerListener.ChooseRightAnswer(indexString);
					}else {
						new VoteAsyncTask(loaddingCallback, voteResultCallBack,
								context, PageState.getInstance().getUserInfo()
										.getUserId(), vote.getQuestion_id()
										+ "", indexString).execute();
					}

				} else {

					// The loser's tag has to be recorded before it is overwritten on the next line
					// with the incoming item's index.
					indexs.add(0, String.valueOf(flipImageView2.getTag()));
					// The tag is set before the load starts, so imageLoaded reads the new item's
					// index from it.
					flipImageView2.setTag(vote.getItem().get(pkNum.getPkNum())
							.getItem_index());
					try {
						GetPKImageAsyncTask getPKImageAsyncTask = new GetPKImageAsyncTask(
								context, vote.getItem().get(pkNum.getPkNum()).getItem_image_url(),
								new GetPKImageAsyncTask.ImageCallback() {
									@Override
									public void failed(String msg) {
										loaddingCallback.loaddingHide();
										Toast.makeText(context, msg,
												Toast.LENGTH_LONG).show();
									}
									@Override
									public void perloading() {
										loaddingCallback.loaddingShow();
									}

									@Override
									public void imageLoaded(
											Drawable imageDrawable,
											String imageUrl) {
										// The tag is treated as a 1-based item_index and turned
										// into a list position by subtracting one, for example
										// item_index 3 maps to position 2.
										final int fristIndex = (Integer) flipImageView2
												.getTag() - 1;
										flipImageView2
												.toggleFlip(imageDrawable);
										String desc = vote.getItem()
												.get(fristIndex)
												.getItem_image_description();
										String showStr;
										if (StringUtil.isEmpty(desc)) {
											showStr = "暂无描述";
										}else {
											showStr = desc;
										}
										String filmDesc = vote.getItem().get(fristIndex).getItem_description();
										// The replaced view's id decides whether the left or right
										// text views are updated with the incoming item's texts.
										if (flipImageView2.getId() == R.id.item_image1) {
											if (showStr.equals("暂无描述")) {
												film_desc1.setVisibility(View.GONE);
											}else {
												film_desc1.setVisibility(View.VISIBLE);
												film_desc1.setText(showStr);
											}
												descTV1.setVisibility(View.VISIBLE);
												descTV1.setText(filmDesc);
										}else {
											if (showStr.equals("暂无描述")) {
												film_desc2.setVisibility(View.GONE);
											}else {
												film_desc2.setVisibility(View.VISIBLE);
												film_desc2.setText(showStr);
											}
											descTV2.setText(filmDesc);
											descTV2.setVisibility(View.VISIBLE);
										}
										// Replaces the image's click listener so that tapping it
										// opens the movie of the item that was just flipped in.
										flipImageView2.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(context, MovieDetailActivity.class);
												intent.putExtra("movieId", vote.getItem().get(fristIndex).getItem_business_url());
												context.startActivity(intent);
												BaseActivity.mNextPage((DetailsActivity)context);
											}
										});
										loaddingCallback.loaddingHide();
									}
								});
						getPKImageAsyncTask.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The counter moves on as soon as the load starts, not when it finishes, so
					// the next tap already targets the item after this one.
					pkNum.setPkNum(pkNum.getPkNum() + 1);
				}
			}
		});
	}
	
	
}
