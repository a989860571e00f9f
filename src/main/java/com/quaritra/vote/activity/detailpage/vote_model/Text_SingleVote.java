/*
 * Builds the detail-page body for a single-choice text vote, using SuperVoteModel's inflater,
 * image loader, vote and callbacks. getVoteBodyLayout places the text-options layout inside the
 * shared frame and calls setVoteBodyLogic, which fills the header from the Vote. Before voting, or
 * when selectJCVote is set, each item becomes a button whose tap acts at once, with no confirm
 * step. The button's view id carries the item index sent to VoteAsyncTask or
 * chooseRightAnswerListener. After voting the buttons are hidden and the adapter shows the results
 * list.
 */
package com.quaritra.vote.activity.detailpage.vote_model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.activity.adapter.DetailTypeMultiTextSelectAdapter;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class Text_SingleVote extends SuperVoteModel {

	/**
	 * ARGB colour returned by getTYPE_COLOR, distinct from the multi-choice model's value.
	 */
	private static final int TYPE_COLOR = 0xFF38C44F;// 无按钮的投票详情

	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}

	public Text_SingleVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback callback, LoaddingCallback loaddingCallback) {
		super(context, vote, callback, loaddingCallback);
	}

	@Override
	public View getVoteBodyLayout() {
		// The header frame is shared with the multi-choice model, but a different options layout
		// is swapped into vote_content.
		View detailView1 = inflater.inflate(R.layout.vote_pic_select, null);
		View detailView2 = inflater.inflate(R.layout.details_text_select, null);
		RelativeLayout body = (RelativeLayout) detailView1.findViewById(R.id.vote_content);
		body.removeAllViews();
		body.addView(detailView2);

		setVoteBodyLogic(detailView1);

		return detailView1;
	}

	@Override
	public void setVoteBodyLogic(View detailView1) {

		ImageView head = (ImageView) detailView1.findViewById(R.id.head);
		TextView nick_name = (TextView) detailView1.findViewById(R.id.nick_name);
		TextView title_tv = (TextView) detailView1.findViewById(R.id.title_tv);// 标题
		TextView time_tv = (TextView) detailView1.findViewById(R.id.time_tv);// 过期时间
		TextView canyu = (TextView) detailView1.findViewById(R.id.canyu);
		TextView liulan = (TextView) detailView1.findViewById(R.id.liulan);

		RelativeLayout layout_top = (RelativeLayout) detailView1.findViewById(R.id.layout_top);// 上方

		// A resource id of 0 skips the call and keeps the layout's own background.
		int resource = Consts.getDetailPageVoteColorResoure(vote.getType(), vote.getModelType());
		if (resource != 0) {
			layout_top.setBackgroundResource(resource);
		}

		String titleStr = vote.getQuestion_title();
		vote.getQuestion_description();
		String headStr = vote.getHeadimage();
		String nickName = vote.getCreateUser();
		String timeStr = vote.getEndDate();
		String canyuStr = String.valueOf(vote.getQuestion_answer_count());
		String liulanStr = String.valueOf(vote.getBrowseNum());

		TextView cai = (TextView) detailView1.findViewById(R.id.reward_tv1);
		TextView jiang = (TextView) detailView1.findViewById(R.id.reward_tv2);// 奖

		// Reward labels appear only for wrapper type 1: reward_tv1 then always shows and
		// reward_tv2 needs isReward 1 as well. Any other wrapper type hides both.
		if (vote.getWrapperType() == 1) {
			cai.setVisibility(View.VISIBLE);
			if (vote.getIsReward() == 1) {// 奖
				jiang.setVisibility(View.VISIBLE);
			} else {
				jiang.setVisibility(View.GONE);
			}
		} else {
			jiang.setVisibility(View.GONE);
			cai.setVisibility(View.GONE);
		}

		title_tv.setText(titleStr);

		nick_name.setText(nickName);
		time_tv.setText(timeStr);
		canyu.setText(canyuStr);
		liulan.setText(liulanStr);
		wImageLoader.displayImage(StringUtil.getImageUrl(headStr), head, ImageloaderUtil.getCircleHeadrOptions());
		head.setOnClickListener(new HeadOnClickLisener((Activity) context, vote.getOwnerid()));

		// 题目描述
		final ExpandableTextView vote_description = (ExpandableTextView) detailView1.findViewById(R.id.vote_description);

		// The description shows only when there is no description image and the text is non-empty;
		// a tap expands or collapses it.
		if (!StringUtil.isEmpty(vote.getQuestion_description_img())
				|| StringUtil.isEmpty(vote.getQuestion_description())) {
			vote_description.setVisibility(View.GONE);
		} else {
			vote_description.setVisibility(View.VISIBLE);
			vote_description.setText(vote.getQuestion_description());
			vote_description.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vote_description.toggle();
				}
			});
		}

		ImageView image = (ImageView) detailView1.findViewById(R.id.image);

		LinearLayout listView = (LinearLayout) detailView1.findViewById(R.id.listview);
		FlowLayout flowLayout = (FlowLayout) detailView1.findViewById(R.id.flowLayout);
		DetailTypeMultiTextSelectAdapter textSelectAdapter = new DetailTypeMultiTextSelectAdapter(wImageLoader, null,
				inflater);
		textSelectAdapter.addLinearLayout(listView);

		ArrayList<Boolean> select = new ArrayList<Boolean>();
		for (int i = 0; i < vote.getItem().size(); i++) {
			select.add(false);
		}
		final ArrayList<Item> items = vote.getItem();

		image.setVisibility(View.GONE);

		if (!vote.isVoted() || selectJCVote) {
			// 未投票状态或选择正确答案状态
			boolean isBigCharacter = items.size() <= 5;
			flowLayout.setSingleLine(isBigCharacter);
			for (int i = 0; i < items.size(); i++) {
				TextView tv1 = new Button(context);
				LinearLayout.LayoutParams params = new LayoutParams(isBigCharacter ? LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// An 11 dp side margin in pixels, e.g. density 3.0 gives 33 px; the cast drops any
				// fraction.
				int padding = (int) (11 * VoteApplication.mScreenDensity);
				params.setMargins(padding, 0, padding, 0);
				tv1.setLayoutParams(params);
				tv1.setTextColor(0xFF666666);
				tv1.setGravity(Gravity.CENTER);
				// The item index is stored as the view id and read back with getId() on click. The
				// value sent is therefore item_index, not list position.
				tv1.setId(items.get(i).getItem_index());
				tv1.setMinWidth(200);
				tv1.setTextSize(15);
				tv1.setText(items.get(i).getItem_title());
				tv1.setBackgroundResource(R.drawable.btn_item_bg_down);
				tv1.setEllipsize(TextUtils.TruncateAt.END);
				final Item item = items.get(i);
				final TextView tv = tv1;
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						// A new result callback is built on each tap; on success it calls
						// dataChanged so the page refreshes.
						final VoteResultCallBack resultCallBack = new VoteResultCallBack() {

							@Override
							public void voteSuccess(VoteResult voteResult) {
								// 投票成功回调
								voteSuccessdCallback.dataChanged();
							}

							@Override
							public void votePerExecute() {
							}
						};
						// The user id is read from PageState at tap time, not when the buttons are
						// built.
						final String userId = PageState.getInstance().getUserInfo().getUserId();

						// 投一票
						if (selectJCVote) {
							// In answer-picking mode the tapped index goes only to the listener,
							// and no vote is sent.
							chooseRightAnswerListener.ChooseRightAnswer(String.valueOf(arg0.getId()));// 针对选择正确答案
						} else if (item.getItem_type() != 1) {
							// Ordinary items are submitted right away with the question id and
							// item index as strings; no free-text value is passed.
							new VoteAsyncTask(loaddingCallback, resultCallBack, context, userId,
									vote.getQuestion_id() + "", arg0.getId() + "").execute();
						} else {
							// A type-1 item first opens DetailsActivity's input dialog. The vote,
							// including the stored free-text value, is sent only if the listener
							// reports true.
							DetailsActivity.AddedListencer addedListencer = new DetailsActivity.AddedListencer() {

								@Override
								public void Added(boolean nick) {
									if (nick) {
										new VoteAsyncTask(loaddingCallback, resultCallBack, context, userId, vote.getQuestion_id() + "", arg0.getId() + "",
												vote.getOtherInputValue()).execute();
									}
								}
							};
							((DetailsActivity) context).showInputDialog(tv, addedListencer);
						}
					}
				});
				flowLayout.addView(tv1);
			}
		} else {
			// 已投票
			listView.setVisibility(View.VISIBLE);
			// Already voted and not in answer-picking mode: the option buttons are hidden and the
			// adapter lists the results instead.
			flowLayout.setVisibility(View.GONE);
			textSelectAdapter.setVote(vote);
			textSelectAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public int getQrcodeBgResource() {
		// Background for the QR-code button of the single-choice type.
		return R.drawable.ewm_btn_danxuan_bg;// 单选
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		return getNewTextVoteFriendAnswerLayout(publicPerson);
	}


}
