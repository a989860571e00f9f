/*
 * Base pager adapter that holds the state for friend answer cards and the shared logic behind each
 * card's more button. moreOperation decides which action the button offers, if any, from the
 * question's display flags, the answer's open flag and whether the answer belongs to the user. The
 * action runs through showMoreOperationDialog, which shows a one-option dialog and calls back on
 * confirm. Confirming starts DoAnonAsyncTask to switch the user's own answer between public and
 * anonymous, or DoPublicAsyncTask to ask a friend to make theirs public. Toggle results update the
 * PublicAnswerItem and call notifyDataSetChanged.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.DialogUtil;
import com.quaritra.vote.asyncTasks.DoAnonAsyncTask;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask;
import com.quaritra.vote.entity.CommenceList;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicAnswerItem;
import com.quaritra.vote.entity.SameViewPeopleList;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.util.JSONUtil;

public abstract class SuperFriendAnswerAdapter extends PagerAdapter {
	/**
	 * context is cast to Activity for dialogs, tasks and toasts, and votePublicAnswer must be set
	 * before moreOperation runs.
	 */
	protected Context context;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader;
	protected Vote vote;
	protected VotePublicAnswer votePublicAnswer;
	protected String questionId;
	protected String voteTitle;
	protected SameViewPeopleList[] sameViewPeopleLists;
	protected CommenceList[] commenceLists;
	protected static final int MAX_SHOW_PAGE_COUNT=5;
	/**
	 * Acts only when the vote's local-display flag is 0, or when QUESTION_ISLOCALDISPLAY is
	 * nonzero and ANSWER_PERMISSION is 2; && binds before ||. Outside the three handled cases,
	 * card_more's visibility and listener are left as they were.
	 */
	protected void moreOperation(ImageView card_more, final PublicAnswerItem item,int QUESTION_ISLOCALDISPLAY,int ANSWER_PERMISSION,int ANSWRE_IS_OPEN_ANSWER,int IS_ME){
		if (votePublicAnswer.getQuestion_islocaldisplay() == 0
				|| QUESTION_ISLOCALDISPLAY != 0 && ANSWER_PERMISSION == 2) {
			// An open flag of 0 means anonymous: the owner may publish the answer, and anyone else
			// may only request that it be published.
			if (ANSWRE_IS_OPEN_ANSWER == 0) {
				// 匿名
				if (IS_ME == 1) {
					// 用户自己的答案，可以公开
					card_more.setVisibility(View.VISIBLE);
					card_more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ClickListener l1 = new ClickListener() {

								@Override
								public void OnClick() {
									// The target state is read from the item when the option is
									// tapped: an answer that is currently open (1) sends "0", and
									// any other value sends "1".
									final DoAnonAsyncTask doAnonAsyncTask = new DoAnonAsyncTask(
											(Activity) context, questionId,
											item.getIs_open_answer() == 1 ? "0"
													: "1");
									doAnonAsyncTask
											.setCallBack(new DoAnonAsyncTask.DoAnonOrPublicCallBack() {

												@Override
												public void perExetute() {

												}

												@Override
												public void modifyFail(
														String errorMsg) {
													Toast
															.makeText(
																	(Activity) context,
																	errorMsg,
																	Toast.LENGTH_SHORT)
															.show();
												}

												// Success callbacks update both the open flag and
												// the avatar shown, then call notifyDataSetChanged
												// so the pager redraws the card. Failure only shows
												// the server's message.
												@Override
												public void openAnswerSuccess() {
													item.setIs_open_answer(1);
													Toast
															.makeText(
																	(Activity) context,
																	"公开成功",
																	Toast.LENGTH_SHORT)
															.show();
													// The user's own avatar comes from the PageState
													// singleton; becoming anonymous puts a fixed
													// anonymous avatar address in its place.
													item.setHeadimage(PageState
															.getInstance()
															.getUserInfo()
															.getUserImageUrlString());
													notifyDataSetChanged();
												}

												@Override
												public void anonAnswerSuccess() {
													item.setIs_open_answer(0);
													Toast
															.makeText(
																	(Activity) context,
																	"匿名成功",
																	Toast.LENGTH_SHORT)
															.show();
													item.setHeadimage("http://www.vote-app.example/images/nm_head.png");
													notifyDataSetChanged();
												}
											});
									doAnonAsyncTask.execute();
								}
							};
							showMoreOperationDialog("公开", l1);
						}
					});

				} else {
					// 好友答案，可以求公开
					card_more.setVisibility(View.VISIBLE);
					card_more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClickListener l1 = new ClickListener() {

								@Override
								public void OnClick() {
									// The request targets the friend's ID, passed as a string; it
									// does not change the item.
									DoPublicAsyncTask asyncTask = new DoPublicAsyncTask(
											(Activity) context, questionId,
											String.valueOf(item.getFriendID()));
									asyncTask
											.setCallBack(new DoPublicAsyncTask.DoPublicCallBack() {

												@Override
												public void success(
														String result) {
													// Success requires the response's integer result
													// field to equal 1. A missing field defaults to 0
													// and is reported as a failure, and the fail
													// callback does nothing.
													int resultCode = JSONUtil
															.getInt(result,
																	"result",
																	0);
													if (resultCode == 1) {
														Toast
																.makeText(
																		(Activity) context,
																		"求公开发送成功",
																		Toast.LENGTH_LONG)
																.show();
													} else {
														Toast
																.makeText(
																		(Activity) context,
																		"求公开发送失败,请稍后再试",
																		Toast.LENGTH_LONG)
																.show();
													}
												}

												@Override
												public void perExetute() {

												}

												@Override
												public void fail() {

												}

											});
									asyncTask.execute();
								}
							};
							showMoreOperationDialog("求公开", l1);
						}
					});
				}
			} else if (ANSWRE_IS_OPEN_ANSWER == 1 && IS_ME == 1) {
				// 公开，用户自己，可以匿名
				card_more.setVisibility(View.VISIBLE);
				card_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClickListener l1 = new ClickListener() {

							@Override
							public void OnClick() {
								final DoAnonAsyncTask doAnonAsyncTask = new DoAnonAsyncTask(
										(Activity) context, questionId,
										item.getIs_open_answer() == 1 ? "0"
												: "1");
								doAnonAsyncTask
										.setCallBack(new DoAnonAsyncTask.DoAnonOrPublicCallBack() {

											@Override
											public void perExetute() {

											}

											@Override
											public void modifyFail(
													String errorMsg) {
												Toast.makeText(context,
														errorMsg,
														Toast.LENGTH_SHORT)
														.show();
											}

											@Override
											public void openAnswerSuccess() {
												Toast.makeText(
														(Activity) context,
														"公开成功",
														Toast.LENGTH_SHORT)
														.show();
												item.setHeadimage(PageState
														.getInstance()
														.getUserInfo()
														.getUserImageUrlString());
												item.setIs_open_answer(1);
												notifyDataSetChanged();
											}

											@Override
											public void anonAnswerSuccess() {
												Toast.makeText(
														(Activity) context,
														"匿名成功",
														Toast.LENGTH_SHORT)
														.show();
												item.setHeadimage("http://www.vote-app.example/images/nm_head.png");
												item.setIs_open_answer(0);
												notifyDataSetChanged();
											}
										});
								doAnonAsyncTask.execute();
							}
						};
						showMoreOperationDialog("匿名", l1);
					}
				});
			}
		}
	}
	/**
	 * The single action that showMoreOperationDialog runs when its first option is tapped.
	 */
	public interface ClickListener {
		public void OnClick();
	}

	/**
	 * Reuses a three-row dialog from DialogUtil, showing only the first row, labelled msg1, plus
	 * cancel. The listener runs before dismiss, so the task starts while the dialog is still open;
	 * cancel only dismisses.
	 */
	protected void showMoreOperationDialog(String msg1,
			final ClickListener l1) {
		DialogUtil dialogUtil = new DialogUtil((Activity) context);
		
		final Dialog dialogUp = dialogUtil.makeFristPageDialog();
		dialogUp.findViewById(R.id.dialog_view);

		View tv1_layout = dialogUp.findViewById(R.id.tv1_layout);
		View tv2_layout = dialogUp.findViewById(R.id.tv2_layout);
		View tv3_layout = dialogUp.findViewById(R.id.tv3_layout);

		TextView tv1 = (TextView) dialogUp.findViewById(R.id.tv1);
		TextView tv2 = (TextView) dialogUp.findViewById(R.id.tv2);
		TextView tv3 = (TextView) dialogUp.findViewById(R.id.tv3);
		TextView tvCancel = (TextView) dialogUp
				.findViewById(R.id.cancel);
		tv1_layout.setVisibility(View.VISIBLE);
		tv2_layout.setVisibility(View.GONE);
		tv3_layout.setVisibility(View.GONE);

		tvCancel.setVisibility(View.VISIBLE);

		tv1.setText(msg1);

		tv1_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l1.OnClick();
				dialogUp.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUp.dismiss();
			}
		});

		dialogUp.show();
	}
}
