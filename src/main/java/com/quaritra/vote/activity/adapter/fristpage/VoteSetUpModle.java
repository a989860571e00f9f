/*
 * Binds one front-page vote-question item into its VoteSetUpViewHodler. The item's show type and
 * fields choose the source label, the coloured title, the counts, the time, the images and whether
 * the editor-recommend and more-operation views are visible. Click listeners set up here open
 * DetailsActivity, toggle the like through LoveVoteAsyncTask, expand or collapse the title, hand
 * the item to the adapter callback for more operations, and open a share dialog. The dialog's
 * WeiXin entries fetch a union id through GetOpenIDAsyncTask when PageState has none and store it
 * in PageState. They then call woChatShare, which downloads the share image, passes it to
 * WeiXinShare and records a share that was sent with SendMes2ServeTask.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.ShareFriendActivity;
import com.quaritra.vote.activity.VoteTypeSelectActivity;
import com.quaritra.vote.asyncTasks.DownLoadImage;
import com.quaritra.vote.asyncTasks.LoveVoteAsyncTask;
import com.quaritra.vote.asyncTasks.SendMes2ServeTask;
import com.quaritra.vote.asyncTasks.wxshare.GetOpenIDAsyncTask;
import com.quaritra.vote.entity.AtPerson;
import com.quaritra.vote.entity.FristPageListItem;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.WeiXinUserInfo;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.GetShareLinkUtil;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.ShowShareDialogUtil;
import com.quaritra.vote.util.ShowUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.bitmaputil.BitmapZipUtil;
import com.quaritra.vote.util.usu.NetUtils;
import com.quaritra.vote.wxapi.WeiXinShare;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件名: VoteSetUpModle 文件描述: 问题类型解析模型
 * 
 */
public class VoteSetUpModle extends AbstractModle {

	/**
	 * Intent extra key under which the question id is passed to VoteTypeSelectActivity and
	 * ShareFriendActivity from the share dialog.
	 */
	private final String ID = "QESTION_ID";
	private final String USERID = "USER_ID";
	/**
	 * Holds the result ShowUtil.show returned during the latest bind; the share click passes it on
	 * to ShowShareDialogUtil.BuildeDialog.
	 */
	boolean showwanyan = false;

	/**
	 * 获取显示内容
	 */
	@Override
	View getShowContentView(SuperViewHolder viewHolder, final Activity act,
			Object object, final FristPageAdapter.OperateCallback operateCallback) {
		// The holder must be a VoteSetUpViewHodler and the object a FristPageListItem, or these
		// casts throw; the method returns the holder's convertView once every field and listener
		// is set.
		final VoteSetUpViewHodler setUpViewHodler = (VoteSetUpViewHodler) viewHolder;
		final FristPageListItem item = (FristPageListItem) object;
		int fromType = item.getQuestion_platform_type();
		int type = item.getShowtype();
		// Only show types 1, 3 and 5 set the source label, and only for platform types 0, 2 and 5:
		// type 3 uses share wording, while types 1 and 5 use origin wording. Any other combination
		// leaves the label's current text unchanged.
		switch (type) {

		case 1:
			switch (fromType) {
			case 0:
				setUpViewHodler.fromtextview.setText("来自趣投票");
				break;
			case 5:
				setUpViewHodler.fromtextview.setText("微信发起");
				break;
			case 2:
				setUpViewHodler.fromtextview.setText("趣投票发起");
				break;

			default:
				break;
			}
			break;
		case 5:// 问答的编辑推荐
			switch (fromType) {
			case 0:
				setUpViewHodler.fromtextview.setText("来自趣投票");
				break;
			case 5:
				setUpViewHodler.fromtextview.setText("微信发起");
				break;
			case 2:
				setUpViewHodler.fromtextview.setText("趣投票发起");
				break;
			}

			break;
		case 3:
			switch (fromType) {
			case 0:
				setUpViewHodler.fromtextview.setText("趣投票分享");
				break;
			case 2:
				setUpViewHodler.fromtextview.setText("趣投票分享");
				break;
			case 5:
				setUpViewHodler.fromtextview.setText("微信分享");
				break;
			}
			break;
		default:
			break;
		}
		final ImageView favIcon = setUpViewHodler.icon_fav;
		final TextView favTV = setUpViewHodler.text_fav;
		// The like label shows the default word when the count string is "0" and the count itself
		// otherwise; the icon follows the like flag, where 1 selects the cancel-like image.
		favTV.setText(item.getIs_love().equals("0") ? "喜欢" : item.getIs_love());

		if (item.getIsLoveFlg() == 1) {
			favIcon.setImageResource(R.drawable.btn_cancellike_selector);
		} else {
			favIcon.setImageResource(R.drawable.btn_like_selector);
		}

		setUpViewHodler.viewmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started directly from the activity, so no new-task flag is needed here, unlike
				// the body click further down.
				Intent intent = new Intent(act, DetailsActivity.class);
				intent.putExtra("questionId", item.getQuestion_id());
				intent.putExtra("gotoMsglayout", true); // 进入评论界面进行评论
				act.startActivity(intent);
			}
		});

		setUpViewHodler.viewlike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoveVoteAsyncTask.LoveVoteCallback loveVoteCallback = new LoveVoteAsyncTask.LoveVoteCallback() {
					@Override
					public void success() {
						// Runs only after the server call succeeds, and flips the flag and count
						// locally. For example, count "3" with flag 0 becomes "4" with flag 1, and
						// "0" with flag 1 would drop to -1 and is clamped back to 0. The item
						// itself is updated, so a later bind of the same object shows the new
						// state.
						int count = Integer.valueOf(item.getIs_love());

						if (item.getIsLoveFlg() == 0) {
							favIcon.setImageResource(R.drawable.btn_cancellike_selector);
							item.setIsLoveFlg(1);
							++count;
						} else {
							favIcon.setImageResource(R.drawable.btn_like_selector);
							item.setIsLoveFlg(0);
							--count;
						}
						if (count < 0) {
							count = 0;
						}
						item.setIs_love(String.valueOf(count));
						// A count of "0" is mapped to the empty string so that isEmpty selects the
						// default like word; any other count is shown as it is.
						favTV.setText(StringUtil
								.isEmpty(item.getIs_love()
										.equals("0") ? "" : item.getIs_love()) ? "喜欢"
								: item.getIs_love());
					}

					@Override
					public void perloading() {

					}

					@Override
					public void failed(String msg) {
						Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
					}
				};
				// The question id is parsed from its string form to an int for the task; all UI
				// changes happen later, in the callback.
				LoveVoteAsyncTask asyncTask = new LoveVoteAsyncTask(act,
						Integer.valueOf(item.getQuestion_id()),
						loveVoteCallback);
				asyncTask.execute();
			}

		});

		long time = item.getAddtime();
		ArrayList<AtPerson> atpsersons = item.getAtPersonList();
		String title = "";
		String childrenstr = "";
		// Nicknames of the mentioned people are joined with "@" and the trailing separator is cut
		// off. For example, A and B give "A@B@" and then "A@B". With no mentions the title stays
		// empty.
		if (atpsersons != null && atpsersons.size() != 0) {
			for (AtPerson p : atpsersons) {
				title = title + p.getAtNickname() + "@";
			}
			title = title.trim().substring(0, title.trim().length() - 1);
		}

		int showType = item.getShowtype();
		// 获取相应问题信息
		String disription = item.getQuestion_description().trim();// 问题描述
		// 替换空白字符
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		// The \s* branch matches every whitespace run, including an empty one, so all whitespace
		// is removed, inner spaces too; for example, "a b\nc" becomes "abc".
		Matcher m = p.matcher(disription);
		disription = m.replaceAll("");

		String hint1 = "分享一个问题";
		String hint2 = "提出一个问题";
		// For show types 3 and 1, the description (or a type-specific placeholder when it is
		// empty) goes in front of the mentions. For example, "Hi" with "A@B" gives title "Hi@A@B"
		// and childrenstr "Hi". Every other type keeps childrenstr empty and the title as the bare
		// mention list.
		if (showType == 3) {
			if (!StringUtil.isEmpty(disription)) {
				childrenstr = disription;
				Log.i("description", "" + disription);
			} else {
				childrenstr = hint1;
			}
			if (StringUtil.isEmpty(title)) {
				title = childrenstr;
			} else {
				title = childrenstr + "@" + title;
			}

		}
		if(showType == 1){
			if (!StringUtil.isEmpty(disription)) { // 为空显示占位字符
				childrenstr = disription;
			} else {
				childrenstr = hint2;
			}

			if (StringUtil.isEmpty(title)) {
				title = childrenstr;
			} else {
				title = childrenstr + "@" + title;
			}
			Log.i("infostrtitle", "" + title);
			Log.i("childrenstr", "" + childrenstr);
			
		}

		// The first childrenstr.length() characters get text_color and the rest get text_bule; for
		// "Hi@A@B" that is range 0..2 and range 2..6. With an empty childrenstr the first span has
		// zero length and the whole title takes the second colour.
		SpannableString titleSpan = new SpannableString(title);
		titleSpan.setSpan(
				new ForegroundColorSpan(act.getResources().getColor(
						R.color.text_color)), 0, childrenstr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleSpan.setSpan(
				new ForegroundColorSpan(act.getResources().getColor(
						R.color.text_bule)), childrenstr.length(),
				title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		String contenttitle = item.getQuestion_tietle();
		// 来自来源的标题

		String scannerStr = item.getVisit_detail_count();
		// 浏览
		String particiStr = item.getQuestion_answer_count();
		// 参与人数

		String picstr = item.getQuestionImage();
		// The love and comment counts are expected as decimal strings; a count of zero shows the
		// default word instead of the number.
		int loveCount = Integer.parseInt(item.getIs_love());
		; // 喜欢
		int comCount = Integer.parseInt(item.getQuestion_comment_count()); // 评论
		Log.i("loveCount", "" + loveCount);
		Log.i("comCount", "" + comCount);
		// 设置分享默认文字
		setUpViewHodler.shareTextview.setText("分享");
		// 设置喜欢
		if (loveCount == 0) { // 为0 显示默认文字
			setUpViewHodler.likeTextView.setText("喜欢");
		} else {
			setUpViewHodler.likeTextView.setText(String.valueOf(loveCount));
		}
		// 评论
		if (comCount == 0) {
			setUpViewHodler.commeTextView.setText("评论");
		} else {
			setUpViewHodler.commeTextView.setText(String.valueOf(comCount));

		}

		// 设置时间
		if (time != 0) {
			// An add time of 0 leaves the time view unchanged; any other value is read by Date as
			// milliseconds since the epoch.
			String result = DateUtils.getTimeString(new Date(time));
			setUpViewHodler.timetextview.setText(result);
		}

		if (!StringUtil.isEmpty(title)) { // 展开收起功能
			setUpViewHodler.titletextView.setText(titleSpan);
			setUpViewHodler.titletextView.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					// A max line count of exactly 100 counts as expanded and collapses to 4 lines;
					// any other value, the starting one included, expands to 100.
					int count = setUpViewHodler.titletextView.getMaxLines();
					// 收回
					if (count == 100) {
						setUpViewHodler.titletextView.setMaxLines(4);
					} else {
						setUpViewHodler.titletextView.setMaxLines(100);
					}
				}
			});

		}

		// Type 5 replaces the title text with the trimmed description, or the question
		// placeholder, so no mention colouring shows. It also replaces the add time with the
		// creation time string, parsed as epoch milliseconds.
		if (showType == 5) {
			
			item.getQuestion_tietle(); // 文章标题
			Log.i("info_type_recommends", "" + showType);

			String description = item.getQuestion_description().trim();// 问题描述

			if (!StringUtil.isEmpty(description)) {
				setUpViewHodler.titletextView.setText(description);
			} else {
				description = hint2;
				setUpViewHodler.titletextView.setText(description);
			}

			setUpViewHodler.editerRecommende.setVisibility(View.VISIBLE);
			String comentTime = item.getCreatetime(); // 创建时间
			time = Long.parseLong(comentTime);
			if (time != 0) {
				String result = DateUtils.getTimeString(new Date(time));
				setUpViewHodler.timetextview.setText(result);
			}
		} else {
			// Visibility is set on both branches because the holder's view otherwise keeps
			// whatever visibility it was given before.
			setUpViewHodler.editerRecommende.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(contenttitle)) {
			setUpViewHodler.textContent.setText(contenttitle);
		}

		if (!StringUtil.isEmpty(scannerStr)) {
			// Shows views plus participants; for example, "120" and "30" give "150" followed by
			// the views suffix. Both strings are parsed as integers here.
			setUpViewHodler.scannerCount.setText(String.valueOf(Integer
					.parseInt(scannerStr)
					+ Integer.parseInt(particiStr))
					+ "浏览");
		}
		if (!StringUtil.isEmpty(particiStr)) {
			setUpViewHodler.partiCount.setText(particiStr + "人参与");
		}
		// With no picture path the holder shows the bundled default image rather than keeping an
		// earlier one.
		if (!StringUtil.isEmpty(picstr)) {
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(picstr),
					setUpViewHodler.showImage,
					ImageloaderUtil.getvotePic());
		} else {
			setUpViewHodler.showImage.setImageResource(R.drawable.moren);
		}
		Log.i("setUpViewHodlershowImage", "" + picstr);

		String userID = "";
		String currenid = "";
		try {

			// The stored user id is kept encrypted and is decrypted here; any exception is printed
			// and leaves the ids at their empty defaults.
			userID = UserAppUtils.decryptUserID(PageState.getInstance()
					.getUserInfo().getUserId());

			currenid = item.getVoteOwnerID();

			Log.i("userID", "userID=" + userID + "currenid" + currenid);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 根据问题状态设置分享按钮
		int questionlocaldis = Integer.parseInt(item
				.getQuestion_islocaldisplay());
		int isShowshare = item.getIsShowShare();
		currenid = item.getVoteOwnerID();
		int isclose = item.getIs_close();
		// ShowUtil.show gets the owner id, the local-display, share and close flags and the share
		// view, with 1 as the last argument; its boolean result is kept in showwanyan for the
		// dialog.
		showwanyan = ShowUtil.show(currenid, questionlocaldis, isShowshare,
				isclose, setUpViewHodler.viewShare, 1);

		// 进入分享列表
		setUpViewHodler.viewShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!act.isFinishing()) { // 判断当前页面是否销毁
					// 对话框设置显示

					int questionlocaldis = Integer.parseInt(item
							.getQuestion_islocaldisplay());
					int isShowshare = item.getIsShowShare();
					String currenid = item.getVoteOwnerID();
					int isclose = item.getIs_close();
					Log.i("StringValue","questionlocaldis="
							+ questionlocaldis + "isShowshare=" + isShowshare
							+ "currenid=" + currenid + "isclose=" + isclose);

					// Five listeners are passed in this order: open VoteTypeSelectActivity, open
					// ShareFriendActivity when online, share to WeiXin with mode 1, share with
					// mode 2, and only dismiss. Each listener that completes its action dismisses
					// the dialog itself.
					ShowShareDialogUtil.BuildeDialog(showwanyan, act,
							new ShowShareDialogUtil.OnClicKShowDialogLisener() {

								@Override
								public void adoutViewDoSomething(Dialog dialog) {
									// 区分投票类型
									
									 Intent intent2 = new
										 Intent(act.getApplicationContext(),
										 VoteTypeSelectActivity.class);
										// The question id goes under the ID key, which is the same
										// key the ShareFriendActivity entry uses.
										intent2.putExtra(ID,
										 item.getQuestion_id());
										 act.startActivity(intent2);
									dialog.dismiss();	
								}
							}, new ShowShareDialogUtil.OnClicKShowDialogLisener() {

								@Override
								public void adoutViewDoSomething(Dialog dialog) {
									// Without a network the dialog stays open and only a toast is
									// shown.
									if (NetUtils.isConnected(act
											.getApplicationContext())) {
										Intent intent2 = new Intent(
												act.getApplicationContext(),
												ShareFriendActivity.class);
										intent2.putExtra(ID,
												item.getQuestion_id());
										act.startActivity(intent2);
										dialog.dismiss();
									} else {
										Toast.makeText(act, "网络不可用", 1000).show();
									}
								}
							}, new ShowShareDialogUtil.OnClicKShowDialogLisener() {

								@Override
								public void adoutViewDoSomething(Dialog dialog) {
									// An empty or "0" union id means none has been fetched yet, so
									// one is requested first. On success it is stored in PageState
									// before sharing, because woChatShare builds its link from the
									// union id held in PageState.
									String ioenid = PageState.getInstance()
											.getUserInfo().getUnioID();
									if (StringUtil.isEmpty(ioenid)
											|| "0".equals(ioenid)) {
										GetOpenIDAsyncTask
												.getWXOpenId(new GetOpenIDAsyncTask.GetOpenIdSuccess() {

													@Override
													public void getOpenIdSuccess(
															WeiXinUserInfo userInfo) {
														PageState
																.getInstance()
																.getUserInfo()
																.setUnioID(
																		userInfo.getUnionid());
														woChatShare(
																act.getApplicationContext(),
																1,
																item.getQuestion_tietle(),
																item.getQuestion_description(),
																GetShareLinkUtil
																		.GetShareLink(
																				item.getQuestion_id(),
																				userInfo.getUnionid(),
																				item.getModelType()),
																item.getQuestion_id(),
																picstr,item.getModelType());
														dialog.dismiss();
													}

													@Override
													public void getOpenIdfailed(
															String msg) {
														// On a failed union id request nothing is shared:
														// the dialog closes and a toast is shown.
														dialog.dismiss();
														Toast.makeText(
																act.getApplicationContext(),
																"获取openid失败",
																1000)
																.show();

													}
												});
									} else {
										woChatShare(
												act.getApplicationContext(),
												1,
												item.getQuestion_tietle(),
												item.getQuestion_description(),
												GetShareLinkUtil.GetShareLink(
														item.getQuestion_id(),
														ioenid,
														item.getModelType()),
												item.getQuestion_id(), picstr,item.getModelType());
										dialog.dismiss();
									}
								}
							}, new ShowShareDialogUtil.OnClicKShowDialogLisener() {

								@Override
								public void adoutViewDoSomething(Dialog dialog) {
									String ioenid = PageState.getInstance()
											.getUserInfo().getUnioID();
									// Same union id check as the previous entry with the branches
									// swapped; this path shares with mode 2.
									if (!StringUtil.isEmpty(ioenid)
											&& !"0".equals(ioenid)) {
										Log.i("shareToFriendsWZ", "OPEN_ID");

										// 已经存在OPEN_ID
										woChatShare(
												act.getApplicationContext(),
												2,
												item.getQuestion_tietle(),
												item.getQuestion_description(),
												GetShareLinkUtil.GetShareLink(
														item.getQuestion_id(),
														ioenid,
														item.getModelType()),
												item.getQuestion_id(), picstr,item.getModelType());
										dialog.dismiss();
									} else {
										Log.i("shareToFriendsWZ",
												"START_NO_OPEN_ID");

										// 没有获取ioenid
										GetOpenIDAsyncTask
												.getWXOpenId(new GetOpenIDAsyncTask.GetOpenIdSuccess() {
													@Override
													public void getOpenIdSuccess(
															WeiXinUserInfo userInfo) {
														Log.i("shareToFriendsWZ",
																"NO_OPEN_ID"
																		+ userInfo);
														Log.i("infoweixin", ""
																+ userInfo);
														PageState
																.getInstance()
																.getUserInfo()
																.setUnioID(
																		userInfo.getUnionid());
														woChatShare(
																act.getApplicationContext(),
																2,
																""
																		+ item.getQuestion_tietle(),
																""
																		+ item.getQuestion_description(),
																GetShareLinkUtil
																		.GetShareLink(
																				item.getQuestion_id(),
																				userInfo.getUnionid(),
																				item.getModelType()),
																item.getQuestion_id(),
																picstr,item.getModelType());
														dialog.dismiss();
													}

													@Override
													public void getOpenIdfailed(
															String msg) {
														Log.i("shareToFriendsWZ",
																"NO_OPEN_ID_FIAL");
														Toast.makeText(
																act.getApplicationContext(),
																"获取openid失败",
																1000)
																.show();
														dialog.dismiss();
													}
												});
									}
								}
							}, new ShowShareDialogUtil.OnClicKShowDialogLisener() {

								@Override
								public void adoutViewDoSomething(Dialog dialog) {
									// Only closes the dialog.
									dialog.dismiss();
								}
							}).show();
				}
			}
		});

		// 获取头像路径
		String imagurl = item.getHeadimage();
		String nickname = item.getNickname();
		// With no avatar path no load is started, so the avatar view keeps whatever image it
		// already shows.
		if (!StringUtil.isEmpty(imagurl)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(StringUtil.getImageUrl(imagurl),
					setUpViewHodler.sImageView,
					ImageloaderUtil.getCircleHeadrOptions());

		}
		String  userid = item.getUserID();
		// The avatar opens the user's page only when the item carries a user id; otherwise no
		// click listener is set here.
		if(!StringUtil.isEmpty(userid)){
			HeadOnClickLisener headOnClickLisener = new HeadOnClickLisener(act, userid);
			setUpViewHodler.sImageView.setOnClickListener(headOnClickLisener);
		}

		if (!StringUtil.isEmpty(nickname)) {
			// 获取自己的userid
			try {
				// The item's plain user id is encrypted so it can be compared with the stored
				// encrypted id; a match shows the self label instead of the nickname.
				String fromid = UserAppUtils.encryptUserID(item.getUserID());
				String myid = PageState.getInstance().getUserInfo().getUserId();
				if (fromid.equals(myid)) {
					setUpViewHodler.nicknameTexView.setText("我");
				} else {
					setUpViewHodler.nicknameTexView.setText(nickname);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 添加控制显示删除按钮
		if (AnswerViewHodler.isShowOperateBtn(item) == 0) {
			// When isShowOperateBtn returns 0 the more button is hidden. Any other value shows it,
			// and its clicks go to the adapter callback when one was supplied.
			setUpViewHodler.moreOper.setVisibility(View.GONE);
		} else {
			// 显示更多按钮
			setUpViewHodler.moreOper.setVisibility(View.VISIBLE);
			setUpViewHodler.moreOper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (operateCallback != null) {
						operateCallback.voteMoreOpreate(item);
					}
				}
			});
		}

		// 跳转详情
		setUpViewHodler.body_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, while the
				// transition override is still applied on the activity.
				Intent intent = new Intent(act.getApplicationContext(),
						DetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("questionId", String.valueOf(item.getQuestion_id()));
				act.getApplicationContext().startActivity(intent);
				act.overridePendingTransition(R.anim.push_right_in,
						R.anim.stay);
			}
		});
		return setUpViewHodler.convertView;
	}

	/**
	 * 将分享记录发送到服务器
	 */
	private void sendMess2Server(String questionid, String unionid, String type) {
		// The question id, the union id and the share mode as text are handed to the task's
		// constructor, and the task is then started.
		SendMes2ServeTask task = new SendMes2ServeTask(questionid, unionid, type);
		task.execute("");

	}

	/**
	 * 下载分享图片后分享到微信，并通知服务器
	 */
	private void woChatShare(final Context context, final int modle,
			final String title, final String description, final String URL,
			final String questionid, String imageurl,final String modelType) {

		// The image is fetched asynchronously. Both callbacks build the share the same way and
		// differ only in the picture: a compressed download on success and a bundled logo on
		// failure. modle is the share mode, 1 or 2 from the dialog, and is sent to the server as
		// text.
		DownLoadImage image = new DownLoadImage();
		DownLoadImage.DownLoadImageCallBack callBack = new DownLoadImage.DownLoadImageCallBack() {

			@Override
			public void success(Bitmap tmpBitmap) {

				// The inflated layout is never attached to a window; it only supplies an ImageView
				// that carries the bitmap to WeiXinShare.
				View imagelayout = LayoutInflater.from(context).inflate(
						R.layout.share_imageview_layout, null);
				ImageView imageview = (ImageView) imagelayout
						.findViewById(R.id.imageView_wy_logo);
				imageview.setImageBitmap(BitmapZipUtil.compressImage(tmpBitmap));
				WeiXinShare mWeixinShare = new WeiXinShare(
						context);
				// The link is rebuilt from the union id in PageState at this moment, which is why
				// the dialog stores a newly fetched id there before calling.
				mWeixinShare.SetWeiXinShareInfo(title, description, ""
						+ GetShareLinkUtil.GetShareLink(questionid, PageState
								.getInstance().getUserInfo().getUnioID(),modelType), imageview);
				// 发送到服务器(只记真正发出的分享)
				if (mWeixinShare.doWeixinShare(modle)) {
					sendMess2Server(questionid, PageState.getInstance()
							.getUserInfo().getUnioID(), String.valueOf(modle));
				}

			}

			@Override
			public void fail(String msg) {
				Log.i("infomsg", "" + msg);
				// 分享图片默认图片
				View imagelayout = LayoutInflater.from(context).inflate(
						R.layout.share_imageview_layout, null);
				ImageView imageview = (ImageView) imagelayout
						.findViewById(R.id.imageView_wy_logo);
				// Falls back to the bundled logo so that a failed download still produces a share.
				imageview.setImageResource(R.drawable.wayanlogo64);
				WeiXinShare mWeixinShare = new WeiXinShare(
						context);
				mWeixinShare.SetWeiXinShareInfo(title, description, ""
						+ GetShareLinkUtil.GetShareLink(questionid, PageState
								.getInstance().getUserInfo().getUnioID(), modelType), imageview);
				// 发送到服务器(只记真正发出的分享)
				if (mWeixinShare.doWeixinShare(modle)) {
					sendMess2Server(questionid, PageState.getInstance()
							.getUserInfo().getUnioID(), String.valueOf(modle));
				}
			}
		};
		image.setImageCallBack(callBack);
		image.execute(imageurl);
	}
}
