/*
 * Pages through friends' answers to a vote in a ViewPager, showing at most five pages. Each page
 * is either one friend's answer card or, when there are more than five answers, a fifth summary
 * page of up to ten friends. An answer card shows the friend's avatar, nickname and chosen items,
 * a right or wrong badge, friends with the same view, and the latest two follow-up comments. The
 * same-view people and the comments load through async tasks into per-position caches. On success
 * the adapter calls notifyDataSetChanged, and getItemPosition then makes the ViewPager rebuild its
 * pages from the cached data. A bottom popup posts a new follow-up comment and patches the card's
 * counter and comment lines in place.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.PublicAnswerActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.iosdialog.DialogBuilder;
import com.quaritra.vote.asyncTasks.AnswerDetailSameViewAsyncTask;
import com.quaritra.vote.asyncTasks.CommenceListAsyncTask;
import com.quaritra.vote.asyncTasks.DoCommenceAsyncTask;
import com.quaritra.vote.entity.CommenceItem;
import com.quaritra.vote.entity.CommenceList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FriendDataItem;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicAnswerItem;
import com.quaritra.vote.entity.SameViewPeople;
import com.quaritra.vote.entity.SameViewPeopleList;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.VoteUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.KeyBoardUtils;
import com.quaritra.vote.util.usu.T;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

import java.util.ArrayList;

/**
 * Fills its inherited fields in the constructor and keeps only one field of its own, the
 * page-rebuild counter used by getItemPosition.
 */
public class DetailsFriendPicAnswerAdapter extends SuperFriendAnswerAdapter {

	/**
	 * How many more getItemPosition calls should still answer POSITION_NONE; reset to getCount()
	 * on every notifyDataSetChanged.
	 */
	private int mChildCount = 0;

	/**
	 * Both cache arrays are sized from getTotal() once, here, and indexed by page position, so a
	 * later change to the total does not resize them.
	 */
	public DetailsFriendPicAnswerAdapter(Context context, final VotePublicAnswer votePublicAnswer, String questionId, String voteTitle, Vote vote) {
		this.voteTitle = voteTitle;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.votePublicAnswer = votePublicAnswer;
		imageLoader = ImageLoader.getInstance();
		this.questionId = questionId;
		sameViewPeopleLists = new SameViewPeopleList[votePublicAnswer.getTotal()];
		commenceLists = new CommenceList[votePublicAnswer.getTotal()];
		this.vote = vote;
	}
	
	/**
	 * instantiateItem adds the page view itself to the pager, so that same object is what gets
	 * removed here.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		// Caps the page count at five: a total of 3 gives 3 pages, a total of 12 gives 5.
		return votePublicAnswer.getTotal() <= 5 ? votePublicAnswer.getTotal() : 5;
	}

	@SuppressLint("UseSparseArrays") @Override
	public Object instantiateItem(View contentView, final int position) {
		// Three outcomes: null for an empty list, the summary page at position 4 when the total
		// exceeds five, and an answer card otherwise.
		View v = null;
		final int total = votePublicAnswer.getTotal();
		if (total == 0 && position == 0) {
			return null;
		} else if (total > 5 && position == 4) {
			v = inflater.inflate(R.layout.details_answer_item_img_more, null);
			// The layout has ten fixed avatar and nickname slots, filled by index from the loaded
			// answers.
			ImageView[] heads = new ImageView[10];
			heads[0] = (ImageView) v.findViewById(R.id.head_1);
			heads[1] = (ImageView) v.findViewById(R.id.head_2);
			heads[2] = (ImageView) v.findViewById(R.id.head_3);
			heads[3] = (ImageView) v.findViewById(R.id.head_4);
			heads[4] = (ImageView) v.findViewById(R.id.head_5);
			heads[5] = (ImageView) v.findViewById(R.id.head_6);
			heads[6] = (ImageView) v.findViewById(R.id.head_7);
			heads[7] = (ImageView) v.findViewById(R.id.head_8);
			heads[8] = (ImageView) v.findViewById(R.id.head_9);
			heads[9] = (ImageView) v.findViewById(R.id.head_10);
			TextView[] nickNames = new TextView[10];
			nickNames[0] = (TextView) v.findViewById(R.id.nick_name1);
			nickNames[1] = (TextView) v.findViewById(R.id.nick_name2);
			nickNames[2] = (TextView) v.findViewById(R.id.nick_name3);
			nickNames[3] = (TextView) v.findViewById(R.id.nick_name4);
			nickNames[4] = (TextView) v.findViewById(R.id.nick_name5);
			nickNames[5] = (TextView) v.findViewById(R.id.nick_name6);
			nickNames[6] = (TextView) v.findViewById(R.id.nick_name7);
			nickNames[7] = (TextView) v.findViewById(R.id.nick_name8);
			nickNames[8] = (TextView) v.findViewById(R.id.nick_name9);
			nickNames[9] = (TextView) v.findViewById(R.id.nick_name10);
			TextView total_msg = (TextView) v.findViewById(R.id.total_msg);
			Button see_more = (Button) v.findViewById(R.id.see_more);
			ImageView head_10_more = (ImageView) v.findViewById(R.id.head_10_more);
			total_msg.setText(total + "位好友已参与");
			// The marker image appears only when more friends took part than the ten slots can
			// show.
			if (total > 10) {
				head_10_more.setVisibility(View.VISIBLE);
			} else {
				head_10_more.setVisibility(View.GONE);
			}
			ArrayList<PublicAnswerItem> answers = votePublicAnswer.getResult();
			// The loop is bounded by the loaded result list, not by the total. With 7 loaded
			// answers, slots 0 to 6 are filled and the parent rows of slots 7 to 9 are hidden.
			for (int i = 0; i < 10; i ++) {
				if (i < answers.size()) {
					imageLoader.displayImage(StringUtil.getImageUrl(answers.get(i).getHeadimage()), heads[i],ImageloaderUtil.getCircleHeadrOptions());
					nickNames[i].setText(answers.get(i).getNickname());
				} else {
					View parent = (View) heads[i].getParent();
					parent.setVisibility(View.GONE);
				}
			}
			see_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, PublicAnswerActivity.class);
					// parseInt throws NumberFormatException if questionId is not a decimal
					// integer, while the answer card below passes the same id on as a String.
					intent.putExtra("questionID", Integer.parseInt(questionId));
					intent.putExtra("votetitile", voteTitle);
					context.startActivity(intent);
					BaseActivity.mNextPage((Activity) context);
				}
			});

			((ViewPager) contentView).addView(v, 0);
			return v;
		} else {
			// An answer card is built for the item at the same position in the result list, so
			// that list must hold at least getCount() entries.
			v = inflater.inflate(R.layout.details_answer_item_img, null);
			// 大家回答的是否正确
			final View answer_rw_layout = v.findViewById(R.id.answer_rw_layout);
            final ImageView answer_rw_img = (ImageView) v.findViewById(R.id.answer_rw_img);
            final TextView answer_rw_tip = (TextView) v.findViewById(R.id.answer_rw_tip);
			ImageView card_more = (ImageView) v.findViewById(R.id.card_more);
			ImageView answer_head = (ImageView) v.findViewById(R.id.answer_head);
			TextView nick_name = (TextView) v.findViewById(R.id.nick_name);
			LinearLayout img_linearlayout = (LinearLayout) v.findViewById(R.id.img_linearlayout);
			// 追问区域
			TextView same_answer_friend = (TextView) v.findViewById(R.id.same_answer_friend); // 该好友视图
			View friend_answer_layout = v.findViewById(R.id.friend_answer_layout); // 好友视图布局
			ImageView[] friend_heads = new ImageView[5]; // 同视图好友
			friend_heads[0] = (ImageView) v.findViewById(R.id.friend_head1);
			friend_heads[1] = (ImageView) v.findViewById(R.id.friend_head2);
			friend_heads[2] = (ImageView) v.findViewById(R.id.friend_head3);
			friend_heads[3] = (ImageView) v.findViewById(R.id.friend_head4);
			friend_heads[4] = (ImageView) v.findViewById(R.id.friend_head5);
			// 对该好友的追问
			final TextView zhuiwen_count = (TextView) v.findViewById(R.id.zhuiwen_count); // 追问数量
			final View comment_layout = v.findViewById(R.id.comment_layout); // 评论区域
			final TextView comment1 = (TextView) v.findViewById(R.id.comment1);
			final TextView comment2 = (TextView) v.findViewById(R.id.comment2);
			final TextView zhuiwentv = (TextView) v.findViewById(R.id.zhuiwentv); // 追问按钮

			// Marked final because the click listeners and async callbacks created below capture
			// it.
			final PublicAnswerItem item = votePublicAnswer.getResult().get(position);

			/*************** 是否回答正确 **********************/
			if(vote != null && vote.getWrapperType() == 1 && vote.isVoted()) {
				// A badge can appear only when one of three conditions holds. Type 0 needs a
				// non-empty right-answer list. Type 1 needs the end-date text to equal the literal
				// shown. Type 2 needs a non-zero publish time that is already in the past. If none
				// holds, the badge keeps the visibility it was inflated with.
				if( (voteHasRightAnswer(votePublicAnswer) && vote.getGongbuType() == 0)
						|| (vote.getGongbuType() == 1 && vote.getEndDate().equals("已结束"))
						|| (vote.getGongbuType() == 2 && votePublicAnswer.getGongbuDate() != 0 && votePublicAnswer.getGongbuDate() < System.currentTimeMillis())) {
					// 1 means right, 2 means wrong, and 0 means no right answer is set; 0 hides
					// the badge and shows a toast only in debug mode.
					final int isRight = answerIsRight(item);
					if(isRight == 1) {
						answer_rw_layout.setVisibility(View.VISIBLE);
						answer_rw_img.setImageResource(R.drawable.answer_right);
						answer_rw_tip.setText("恭喜，答对了！");
					} else if(isRight == 2) {
						answer_rw_layout.setVisibility(View.VISIBLE);
						answer_rw_img.setImageResource(R.drawable.answer_wrong);
						answer_rw_tip.setText("遗憾，答错了！");
					} else {
						answer_rw_layout.setVisibility(View.GONE);
						if(Consts.DebugModel) {
							T.show(context, "好友回答判断回答正确还是错误出错", 1000);
						}
					}
					// Only the viewer's own answer gets a clickable badge. Other cards clear the
					// listener, so a badge never opens a dialog for someone else's answer.
					if(item.getIsme() == 1) {
						answer_rw_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								DialogBuilder builder = new DialogBuilder(context);
								if(isRight == 1) {
									// For a right answer, the dialog shows the signed-in user's
									// avatar and name, not the answer item's. An empty reward
									// description swaps the text for a placeholder background.
									Dialog dialog = builder.setContentView(R.layout.dialog_reward).setFullWindow(true).build();
									ImageView head = (ImageView)dialog.findViewById(R.id.answer_head);
									TextView nickname = (TextView) dialog.findViewById(R.id.answer_nickname);
									TextView reward_content = (TextView) dialog.findViewById(R.id.reward_content);
									ImageLoader.getInstance().displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head,ImageloaderUtil.getCircleHeadrOptions());
									if(StringUtil.isEmpty(vote.getRewardDescription())) {
										reward_content.setText("");
										reward_content.setBackgroundResource(R.drawable.reward_empty);
									} else {
										reward_content.setText(vote.getRewardDescription());
									}
									nickname.setText(PageState.getInstance().getUserInfo().getUserName());
									dialog.show();
								} else if(isRight == 2) {
									Dialog dialog = builder.setContentView(R.layout.dialog_reward_wrong).setFullWindow(true).build();
									TextView right_answer_title = (TextView) dialog.findViewById(R.id.right_answer_title);
									LinearLayout right_img_content = (LinearLayout) dialog.findViewById(R.id.right_img_content);
									HorizontalScrollView right_image_scrollview = (HorizontalScrollView) dialog.findViewById(R.id.right_image_scrollview);
									StringBuffer answerStr = new StringBuffer();
									Item rightItem;
									// checkVoteType picks the layout. Case 1 lists the right item
									// titles as text joined by "；" and hides the image strip. Case
									// 2 writes labels such as "图3 图5 " and adds one image view per
									// right item. Any other result shows the dialog with its
									// layout defaults.
									switch (VoteUtil.checkVoteType(vote.getType())) {
									case 1:
										right_image_scrollview.setVisibility(View.GONE);
										right_img_content.setVisibility(View.GONE);
										for(int i = 0;i<votePublicAnswer.getRightAnswerArray().size();i++) {
											rightItem = votePublicAnswer.getRightAnswerArray().get(i);
											if(i !=0) answerStr.append("；");
											answerStr.append(rightItem.getItem_title()+"");
										}
										right_answer_title.setText(answerStr);
										break;
									case 2:
										for(int i = 0;i<votePublicAnswer.getRightAnswerArray().size();i++) {
											rightItem = votePublicAnswer.getRightAnswerArray().get(i);
											answerStr.append("图").append(rightItem.getItem_index()).append(" ");
										}
										right_answer_title.setText(answerStr);
										for(int j = 0;j<votePublicAnswer.getRightAnswerArray().size();j++) {
											rightItem = votePublicAnswer.getRightAnswerArray().get(j);
											View itemView = inflater.inflate(R.layout.answer_item_image_layout, null);
											ImageView iv = (ImageView) itemView.findViewById(R.id.item_image);
											TextView it = (TextView) itemView.findViewById(R.id.item_desc);
											// For these three vote types every choice shares the
											// question's single image and is told apart by its
											// title. The other types show each item's own image.
											if(vote.getType() == 1002001
													|| vote.getType() == 1001003
													|| vote.getType() == 1001001) {
												ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getQuestion_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
												it.setText(rightItem.getItem_title());
											} else {
												TextView sortIndexTV = (TextView) itemView.findViewById(R.id.sort_index_tv);
												// Sort-type votes number each image from 1 and
												// colour a 25dp badge by rank, so the first right
												// item shows "1" in the colour for index 0.
												if(vote.getType() == 1003003) {
													sortIndexTV.setText(String.valueOf(j + 1));
													int color = Pic_SortVote.getSortindexcolor(j);
													StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(DensityUtils.dp2px(context,25), 0, 0, color);
													sortIndexTV.setBackgroundDrawable(sd);
													sortIndexTV.setVisibility(View.VISIBLE);
												} else {
													sortIndexTV.setVisibility(View.GONE);
												}
												ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(rightItem.getItem_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
												if(StringUtil.isEmpty(rightItem.getItem_image_description())){
													it.setVisibility(View.GONE);
												} else {
													it.setVisibility(View.VISIBLE);
													it.setText(rightItem.getItem_image_description());
												}
											}
											right_img_content.addView(itemView);
										}
										break;
									default:
										break;
									}
									dialog.show();
								}
							}
						});
					} else  {
						answer_rw_layout.setOnClickListener(null);
					}
				}
			} else {
				answer_rw_layout.setVisibility(View.GONE);
			}

			// These four flags decide which actions moreOperation offers from the card's overflow
			// icon.
			int QUESTION_ISLOCALDISPLAY = votePublicAnswer.getQuestion_islocaldisplay();
			int ANSWER_PERMISSION = item.getAnswer_permission();
			int ANSWRE_IS_OPEN_ANSWER = item.getIs_open_answer();
			int IS_ME = item.getIsme();

			moreOperation(card_more, item, QUESTION_ISLOCALDISPLAY, ANSWER_PERMISSION, ANSWRE_IS_OPEN_ANSWER, IS_ME);
			zhuiwentv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The answering friend is both the comment target and the answer owner, so the
					// same id is passed twice.
					String answerUserID = String.valueOf(item.getFriendID());
					String answerLogID = String.valueOf(item.getLogID());
					String toUserID = String.valueOf(item.getFriendID());
					DetailsFriendTextAnswerAdapter.commenceCallback commenceCallback = new DetailsFriendTextAnswerAdapter.commenceCallback() {

						@Override
						public void commenceSuccess(String commentContent) {
							// Reads the count back from the label by stripping its prefix, so
							// "追问3" becomes "追问 4". The label must hold nothing but that prefix
							// and an integer, or parseInt throws.
							int zhuiwenCount = Integer.parseInt(zhuiwen_count.getText().toString().replace("追问", "").trim());
							zhuiwen_count.setText("追问 " + String.valueOf(zhuiwenCount + 1));
							// Clearing the cache makes the next instantiateItem for this position
							// refetch the comment list, which then includes the new comment.
							commenceLists[position] = null;
							comment_layout.setVisibility(View.VISIBLE);
							// The previous first comment moves down to the second line and the new
							// one goes on top, as "username:content".
							comment2.setText(comment1.getText().toString());

							comment1.setText(PageState.getInstance().getUserInfo().getUserName() + ":" + commentContent);

							if (StringUtil.isEmpty(comment1.getText().toString())) {
								comment1.setVisibility(View.GONE);
							} else {
								comment1.setVisibility(View.VISIBLE);
							}
							if (StringUtil.isEmpty(comment2.getText().toString())) {
								comment2.setVisibility(View.GONE);
							} else {
								comment2.setVisibility(View.VISIBLE);
							}						
						}
					};
					showZhuiWenPopwindow(v,toUserID,answerUserID,questionId,answerLogID,commenceCallback);
				}
			});
			// 设置头像
			imageLoader.displayImage(StringUtil.getImageUrl(item.getHeadimage()), answer_head,ImageloaderUtil.getCircleHeadrOptions());
			nick_name.setText(item.getNickname());
			// 加载图片信息
			for (int i = 0; i < item.getItems().size(); i ++) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View itemView = inflater.inflate(R.layout.answer_item_image_layout, null);
				ImageView iv = (ImageView) itemView.findViewById(R.id.item_image);
				TextView it = (TextView) itemView.findViewById(R.id.item_desc);
				if(vote.getType() == 1002001
						|| vote.getType() == 1001003
						|| vote.getType() == 1001001) {
					ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getQuestion_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
					// This check is always true inside a loop over the same list; it only guards
					// reading the title at index i.
					if(item.getItems() != null && item.getItems().size() >0 ){
						it.setVisibility(View.VISIBLE);
						String result = item.getItems().get(i).getItem_title();
						it.setText(result);
					}
				} else {
					TextView sortIndexTV = (TextView) itemView.findViewById(R.id.sort_index_tv);
					// Sort votes show the user's rank order: item i gets the badge number i + 1
					// and its rank colour.
					if(vote.getType() == 1003003) {
						sortIndexTV.setText(String.valueOf(i + 1));
						int color = Pic_SortVote.getSortindexcolor(i);
						StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(DensityUtils.dp2px(context,25), 0, 0, color);
						sortIndexTV.setBackgroundDrawable(sd);
						sortIndexTV.setVisibility(View.VISIBLE);
					} else {
						sortIndexTV.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(item.getItems().get(i).getItem_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
					if(StringUtil.isEmpty(item.getItems().get(i).getItem_image_description())){
						it.setVisibility(View.GONE);
					} else {
						it.setVisibility(View.VISIBLE);
						it.setText(item.getItems().get(i).getItem_image_description());
					}
				}
				img_linearlayout.addView(itemView);
			}
			// 同视图好友和追问
			if (sameViewPeopleLists[position] == null) {
				AnswerDetailSameViewAsyncTask answerDetailSameViewAsyncTask = new AnswerDetailSameViewAsyncTask(
						context, questionId, String.valueOf(item.getFriendID()));
				AnswerDetailSameViewAsyncTask.SameViewResultCallBack resultCallBack = new AnswerDetailSameViewAsyncTask.SameViewResultCallBack() {

					@Override
					public void success(SameViewPeopleList result) {
						// Caching the result and then calling notifyDataSetChanged rebuilds the
						// page, and the rebuild takes the else branch below.
						sameViewPeopleLists[position] = result;
						notifyDataSetChanged();
					}
					@Override
					public void proExecute() {

					}
					@Override
					public void fail(String msg) {

					}
				};
				answerDetailSameViewAsyncTask.setResultCallBack(resultCallBack);
				answerDetailSameViewAsyncTask.execute();
			} else {
				// An empty or null person list hides the whole same-view row.
				ArrayList<SameViewPeople> list = sameViewPeopleLists[position].getPersonList();
				if (list == null || list.size() == 0) {
					same_answer_friend.setVisibility(View.GONE);
					friend_answer_layout.setVisibility(View.GONE);
				} else {
					same_answer_friend.setVisibility(View.VISIBLE);
					friend_answer_layout.setVisibility(View.VISIBLE);
					// With more than five people, slots 0 to 3 show avatars and slot 4 shows the
					// "more" image. With five or fewer, only the first list.size() slots are
					// shown. For example, 7 people give four avatars and the marker, and 3 people
					// give slots 0 to 2 shown and slots 3 and 4 hidden.
					for (int i = 0; i < 5; i ++) {
						friend_heads[i].setVisibility(View.VISIBLE);
						if (list.size() > 5) {
							if (i < 4) {
								imageLoader.displayImage(StringUtil.getImageUrl(list.get(i).getHeadimage()), friend_heads[i],ImageloaderUtil.getCircleHeadrOptions());
							} else {
								friend_heads[i].setImageResource(R.drawable.answer_head_more2);
							}
						} else {
							if (i < list.size()) {
								friend_heads[i].setVisibility(View.VISIBLE);
								imageLoader.displayImage(StringUtil.getImageUrl(list.get(i).getHeadimage()), friend_heads[i],ImageloaderUtil.getCircleHeadrOptions());
							} else {
								friend_heads[i].setVisibility(View.GONE);
							}
						}
					}
				}
			}
			// 获取追问列表
			if (commenceLists[position] == null) {
				comment_layout.setVisibility(View.GONE);
				String answerLogID = String.valueOf(item.getLogID());
				CommenceListAsyncTask commenceListAsyncTask = new CommenceListAsyncTask(context, questionId, answerLogID, "1", "2");
				CommenceListAsyncTask.CommenceListCallBack commenceListCallBack = new CommenceListAsyncTask.CommenceListCallBack() {
					@Override
					public void success(CommenceList result) {
						commenceLists[position] = result;
						notifyDataSetChanged();
					}
					@Override
					public void perExetute() {

					}
					@Override
					public void fail() {

					}
				};
				commenceListAsyncTask.setCallBack(commenceListCallBack);
				commenceListAsyncTask.execute();
			} else if (commenceLists[position].getList() == null || commenceLists[position].getList().size() == 0) {
				comment_layout.setVisibility(View.GONE);
				zhuiwen_count.setText("追问0");
			} else {
				comment_layout.setVisibility(View.VISIBLE);
				// The counter uses the server total, which can be larger than the number of
				// comments shown here.
				zhuiwen_count.setText("追问" + commenceLists[position].getTotal());
				// At most the first two comments are shown, each as "nickname: content".
				if (commenceLists[position].getList().size() < 2) {
					CommenceItem commenceItem = commenceLists[position].getList().get(0);
					String comment1String = commenceItem.getNickname() + ": " + commenceItem.getContent();
					comment1.setText(comment1String);
					comment1.setVisibility(View.VISIBLE);
					comment2.setVisibility(View.GONE);
				} else {
					comment1.setVisibility(View.VISIBLE);
					comment2.setVisibility(View.VISIBLE);
					CommenceItem commenceItem1 = commenceLists[position]
							.getList().get(0);
					String comment1String = commenceItem1.getNickname() + ": " + commenceItem1.getContent();
					comment1.setText(comment1String);
					CommenceItem commenceItem2 = commenceLists[position]
							.getList().get(1);
					String comment2String = commenceItem2.getNickname() + ": " + commenceItem2.getContent();
					comment2.setText(comment2String);
				}
			}
			// 点击事件
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PublicAnswerDetailActivity.class);
					intent.putExtra("VOTE_TITLE", voteTitle);
					intent.putExtra("QUESTION_ID", questionId);
					intent.putExtra("ANDSWER_USERID", String.valueOf(item.getFriendID()));
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
			
			ViewPager viewPager = (ViewPager) contentView;
			// Inserted at child index 0; the pager places pages by position, not by child order.
			viewPager.addView(v, 0);
			
			return v;
		}

	}


	/**
	 * Returns 0 when no right answer is set, 1 when right and 2 when wrong. The item counts must
	 * match first; if they differ the answer is wrong.
	 */
	private int answerIsRight(PublicAnswerItem item) {
		ArrayList<Item> rightList = votePublicAnswer.getRightAnswerArray();
		ArrayList<Item> userList = item.getItems();
		if(rightList == null || rightList.size() == 0) {
			return 0;
		}
		else if(userList.size() == rightList.size()) {
			// Sort votes compare indexes position by position. With right [2,5] and user [5,2],
			// index 0 differs and the result is 2.
			if(vote.getType() == 1003003) {
				for(int i = 0;i<rightList.size();i++) {
					if(userList.get(i).getItem_index() != rightList.get(i).getItem_index()) {
						return 2;
					}
				}
				return 1;
			} else {
				// The other types ignore order: with equal sizes, the answer is right if every
				// right index appears among the user's indexes, so [5,2] against [2,5] gives 1.
				ArrayList<Integer> rightArr = getIndexArr(rightList);
				ArrayList<Integer> userArr = getIndexArr(userList);
				for(int i = 0;i<rightArr.size();i++) {
					if(!userArr.contains(rightArr.get(i))) {
						return 2;
					}
				}
				return 1;
			}
		} else {
			return 2;
		}
	}

	/**
	 * Copies each item's index into a new list in the same order.
	 */
	public ArrayList<Integer> getIndexArr(ArrayList<Item> items) {
		ArrayList<Integer> arr = new ArrayList<Integer>();
		for(int i = 0;i<items.size();i++) {
			arr.add(items.get(i).getItem_index());
		}
		return arr;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void notifyDataSetChanged() {
		// Sets the counter before the super call, because the super call is what starts the
		// ViewPager's getItemPosition calls.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// For the next mChildCount calls, every page reports POSITION_NONE so the pager destroys
		// and rebuilds it from the caches. After that, it falls back to the default answer.
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}

		return super.getItemPosition(object);
	}

	/**
	 * Success and failure callbacks for a click action.
	 */
	interface ClickCallback {
		void success();
		void failed();
	}

	/**
	 * Receives one friend data item on a data refresh.
	 */
	public interface DataFreshListencer {
		void DataFresh(FriendDataItem experienceDataItem);
	}
	
	/**
	 * 追问评论弹出框
	 */
	@SuppressLint("InflateParams")
	protected void showZhuiWenPopwindow(final View body,final String toUserID,final String answerUserID,final String questionID,final String answerLogID,final DetailsFriendTextAnswerAdapter.commenceCallback callback) {
		// 加载评论互动布局
		View ppLayout = inflater.inflate(R.layout.detail_pop_comment_layout,null);
		// The callback is told the trimmed text the user sent, and the card uses it to add the new
		// comment line at the top.
		final EditText et = (EditText) ppLayout.findViewById(R.id.editText);
		final TextView send = (TextView) ppLayout.findViewById(R.id.send);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// The send button looks active only while the field holds at least one character,
				// trimmed or not. The click handler still trims the text before sending.
				int textCount = s.toString().length();
				if (textCount > 0) {
					send.setBackgroundResource(R.drawable.background_view_rounded_green);
					send.setTextColor(0xffffffff);
				} else {
					send.setBackgroundResource(R.drawable.background_view_rounded_search);
					send.setTextColor(0xff666666);
				}
			}
		});

		// Full-width and content-high. Being focusable lets the EditText take keyboard input
		// inside the popup.
		final PopupWindow pw = new PopupWindow(ppLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setFocusable(true);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw.setAnimationStyle(R.style.PopWinAnimation);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// Hides the keyboard 20 ms after the popup closes, using the window token of the
				// view that opened the popup.
				body.postDelayed(new Runnable() {

					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(body.getWindowToken(), 0);
					}
				}, 20);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String commenContent = et.getText().toString().trim();
				// Blank or whitespace-only text does nothing; the popup stays open.
				if(!StringUtil.isEmpty(commenContent)) {
					String userID = PageState.getInstance().getUserInfo().getUserId();
					String atPersonList = null;
					DoCommenceAsyncTask.DoCommenceCallBack commenceCallBack = new DoCommenceAsyncTask.DoCommenceCallBack() {
						@Override
						public void success(String result) {
							((TextView)v).setText("发送");
							// Success restores the button, passes the text to the card callback
							// and then closes the popup. A failure restores the button and shows a
							// toast but keeps the popup and its text.
							v.setClickable(true);
							Log.i("log", "result: " + result);
							callback.commenceSuccess(commenContent);
							pw.dismiss();
						}
						@Override
						public void perExetute() {
							((TextView)v).setText("发送中");
							// Disabled while the request runs, so repeated taps do not send the
							// comment twice.
							v.setClickable(false);
						}
						@Override
						public void fail(String msg) {
							((TextView)v).setText("发送");
							v.setClickable(true);
							Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
						}
					};
					DoCommenceAsyncTask asyncTask = new DoCommenceAsyncTask(context, userID,toUserID, answerLogID,commenContent, atPersonList, questionID, String.valueOf(1), answerUserID);
					asyncTask.setCommenceCallBack(commenceCallBack);

					asyncTask.execute();
				}
			}
		});
		// Shown at the bottom of the window that holds the popup's own content view; the keyboard
		// is opened right after.
		pw.showAtLocation(et, Gravity.BOTTOM, 0, 0);
		KeyBoardUtils.openKeybord(et, context);
	}
	
	private boolean voteHasRightAnswer(VotePublicAnswer publicPerson) {
		// Null and empty both count as no right answer.
		if(publicPerson.getRightAnswerArray() == null || publicPerson.getRightAnswerArray().size() == 0) {
			return false;
		} else {
			return true;
		}
	}
}
