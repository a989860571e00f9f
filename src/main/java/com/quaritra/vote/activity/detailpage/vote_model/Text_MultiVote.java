/*
 * Builds the detail-page body for a text vote where the user may pick several options.
 * getVoteBodyLayout puts the text-options layout inside a shared frame and passes it to
 * setVoteBodyLogic, which first fills the header from the Vote and then takes one of two paths. If
 * the user has not voted, or selectJCVote is set, each item becomes a toggle button in the
 * FlowLayout. A shared list of flags records the picks, and the confirm button joins them and
 * either submits them through VoteAsyncTask or hands them to chooseRightAnswerListener. Otherwise
 * the buttons and confirm are hidden and the adapter shows the results in the LinearLayout.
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
import android.widget.Toast;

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

public class Text_MultiVote extends SuperVoteModel {
	/**
	 * ARGB colour returned by getTYPE_COLOR; the single-choice model returns a different value.
	 */
	private static final int TYPE_COLOR = 0xFFF5A61D;// 有按钮的投票详情

	@Override
	public int getTYPE_COLOR() {
		return TYPE_COLOR;
	}

	public Text_MultiVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback callback, LoaddingCallback loaddingCallback) {
		super(context, vote, callback, loaddingCallback);
	}

	@Override
	public View getVoteBodyLayout() {
		// Both layouts are inflated without a parent, and the options layout replaces whatever
		// vote_content holds. Header views and options then live in one tree that setVoteBodyLogic
		// searches by id.
		View detailView1 = inflater.inflate(R.layout.vote_pic_select, null);
		View detailView2 = inflater.inflate(R.layout.details_texts_select, null);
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

		// A resource id of 0 skips the call, so the layout keeps its own background.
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
		// reward_tv2 shows only when isReward is also 1. Any other wrapper type hides both.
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

		View ok = detailView1.findViewById(R.id.sure);

		// 题目描述
		final ExpandableTextView vote_description = (ExpandableTextView) detailView1.findViewById(R.id.vote_description);

		// The text description shows only when there is no description image and the text is
		// non-empty; tapping it toggles the expandable view.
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

		FlowLayout flowLayout = (FlowLayout) detailView1.findViewById(R.id.flowLayout);
		LinearLayout listView = (LinearLayout) detailView1.findViewById(R.id.listview);
		// The adapter is attached to listView here but only receives the vote in the already-voted
		// branch.
		DetailTypeMultiTextSelectAdapter textSelectAdapter = new DetailTypeMultiTextSelectAdapter(wImageLoader, null,
				inflater);
		textSelectAdapter.addLinearLayout(listView);

		// One flag per item, in the same order as vote.getItem(). The click handlers and the
		// confirm button all read and write this list, so flag i must keep matching items.get(i).
		final ArrayList<Boolean> select = new ArrayList<Boolean>();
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
				final int index = i;
				final TextView tv = new Button(context);

				LinearLayout.LayoutParams params = new LayoutParams(isBigCharacter ? LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// A 10 dp side margin in pixels, e.g. density 2.0 gives 20 px; the int cast
				// truncates fractions.
				int padding = (int) (10 * VoteApplication.mScreenDensity);
				params.setMargins(padding, 0, padding, 0);

				tv.setLayoutParams(params);
				tv.setGravity(Gravity.CENTER);

				tv.setTextColor(0xFF666666);
				tv.setMinWidth(200);
				tv.setTextSize(15);

				tv.setText(items.get(i).getItem_title());

				tv.setBackgroundResource(R.drawable.btn_item_bg_down);

				tv.setEllipsize(TextUtils.TruncateAt.END);

				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						boolean selected = select.get(index);

						if (!selected) {
							// Counts current picks before adding one. With max_choose 3 and three
							// flags already true, 3 + 1 > 3 blocks the fourth pick with a toast
							// and leaves the flags unchanged.
							int selectCount = 0;
							for (int i = 0; i < select.size(); i++) {
								if (select.get(i)) {
									selectCount++;
								}
							}

							if (selectCount + 1 > vote.getMax_choose()) {// 投票最多只能选择
								Toast.makeText(context, "投票最多只能选择" + vote.getMax_choose() + "项", Toast.LENGTH_SHORT)
										.show();
								return;
							} else if (items.get(index).getItem_type() != 1) {
								select.set(index, true);
								arg0.setBackgroundResource(R.drawable.btn_item_bg_select);
								((TextView) arg0).setTextColor(0xFFFFFFFF);
							} else {
								DetailsActivity.AddedListencer addedListencer = new DetailsActivity.AddedListencer() {

									@Override
									public void Added(boolean nick) {
										if (nick) {
											select.set(index, true);

											arg0.setBackgroundResource(R.drawable.btn_item_bg_select);
											((TextView) arg0).setTextColor(0xFFFFFFFF);
										}
									}
								};
								((DetailsActivity) context).showInputDialog(tv, addedListencer);
							}
						} else {
							// Deselecting restores the normal style. For a type-1 item it also
							// clears the stored free-text value and resets the label.
							select.set(index, false);
							arg0.setBackgroundResource(R.drawable.btn_item_bg_down);
							((TextView) arg0).setTextColor(0xFF666666);

							if (items.get(index).getItem_type() == 1) {
								vote.setOtherInputValue(null);
								((TextView) arg0).setText("其他");
							}
						}
					}
				});

				tv.setTextColor(0xFF666666);
				flowLayout.addView(tv);
			}

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final String questionID = String.valueOf(vote.getQuestion_id());
					// Collects item_index values, not list positions, in list order, e.g. picks at
					// positions 0 and 2 with indexes 4 and 6 give "4,6". Cutting the trailing
					// comma below relies on hasSelect ensuring at least one entry.
					StringBuffer indexString = new StringBuffer();
					boolean hasSelect = false;
					for (int i = 0; i < select.size(); i++) {
						if (select.get(i)) {
							hasSelect = true;
							indexString.append(items.get(i).getItem_index() + ",");
						}
					}
					if (!hasSelect) {
						Toast.makeText(context, "您还没有选择!", Toast.LENGTH_SHORT).show();
					} else {
						final String indexStrings = indexString.substring(0, indexString.length() - 1);
						final String userId = PageState.getInstance().getUserInfo().getUserId();
						VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

							@Override
							public void voteSuccess(VoteResult voteResult) {
								// 投票成功回调
								voteSuccessdCallback.dataChanged();
							}

							@Override
							public void votePerExecute() {
							}
						};

						// 投票
						if (selectJCVote) {
							// In answer-picking mode the joined indexes only go to the listener.
							// Otherwise VoteAsyncTask sends the user id, question id, indexes and
							// any free-text value, and on success dataChanged refreshes the page.
							chooseRightAnswerListener.ChooseRightAnswer(indexStrings);// 针对选择正确答案
						} else {
							VoteAsyncTask asyncTask = new VoteAsyncTask(loaddingCallback, voteResultCallBack, context, userId, questionID,
									indexStrings, vote.getOtherInputValue());
							asyncTask.execute();
						}

					}
				}
			});

		} else {
			// 已投票
			listView.setVisibility(View.VISIBLE);
			// Already voted and not in answer-picking mode: results are shown through the
			// adapter-backed list, and confirm is hidden since nothing can be submitted.
			flowLayout.setVisibility(View.GONE);
			textSelectAdapter.setVote(vote);
			textSelectAdapter.notifyDataSetChanged();
			ok.setVisibility(View.GONE);
		}

	}

	@Override
	public int getQrcodeBgResource() {
		// Background for the QR-code button of the multi-choice type.
		return R.drawable.ewm_btn_duoxuan_bg;// 多选
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		return getNewTextVoteFriendAnswerLayout(publicPerson);
	}

}
