/*
 * Builds the shared sections of a vote detail page as inflated views: comment lists with a popup
 * comment editor, related votes, a QR code, and reward and remind panels. Each layout method
 * inflates its layout, fills it from the Vote held since construction and wires click handlers;
 * several return null when their section should not be shown, so callers must check for null.
 * Every comment entry point funnels into showCommentFloatLayout, which submits through
 * DetailCommentSubmitAsyncTask and then hands the result to a FreshCommenList callback that
 * patches the owning adapter's data and counter in place. A vote modelType of 0 selects the new
 * reward and remind layouts; any other value selects the old ones. Subclasses supply the type
 * colour and the QR button background.
 */
package com.quaritra.vote.activity.detailpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.CommentActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.SetUpVoteActivity;
import com.quaritra.vote.activity.VoteTypeSearchActivity;
import com.quaritra.vote.activity.adapter.AnswerAndCommomsAdapter;
import com.quaritra.vote.activity.adapter.CommentAdapter;
import com.quaritra.vote.activity.adapter.VoteSearchAdapter;
import com.quaritra.vote.asyncTasks.AddRemindLogAsyncTask;
import com.quaritra.vote.asyncTasks.DetailCommentSubmitAsyncTask;
import com.quaritra.vote.entity.AnswerAndCommentInfo;
import com.quaritra.vote.entity.AnswerAndComments;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.TypeVoteList;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.util.EncodingHandler;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public abstract class SuperVoteModel implements DetailViewInterface{
	private static final String TAG = "SuperVoteModel";
	/**
	 * Used both to inflate views and, in many handlers, cast to DetailsActivity; handlers that
	 * cast without an instanceof check throw ClassCastException if the host is any other Context.
	 */
	protected Context context;
	/**
	 * The vote whose fields drive every section; the remind handlers mutate it (isRemind,
	 * remindCount), so a panel rebuilt later starts in the updated state.
	 */
	protected Vote vote;
	protected LayoutInflater inflater;
	protected SelectHasChangedListencer selectHasChangedListencer;
	protected DetailsActivity.VoteSuccessdCallback voteSuccessdCallback;
	protected LoaddingCallback loaddingCallback;
	protected ChooseRightAnswerListener chooseRightAnswerListener;
	protected ImageLoader wImageLoader;
	protected com.quaritra.vote.activity.album.utils.ImageLoader LImageLoader;
	protected boolean selectJCVote;

	public ChooseRightAnswerListener getChooseRightAnswerListener() {
		return chooseRightAnswerListener;
	}
	public void setChooseRightAnswerListener(ChooseRightAnswerListener chooseRightAnswerListener) {
		this.chooseRightAnswerListener = chooseRightAnswerListener;
	}
	public boolean isSelectJCVote() {
		return selectJCVote;
	}
	public void setSelectJCVote(boolean selectJCVote) {
		this.selectJCVote = selectJCVote;
	}
	public abstract int getTYPE_COLOR();
	/**
	 * Callback through which a successful submission patches whichever list opened the comment
	 * popup; for replies, fatherCommentId is matched against the ids of existing comments.
	 */
	public interface FreshCommenList{
		/**刷新评论*/
		public void commenListNotify(Comment comment,String fatherCommentId);
	}

	public interface SelectHasChangedListencer{
		public void addItem(Item item);
		public void removeItem(Item item);
	}

	public interface ChooseRightAnswerListener{
		public void ChooseRightAnswer(String remark);
	}
	/**获取二维码背景图资源*/
	public abstract int getQrcodeBgResource();
	public SelectHasChangedListencer getSelectHasChangedListencer() {
		return selectHasChangedListencer;
	}

	public void setSelectHasChangedListencer(SelectHasChangedListencer selectHasChangedListencer) {
		this.selectHasChangedListencer = selectHasChangedListencer;
	}

	/**
	 * Keeps the context and vote for all later layout calls and fetches both image loader
	 * singletons once.
	 */
	public SuperVoteModel(Context context, Vote vote,DetailsActivity.VoteSuccessdCallback voteSuccessdCallback,LoaddingCallback loaddingCallback) {
		this.context = context;
		this.vote = vote;
		this.inflater = LayoutInflater.from(context);
		this.voteSuccessdCallback = voteSuccessdCallback;
		this.loaddingCallback = loaddingCallback;
		this.wImageLoader = ImageLoader.getInstance();
		this.LImageLoader = com.quaritra.vote.activity.album.utils.ImageLoader.getInstance();
	}
	/**新防作弊 投票后看到的录制好友回答*/
	public View getNewTextVoteFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Only the no-answers case is handled here: a zero answer count returns an empty-state
		// view, and any other count returns null.
		if(vote.getQuestion_answer_count() == 0){
			return inflater.inflate(R.layout.details_answer_empty, null);
		}
		return null;
	}

	/**新防作弊 投票后看到的照片录制好友*/
	public View getNewPicVoteFriendAnswerLayout(VotePublicAnswer publicPerson) {
		if(vote.getQuestion_answer_count() == 0){
			return inflater.inflate(R.layout.details_answer_empty, null);
		}
		return null;
	}

	/**
	 * Delegates to the picture variant and ignores questionId, so it follows the same zero-count
	 * rule.
	 */
	public View getOldVoteFriendAnswerLayout(VotePublicAnswer publicPerson, String questionId) {
		return getNewPicVoteFriendAnswerLayout( publicPerson);
	}

	/**
	 * The adapter reads info directly, so the handler below can mutate info and then just call
	 * notifyDataSetChanged instead of rebuilding the adapter.
	 */
	public View getAnswerAndCommomsLayout(AnswerAndCommentInfo info,VotePublicAnswer publicPerson){
		View v  = inflater.inflate(R.layout.details_comment, null);
		ListView comment_listview =  (ListView) v.findViewById(R.id.comment_listview);
		final TextView comment_total = (TextView) v.findViewById(R.id.comment_total);
		Spanny s = getStrCount( info);
		comment_total.setText(s);
		final AnswerAndCommomsAdapter adapter = new AnswerAndCommomsAdapter(context, info,vote,publicPerson);
		comment_listview.setAdapter(adapter);
		final View sds = v.findViewById(R.id.sds);
		sds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only after a successful submit and builds a local row for the new comment
				// rather than refetching the list.
				FreshCommenList fresh = new FreshCommenList() {
					@Override
					public void commenListNotify(Comment comment,String fatherCommentId) {

						//更新评论列表、
						AnswerAndComments ac = new AnswerAndComments();
						ac.setAddDate(System.currentTimeMillis());
						// The row is filled from the signed-in user's profile in PageState, so it
						// renders like a row from the server.
						ac.setRowtype(2);
						ac.setByComment(comment.getCotent());
						ac.setHeadimage(PageState.getInstance().getUserInfo().getUserImageUrlString());
						ac.setNickname(PageState.getInstance().getUserInfo().getUserName());
						ac.setUserType(1);
						ac.setLogid(fatherCommentId);
						// The row is inserted at index 0, so the new comment appears at the top.
						// This happens before the user id is decrypted, so a decryption failure
						// still leaves the row in the list, just without a union id.
						info.getInfo().add(0, ac);
						try {
							String userid = UserAppUtils.decryptUserID(PageState.getInstance().getUserInfo().getUserId());
							ac.setUserUnionid(userid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The comment count is raised locally and the header rebuilt; for example,
						// 4 comments become 5 without a reload.
						info.setQuestionCommentCount(info.getQuestionCommentCount()+1);
						Spanny s = getStrCount( info);
						comment_total.setText(s);
						adapter.notifyDataSetChanged();
					}
				};
				// A top-level comment: there is no parent id and no reply nickname, so the popup
				// shows the default hint.
				showCommentFloatLayout(sds,null, fresh,null);
			}
		});
		return v;
	}


	/**
	 * Builds the header text with both numbers enlarged 1.25x; for example, 30 answers and 4
	 * comments show "30" and "4" larger than the surrounding words.
	 */
	private Spanny getStrCount(AnswerAndCommentInfo info){
		Spanny s = new Spanny();
		s.append(String.valueOf(info.getQuestionAnswerCount()), new RelativeSizeSpan(1.25f));
		s.append("人正在热投，已有");
		s.append(String.valueOf(info.getQuestionCommentCount()), new RelativeSizeSpan(1.25f));
		s.append("条评论");
		return s ;
	}

	/**
	 * Returns null when voteList or its inner list is null or the list is empty, so callers must
	 * handle a missing section.
	 */
	public View getAboutLayout(TypeVoteList voteList){
		View v = null;
		if(voteList != null && voteList.getVoteList() != null && voteList.getVoteList().size() != 0){
			v = inflater.inflate(R.layout.voteabout, null);
			View more = v.findViewById(R.id.more);
			ListView lv = (ListView) v.findViewById(R.id.about_list);
			// With more than three entries, the last entry is removed from the caller's own list
			// and the "more" link is enabled; for example, 4 entries show 3. With three or fewer,
			// the link is hidden and every entry is shown.
			if(voteList.getVoteList().size() > 3){
				voteList.getVoteList().remove(voteList.getVoteList().size() - 1);
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, VoteTypeSearchActivity.class);
						intent.putExtra("votelisttitle", "相关投票");
						intent.putExtra("fromdetail", true);
						intent.putExtra("questionID", vote.getQuestion_id()+"");
						intent.putExtra("ownerid", vote.getOwnerid()+"");
						context.startActivity(intent);
						// clearState is called only when the host is DetailsActivity; any other
						// context just starts the search screen.
						if(context instanceof DetailsActivity){
							((DetailsActivity)context).clearState();
						}
					}
				});
			}else{
				more.setVisibility(View.GONE);
			}
			final VoteSearchAdapter adapter = new VoteSearchAdapter(context, voteList);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Selecting a related vote reloads this detail screen in place with that
					// question id instead of opening a new activity.
					if(context instanceof DetailsActivity){
						((DetailsActivity)context).reloadByQuestionId(adapter.getItem(position).getQuestionId());
					}
				}
			});
		}
		return v;
	}
	@Override
	public View getFriendCommomsLayout(ArrayList<Comment> comments,int commentsTotal) {
		return getNewFriendCommomsLa(comments,commentsTotal);
	}

	/**
	 * Inflates the shared comment layout and hands all wiring to setFriendCommomsLogic.
	 */
	public View getNewFriendCommomsLa(ArrayList<Comment> comments,int commentsTotal){
		View v  = inflater.inflate(R.layout.details_comment, null);
		setFriendCommomsLogic(v,comments,commentsTotal);
		return v;
	}

	/**
	 * Older comment layout: a title that opens CommentActivity, a list where tapping a row replies
	 * to that comment, and a text field that adds a top-level comment.
	 */
	public View getOldFriendCommomsLa(ArrayList<Comment> comments,int commentsTotal){
		View v  = inflater.inflate(R.layout.details_old_comment, null);
		View msg_title = v.findViewById(R.id.msg_title);
		TextView msg_tv = (TextView) v.findViewById(R.id.msg_tv);
		ListView msg_listview =  (ListView) v.findViewById(R.id.msg_listview);
		TextView msg_count = (TextView) v.findViewById(R.id.msg_count);
		final CommentAdapter commentAdapter = new CommentAdapter(context,comments);
		msg_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开新的评论页面
				Intent intent = new Intent(context,CommentActivity.class);
				intent.putExtra("questionID",vote.getQuestion_id());
				intent.putExtra("type",vote.getType());
				((DetailsActivity)context).startActivity(intent);
				((DetailsActivity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		msg_listview.setAdapter(commentAdapter);
		msg_title.setVisibility(View.VISIBLE);

		// The count comes from the size of the passed list and appears in parentheses only when
		// the list is non-empty; 5 comments give the label followed by "(5)", and none gives the
		// bare label.
		String msgCountStr = "评论  " + (comments.size() > 0 ? "("+comments.size()+")" : "");
		msg_count.setText(msgCountStr);
		msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//弹出键盘
				FreshCommenList fresh = new FreshCommenList() {

					@Override
					public void commenListNotify(Comment comment,String fatherCommentId) {
						//刷新某个列表
						for (Comment cnt : commentAdapter.getComments()) {
							// A reply attaches to the first comment whose id equals
							// fatherCommentId, and the loop then stops; if no id matches, nothing
							// changes. The child list is created on demand because it may be null.
							if(cnt.getCommentId().equals(fatherCommentId)){
								if(cnt.getVoteChildComments() == null){
									cnt.setVoteChildComments(new ArrayList<Comment>());
								}
								cnt.getVoteChildComments().add(comment);
								commentAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				};
				// position indexes the adapter's list directly, so this relies on the ListView
				// having no header rows. The tapped comment's id becomes the reply target, and its
				// nickname fills the hint.
				showCommentFloatLayout(v, commentAdapter.getComments().get(position).getCommentId(), fresh, commentAdapter.getComments().get(position).getNikename());
			}
		});
		msg_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreshCommenList fresh = new FreshCommenList() {
					@Override
					public void commenListNotify(Comment comment,String fatherCommentId) {
						// Top-level comments from this entry point are appended at the end,
						// whereas the newer layout inserts them at the top.
						commentAdapter.getComments().add(comment);
						commentAdapter.notifyDataSetChanged();
					}
				};
				showCommentFloatLayout(v,null, fresh, null);
			}
		});
		return v;
	}

	@Override
	public View getQrcodeLayout() {
		View v = inflater.inflate(R.layout.vote_qrcode_layout, null);
		setQrcodeLayoutLogic(v);
		return v;
	}

	/**
	 * commentsTotal is written into the header once; after that, the header text is the only place
	 * the running total is kept.
	 */
	@Override
	public void setFriendCommomsLogic(final View commomsBody, ArrayList<Comment> comments, int commentsTotal) {
		ListView listView  = (ListView) commomsBody.findViewById(R.id.comment_listview);
		final TextView tv = (TextView) commomsBody.findViewById(R.id.comment_total);
		View sds = commomsBody.findViewById(R.id.sds);
		tv.setText("大家点评"+commentsTotal);
		final CommentAdapter commentAdapter = new CommentAdapter(context, comments);
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FreshCommenList fresh = new FreshCommenList() {
					@Override
					public void commenListNotify(Comment comment,String fatherCommentId) {
						for (Comment cnt : commentAdapter.getComments()) {
							if(cnt.getCommentId().equals(fatherCommentId)){
								if(cnt.getVoteChildComments() == null){
									cnt.setVoteChildComments(new ArrayList<Comment>());
								}
								cnt.getVoteChildComments().add(comment);
								commentAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				};
				//弹出键盘
				showCommentFloatLayout(commomsBody, commentAdapter.getComments().get(position).getCommentId(), fresh, commentAdapter.getComments().get(position).getNikename());
			}
		});
		sds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreshCommenList fresh = new FreshCommenList() {
					@Override
					public void commenListNotify(Comment comment,String fatherCommentId) {
						commentAdapter.getComments().add(0,comment);
						// After refreshing, the total is read back by stripping the fixed prefix
						// and parsing the rest, so a header showing 12 becomes 13. Any other text
						// in the view would make parseInt throw NumberFormatException.
						commentAdapter.notifyDataSetChanged();
						//获取评论总数+1
						int totalNow = Integer.parseInt(tv.getText().toString().replace("大家点评", "").trim());
						tv.setText("大家点评"+(totalNow+1));
					}
				};
				showCommentFloatLayout(commomsBody,null, fresh,null);
			}
		});
	}

	@Override
	public void setQrcodeLayoutLogic(View qrcodeLayout) {
		// Nothing is wired when the vote has no QR url, and the layout is left as inflated.
		if(!StringUtil.isEmpty(vote.getQrcodeUrl())){
			ImageView qrcodeIV = (ImageView) qrcodeLayout.findViewById(R.id.qrcodeIV);
			TextView btn = (TextView) qrcodeLayout.findViewById(R.id.btn);
			Bitmap qrCodeBitmap = null;
			try {
				// Encodes the url with EncodingHandler; on WriterException the bitmap stays null,
				// and the image view is then given no image.
				qrCodeBitmap = EncodingHandler.createQRCode(vote.getQrcodeUrl(), 256);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			qrcodeIV.setImageBitmap(qrCodeBitmap);
			btn.setBackgroundResource(this.getQrcodeBgResource());
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the vote creation screen and then advances the host's page; the cast
					// requires the host to be DetailsActivity.
					Intent intent = new Intent(context, SetUpVoteActivity.class);
					context.startActivity(intent);
					((DetailsActivity)context).nextPage();
				}
			});
		}
	}

	/**提交评论*/
	private void showCommentFloatLayout(final View commomsBody,String byCommentID, final FreshCommenList fresh,String toNickName) {
		// Shared comment editor for every entry point: a null byCommentID means a top-level
		// comment, and any other value means a reply. toNickName only changes the hint, and fresh
		// is called only on success.
		View ppLayout = inflater.inflate(R.layout.detail_pop_comment_layout, null);
		final EditText et = (EditText) ppLayout.findViewById(R.id.editText);
		final TextView send = (TextView) ppLayout.findViewById(R.id.send);
		if(StringUtil.isEmpty(toNickName)){
			et.setHint("说点儿什么...");
		}else{
			et.setHint("回复:"+toNickName);
		}
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The send button style follows the raw text, but sending trims it first, so
				// whitespace-only input looks active yet sends nothing.
				int textCount = s.toString().length();
				if(textCount > 0){
					send.setBackgroundResource(R.drawable.background_view_rounded_green);
					send.setTextColor(0xffffffff);
				}else{
					send.setBackgroundResource(R.drawable.background_view_rounded_search);
					send.setTextColor(0xff666666);
				}
			}
		});
		final PopupWindow pw = new PopupWindow(ppLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The popup is focusable so that the EditText inside it can receive keyboard input.
		pw.setFocusable(true);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw.setAnimationStyle(R.style.PopWinAnimation);
		// Dismissal, whether from success or from the user closing the popup, hides the soft
		// keyboard.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//隐藏键盘
				commomsBody.postDelayed(new Runnable() {    //延迟隐藏键盘
					@Override
					public void run() {
						// The keyboard is hidden through commomsBody's window token, after a 20 ms
						// delay posted on that view.
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(commomsBody.getWindowToken(), 0);
					}
				},20);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Blank or whitespace-only content is ignored, and the user gets no feedback.
				String commenContent =  et.getText().toString().trim();
				if(!StringUtil.isEmpty(commenContent)){
					// The task drives the button. Before submitting, it disables the button and
					// shows a sending label. On failure, it re-enables the button and keeps the
					// popup open so the user can retry. On success, it notifies fresh, restores
					// the button and dismisses the popup.
					DetailCommentSubmitAsyncTask.CommentSubmitCallback commentSubmitCallback = new DetailCommentSubmitAsyncTask.CommentSubmitCallback() {
						@Override
						public void commentSubmitSuccess(Comment comment,String fatherCommentId) {
							Toast.makeText(context, "评论成功!", Toast.LENGTH_SHORT).show();
							fresh.commenListNotify(comment,fatherCommentId);
							((TextView)v).setText("发送");
							((TextView)v).setClickable(true);
							pw.dismiss();
						}

						@Override
						public void commentSubmitFailed(String errorMsg) {
							Toast.makeText(context, "评论失败!", Toast.LENGTH_SHORT).show();
							((TextView)v).setClickable(true);
							((TextView)v).setText("发送");
						}

						@Override
						public void commentSubmitBefore() {
							((TextView)v).setText("发送中");
							((TextView)v).setClickable(false);
						}
					};
					// Submits against the current question id; byCommentID is passed through
					// unchanged, and null marks a top-level comment.
					DetailCommentSubmitAsyncTask asyncTask = new DetailCommentSubmitAsyncTask(vote.getQuestion_id()+"",commenContent,byCommentID,null,commentSubmitCallback);
					asyncTask.execute();
				}
			}
		});
		// The popup is shown at the bottom of the screen, and the keyboard is opened right after
		// so the editor is ready for typing.
		pw.showAtLocation(et, Gravity.BOTTOM, 0, 0);

		KeyBoardUtils.openKeybord(et, context);
	}

	@Override
	public View getRewardLayout() {
		// Returns null when the reward section is hidden. modelType 0 picks the new layout; any
		// other value picks the old layout, which can itself return null.
		return isShowRewardLayout() ? (vote.getModelType() == 0 ? getNewRewardLayout() : getOldRewardLayout()) : null;
	}

	/**
	 * The reward shows only when isReward is 1 and either the vote is finished or rewardDisplay is
	 * not 1; for example, an unfinished vote with rewardDisplay 1 stays hidden.
	 */
	private boolean isShowRewardLayout() {
		boolean show = false;
		if(vote.getIsReward() == 1){
			if(vote.getIsfinish() == 1){
				show = true;
			}else{
				if(vote.getRewardDisplay() == 1){

				}else{
					show = true;
				}
			}
		}
		return show;
	}

	@Override
	public View getRemindLayout(VotePublicAnswer publicPerson) {
		// publicPerson must not be null, because the visibility check dereferences it.
		return isShowRemindLayout(publicPerson) ?
				(vote.getModelType() == 0 ? getNewRemindLayout() : getOldRemindLayout()) : null;
	}

	/**
	 * Hidden whenever publicPerson has a non-empty right-answer array. Otherwise it shows only for
	 * a finished vote whose getGongbuDate value, compared in milliseconds against
	 * currentTimeMillis, is not in the future.
	 */
	private boolean isShowRemindLayout(VotePublicAnswer publicPerson){
		boolean show = false;
		if((publicPerson.getRightAnswerArray() != null && publicPerson.getRightAnswerArray().size() != 0)){

		}else{
			//没有结束投票时不显示
			if(vote.getIsfinish() == 1){
				if(publicPerson.getGongbuDate() > System.currentTimeMillis()){//公布时间未到，不显示
					return show;
				}
				show = true;
			}
		}
		return show;
	}

	/**
	 * On success, the handler mutates vote so that a rebuilt panel starts in the sent state. The
	 * loading indicator calls cast the context to DetailsActivity.
	 */
	private View getOldRemindLayout() {
		View v = inflater.inflate(R.layout.old_remind_layout, null);
		final TextView remind_btn = (TextView) v.findViewById(R.id.remind_btn);
		final TextView remind_count_tv = (TextView) v.findViewById(R.id.remind_count_tv);
		if(vote.getIsRemind() == 0){//未发出请求
			remind_btn.setText("求真相");
			remind_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddRemindLogAsyncTask.AddRemindCallback addRemindCallback = new AddRemindLogAsyncTask.AddRemindCallback() {
						@Override
						public void AddRemindSuccess() {
							vote.setIsRemind(1);
							// The count is raised locally, so 7 becomes 8, and the label is
							// rebuilt with the number enlarged 1.2x.
							vote.setRemindCount(vote.getRemindCount() + 1);
							Spanny remindCountStr = new Spanny();
							remindCountStr.append(String.valueOf(vote.getRemindCount()),new RelativeSizeSpan(1.2f)).append("人发出请求");
							remind_count_tv.setText(remindCountStr);
							remind_btn.setText("已发送");
							remind_btn.setBackgroundResource(R.drawable.radius_8_b2b2b2);
							remind_btn.setClickable(false);
							((DetailsActivity)context).hideLoadding();
						}

						@Override
						public void AddRemindFailed(String msg) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							((DetailsActivity)context).hideLoadding();
						}

						@Override
						public void beforeAdd() {
							((DetailsActivity)context).showLoadding();
						}
					};
					AddRemindLogAsyncTask asyncTask = new AddRemindLogAsyncTask(vote.getQuestion_id()+"", addRemindCallback);
					asyncTask.execute();
				}
			});
		}else{//已发出请求
			remind_btn.setText("已发送");
			remind_btn.setBackgroundResource(R.drawable.radius_8_b2b2b2);
			remind_btn.setClickable(false);
		}
		// The label is set from the current count on every build, whichever branch ran above.
		Spanny remindCountStr = new Spanny();
		remindCountStr.append(String.valueOf(vote.getRemindCount()),new RelativeSizeSpan(1.2f)).append("人发出请求");
		remind_count_tv.setText(remindCountStr);
		return v;
	}

	/**
	 * Same flow as the old remind panel but with a different layout. The tip row is hidden
	 * whenever the reward panel would be shown, using the same visibility check.
	 */
	private View getNewRemindLayout(){
		View v = inflater.inflate(R.layout.new_remind_layout, null);
		View remind_tip_layout = v.findViewById(R.id.remind_tip_layout);
		if(isShowRewardLayout()){
			remind_tip_layout.setVisibility(View.GONE);
		}
		final TextView remind_btn = (TextView) v.findViewById(R.id.remind_btn);
		final TextView remind_count_tv = (TextView) v.findViewById(R.id.remind_count_tv);
		if(vote.getIsRemind() == 0){//未发出请求
			remind_btn.setText("求真相");
			remind_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddRemindLogAsyncTask.AddRemindCallback addRemindCallback = new AddRemindLogAsyncTask.AddRemindCallback() {
						@Override
						public void AddRemindSuccess() {
							vote.setIsRemind(1);
							vote.setRemindCount(vote.getRemindCount() + 1);
							remind_btn.setText("已发送");
							remind_btn.setClickable(false);
							remind_btn.setBackgroundResource(R.drawable.radius_8_b2b2b2);
							Spanny remindCountStr = new Spanny();
							remindCountStr.append(String.valueOf(vote.getRemindCount()),new RelativeSizeSpan(1.2f)).append("人发出请求");
							((DetailsActivity)context).hideLoadding();
							remind_count_tv.setText(remindCountStr);
						}

						@Override
						public void AddRemindFailed(String msg) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							((DetailsActivity)context).hideLoadding();
						}

						@Override
						public void beforeAdd() {
							((DetailsActivity)context).showLoadding();
						}
					};
					AddRemindLogAsyncTask asyncTask = new AddRemindLogAsyncTask(vote.getQuestion_id()+"", addRemindCallback);
					asyncTask.execute();
				}
			});

		}else{//已发出请求
			remind_btn.setText("已发送");
			remind_btn.setBackgroundResource(R.drawable.radius_8_b2b2b2);
			remind_btn.setClickable(false);

		}
		Spanny remindCountStr = new Spanny();
		remindCountStr.append(String.valueOf(vote.getRemindCount()),new RelativeSizeSpan(1.2f)).append("人发出请求");
		remind_count_tv.setText(remindCountStr);
		return v;
	}

	/**
	 * Reward type 0 returns null here even though the layout was inflated. Types 1 to 3 set a
	 * title, and any other value leaves the title null.
	 */
	private View getOldRewardLayout() {
		View v = inflater.inflate(R.layout.old_reward_layout, null);
		TextView reward_title = (TextView) v.findViewById(R.id.reward_title);
		TextView reward_content_tv = (TextView) v.findViewById(R.id.reward_content_tv);
		if(vote.getRewardType() == 0){
			v = null;
		}else{
			String rewardTypeStr = null;
			if(vote.getRewardType() == 1){
				rewardTypeStr = "自定义奖励";
			}else if(vote.getRewardType() == 2){
				rewardTypeStr = "红包奖励";
			}else if(vote.getRewardType() == 3){
				rewardTypeStr = "言票奖励";
			}
			reward_title.setText(rewardTypeStr);
			reward_content_tv.setText(vote.getRewardDescription());
		}
		return v;
	}

	/**
	 * Unlike the old layout, type 0 still returns a view, with its own title. Values outside 0 to
	 * 3 leave the title null, and the description is set in every case.
	 */
	private View getNewRewardLayout(){
		View v = inflater.inflate(R.layout.new_reward_layout, null);
		TextView reward_title = (TextView) v.findViewById(R.id.reward_title);
		TextView reward_content_tv = (TextView) v.findViewById(R.id.reward_content_tv);
		String rewardTypeStr = null;
		if(vote.getRewardType() == 0){
			rewardTypeStr = "无奖励";
		}else if(vote.getRewardType() == 1){
			rewardTypeStr = "自定义奖励";
		}else if(vote.getRewardType() == 2){
			rewardTypeStr = "红包奖励";
		}else if(vote.getRewardType() == 3){
			rewardTypeStr = "言票奖励";
		}
		reward_title.setText(rewardTypeStr);
		reward_content_tv.setText(vote.getRewardDescription());
		return v;
	}

}
