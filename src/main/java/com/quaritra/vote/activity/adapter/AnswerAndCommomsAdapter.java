/*
 * Feeds a list view with the answers and comments of one vote. While the server reports more
 * entries than are loaded, it also adds a trailing load-more row. getView builds a new row for
 * each position from the shared AnswerAndCommentInfo list, and getItemViewType picks the comment,
 * answer or load-more layout. Tapping a row opens a bottom PopupWindow for a reply
 * (showCommentFloatLayout, then showInputWindow), and the OnSend given for that row runs the
 * matching submit task; a successful submit inserts the new comment at the head of the in-memory
 * list and calls notifyDataSetChanged. Answer rows also get an action menu and, for graded votes,
 * a right/wrong badge from answerIsRight. The Context must be a BaseActivity, because the
 * callbacks cast it to show loading indicators and to navigate.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.iosdialog.DialogBuilder;
import com.quaritra.vote.activity.view.itemwindow.ItemListWindow;
import com.quaritra.vote.activity.view.itemwindow.WindowItem;
import com.quaritra.vote.asyncTasks.AnswerAndCommentAsyncTask;
import com.quaritra.vote.asyncTasks.AnswerAndCommentAsyncTask.GetAnswerAndCommentCallback;
import com.quaritra.vote.asyncTasks.DetailCommentSubmitAsyncTask;
import com.quaritra.vote.asyncTasks.DetailCommentSubmitAsyncTask.CommentSubmitCallback;
import com.quaritra.vote.asyncTasks.DoAnonAsyncTask;
import com.quaritra.vote.asyncTasks.DoAnonAsyncTask.DoAnonOrPublicCallBack;
import com.quaritra.vote.asyncTasks.DoCommenceAsyncTask;
import com.quaritra.vote.asyncTasks.DoCommenceAsyncTask.DoCommenceCallBack;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask.DoPublicCallBack;
import com.quaritra.vote.entity.AnswerAndCommentInfo;
import com.quaritra.vote.entity.AnswerAndComments;
import com.quaritra.vote.entity.CommenceItem;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.FriendDB;
import com.quaritra.vote.entity.FriendsAt;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.listencer.QGKClickListencer;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserKeyUtils;
import com.quaritra.vote.util.VoteUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.KeyBoardUtils;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

import java.util.ArrayList;
import java.util.Date;

public class AnswerAndCommomsAdapter extends BaseAdapter
{

	/**
	 * Backing data. getInfo() holds the loaded rows, and the answer and comment counts give the
	 * server-side total that getCount compares against. Load-more results are appended to this
	 * same list.
	 */
	private AnswerAndCommentInfo	answerAndCommentInfo;
	private LayoutInflater			inflater;
	private ImageLoader				imageLoader;
	private Vote					vote;
	/**
	 * Supplies the right-answer list and the publication time used to decide on, and draw, the
	 * right/wrong badge on answer rows.
	 */
	private VotePublicAnswer votePublicAnswer;

	/**
	 * State of the load-more row: 0 idle or loaded, 1 last load failed, 2 loading. The more-row
	 * click and the callback set it, and the more row reads it when drawn.
	 */
	private int						loadState;
	private Context					context;
	/**
	 * Page number sent with the next load-more request. The constructor raises it to 2 before any
	 * request and each successful load adds one, so the first tap asks for page 2 and the next for
	 * page 3.
	 */
	private int pageNow = 1;
	/**
	 * One callback shared by every load-more request. Success appends the page and returns the
	 * state to 0; failure switches the row to its retry text.
	 */
	private GetAnswerAndCommentCallback callback;
	/**
	 * The most recently opened input popup. Each showInputWindow call replaces it, and the send
	 * handlers dismiss whichever popup it holds at that moment.
	 */
	private PopupWindow 			pw;
	
	/**
	 * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount()-1,
	 * that is 0 to 2.
	 */
	public final static int			ITEM_COMMENT	= 0;
	public final static int			ITEM_ANSWER		= 1;
	public final static int			ITEM_MORE		= 2;

	public AnswerAndCommomsAdapter(Context context, AnswerAndCommentInfo answerAndCommentInfo, Vote vote,VotePublicAnswer votePublicAnswer)
	{
		this.answerAndCommentInfo = answerAndCommentInfo;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.vote = vote;
		this.votePublicAnswer = votePublicAnswer;
		this.context = context;
		pageNow++;
		
		callback = new GetAnswerAndCommentCallback()
		{

			@Override
			public void preExecute()
			{
			}

			@Override
			public void success(AnswerAndCommentInfo info)
			{
				// Returns to idle, so the more row shows its tap-to-load text again and accepts
				// taps.
				loadState = 0;
				pageNow = pageNow + 1;
				
				// Appends in arrival order to the list that getCount and getItem read. Once the
				// list reaches the server total, getCount stops adding the more row.
				AnswerAndCommomsAdapter.this.answerAndCommentInfo.getInfo().addAll(info.getInfo());
				AnswerAndCommomsAdapter.this.notifyDataSetChanged();
			}


			@Override
			public void failed(String msg)
			{
				// In the failed state the row offers a retry, and the click handler still allows a
				// new request because only state 2 blocks it.
				loadState = 1;
		
				AnswerAndCommomsAdapter.this.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Server-side total of rows (answers plus comments), independent of how many are loaded.
	 */
	private int getInfoTotal(){
		return answerAndCommentInfo.getQuestionAnswerCount()
				+ answerAndCommentInfo.getQuestionCommentCount();
	}
	
	@Override
	public int getCount()
	{
		int listSize = 0;
		
		// With no info object or no list, the view is empty and nothing is dereferenced.
		if(answerAndCommentInfo == null
				|| answerAndCommentInfo.getInfo() == null)
			return 0;
		
		listSize = answerAndCommentInfo.getInfo().size();
		int total = getInfoTotal();

		// Adds one slot for the more row while fewer rows are loaded than the total: 5 loaded of
		// 12 gives 6. Once the loaded rows reach or pass the total, the total is returned: 12 of
		// 12 gives 12, and 14 of 12 also gives 12.
		if (listSize < total)
		  total = listSize + 1;
		
		return total;
	}

	@Override
	public AnswerAndComments getItem(int position)
	{
		// Indexes the loaded list directly, so the more-row position (one past the last loaded
		// row) must not be passed here.
		return answerAndCommentInfo.getInfo().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the item id.
		return position;
	}

	/**
	 * Inflates a new row on every call instead of reusing convertView, so the listeners and child
	 * lists built below never carry over from another position.
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		switch (getItemViewType(position))
		{
		// Comment row: the top-level comment with its avatar and time, and its nested replies
		// drawn as child views.
		case ITEM_COMMENT:
			convertView = inflater.inflate(R.layout.ac_c_item, null);
			final ImageView c_head = (ImageView) convertView.findViewById(R.id.head);
			TextView c_nickName = (TextView) convertView.findViewById(R.id.nickName);
			TextView c_time = (TextView) convertView.findViewById(R.id.time);
			final TextView c_comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
			LinearLayout c_comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
			final View c_divier = convertView.findViewById(R.id.divier);

			// The reply callbacks capture this item, so a successful reply lands in this comment's
			// child list whichever nested line was tapped.
			final AnswerAndComments aac1 = getItem(position);
			c_comment_tv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// A reply to the top-level comment: the popup hint names its author, and the
					// submit passes this row's log id as the parent.
					OnSend onSend = new OnSend() {
						
						@Override
						public void send(String commenContent) {
							if(pw != null){		
								pw.dismiss();
							}
							
							CommentSubmitCallback commentSubmitCallback = new CommentSubmitCallback(){

								@Override
								public void commentSubmitBefore() {
								}

								@Override
								public void commentSubmitFailed(String errorMsg) {
								    Toast.makeText(context, "评论失败!", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void commentSubmitSuccess(Comment comment,
										String fatherCommentId) {
									Toast.makeText(context, "评论成功!", Toast.LENGTH_SHORT).show();
									// The newest reply goes first, matching the top-to-bottom
									// order in which the child lines are rebuilt on the next
									// getView.
									aac1.getVoteChildComments().add(0,comment);
									AnswerAndCommomsAdapter.this.notifyDataSetChanged();
								}
								
							};
							DetailCommentSubmitAsyncTask asyncTask = new DetailCommentSubmitAsyncTask(String.valueOf(vote.getQuestion_id()), commenContent, aac1.getLogid(),null,commentSubmitCallback);
							asyncTask.execute();
						}
					};
					
					showCommentFloatLayout(v,aac1.getNickname(),onSend);
				}
				
			});
			
			AnswerAndComments c_item = aac1;
		
			imageLoader.displayImage(c_item.getHeadimage(), c_head, ImageloaderUtil.getCircleHeadrOptions());
		
				
			// HeadOnClickLisener handles avatar taps with the author's union id. The context is
			// cast to Activity here, so it must be one.
			c_head.setOnClickListener(new HeadOnClickLisener((Activity) context,
					c_item.getUserUnionid()));		    
			Log.i("OnClickListener_self", "" + c_item.getUserUnionid());
		

			c_nickName.setText(c_item.getNickname());
			c_time.setText(DateUtils.getTimeString(new Date(c_item.getAddDate())));
			c_comment_tv.setText(c_item.getByComment());

			if (c_item.getVoteChildComments() != null
			        && c_item.getVoteChildComments().size() > 0)
			{
				c_comment_layout.setVisibility(View.VISIBLE);
				c_divier.setVisibility(View.VISIBLE);
				// Clears the container before refilling it, so nested lines are not duplicated if
				// the layout already has children.
				c_comment_layout.removeAllViews();
				for (int i = 0; i < c_item.getVoteChildComments().size(); i++)
				{
					View ic_item = inflater.inflate(R.layout.ac_ic_item, null);
					ImageView ic_head = (ImageView) ic_item.findViewById(R.id.ic_head);
					TextView ic_content = (TextView) ic_item.findViewById(R.id.ic_content_tv);

					final Comment c = c_item.getVoteChildComments().get(i);
					
					// Builds "nickname[ 回复 target]：content"; the reply part appears only when the
					// comment names a target nickname.
					StringBuffer sb = new StringBuffer();
					
					sb.append(c.getNikename());
					
					if(!StringUtil.isEmpty(c.getToNickname())){
						sb.append(" 回复 " + c.getToNickname());
					}
					
					sb.append("：");
	
					sb.append(c.getCotent());
					
					imageLoader.displayImage(c.getHeadimage(), ic_head,
					        ImageloaderUtil.getCircleHeadrOptions());
					ic_content.setText(sb);

					// A reply to a nested line uses that line's comment id as the parent, but the
					// result is still inserted into the enclosing comment's child list.
					ic_content.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							OnSend onSend = new OnSend() {
								
								@Override
								public void send(String commenContent) {
									if(pw != null){	
										pw.dismiss();
									}
									
									CommentSubmitCallback commentSubmitCallback = new CommentSubmitCallback(){

										@Override
										public void commentSubmitBefore() {
										}

										@Override
										public void commentSubmitFailed(String errorMsg) {
										    Toast.makeText(context, "评论失败!", Toast.LENGTH_SHORT).show();
										}

										@Override
										public void commentSubmitSuccess(Comment comment,
												String fatherCommentId) {
											Toast.makeText(context, "评论成功!", Toast.LENGTH_SHORT).show();
											aac1.getVoteChildComments().add(0,comment);
											AnswerAndCommomsAdapter.this.notifyDataSetChanged();
										}
										
									};
									DetailCommentSubmitAsyncTask asyncTask = new DetailCommentSubmitAsyncTask(String.valueOf(vote.getQuestion_id()), commenContent, c.getCommentId(),null,commentSubmitCallback);
								    asyncTask.execute();
								}
							};
							
							showCommentFloatLayout(v,c.getNikename(),onSend);
						}
					});
					
					c_comment_layout.addView(ic_item);

				}
			}
			else
			{
				// Hides both the reply container and its divider, so a comment with no replies
				// leaves no empty band.
				c_comment_layout.setVisibility(View.GONE);
				c_divier.setVisibility(View.GONE);
			}

			break;
		// Answer row: who answered, or an anonymous label, plus the chosen options, the comments
		// on the answer and the optional right/wrong badge.
		case ITEM_ANSWER:

			// Friend status decides both the anonymous label and which menu items the answer
			// offers.
			boolean isFriend = FriendDB.isFriend(getItem(position).getUserUnionid());

			convertView = inflater.inflate(R.layout.ac_a_item, null);
			ImageView a_reward_flgimg = (ImageView) convertView.findViewById(R.id.reward_flgimg);
			ImageView a_head = (ImageView) convertView.findViewById(R.id.head);
			FlowLayout item_answer_layout = (FlowLayout) convertView.findViewById(R.id.item_answer_layout);
			TextView a_nickName = (TextView) convertView.findViewById(R.id.nickName);
			TextView a_time = (TextView) convertView.findViewById(R.id.time);
			LinearLayout a_comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
			final View a_divier = convertView.findViewById(R.id.divier);
			final AnswerAndComments answer = getItem(position);
			// Clears any avatar listener first, so anonymous strangers and the viewer's own hidden
			// answer end up with none unless a branch below sets one.
			a_head.setOnClickListener(null);
			// isOpenAnswer 0 hides the identity. Own answers show "我". A friend's answer gets the
			// anonymous-friend avatar with a QGKClickListencer tap handler. Anyone else shows as
			// "陌生人" with no tap action.
			if (answer.getIsOpenAnswer() == 0)
			{
				if (answer.getIsme() != 1)
				{
					if (isFriend)
					{
						a_head.setImageResource(R.drawable.nm_head);
						a_head.setOnClickListener(new QGKClickListencer(answer.getUserUnionid(), vote.getQuestion_id(), context));
						a_nickName.setText("匿名好友");
					}
					else
					{
						a_head.setImageResource(R.drawable.nm2_head);
						a_nickName.setText("陌生人");
					}
				}
				else
				{
					a_head.setImageResource(R.drawable.nm_head);
					a_nickName.setText("我");
				}
			}
			else
			{
				if (answer != null)
				{
					if (!StringUtil.isEmpty(answer.getHeadimage()))
						imageLoader.displayImage(answer.getHeadimage(), a_head,
						                         ImageloaderUtil.getCircleHeadrOptions());
					else
						a_head.setImageResource(R.drawable.head);
					
					a_head.setOnClickListener(new HeadOnClickLisener((Activity) context,
					        answer.getUserUnionid()));
					
					String nickname = answer.getNickname();
					if (!StringUtil.isEmpty(nickname))
						a_nickName.setText(nickname);
					else
						a_nickName.setText("");
				}
			}
			a_time.setText(DateUtils.getTimeString(new Date(answer.getAddDate())));

			// Tapping the answer options builds a new ItemListWindow. Its item ids, 0 to 4, are
			// the action ids handled in the switch below.
			item_answer_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				    ItemListWindow quickAction = new ItemListWindow(context, 0);

					WindowItem nm = new WindowItem(0, "匿名", null);
		            WindowItem gk = new WindowItem(1, "公开", null);
		            WindowItem qgk = new WindowItem(2, "求公开", null);
		            WindowItem zw = new WindowItem(3, "追问", null);
		            WindowItem xq = new WindowItem(4, "详情", null);

		        	
		        	// A stranger's answer offers only the follow-up item. Own and friends' answers
		        	// add the getNPS item if there is one, then follow-up and detail. Example: a
		        	// friend's hidden answer gives nps 3, so the menu is 求公开, 追问, 详情.
		        	if (answer.getIsme() != 1 && !isFriend) {
		        		quickAction.addActionItem(zw);
					}else {
						int nps = getNPS(answer);
			            switch (nps) {
							case 1:
								quickAction.addActionItem(nm);
								break;
							case 2:
								quickAction.addActionItem(gk);
								break;
							case 3:
								quickAction.addActionItem(qgk);
								break;
							default:
								break;
							}
			            quickAction.addActionItem(zw);
			            quickAction.addActionItem(xq);
					}
					
					   //设置列表项点击监听
			        quickAction.setOnActionItemClickListener(new ItemListWindow.OnActionItemClickListener() {
			            @Override
			            public void onItemClick(ItemListWindow source, int pos, int actionId) {				               
				            // Ids 0 and 1 share one request whose flag flips the current state:
				            // "0" is sent for an open answer and "1" for an anonymous one. The
				            // success callbacks set isOpenAnswer to 1 or 0 and redraw.
				            switch (actionId){
				            	case 0:
				            	case 1:
				            		
				            		
				            		DoAnonAsyncTask doAnonAsyncTask = new DoAnonAsyncTask((Activity)context,String.valueOf(vote.getQuestion_id()),answer.getIsOpenAnswer() == 1 ? "0" : "1");
				            		doAnonAsyncTask.setCallBack(new DoAnonOrPublicCallBack() {
										
										@Override
										public void perExetute() {
											((BaseActivity)context).showLoadding();
										}
										
										@Override
										public void modifyFail(String errorMsg) {
											((BaseActivity)context).hideLoadding();
											Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
										}
										
										@Override
										public void openAnswerSuccess() {
											((BaseActivity)context).hideLoadding();
											answer.setIsOpenAnswer(1);
											Toast.makeText(context, "公开成功", Toast.LENGTH_SHORT).show();
											AnswerAndCommomsAdapter.this.notifyDataSetChanged();
										}
										
										@Override
										public void anonAnswerSuccess() {
											((BaseActivity)context).hideLoadding();
											answer.setIsOpenAnswer(0);
											Toast.makeText(context, "匿名成功", Toast.LENGTH_SHORT).show();
											AnswerAndCommomsAdapter.this.notifyDataSetChanged();
										}
									});
				            		doAnonAsyncTask.execute();
				            		break;
				            	case 2:
				            		// Asks the answer's author to make it public. The reply's
				            		// "result" field, which defaults to 0, picks the toast: 1
				            		// means sent, 2 means already requested, and anything else
				            		// means failure.
				            		DoPublicAsyncTask asyncTask = new DoPublicAsyncTask(context,String.valueOf(vote.getQuestion_id()),answer.getUserUnionid());
				            		asyncTask.setCallBack(new DoPublicCallBack(){

										@Override
										public void success(String result) {
											
											
											
											int resultCode = JSONUtil.getInt(result, "result", 0);
											
											
											if(resultCode == 1){
												Toast.makeText(context, "求公开发送成功", Toast.LENGTH_LONG).show();
											}
											else if(resultCode == 2){
												Toast.makeText(context, "已发送过求公开", Toast.LENGTH_LONG).show();
											}
											else{
												Toast.makeText(context, "求公开发送失败,请稍后再试", Toast.LENGTH_LONG).show();
											}
											
											((BaseActivity)context).hideLoadding();
										}

										@Override
										public void perExetute() {
											((BaseActivity)context).showLoadding();
											
										}

										@Override
										public void fail() {
											
											((BaseActivity)context).hideLoadding();
											Toast.makeText(context, "求公开发送失败,请稍后再试", Toast.LENGTH_LONG).show();
										}
				            			
				            		});
				            		asyncTask.execute();
				            	 	break;
				            	// Follow-up: opens the input popup with no reply target and
				            	// submits a type "1" comment addressed to the answer's author.
				            	case 3:
				            		
				    				OnSend onSend = new OnSend() {
										
										@Override
										public void send(String commenContent) {
											if(pw != null){	
												EditText et = (EditText) pw
														.getContentView()
														.findViewById(R.id.editText);
												KeyBoardUtils.closeKeybord(et, context);
												KeyBoardUtils.closeKeybord(et, context);
												pw.dismiss();
											}
											
											DoCommenceAsyncTask asyncTask = new DoCommenceAsyncTask(context,PageState
													.getInstance().getUserInfo().getUserId(),
											answer.getUserUnionid(), answer.getLogid(), commenContent,
											null, String.valueOf(vote.getQuestion_id()), "1",answer.getUserUnionid());
											
											asyncTask.setCommenceCallBack(new DoCommenceCallBack(){

												@Override
												public void success(String result) {
													
													((BaseActivity)context).hideLoadding();
													
													// The local comment is added only when
													// DoCommenceAsyncTask.resultMeanSuccess accepts the
													// result; otherwise only the loading indicator is
													// hidden.
													if(DoCommenceAsyncTask.resultMeanSuccess(context, result)){
														if(pw != null){
															pw.dismiss();
														}
														// Builds the new comment locally instead of
														// reloading. It shows as "我", takes the current time
														// in milliseconds, has type "1" and no mentions, and
														// is aimed at the answer's author.
														CommenceItem answerCommentItem = new CommenceItem();
														answerCommentItem.setAddtime(String.valueOf(System.currentTimeMillis()));
														answerCommentItem.setComment_type(String.valueOf(1));
														answerCommentItem.setContent(commenContent);
														answerCommentItem.setNickname("我");
														answerCommentItem.setIs_at(String.valueOf(0));
														answerCommentItem.setTo_nickname(answer.getNickname());
														answerCommentItem.setTo_unionid(answer.getUserUnionid());
														String myUserId = PageState.getInstance()
																		.getUserInfo().getUserId();
														// If decryption throws, the raw stored user id is
														// kept.
														try {
															myUserId = UserKeyUtils
																	.decryptUserIDToInt(myUserId);
														} catch (Exception e) {
															e.printStackTrace();
														}
														answerCommentItem.setHeadimage(PageState.getInstance()
																.getUserInfo().getUserImageUrlString());
														answerCommentItem.setUserid(myUserId);
														answerCommentItem.setTo_userid(answer.getUserUnionid());
														// The comment is added only when the answer already
														// has a comment container; otherwise the list is
														// just redrawn.
														if (answer.getAnswerComments() != null) {
															answer.getAnswerComments().getList().add(0, answerCommentItem);
															answer.getAnswerComments().setTotal(answer.getAnswerComments().getTotal() + 1);
														}
														AnswerAndCommomsAdapter.this.notifyDataSetChanged();
														
														
													}
													
												}

												@Override
												public void perExetute() {
													((BaseActivity)context).showLoadding();
												
												}

												@Override
												public void fail(String msg) {
													((BaseActivity)context).hideLoadding();
													Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
												}
								
											});
											
											asyncTask.execute();
										 
										}
				    				};
				    				showCommentFloatLayout(v,null,onSend);

				            		break;
				            	case 4: 
				            		
				            		// The detail item opens PublicAnswerDetailActivity for this
				            		// question and answerer, then passes the activity to
				            		// BaseActivity.mNextPage.
				            		Intent intent = new Intent(context,
				    						PublicAnswerDetailActivity.class);

				    	            intent.putExtra("VOTE_TITLE", vote.getQuestion_title());
				    	            intent.putExtra("QUESTION_ID", String.valueOf(vote.getQuestion_id()));
				    	            intent.putExtra("ANDSWER_USERID", answer.getUserUnionid());
				    	  
				    			    context.startActivity(intent);
				    				BaseActivity.mNextPage((Activity) context);	 
				            		break;
				            	}
				        }
				    });
				    
				    // The menu is anchored to a view with id ScrollView in the same window; when
				    // no such view is found, the menu is not shown.
				    View root = v.getRootView().findViewById(R.id.ScrollView);

				    if(root != null)
				    	quickAction.show(v,root);
					
				}
			});
			
			
			int i = 0;
			// Text votes list each chosen item title, with any free-text "other" value appended in
			// full-width brackets. For example, title A with other value x shows as "A（x）".
			if (Vote.isTextVote(vote.getType()))
			{				
				for (i = 0; i < answer.getItems().size(); i++)
				{
					TextView tv = (TextView) inflater.inflate(R.layout.ac_text_item, null);
					StringBuffer answerStr = new StringBuffer(answer.getItems().get(i).getItem_title());
					if(!StringUtil.isEmpty(answer.getItems().get(i).getOtherValue()))
						answerStr.append("（" + answer.getItems().get(i).getOtherValue() + "）");
					  
					tv.setText(answerStr);
					item_answer_layout.addView(tv);
				}

			}
			else
			{
				for (i = 0; i < answer.getItems().size(); i++)
				{
					View v = inflater.inflate(R.layout.ac_pic_item, null);
					ImageView item_image = (ImageView) v.findViewById(R.id.item_image);
					TextView sort_index_tv = (TextView) v.findViewById(R.id.sort_index_tv);
					TextView item_desc = (TextView) v.findViewById(R.id.item_desc);
					// Type 1003003 adds a colored, 1-based position badge to each item. For
					// example, the third item shows 3 in the color from getSortindexcolor(2).
					if(vote.getType() == 1003003){
						int color = Pic_SortVote.getSortindexcolor(i);
						StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(DensityUtils.dp2px(context, 25), 
								0, 0, color);
						sort_index_tv.setBackgroundDrawable(sd);
						sort_index_tv.setText(String.valueOf(i + 1));
						sort_index_tv.setVisibility(View.VISIBLE);
					}else {
						sort_index_tv.setVisibility(View.GONE);
					}
					String decStr;
					// For these three types, every item shows the question's single image with the
					// item title. Other types show the item's own image and its description,
					// falling back to the image description when the description is empty.
					if(vote.getType() == 1001001 || vote.getType() == 1001003 || vote.getType() == 1002001){
						decStr = answer.getItems().get(i).getItem_title();
						imageLoader.displayImage(vote.getQuestion_image_url(), item_image, ImageloaderUtil.getImageloaderOptions());
					}else {
						if(StringUtil.isEmpty(answer.getItems().get(i).getItemDescription()))
							decStr = answer.getItems().get(i).getItemImageDescription();
						else
							decStr = answer.getItems().get(i).getItemDescription();
						
						imageLoader.displayImage(answer.getItems().get(i).getItem_image_url(),item_image, ImageloaderUtil.getImageloaderOptions());
					}
					
					// An empty description hides the caption view.
					if(!StringUtil.isEmpty(decStr)){
						item_desc.setText(decStr);
						item_desc.setVisibility(View.VISIBLE);
					}
					else 
						item_desc.setVisibility(View.GONE);
					
					item_answer_layout.addView(v);
				}
			}
			// The comment block needs both a non-zero total and a non-empty list; if either is
			// empty, the block and its divider are hidden.
			if (answer.getAnswerComments() != null)
			{
				if (answer.getAnswerComments().getTotal() == 0
				        || answer.getAnswerComments().getList().size() == 0)
				{
					a_divier.setVisibility(View.GONE);
					a_comment_layout.setVisibility(View.GONE);
				}
				else{
					a_divier.setVisibility(View.VISIBLE);
					a_comment_layout.setVisibility(View.VISIBLE);
					a_comment_layout.removeAllViews();
					for (i = 0; i < answer.getAnswerComments().getList().size(); i++)
					{
						View ic_item = inflater.inflate(R.layout.ac_ic_item, null);
						
						ImageView ic_head = (ImageView) ic_item.findViewById(R.id.ic_head);
						TextView ic_content = (TextView) ic_item.findViewById(R.id.ic_content_tv);
                        CommenceItem aci = answer.getAnswerComments().getList().get(
                                i);
                        imageLoader.displayImage(
                                aci.getHeadimage(), ic_head, ImageloaderUtil.getCircleHeadrOptions());
						
						// Spanny assembles "nickname[ 回复 target][@a，b]：content", coloring the @
						// marker and the mentioned names.
						Spanny icStr = new Spanny();
						icStr.append(aci.getNickname());
						// The reply prefix appears only for type "2" comments whose target is set
						// and is not the viewer's own "我" label.
						if(aci.getComment_type().equals("2") && ! StringUtil.isEmpty(aci.getTo_nickname()) && ! aci.getTo_nickname().equals("我")){
							icStr.append(" 回复 " + aci.getTo_nickname());
						}
						// getIs_at and getComment_type are compared with equals on the returned
						// string, so these values must be non-null here.
						if (aci.getIs_at().equals("1"))
						{
							icStr.append("@",
									new ForegroundColorSpan(0xff3c91ca));
							for (int j = 0; j < aci.getAt().size(); j++)
							{
								if (j != 0)
								{
									icStr.append("，");
								}
								
								icStr.append(aci.getAt().get(j).getNickname(),
										new ForegroundColorSpan(
												0xff3c91ca));
							}
						}
						icStr.append("：");
						icStr.append(aci.getContent());

						ic_content.setText(icStr);
						
						ic_content.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A reply to an answer comment is submitted as type "2", aimed at
								// that comment's author id and tied to the answer's log id.
								OnSend onSend = new OnSend() {
									
									@Override
									public void send(String commenContent) {
										

										// Only a popup that is still showing is dismissed here;
										// the success path below dismisses it again if needed.
										if(pw != null && pw.isShowing()){	
											EditText et = (EditText) pw
													.getContentView()
													.findViewById(R.id.editText);
											KeyBoardUtils.closeKeybord(et, context);
											pw.dismiss();
										}

										DoCommenceAsyncTask asyncTask = new DoCommenceAsyncTask(context,PageState
												.getInstance().getUserInfo().getUserId(),
										aci.getUserid(), answer.getLogid(), commenContent,
										null, String.valueOf(vote.getQuestion_id()), "2",answer.getUserUnionid());
										
										asyncTask.setCommenceCallBack(new DoCommenceCallBack(){

											@Override
											public void success(String result) {
												
												((BaseActivity)context).hideLoadding();
												
												if(DoCommenceAsyncTask.resultMeanSuccess(context, result)){
													
													if(pw != null){
														pw.dismiss();
													}
													CommenceItem answerCommentItem = new CommenceItem();
													answerCommentItem.setAddtime(String.valueOf(System.currentTimeMillis()));
													answerCommentItem.setComment_type(String.valueOf(2));
													answerCommentItem.setContent(commenContent);
													answerCommentItem.setNickname("我");
													answerCommentItem.setIs_at(String.valueOf(0));
													answerCommentItem.setTo_nickname(aci.getNickname());
													answerCommentItem.setTo_unionid(aci.getTo_unionid());
													String myUserId = PageState.getInstance()
															.getUserInfo().getUserId();
													try {
														myUserId = UserKeyUtils
																.decryptUserIDToInt(myUserId);
													} catch (Exception e) {
														e.printStackTrace();
													}
													answerCommentItem.setUserid(myUserId);
													answerCommentItem.setHeadimage(PageState.getInstance()
															.getUserInfo().getUserImageUrlString());
													answerCommentItem.setTo_userid(aci.getUserid());
													// Inserted at the head with the total raised by one,
													// so the redraw shows it first.
													answer.getAnswerComments().getList().add(0, answerCommentItem);
													answer.getAnswerComments().setTotal(answer.getAnswerComments().getTotal() + 1);
													AnswerAndCommomsAdapter.this.notifyDataSetChanged();
													
												}
												
											}

											@Override
											public void perExetute() {
												((BaseActivity)context).showLoadding();
											}

											@Override
											public void fail(String msg) {
												((BaseActivity)context).hideLoadding();
												Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
											}
							
										});
										asyncTask.execute();
										
										
									}
			    				};
								showCommentFloatLayout(v,aci.getNickname(),onSend);
						}
						});

						a_comment_layout.addView(ic_item);
					}
				}
			}
			else
			{
				a_divier.setVisibility(View.GONE);
				a_comment_layout.setVisibility(View.GONE);
			}
			// Badges appear only on wrapper-type-1 votes the viewer has voted in, when right
			// answers exist and the publication timing allows: gongbu type 0 always, type 1 once
			// getEndDate reads "已结束", and type 2 once a non-zero publication time in milliseconds
			// has passed.
			if(vote != null  && vote.getWrapperType() == 1 && vote.isVoted() ){
				if(voteHasRightAnswer(votePublicAnswer) && (vote.getGongbuType() == 0
						|| (vote.getGongbuType() == 1 && vote.getEndDate().equals("已结束"))
						|| (vote.getGongbuType() == 2 && (votePublicAnswer.getGongbuDate() != 0 && votePublicAnswer.getGongbuDate() < System.currentTimeMillis())))){
					// 1 shows the right badge, 2 the wrong badge, and anything else hides it; see
					// answerIsRight.
					final int isRight = answerIsRight((answer.getItems()));
					if(isRight == 1){
						a_reward_flgimg.setVisibility(View.VISIBLE);	
						a_reward_flgimg.setImageResource(R.drawable.answer_right2);
					}else if(isRight == 2){
						a_reward_flgimg.setVisibility(View.VISIBLE);	
						a_reward_flgimg.setImageResource(R.drawable.answer_wrong2);
					}else {
						a_reward_flgimg.setVisibility(View.GONE);	
					}
					// Only the viewer's own badge is tappable; other answers have their badge
					// listener cleared.
					if(answer.getIsme() == 1 ){
						a_reward_flgimg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View vew) {
								DialogBuilder builder = new DialogBuilder(context);
								// Right: shows a full-window dialog with the viewer's own avatar
								// and name and the vote's reward text, or an empty-reward
								// background when there is no text.
								if(isRight == 1){
									Dialog dialog = builder.setContentView(R.layout.dialog_reward).setFullWindow(true).build();
								 			ImageView head = (ImageView)dialog.findViewById(R.id.answer_head);
								 			TextView nickname = (TextView)dialog.findViewById(R.id.answer_nickname);
								 			TextView reward_content = (TextView)dialog.findViewById(R.id.reward_content);
								 			ImageLoader.getInstance().displayImage(PageState.getInstance()
													.getUserInfo().getUserImageUrlString(), head, ImageloaderUtil.getCircleHeadrOptions());
								 			if(StringUtil.isEmpty(vote.getRewardDescription())){
								 				reward_content.setText("");
								 				reward_content.setBackgroundResource(R.drawable.reward_empty);
								 			}else {
										    	reward_content.setText(vote.getRewardDescription());
								 			}
									    	
									    	nickname.setText(PageState.getInstance()
													.getUserInfo().getUserName());
									    	dialog.show();
								}else if(isRight == 2){
									// Wrong: lists the right answers. checkVoteType 1 joins their
									// titles with "；" and hides the image strip. Result 2 labels
									// them "图" plus the item index and adds one image row per
									// right item. Other results set nothing before the dialog
									// shows.
									Dialog dialog = builder.setContentView(R.layout.dialog_reward_wrong).setFullWindow(true).build();
							 	 		
								 			TextView right_answer_title = (TextView)dialog.findViewById(R.id.right_answer_title);
								 			LinearLayout right_img_content = (LinearLayout)dialog.findViewById(R.id.right_img_content);
								 			HorizontalScrollView right_image_scrollview = (HorizontalScrollView)dialog.findViewById(R.id.right_image_scrollview);
								 			StringBuffer answerStr = new StringBuffer();
							    		   	switch (VoteUtil.checkVoteType(vote.getType())){
												case 1:
													right_image_scrollview.setVisibility(View.GONE);
													right_img_content.setVisibility(View.GONE);
										    		for (int i = 0; i <votePublicAnswer.getRightAnswerArray().size(); i++)
													{
														Item rightItem = votePublicAnswer.getRightAnswerArray().get(i);
													if(i != 0)
							    						answerStr.append("；");
							    						answerStr.append(String.valueOf(rightItem.getItem_title()));
													}	    					
												right_answer_title.setText(answerStr);
												break;
											case 2:
												for (int i = 0; i <votePublicAnswer.getRightAnswerArray().size(); i++)
												{
													Item rightItem = votePublicAnswer.getRightAnswerArray().get(i);
													// For example, right items with indices 2 and 4 give
													// "图2 图4 ".
													answerStr.append("图").append(String.valueOf(rightItem.getItem_index())).append(" ");
												}	    					
										       right_answer_title.setText(answerStr);
										       
										       
												for (int i = 0; i <votePublicAnswer.getRightAnswerArray().size(); i++)
												{
													Item rightItem = votePublicAnswer.getRightAnswerArray().get(i);
													View itemView = inflater.inflate(R.layout.answer_item_image_layout, null);
													ImageView iv = (ImageView)itemView.findViewById(R.id.item_image);
													TextView it = (TextView)itemView.findViewById(R.id.item_desc);
													if(vote.getType() == 1002001 ||  vote.getType() == 1001003 || vote.getType() == 1001001){
														ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getQuestion_image_url()),iv, ImageloaderUtil.getImageloaderOptions());
														it.setText(rightItem.getItem_title());
													}else {
														TextView sortIndexTV = (TextView)itemView.findViewById(R.id.sort_index_tv);
														if(vote.getType() == 1003003){
															int color = Pic_SortVote.getSortindexcolor(i);
															StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(DensityUtils.dp2px(context, 25), 
																	0, 0, color);
															sortIndexTV.setBackgroundDrawable(sd);
															sortIndexTV.setText(String.valueOf(i + 1));
															sortIndexTV.setVisibility(View.VISIBLE);
														}else 
															sortIndexTV.setVisibility(View.GONE);
														
														ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(rightItem.getItem_image_url()),iv, ImageloaderUtil.getImageloaderOptions());
														
														if(StringUtil.isEmpty(rightItem.getItem_image_description()))
															it.setVisibility(View.GONE);
														else{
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
					}
					else{
						a_reward_flgimg.setOnClickListener(null);
					}
				}else {
					a_reward_flgimg.setVisibility(View.GONE);
					
				}
			
			}else {
				a_reward_flgimg.setVisibility(View.GONE);
			}
			break;
		case ITEM_MORE:
			// The load-more row text follows loadState, and a click on it starts the next page
			// request.
			convertView = inflater.inflate(R.layout.ac_m_item, null);
			final TextView loadmore = (TextView) convertView.findViewById(R.id.loadmore);
			switch (loadState)
			{
			case 0:
				loadmore.setText("点击查看更多");
				break;
			case 1:
				loadmore.setText("加载失败，点击重新加载");
				break;
			case 2:
				loadmore.setText("正在加载...");
				break;

			}
			loadmore.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Taps are ignored while a request is in flight. The state is set before the
					// delayed post, so rapid taps start only one task.
					if (loadState != 2)
					{
						loadState = 2;
						loadmore.setText("正在加载...");
						// The request runs 20 ms later through the row's view, using the pageNow
						// value at that moment; callback then sets the state.
						loadmore.postDelayed(new Runnable()
						{

							public void run()
							{
								
								AnswerAndCommentAsyncTask andCommentAsyncTask = new AnswerAndCommentAsyncTask(
										PageState.getInstance().getUserInfo().getUserId(),
										String.valueOf(vote.getQuestion_id()),pageNow , callback);
								andCommentAsyncTask.execute();
							}

						}, 20);
					}
				}
			});
			
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The last position becomes the more row whenever fewer rows are loaded than the total,
		// matching the extra slot getCount adds. Otherwise rowtype 1 means an answer and any other
		// value means a comment.
		int type = ITEM_COMMENT;

		if ((getInfoTotal() > answerAndCommentInfo.getInfo().size())
		        && position == getCount() - 1)
		{
			return ITEM_MORE;

		}

		if (getItem(position).getRowtype() == 1)
		{
			type = ITEM_ANSWER;
		}

		return type;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover the three type ids declared above.
		return 3;
	}
	
	
	/**
	 判断一个投票是否有正确答案
	 */
	private boolean voteHasRightAnswer(VotePublicAnswer publicPerson){
		// True only when the right-answer list exists and has at least one entry.
		return !(publicPerson.getRightAnswerArray() == null || publicPerson.getRightAnswerArray().size() == 0);
	}
	
	/**
	 判断一个用户是否回答正确
	 */
	private int answerIsRight(ArrayList<Item> userList){
		ArrayList<Item> rightList = votePublicAnswer.getRightAnswerArray();
		// Returns 0 when no right answers exist, 1 when the answer is right and 2 when it is
		// wrong, and the item counts must match. Type 1003003 compares item indices position by
		// position; other types only check that each right index appears among the user's.
		// Example: right [2,4] with user [4,2] gives 1 for ordinary types but 2 for type 1003003.
		if(!(rightList == null ||rightList.size() == 0)){
			if(userList.size() == rightList.size()){
				if(vote.getType() == 1003003){
					for (int i = 0; i < rightList.size(); i++) {
						if(userList.get(i).getItem_index() != rightList.get(i).getItem_index())
							return 2;   //答错了
					}
					return 1;   //答对了
				}
				else{
					ArrayList<Integer> rightArr = getIndexArr(rightList);
					ArrayList<Integer> userArr = getIndexArr(userList);
					for (int i = 0; i < rightArr.size(); i++) {
						if(!userArr.contains(rightArr.get(i)))
							return 2;   //答错了
					}
					return 1;   //答对了
				}
			}else{
				return 2;   //答错了
			}
		}else{
			return 0;   //没有正确答案，不能显示打标签
		}
		
	}
	
	/**
	 * Item indices in list order; answerIsRight uses them for membership checks.
	 */
	public ArrayList<Integer> getIndexArr(ArrayList<Item> items){
		ArrayList<Integer> arr = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			arr.add(items.get(i).getItem_index());
		}
		return arr;
	}
	
	/**
	 * Own answers toggle visibility: an open answer gives 1 and a hidden one 2. When
	 * question_islocaldisplay is non-zero, only answerPermission 2 allows the toggle, otherwise 0.
	 * Others' answers give 3 when hidden and 0 when open.
	 */
	public int getNPS(AnswerAndComments aac){
		int nps = 0;//0:什么都没有，1：是匿名，2：是公开，3：是求公开
        if(aac.getIsme() == 1){
     	    if(vote.getQuestion_islocaldisplay()== 0){
     	    	nps =  aac.getIsOpenAnswer() == 1 ? 1 : 2;
     	    }else{
     	    	if(aac.getAnswerPermission() == 2){
     	    		nps =  aac.getIsOpenAnswer() == 1 ? 1 : 2;
    	    	}
     	    }
     	}else{
     		nps =  aac.getIsOpenAnswer() == 1 ? 0 : 3;
     	}
        return nps;
	}
	
	/**
	 * Inflates the reply popup and wires its send button to onSend. Text is passed on only when it
	 * is non-empty after trimming: "  hi " sends "hi", and "   " does nothing. showInputWindow
	 * then displays the popup.
	 */
	@SuppressLint("InflateParams")
	private void showCommentFloatLayout(final View commomsBody,String toNickName,OnSend onSend){
		View ppLayout = inflater.inflate(R.layout.detail_pop_comment_layout, null);
		
		final EditText et = (EditText)ppLayout.findViewById(R.id.editText);
		final TextView send = (TextView)ppLayout.findViewById(R.id.send);
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String commenContent = et.getText().toString().trim();
				if(!StringUtil.isEmpty(commenContent)){
					onSend.send(commenContent);
				}
			}
		});
		
		showInputWindow(commomsBody, toNickName, ppLayout, et, send);
	}
	
	
	private void showInputWindow(final View commomsBody, String toNickName,
			View ppLayout, final EditText et, final TextView send) {
		// The hint names the reply target, or is generic when there is none.
		if(StringUtil.isEmpty(toNickName))
			et.setHint("说点儿什么...");
		else
			et.setHint("回复:" + toNickName);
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
				// The send button turns green with white text as soon as any character is present,
				// spaces included, and grey otherwise; send itself still trims.
				int textCount = s.toString().length();
				if(textCount > 0){
					send.setBackgroundResource(R.drawable.background_view_rounded_green);
					
					send.setTextColor(Color.WHITE);
				}else {
					send.setBackgroundResource(R.drawable.background_view_rounded_search);
					
					send.setTextColor(0xFF666666);
				}
			}
		});
		
		// Replaces pw with the new popup, full width and wrapped height.
		pw = new PopupWindow(ppLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Focusable, so the EditText can take input and the keyboard can open for it.
		pw.setFocusable(true);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw.setAnimationStyle(R.style.PopWinAnimation);
		// On any dismissal, hides the keyboard from the anchor view's window after 20 ms.
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 关闭软键盘
				commomsBody.postDelayed(new Runnable() {

					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(commomsBody.getWindowToken(),
								0);
					}
				}, 20);
			}
		});

		// Shown at the bottom of the screen; the keyboard is then requested for the EditText.
		pw.showAtLocation(et, Gravity.BOTTOM, 0, 0);

		KeyBoardUtils.openKeybord(et, context);
	}
	
	/**
	 * Receives the trimmed, non-empty text from the popup's send button; each caller supplies the
	 * submit logic for its own reply target.
	 */
	public interface OnSend{
		void send(String commenContent);
	}
}
