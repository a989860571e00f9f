/*
 * Shows one vote, identified by a question id passed in the Intent, and builds the page from a
 * chain of background requests. The detail request hands the vote to a SuperVoteModel picked by
 * SuperVoteModelUtil, which builds the vote body. Its success starts the public-answer request,
 * whose success starts the answer-and-comment request, whose success starts the related-votes
 * request. Each step appends its layout to content_linearlayout and keeps the shared loaddingtv
 * footer last. Intent flags switch the screen into modes for choosing a right answer, submitting
 * one, or returning an item position to the caller. A static reference lets other screens read the
 * loaded vote or force a reload; initCallback must run before stratLoad because the first request
 * takes voteDetailCallback.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.detailpage.SuperVoteModelUtil;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.guessingvote.EditeGuessVoteActivity;
import com.quaritra.vote.activity.view.DragPointView;
import com.quaritra.vote.activity.view.LineProgressBar;
import com.quaritra.vote.activity.view.iosdialog.DialogBuilder;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogUtil;
import com.quaritra.vote.activity.view.progress.NumberProgressBar;
import com.quaritra.vote.asyncTasks.AnswerAndCommentAsyncTask;
import com.quaritra.vote.asyncTasks.AnswerIsRightHasTipAsyncTask;
import com.quaritra.vote.asyncTasks.DetailVoteAnswerAsyncTask;
import com.quaritra.vote.asyncTasks.DownLoadImage;
import com.quaritra.vote.asyncTasks.GetAboutVoteAsyncTask;
import com.quaritra.vote.asyncTasks.LoveVoteAsyncTask;
import com.quaritra.vote.asyncTasks.SendMes2ServeTask;
import com.quaritra.vote.asyncTasks.SetVoteRightAnswerAsyncTask;
import com.quaritra.vote.asyncTasks.VisitVoteDetailAsyncTask;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.asyncTasks.VoteDetailAsyncTask;
import com.quaritra.vote.asyncTasks.wxshare.GetOpenIDAsyncTask;
import com.quaritra.vote.entity.AnswerAndCommentInfo;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicAnswerItem;
import com.quaritra.vote.entity.TypeVoteList;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.WeiXinUserInfo;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.GetShareLinkUtil;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.ShowShareDialogUtil;
import com.quaritra.vote.util.ShowUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.VoteUtil;
import com.quaritra.vote.util.bitmaputil.BitmapZipUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.KeyBoardUtils;
import com.quaritra.vote.util.usu.NetUtils;
import com.quaritra.vote.util.usu.T;
import com.quaritra.vote.util.usu.XMLDrawableUtil;
import com.quaritra.vote.wxapi.WeiXinShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 这个界面有两种状态
 * 1. 参数没有问题可以进行
 * 	2. 进入错误界面
 *
 */
public class DetailsActivity extends RefreshDataBaseActivity {
	private static final String TAG = "DetailsActivity";
	/**
	 * Notified after the user votes; the instance built in initCallback is given to each
	 * SuperVoteModel and to the bottom-strip vote flow, and its dataChanged sets votedVote before
	 * reloading the page.
	 */
	public interface VoteSuccessdCallback {
		public void dataChanged();
	}

	/**
	 * Attached to the model only when selectJCVote is set (see getVoteLayout). select_sure also
	 * calls it directly when select_commit is set, passing a comma-joined list of item indexes.
	 */
	private SuperVoteModel.ChooseRightAnswerListener chooseRightAnswerListener;

	/**
	 * Switches the screen to another vote in place: the mode flags are reset first so the new vote
	 * opens in plain viewing mode, then the detail request restarts; userId, the scroll observer
	 * and the inflated selection strip are kept.
	 */
	public void reloadByQuestionId(int questionId){
		clearState();
		this.questionId = String.valueOf(questionId);
		stratLoad();
	}

	/**
	 * Returns every intent-driven mode flag to plain viewing, with -1 as the "no item position"
	 * value for fromCjItemPostion. The null checks cover calls made before bindViews has run; the
	 * selection strip is only hidden and emptied, because its ViewStub can be inflated just once.
	 */
	public void clearState(){

		selectJCVote = false;
		select_commit = false;
		fromCJsetUp = false;
		fromCjItemPostion = -1;
		gotoMsglayout = false;
		fromSetUppage = false;
		if(dragPointView!=null){
			dragPointView.setVisibility(View.GONE);
		}
		if(numberProgressBar!=null){
			numberProgressBar.setVisibility(View.GONE);
		}
		if(select_content!=null)
			select_content.removeAllViews();
		if(activity_details_choose_layout!=null)
			activity_details_choose_layout.setVisibility(View.GONE);

	}

	/**
	 * Receives add and remove events from the vote model and mirrors them either in
	 * numberProgressBar (type 1003003) or in the thumbnail strip with its "chosen/max" counter.
	 */
	private SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer;

	private VoteSuccessdCallback voteSuccessdCallback;
	private LoaddingCallback loaddingCallback;
	private LayoutInflater inflater;
	private Vote vote;
	/**
	 * Counts picks for type 1003003; getVoteDetailSuccess sets its max to the item count and
	 * resets it to 0 on every load.
	 */
	private NumberProgressBar numberProgressBar;
	/**
	 * Set after the first addItem has built the confirm button's background, whose color has to
	 * come from superVoteModel, so it is built only once.
	 */
	private boolean select_sure_inited;
	private ImageLoader imageLoader;
	private ImageView float_img;
	/**
	 * Badge that shows the public-answer total, or is hidden when that total is 0.
	 */
	private DragPointView dragPointView;
	private View no_right_answer_tip;
	private View vote_detail_tip;
	private View bottom_layout;
	private HorizontalScrollView select_scrollView;
	/* CallBackInterface */
	private VoteDetailAsyncTask.VoteDetailCallback voteDetailCallback;
	/**
	 * The public-answer, answer-and-comment and related-vote callbacks are built in initCallback;
	 * each success starts the request that feeds the next one, so the order of the page sections
	 * is fixed by this chain.
	 */
	private DetailVoteAnswerAsyncTask.GetVotePublicCallback getVotePublicCallback;
	private AnswerAndCommentAsyncTask.GetAnswerAndCommentCallback getAnswerAndCommentCallback;
	private GetAboutVoteAsyncTask.GetVoteAboutCallback aboutCallback;

	/**
	 * Latest public-answer result; stored by getDetailPublicSuccess and read later when the
	 * answer-and-comment layout is built.
	 */
	private VotePublicAnswer publicPerson;
	/**
	 * The most recently created instance. onDestroy clears it only if it still points at the
	 * instance being destroyed, so an older screen closing does not drop a newer one.
	 */
	public static DetailsActivity activity;
	/**
	 * Returns null when no instance exists and also while the detail has not loaded, because the
	 * vote field is only assigned for a successful, non-deleted detail.
	 */
	public static Vote getDetailVote(){
		return activity!=null ? activity.vote:null;
	}
	/**
	 * Lets another screen force a full reload after it changes this vote's settings; nothing
	 * happens if no instance is alive.
	 */
	public static void voteSettingChanged(){
		if(activity!=null){
			activity.refreshData();
		}
	}

	/**
	 * Right-answer selection mode. bindViews hides the settings button and the first bottom-bar
	 * child and shows a tip, and the load ends with a spacer instead of starting the answer chain.
	 */
	private boolean selectJCVote;

	private LinearLayout content_linearlayout;
	private SuperVoteModel superVoteModel;
	/**
	 * One footer view inflated once and kept last in content_linearlayout. Callbacks remove it,
	 * append their own layout and add it back, because adding a view that already has a parent
	 * throws IllegalStateException.
	 */
	private View loaddingtv;
	private View answerAndCommomsLayout;
	private View activity_details_choose_layout;
	/**
	 * When true, confirming a selection sends the right answer to the server instead of returning
	 * the chosen items to the caller.
	 */
	private boolean select_commit;
	private LinearLayout select_content;
	/**
	 * When true, every finished load that reaches the normal branch opens the set-up dialog, until
	 * clearState clears the flag.
	 */
	private boolean fromCJsetUp;
	private View detail_title_bottom_line;

	//header
	private View floatView;
	private View voteHeadFloatLayout;
	private String userId;
	private TextView select_count;
	private TextView select_sure;
	/**
	 * Asks the page to scroll down to the answer-and-comment section once that section has loaded.
	 */
	private boolean gotoMsglayout;

	/**
	 * Size of the zoom header, filled in getData from the screen width (three eighths of it for
	 * the height).
	 */
	private int headerHeight;
	private int headerWidth;
	private String questionId;
	private PullToZoomScrollViewEx scrollView;
	private PullToZoomScrollViewEx.OnScrollViewChangedObserver scrollObserver;
	private View headView;
	private View zoomView;
	private RelativeLayout back_layout;
	private RelativeLayout bottom_share;
	private RelativeLayout bottom_like;
	private RelativeLayout bottom_youda;
	private RelativeLayout bottom_msg;
	private RelativeLayout bottom_analysis;
	private RelativeLayout top_setting;
	private ImageView likeImg;
	private View tip_cover;
	private ImageView tip_image;
	private RelativeLayout loading;
	private LineProgressBar loading_line;
	/**
	 * True while float_img is animating; scrollChanged leaves float_img alone during that time so
	 * show and hide animations do not overlap.
	 */
	private boolean float_img_anim;
	/**
	 * Extra key used when passing the question id to the vote-type and share-friend screens, which
	 * differs from the "questionId" key read in getData.
	 */
	private final String ID = "QESTION_ID";
	/**
	 * Set by dataChanged just before the reload that follows the user's own vote.
	 * getDetailPublicSuccess shows the publish-time dialog only when it is set and then clears it,
	 * so later reloads stay quiet.
	 */
	private boolean votedVote;
	/**
	 * Ensures the share dialog requested by the formSetUp extra opens only on the first load.
	 */
	private boolean hasShow = false;
	private boolean fromSetUppage;

	/**
	 * -1 means the screen was not opened for an item position; any other value is handed back to
	 * the caller through the full-width bottom button.
	 */
	private int fromCjItemPostion = -1;

	/**
	 * The static reference is set first so other screens can reach this instance at once. An empty
	 * question id ends the screen before any view is bound. Otherwise the visit is reported once,
	 * views are bound, callbacks are built, and then loading starts; stratLoad must come last
	 * because it passes voteDetailCallback to the request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details2);
		activity = this;
		getData();
		if(StringUtil.isEmpty(questionId)){
			// 投票界面错误出口
			Toast.makeText(this, Consts.DebugModel? "questionId:"+questionId:"参数错误", Toast.LENGTH_SHORT).show();
			// Leaves through the overridden finish, so the back transition still plays.
			this.finish();
		}else{
			sendVisitAction();
			bindViews();
			initCallback();
			stratLoad();
		}
	}

	/**
	 * The tip request is sent whatever the result. checkAnswer then decides: 1 shows the reward
	 * dialog with the current user's avatar and name and the reward text, using a placeholder
	 * background when that text is empty; 2 shows the wrong-answer dialog listing the right
	 * answers; 0 shows nothing.
	 */
	private void showJCDialog(VotePublicAnswer publicPerson) {
		AnswerIsRightHasTipAsyncTask answerIsRightHasTipAsyncTask = new AnswerIsRightHasTipAsyncTask(vote.getQuestion_id()+"");
		answerIsRightHasTipAsyncTask.execute();

		DialogBuilder builder = new DialogBuilder(this);
		int isRight = checkAnswer(publicPerson);
		if(isRight!=0){
			if(isRight==1){
				Dialog dialog = builder.setContentView(R.layout.dialog_reward)
						.setFullWindow(true).build();
				ImageView head = (ImageView) dialog.findViewById(R.id.answer_head);
				TextView nickname = (TextView) dialog.findViewById(R.id.answer_nickname);
				TextView reward_content = (TextView) dialog.findViewById(R.id.reward_content);
				ImageLoader.getInstance().displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head, ImageloaderUtil.getCircleHeadrOptions());
				if(StringUtil.isEmpty(vote.getRewardDescription())){
					reward_content.setText("");
					reward_content.setBackgroundResource(R.drawable.reward_empty);
				}else{
					reward_content.setText(vote.getRewardDescription());
				}
				nickname.setText(PageState.getInstance().getUserInfo().getUserName());
				dialog.show();
			}else{
				Dialog dialog = builder.setContentView(R.layout.dialog_reward_wrong)
						.setFullWindow(true).build();
				TextView right_answer_title = (TextView) dialog.findViewById(R.id.right_answer_title);
				LinearLayout right_img_content = (LinearLayout) dialog.findViewById(R.id.right_img_content);
				HorizontalScrollView right_image_scrollview = (HorizontalScrollView) dialog.findViewById(R.id.right_image_scrollview);
				StringBuffer answerStr = new StringBuffer();
				// checkVoteType groups raw types: 1 builds a text list of right answers and 2
				// builds image cards. Any other value still shows the dialog, but with an empty
				// title and no cards.
				switch (VoteUtil.checkVoteType(vote.getType())) {
				case 1:
					//文字
					right_image_scrollview.setVisibility(View.GONE);
					right_img_content.setVisibility(View.GONE);
					// Titles are joined with a full-width semicolon; for example, right answers
					// "A" and "B" give "A；B".
					for (int i = 0;i<publicPerson.getRightAnswerArray().size();i++) {
						Item rightItem = publicPerson.getRightAnswerArray().get(i);
						if(i!=0){
							answerStr.append("；");
						}
						answerStr.append(rightItem.getItem_title()+"");
					}
					right_answer_title.setText(answerStr);
					break;
				case 2:
					//图片
					Item rightItem;
					for (int i = 0; i < publicPerson.getRightAnswerArray().size(); i++) {
						rightItem = publicPerson.getRightAnswerArray().get(i);
						// Types 1002001, 1001003 and 1001001 get no label; other image types list
						// each right item by index, so indexes 2 and 5 give "图2 图5 ".
						if(vote.getType() == 1002001||vote.getType() == 1001003||vote.getType() == 1001001){//隐藏title
						}else{
							answerStr.append("图").append(rightItem.getItem_index()+"").append(" ");
						}
					}

					right_answer_title.setText(answerStr);
					for (int i = 0; i < publicPerson.getRightAnswerArray().size(); i++) {
						rightItem = publicPerson.getRightAnswerArray().get(i);
						View itemView = inflater.inflate(R.layout.answer_item_image_layout, null, false);
						ImageView iv =(ImageView) itemView.findViewById(R.id.item_image);
						TextView it = (TextView) itemView.findViewById(R.id.item_desc);
						// For the same three types every card shows the question image with the
						// item title; other types show the item's own image and description, and
						// hide the description view when it is empty.
						if(vote.getType() == 1002001 || vote.getType()==1001003||vote.getType()==1001001){
							ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getQuestion_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
							it.setText(rightItem.getItem_title());
						}else{
							TextView sortIndexTV = (TextView) itemView.findViewById(R.id.sort_index_tv);
							// Type 1003003 numbers the cards 1, 2, 3 in answer order, with a
							// circle color chosen by position through Pic_SortVote.
							if(vote.getType() == 1003003){
								sortIndexTV.setText(String.valueOf(i+1));
								int color = Pic_SortVote.getSortindexcolor(i);
								StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(DensityUtils.dp2px(this, 25),0,0,color);
								sortIndexTV.setBackgroundDrawable(sd);
								sortIndexTV.setVisibility(View.VISIBLE);
							}else{
								sortIndexTV.setVisibility(View.GONE);
							}
							ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(rightItem.getItem_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
							if(StringUtil.isEmpty(rightItem.getItem_image_description())){
								it.setVisibility(View.GONE);
							}else{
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
	}
	/**
	 * Returns 0 when there is nothing to judge, 1 for right and 2 for wrong. Only the first result
	 * entry is used, and it must be marked as the current user's (isme == 1). For type 1003003 the
	 * order matters: right [1,3] against answer [3,1] gives 2, while a size mismatch falls through
	 * to 0. For other types it is a set test: sizes must match, and each right index must appear
	 * in the answer, so [3,1] against [1,3] gives 1.
	 */
	public int checkAnswer(VotePublicAnswer publicPerson){
		if(publicPerson!=null &&publicPerson.getResult()!=null&&publicPerson.getResult().size()!=0){
			PublicAnswerItem answerItem = publicPerson.getResult().get(0);
			if(answerItem==null){
				if(Consts.DebugModel){
					T.show(this, "error:要显示回答正确还是错误的dialog时:答案为空", 2000);
				}
			}else{
				if(answerItem.getIsme()!=1){
					if(Consts.DebugModel){
						T.show(this, "error:要显示回答正确还是错误的dialog时:没有我的回答", 2000);
					}
				}else{
					if(vote.getType()==1003003){
						//排序
						if(answerItem.getItems().size()==publicPerson.getRightAnswerArray().size()){
							for (int i = 0; i < answerItem.getItems().size(); i++) {
								if(answerItem.getItems().get(i).getItem_index()!=publicPerson.getRightAnswerArray().get(i).getItem_index()){
									return 2;
								}
							}
							return 1;
						}
						if(Consts.DebugModel){
							T.show(this, "error:排序:要显示回答正确还是错误的dialog时:正确答案的size不等于我的回答的size", 2000);
						}
					}else{
						if(answerItem.getItems().size()!=publicPerson.getRightAnswerArray().size()){
							return 2;
						}
						ArrayList<Integer> right_indexArr = getIndexArr(publicPerson.getRightAnswerArray());
						ArrayList<Integer> answer_indexArr = getIndexArr(answerItem.getItems());

						for (int i = 0; i < right_indexArr.size(); i++) {
							if(!answer_indexArr.contains(right_indexArr.get(i))){
								return 2;
							}
						}
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Collects item indexes in list order; an empty list gives an empty result.
	 */
	public ArrayList<Integer> getIndexArr(ArrayList<Item> items){
		ArrayList<Integer> arr = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			arr.add(items.get(i).getItem_index());
		}
		return arr;
	}

	/**
	 * Tells the voter when results will be published. The date is the answer's publish date when
	 * it is non-zero, otherwise the passed end date, formatted like "yyyy年MM月dd日HH时" in the
	 * default locale. Touching outside does not close the dialog; only the sure button does.
	 */
	private void showJCTimeDialog(VotePublicAnswer publicPerson,long questionEndData){
		Dialog dialog = new DialogBuilder(this).setContentView(R.layout.dialog_reward_time)
				.setFullWindow(true)
				.setCanceledOnTouchOutside(false)
				.build();

		ImageView head = (ImageView) dialog.findViewById(R.id.reward_time_head);
		TextView nickname = (TextView) dialog.findViewById(R.id.reward_time_nickname);
		TextView reward_time_time = (TextView) dialog.findViewById(R.id.reward_time_time);
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), head, ImageloaderUtil.getCircleHeadrOptions());
		nickname.setText(vote.getCreateUser());
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日HH时", Locale.getDefault());
		String timeStr;
		if(publicPerson.getGongbuDate()==0){
			timeStr=f.format(new Date(questionEndData));
		}else{
			timeStr=f.format(new Date(publicPerson.getGongbuDate()));
		}
		reward_time_time.setText(timeStr);
		dialog.show();
	}

	/**
	 * Single entry point for every load and reload. It hides the floating image and forgets the
	 * old comment layout, so scrollChanged and the delayed scroll cannot act on views from the
	 * previous load, and then starts the detail request.
	 */
	private void stratLoad() {
		hideFloat_img();
		answerAndCommomsLayout = null;
		VoteDetailAsyncTask asyncTask = new VoteDetailAsyncTask(userId, questionId, voteDetailCallback);
		asyncTask.execute();
	}

	/**
	 * Builds every callback used by the request chain and the vote model. The callbacks read
	 * fields such as vote and content_linearlayout when they run, not when they are built, so this
	 * must run after bindViews and before the first stratLoad.
	 */
	private void initCallback(){

		voteDetailCallback = new VoteDetailAsyncTask.VoteDetailCallback() {
			@Override
			public void perloadding() {
				LoadingLineStart();
				showLoadingImage();	
			}

			@Override
			public void getVoteDetailfailed(String msg) {
				LoadingLineFinish();
				hideLoadingImage();
				DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						stratLoad();
					}
				};
				DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				};
				if(!isFinishing())
					IOSDialogUtil.getReloadDialog(DetailsActivity.this, msg, leftListener, rightListener).show();
			}

			@Override
			public void getVoteDetailSuccess(final Vote vote) {

				if(vote.getModelType()!=0){
					detail_title_bottom_line.setVisibility(View.GONE);
				}
				// The progress bar is reset on every load and stays hidden until the first pick.
				// Model types 0, 2 and 3 each get their own color; any other model type keeps
				// whatever color it had before.
				if(vote!=null&&vote.getItem()!=null&&vote.getItem().size()!=0){
					numberProgressBar.setMax(vote.getItem().size());
					numberProgressBar.setProgress(0);
					numberProgressBar.setVisibility(View.GONE);
					if(vote.getModelType()==0){
						numberProgressBar.setProgressColor(0xff00ceea);
						numberProgressBar.setRoundColor(0xff00ceea);
					}else if(vote.getModelType()==2){
						numberProgressBar.setProgressColor(0xffa33c33);
						numberProgressBar.setRoundColor(0xffa33c33);
					}else if(vote.getModelType()==3){
						numberProgressBar.setProgressColor(0xffcc67fe);
						numberProgressBar.setRoundColor(0xffcc67fe);
					}
				}
				DetailsActivity.this.LoadingLineFinish();
				DetailsActivity.this.hideLoadingImage();
				initFloatHeader(vote);
				// A deleted vote replaces the content with the error layout and leaves the vote
				// field unchanged.
				if(vote.isDelected()){
					showVoteDeleteLayout();
				}else{
					// Stored before initShare and initTopAndBottomLayout because both read this
					// field rather than the parameter.
					DetailsActivity.this.vote = vote;
					initShare();
					initTopAndBottomLayout();
					// The zoomable header appears only for types 1000001 and 1000002 with model
					// type 0 and a description image; in every other case it stays hidden. Tapping
					// the description text opens it in full through showDecsDialog.
					if(vote.getType()==1000001||vote.getType()==1000002){
						if(vote.getModelType()==0){
							if(StringUtil.isEmpty(vote.getQuestion_description_img())){
								scrollView.setHideHeader(true);
							}else{
								scrollView.setHideHeader(false);
								LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(headerWidth, headerHeight);
								scrollView.setHeaderLayoutParams(headerParams);

								TextView tv = (TextView)headView.findViewById(R.id.tv_decs);
								final ImageView view  = (ImageView) zoomView.findViewById(R.id.iv_zoom);
								String descStr = vote.getQuestion_description();
								if(StringUtil.isEmpty(descStr)){
									tv.setVisibility(View.GONE);
								}else{
									tv.setVisibility(View.VISIBLE);
									tv.setText(descStr);
									tv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											showDecsDialog(tv.getText().toString());
										}
									});
								}
								final ImageView zoomIV = (ImageView) zoomView.findViewById(R.id.iv_zoom);
								ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getQuestion_description_img()), zoomIV, ImageloaderUtil.getImageloaderOptions());
								zoomIV.setOnClickListener(new ItemImageClickListencer(DetailsActivity.this, vote , 1));
							}
						}else{
							scrollView.setHideHeader(true);
						}
					}else{
						scrollView.setHideHeader(true);
					}

					// getVoteLayout also creates a new superVoteModel, which the later callbacks
					// reuse. removeAllViews clears everything from the previous load, including
					// loaddingtv, so it can be added again below.
					View voteBody = getVoteLayout();
					voteHeadFloatLayout = voteBody;
					content_linearlayout.removeAllViews();

					if(voteBody!=null){
						content_linearlayout.addView(voteBody);
					}

					// In item-position mode or selection mode only a 150px spacer follows the
					// body, and the answer chain is not started, so no footer or answer sections
					// appear.
					if(fromCjItemPostion!=-1){
						View tv = new View(DetailsActivity.this);
						tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
						content_linearlayout.addView(tv);
					}else if(selectJCVote){
						View tv = new View(DetailsActivity.this);
						tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
						content_linearlayout.addView(tv);
					}else{
						// Wrapper type 1 inserts the reward section between the body and the
						// loading footer.
						if(vote.getWrapperType()==1){
							View rewardLayout = superVoteModel.getRewardLayout();
							if(rewardLayout!=null)
								content_linearlayout.addView(rewardLayout);
						}
						content_linearlayout.addView(loaddingtv);

						// fromCJsetUp opens the set-up dialog on each load while it stays set; the
						// formSetUp share dialog is gated by hasShow and opens once.
						if(fromCJsetUp||(fromSetUppage&&!hasShow)){
							if(fromCJsetUp){
								showJCPageDialog();
							}else{
								shareShareDialog();
							}
							hasShow=true;
						}

						// Registered once per activity and kept across reloads, so scroll events
						// are not delivered twice.
						if(scrollObserver==null){
							scrollObserver = new PullToZoomScrollViewEx.OnScrollViewChangedObserver() {
								@Override
								public void onScrollChanged(float scrollY) {
									scrollChanged(scrollY);
								}
							};
							scrollView.addOnScrollViewChangedObservers(scrollObserver);
						}
						// Second step of the chain; its success runs getDetailPublicSuccess.
						DetailVoteAnswerAsyncTask answerAsyncTask = new DetailVoteAnswerAsyncTask(questionId, null, getVotePublicCallback,DetailsActivity.this,1,1);
						answerAsyncTask.execute();
					}
				}
			}
			// Replaces all content with the error layout, whose button closes the screen, and
			// hides the settings button and bottom bar, since neither can act on a deleted vote.
			private void showVoteDeleteLayout() {
				content_linearlayout.removeAllViews();
				inflater.inflate(R.layout.error_layout, content_linearlayout);
				TextView tv = (TextView) content_linearlayout.findViewById(R.id.textView2);
				tv.setText("该投票已经删除");
				View textView1_btn = content_linearlayout.findViewById(R.id.textView1_btn_error);
				textView1_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				top_setting.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.GONE);
			}

			@Override
			public void getVoteDeleted() {
				LoadingLineFinish();
				hideLoadingImage();
				showVoteDeleteLayout();
			}
		};

		getVotePublicCallback = new DetailVoteAnswerAsyncTask.GetVotePublicCallback() {

			@Override
			public void getDetailPublicfailed(String msg) {
			}

			@Override
			public void getDetailPublicSuccess(VotePublicAnswer publicPerson) {
				DetailsActivity.this.publicPerson = publicPerson;
				//红点更新
				if(publicPerson.getTotal()>0){
					dragPointView.setVisibility(View.VISIBLE);
					dragPointView.setText(String.valueOf(publicPerson.getTotal()));
				}else{
					dragPointView.setVisibility(View.GONE);
				}
				// Publish rules for a voted vote. Type 1 shows the time dialog after the user's
				// own vote while the vote is open. Type 2 shows it when the publish date is still
				// ahead. The result dialog needs right answers and dialog type 0, and then opens
				// at once for type 0, after closing for type 1, or once a non-zero publish date
				// has passed for type 2. Example: type 2 with the date an hour ahead shows the
				// time dialog now and the result dialog on a load after that hour.
				if(vote.isVoted()){
					if(vote.getGongbuType()==1){
						if (!voteIsClosed()&&votedVote) {
							showJCTimeDialog(publicPerson, vote.getQuestionEndDate());
						}
					}else if(vote.getGongbuType()==2){
						if(publicPerson.getGongbuDate()>System.currentTimeMillis()&&votedVote&&votedVote){
							showJCTimeDialog(publicPerson, publicPerson.getGongbuDate());
						}
					}
					if(voteHasRightAnswer(publicPerson)&&vote.isAnswerDialogShowType()==0){
						if(vote.getGongbuType()==0){
							showJCDialog(publicPerson);
						}
						else if(vote.getGongbuType()==1&&voteIsClosed()){
							showJCDialog(publicPerson);
						}else if(vote.getGongbuType()==2&&(publicPerson.getGongbuDate()!=0&&publicPerson.getGongbuDate() < System.currentTimeMillis())){
							showJCDialog(publicPerson);
						}
					}
				}
				// Cleared after the check so only the load that directly follows a vote can show
				// the time dialog.
				votedVote = false;
				if(superVoteModel!=null){
					View answerLayout = superVoteModel.getNewPicVoteFriendAnswerLayout(publicPerson);
					int result_size = 0;
					if(publicPerson!=null&&publicPerson.getResult()!=null)
						result_size = publicPerson.getResult().size();
					// The footer is taken out so the remind section (wrapper type 1) and the
					// answer section go above it, then it is added back last.
					content_linearlayout.removeView(loaddingtv);
					if(vote.getWrapperType()==1){
						View remindLayout = superVoteModel.getRemindLayout(publicPerson);
						if(remindLayout!=null){
							content_linearlayout.addView(remindLayout);
						}
					}
					if(answerLayout!=null)
						content_linearlayout.addView(answerLayout);
					content_linearlayout.addView(loaddingtv);
				}
				// Third step of the chain, requesting the first page of answers and comments for
				// the current user.
				AnswerAndCommentAsyncTask andCommentAsyncTask = new AnswerAndCommentAsyncTask(PageState.getInstance().getUserInfo().getUserId(),vote.getQuestion_id()+"",1,getAnswerAndCommentCallback);
				andCommentAsyncTask.execute();
			}

		};
		// Last step of the chain. On success the footer is removed for good, because nothing else
		// loads after the related votes; on failure it stays.
		aboutCallback = new GetAboutVoteAsyncTask.GetVoteAboutCallback() {

			@Override
			public void success(TypeVoteList voteList) {
				content_linearlayout.removeView(loaddingtv);
				if(superVoteModel!=null){
					View about = superVoteModel.getAboutLayout(voteList);
					if(about!=null){
						content_linearlayout.addView(about);
					}
				}
			}

			@Override
			public void failed(String msg) {
				Toast.makeText(DetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		};
		getAnswerAndCommentCallback = new AnswerAndCommentAsyncTask.GetAnswerAndCommentCallback(){

			@Override
			public void preExecute() {

			}

			@Override
			public void success(AnswerAndCommentInfo answerInfo) {
				content_linearlayout.removeView(loaddingtv);
				if(superVoteModel!=null){
					answerAndCommomsLayout = superVoteModel.getAnswerAndCommomsLayout(answerInfo, publicPerson);
					content_linearlayout.addView(answerAndCommomsLayout);
				}
				content_linearlayout.addView(loaddingtv);

				// isAlreadyFirstShow returns true, so gotoMsglayout alone decides. The 200ms delay
				// gives the new views time to measure. The target is the content height minus the
				// comment section height; for example, 3000 and 800 scroll the inner ScrollView to
				// 2200. The flag is not cleared here, so each reload scrolls again until
				// clearState runs.
				if(gotoMsglayout&&isAlreadyFirstShow())
					scrollView.postDelayed(new Runnable() {

						@Override
						public void run() {
							if(answerAndCommomsLayout==null)
								return;
							int d = content_linearlayout.getMeasuredHeight() - answerAndCommomsLayout.getMeasuredHeight();
							View rootView = scrollView.getPullRootView();
							if(rootView instanceof ScrollView){
								ScrollView scrollView = (ScrollView)rootView;
								scrollView.smoothScrollTo(0, d);
							}
							Log.i(TAG, "scrollView.postDelayed(new Runnable() :" + d);
						}
					}, 200);


				// Requests page "1" of related votes in the same child category, with the page
				// size reduced to 4.
				GetAboutVoteAsyncTask aboutVoteAsyncTask = new GetAboutVoteAsyncTask(PageState.getInstance().getUserInfo().getUserId(),
						vote.getChid_category(),"1",String.valueOf(vote.getQuestion_id()),aboutCallback);
				aboutVoteAsyncTask.resetPageSize(4);
				aboutVoteAsyncTask.execute();
			}

			@Override
			public void failed(String msg) {
				Toast.makeText(DetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

		};
		// Marks that this reload follows the user's own vote, which getDetailPublicSuccess checks.
		voteSuccessdCallback = new VoteSuccessdCallback() {

			@Override
			public void dataChanged() {
				votedVote = true;
				refreshData();
			}
		};

		// Lets the vote model and the vote request show or hide the full-screen loading overlay.
		loaddingCallback = new LoaddingCallback() {

			@Override
			public void loaddingShow() {
				showLoadingImage();
			}

			@Override
			public void loaddingHide() {
				hideLoadingImage();
			}
		};
		selectHasChangedListencer = new SuperVoteModel.SelectHasChangedListencer() {

			@Override
			public void removeItem(Item item) {

				if(vote.getType()==1003003){//排序;
					int current=numberProgressBar.getProgress();
					int p = current-1;
					if(p<=0){
						numberProgressBar.setVisibility(View.GONE);
					}else{
						numberProgressBar.setVisibility(View.VISIBLE);
					}
					numberProgressBar.setProgress(p);
				}else{
					View img = select_content.findViewWithTag(item);
					if(img!=null){
						select_content.removeView(img);
					}
					if(select_content.getChildCount()==0){
						activity_details_choose_layout.setVisibility(View.GONE);
					}

					int maxChoose = vote.getItem().size();
					if (vote.getMax_choose() != 0) {
						maxChoose = vote.getMax_choose();
					}
					select_count.setText(select_content.getChildCount() + "/" + maxChoose);
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void addItem(Item item) {
				numberProgressBar.start();
				if(vote.getType()==1003003){//排序;
					int current=numberProgressBar.getProgress();
					int p = current+1;
					if(p<=0){
						numberProgressBar.setVisibility(View.GONE);
					}else{
						numberProgressBar.setVisibility(View.VISIBLE);
					}
					numberProgressBar.setProgress(p);
				}else{
					if (!select_sure_inited) {
						if (Build.VERSION.SDK_INT >= 16) {
							// setBackground exists from API 16; older versions use
							// setBackgroundDrawable. The color is the model's type color, so the
							// model must already exist.
							select_sure.setBackground(XMLDrawableUtil.createStateListDrawable(8,0,0,superVoteModel.getTYPE_COLOR()));
						} else {
							select_sure.setBackgroundDrawable(XMLDrawableUtil.createStateListDrawable(8,0,0,superVoteModel.getTYPE_COLOR()));
						}
						select_sure_inited = true;
					}
					final ImageView imageView = new ImageView(DetailsActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(select_content.getHeight(), select_content.getHeight());
					imageView.setLayoutParams(params);
					params.setMargins(10, 0, 10, 0);

					imageView.setTag(item);
					imageLoader.displayImage(StringUtil.getImageUrl(item.getItem_image_url()), imageView, ImageloaderUtil.getImageloaderOptions());
					select_content.addView(imageView);
					int maxChoose = vote.getItem().size();
					if (vote.getMax_choose() != 0) {
						maxChoose = vote.getMax_choose();
					}
					select_count.setText(select_content.getChildCount() + "/" + maxChoose);
					select_scrollView.postDelayed(new Runnable() {

						@Override
						public void run() {
							select_scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
						}
					}, 100L);
					activity_details_choose_layout.setVisibility(View.VISIBLE);
				}
			}
		};

		// rightAnswer is a comma list of item indexes such as "2,5". Without select_commit each
		// index is matched to the first item with that index, unmatched entries are dropped, and
		// the items and vote type go back to the caller with RESULT_OK. With select_commit the
		// answer is sent to the server instead.
		chooseRightAnswerListener = new SuperVoteModel.ChooseRightAnswerListener() {

			@Override
			public void ChooseRightAnswer(String rightAnswer) {
				if(!select_commit){
					String[] as = rightAnswer.split(",");
					ArrayList<Item> rightAnswers = new ArrayList<Item>();
					for (int j = 0; j < as.length; j++) {
						for (int i = 0; i < vote.getItem().size(); i++) {
							if(String.valueOf(vote.getItem().get(i).getItem_index()).equals(as[j])){
								rightAnswers.add(vote.getItem().get(i));
								break;
							}
						}
					}

					Intent intent = getIntent();
					intent.putExtra("chooseItems", rightAnswers);
					intent.putExtra("type", vote.getType());
					setResult(Activity.RESULT_OK, intent);
					finish();
					return;
				}else{
					SetVoteRightAnswerAsyncTask.SetRightAnswerCallback setRightAnswerCallback = new SetVoteRightAnswerAsyncTask.SetRightAnswerCallback() {
						@Override
						public void beforeSet() {
							showLoaddingNotCancel();
						}

						@Override
						public void Success() {
							// On success the selection UI is hidden, the normal tips and buttons
							// come back, both mode flags are cleared, and the vote reloads in
							// plain viewing mode.
							if(activity_details_choose_layout!=null&&activity_details_choose_layout.getVisibility()==View.VISIBLE){
								activity_details_choose_layout.setVisibility(View.GONE);
							}
							T.show(DetailsActivity.this, "设置正确答案成功", Toast.LENGTH_SHORT);
							hideLoaddingNotCancel();
							no_right_answer_tip.setVisibility(View.GONE);
							vote_detail_tip.setVisibility(View.VISIBLE);
							top_setting.setVisibility(View.VISIBLE);
							((RelativeLayout)bottom_layout).getChildAt(0).setVisibility(View.VISIBLE);
							selectJCVote = false;
							select_commit = false;
							stratLoad();

						}

						@Override
						public void Failed(String msg) {
							T.show(DetailsActivity.this, msg, Toast.LENGTH_SHORT);
							hideLoaddingNotCancel();
						}
					};

					SetVoteRightAnswerAsyncTask asyncTask = new SetVoteRightAnswerAsyncTask(questionId, setRightAnswerCallback, rightAnswer);
					asyncTask.execute();
				}
			}
		};
	}
	/**
	 * Slides in from the bottom edge, since the location is x 0 and y the display height. "not_up"
	 * falls back to the share dialog; "vote_up" finishes this screen and opens the guess-vote
	 * editor with the loaded vote.
	 */
	protected void showJCPageDialog() {
		DialogBuilder builder = new DialogBuilder(this).setContentView(R.layout.set_vote_to_jc_dialog)
				.setFullWindow(true);
		int [] is=new int[]{0,getWindowManager().getDefaultDisplay().getHeight()};
		final Dialog dialog = builder.setShowLocation(is)
				.setWindowAnimations(R.style.main_menu_animstyle)
				.build();

		View not_up = dialog.findViewById(R.id.not_up);
		View vote_up = dialog.findViewById(R.id.vote_up);
		not_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareShareDialog();
			}
		});
		vote_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(DetailsActivity.this, EditeGuessVoteActivity.class);
				intent.putExtra("vote", vote);
				finish();
				startActivity(intent);
				nextPage();
			}
		});
		dialog.show();
	}

	/**
	 * Fills the compact title bar that scrollChanged slides in. Tapping it scrolls the inner
	 * ScrollView back to the top. It runs before the deleted check, so a deleted vote still fills
	 * it.
	 */
	protected void initFloatHeader(Vote vote) {

		floatView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View rootView = scrollView.getPullRootView();
				if(rootView instanceof ScrollView){
					ScrollView scrollView = (ScrollView)rootView;
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			}
		});

		floatView.setBackgroundColor(Consts.getDetailPageVoteColor(vote.getType(), vote.getModelType()));
		ImageView head = (ImageView) floatView.findViewById(R.id.float_head);
		TextView float_nickname = (TextView) floatView.findViewById(R.id.float_nickname);
		TextView float_vote_title = (TextView) floatView.findViewById(R.id.float_vote_title);
		TextView float_time = (TextView) floatView.findViewById(R.id.float_time);
		imageLoader.displayImage(StringUtil.getImageUrl(vote.getHeadimage()), head, ImageloaderUtil.getCircleHeadrOptions());
		float_nickname.setText(vote.getCreateUser());
		float_vote_title.setText(vote.getQuestion_title());
		float_time.setText(vote.getEndDate());
	}

	/**
	 * Binds the like, settings, share, comment, answer and analysis buttons for the vote now held
	 * in the vote field; it runs on every successful load, replacing the previous listeners.
	 */
	protected void initTopAndBottomLayout() {

		if (vote.getIs_love()==1) {
			likeImg.setImageResource(R.drawable.xqicon_02_active);
		} else {
			likeImg.setImageResource(R.drawable.xqicon_02);
		}

		// bottom_like 
		{
			OnClickListener bottom_like_onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The task's static running flag blocks a second toggle while one is in
					// flight. On success the local state flips from the current is_love value, and
					// the toast appears only when the vote becomes liked.
					if (LoveVoteAsyncTask.running) {
						Toast.makeText(DetailsActivity.this, "正在提交修改, 请稍后", Toast.LENGTH_SHORT).show();
					} else {
						LoveVoteAsyncTask.LoveVoteCallback callback = new LoveVoteAsyncTask.LoveVoteCallback() {

							@Override
							public void success() {
								hideLoaddingNotCancel();
								if (vote.getIs_love() == 1) {
									likeImg.setImageResource(R.drawable.xqicon_02);
									vote.setIs_love(0);
								} else {
									likeImg.setImageResource(R.drawable.xqicon_02_active);
									vote.setIs_love(1);
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.detail_data_sc_success_tost), Toast.LENGTH_SHORT).show();
								}	
							}

							@Override
							public void perloading() {
								showLoaddingNotCancel();
							}

							@Override
							public void failed(String msg) {
								hideLoaddingNotCancel();
								Toast.makeText(DetailsActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							}
						};
						LoveVoteAsyncTask asyncTask = new LoveVoteAsyncTask(DetailsActivity.this,vote.getQuestion_id(), callback );
						asyncTask.execute();
					}
				}
			};
			bottom_like.setOnClickListener(bottom_like_onClickListener);
		}
		// is_owner 1 opens the owner's settings screen and any other value opens
		// VoteSettingActivity2; both receive the question id as a string.
		if (vote.getIs_owner() == 1) {
			top_setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailsActivity.this, VoteSettingActivity.class);
					intent.putExtra("questionId", questionId);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});

		} else {
			top_setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailsActivity.this, VoteSettingActivity2.class);
					intent.putExtra("questionId", questionId);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
		}

		// bottom_share;// 分享
		bottom_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs a vote with a known creator; otherwise the tap does nothing.
				if (vote != null && vote.getCreateUser() != null) {
					shareShareDialog();
				}
			}
		});
		// bottom_msg;// 评论
		bottom_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailsActivity.this, CommentActivity.class);
				intent.putExtra("questionID", vote.getQuestion_id());
				intent.putExtra("type", vote.getType());
				startActivity(intent);
				BaseActivity.mNextPage(DetailsActivity.this);
			}
		});
		// bottom_youda// 回答
		bottom_youda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(DetailsActivity.this, PublicAnswerActivity.class);
				intent.putExtra("questionID",vote.getQuestion_id());
				intent.putExtra("votetitile",vote.getQuestion_title());
				startActivity(intent);
				BaseActivity.mNextPage(DetailsActivity.this);

			}
		});

		// bottom_analysis;// 分析
		bottom_analysis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Analysis opens only after the user has voted; otherwise a toast asks them to
				// vote first.
				if (vote.isVoted()) {
					Intent intent = new Intent(DetailsActivity.this, DetailDataAnalyizeActivity.class);
					intent.putExtra("questionId", vote.getQuestion_id());
					intent.putExtra("voteType", vote.getType());
					startActivity(intent);
					overridePendingTransition(R.anim.push_top_in, R.anim.stay);
				} else {
					Toast.makeText(DetailsActivity.this, R.string.pleaseVotefrist,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Reports the visit once per screen from onCreate; reloads do not report again.
	 */
	private void sendVisitAction(){
		VisitVoteDetailAsyncTask asyncTask = new VisitVoteDetailAsyncTask(questionId, userId);
		asyncTask.execute();
	}

	/**
	 * Reads the mode flags and the question id from the Intent; the set-up flag is read under the
	 * key "formSetUp". It also caches the image loader, current user id and inflater, and sizes
	 * the header.
	 */
	private void getData() {
		Intent intent = getIntent();
		selectJCVote = intent.getBooleanExtra("selectJCVote", false);
		select_commit = intent.getBooleanExtra("select_commit", false);
		fromCJsetUp = intent.getBooleanExtra("fromCJsetUp", false);
		fromCjItemPostion = intent.getIntExtra("fromCjItemPostion", -1);
		questionId = intent.getStringExtra("questionId");
		gotoMsglayout = intent.getBooleanExtra("gotoMsglayout", false);
		fromSetUppage =intent.getBooleanExtra("formSetUp", false);

		imageLoader = ImageLoader.getInstance();
		userId = PageState.getInstance().getUserInfo()
				.getUserId();
		inflater = LayoutInflater.from(this);
		// Three eighths of the screen width; for example, 1080 gives 1080 / 8 * 3 = 405.
		headerHeight = (int) ((VoteApplication.mScreenWidth / 8.0F) * 3);
		headerWidth = VoteApplication.mScreenWidth;
	}
	/**
	 * loadViewForCode must run before any callback touches content_linearlayout. The ViewStub is
	 * inflated only when the strip does not exist yet. The mode views are configured after that:
	 * selection mode or item-position mode, with selection mode taking precedence.
	 */
	private void bindViews(){
		loaddingtv = LayoutInflater.from(this).inflate(R.layout.loadding_tv_layout, null);
		numberProgressBar=(NumberProgressBar) findViewById(R.id.numberbar);
		float_img = (ImageView) findViewById(R.id.float_img);
		no_right_answer_tip = findViewById(R.id.no_right_answer_tip);
		vote_detail_tip = findViewById(R.id.vote_detail_tip);
		bottom_layout = findViewById(R.id.bottom_layout);
		detail_title_bottom_line = findViewById(R.id.detail_title_bottom_line);
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.ScrollView);
		dragPointView = (DragPointView) findViewById(R.id.redpoint);
		scrollView.setHideHeader(true);

		//头部
		loading =  (RelativeLayout) findViewById(R.id.loading);
		loading_line = (LineProgressBar)findViewById(R.id.loading_line);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		floatView = findViewById(R.id.floatView);
		//底部
		bottom_share = (RelativeLayout) findViewById(R.id.share_layout);
		bottom_like = (RelativeLayout) findViewById(R.id.like_layout);
		bottom_youda = (RelativeLayout) findViewById(R.id.youda_layout);
		bottom_msg = (RelativeLayout) findViewById(R.id.msg_layout);
		bottom_analysis = (RelativeLayout) findViewById(R.id.analysis_layout);
		top_setting = (RelativeLayout) findViewById(R.id.top_setting);
		likeImg = (ImageView) findViewById(R.id.detail_like);


		tip_cover = findViewById(R.id.tip_cover);
		tip_image = (ImageView) findViewById(R.id.tip_image);

		back_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadViewForCode();

		if(activity_details_choose_layout==null){
			initSelectLayout();
		}

		// In selection mode the tip closes the screen with RESULT_FIRST_USER instead of returning
		// chosen items.
		if(selectJCVote){
			no_right_answer_tip.setVisibility(View.VISIBLE);
			vote_detail_tip.setVisibility(View.GONE);
			top_setting.setVisibility(View.GONE);
			((RelativeLayout)bottom_layout).getChildAt(0).setVisibility(View.GONE);
			no_right_answer_tip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setResult(RESULT_FIRST_USER);
					finish();
				}
			});
		}
		else if(fromCjItemPostion!=-1){
			vote_detail_tip.setVisibility(View.VISIBLE);
			top_setting.setVisibility(View.GONE);
			((RelativeLayout)bottom_layout).removeAllViews();
			View v = inflater.inflate(R.layout.set_vote_jc_layout, null);
			TextView tv =(TextView) v.findViewById(R.id.set_vote_jc_btn);
			tv.setWidth(VoteApplication.mScreenWidth);
			tv.setOnClickListener(new OnClickListener() {//返回CJ界面

				@Override
				public void onClick(View v) {
					Intent intent = getIntent();
					intent.putExtra("fromCjItemPostion", fromCjItemPostion);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			((RelativeLayout)bottom_layout).addView(v);
		}
	}

	@Override
	public void refreshData() {
		stratLoad();
	}

	private void hideLoadingImage() {
		loading.setVisibility(View.GONE);
	}

	private void showLoadingImage() {
		loading.setVisibility(View.VISIBLE);
	}

	private void LoadingLineStart() {
		loading_line.start();
	}

	private void LoadingLineFinish() {
		loading_line.finish();
	}

	/**
	 * Drops the model so later callbacks find it null and skip building sections.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		superVoteModel = null;
		if(activity==this){
			activity = null;
		}
	}

	/**
	 * Every exit path, including the error exits in onCreate, plays the back transition through
	 * prePage.
	 */
	public void finish() {
		super.finish();
		prePage();
	}

	/**
	 * Builds the three parts given to PullToZoomScrollViewEx: the header, the zoom image and the
	 * scroll content, whose content_linearlayout every callback fills.
	 */
	private void loadViewForCode() {
		headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
		zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.profile_content_view, null, false);
		content_linearlayout = (LinearLayout) contentView.findViewById(R.id.content_linearlayout);
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
	}


	/**
	 * Dialog for the free-text "other" option. Confirm accepts only non-empty text: it writes "其他:
	 * text" into itemTv when one is given, stores the text on the vote, and calls Added(true).
	 * Cancel only closes the keyboard and dialog.
	 */
	public void showInputDialog(final TextView itemTv,
			final AddedListencer addedListencer) {
		final IOSDialog dialog = new IOSDialog(
				R.layout.edite_discription_dialog_layout, R.style.dialog, this);
		dialog.show();
		final View view = dialog.getRootView();

		((TextView) view.findViewById(R.id.textView1)).setText("其他");
		final EditText disctionText = (EditText) view
				.findViewById(R.id.textView4);
		disctionText.setHint("我来补充...");
		KeyBoardUtils.openKeybord(disctionText, this.getApplicationContext());
		final TextView textCountHint = (TextView) view
				.findViewById(R.id.textView5);
		TextView cancleBtn = (TextView) view.findViewById(R.id.textView2);
		TextView qudingBnt = (TextView) view.findViewById(R.id.textView3);
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				KeyBoardUtils.closeKeybord(disctionText,
						DetailsActivity.this.getApplicationContext());
				dialog.dismiss();
			}
		});
		qudingBnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String editable = disctionText.getText().toString();
				if (!StringUtil.isEmpty(editable)) {
					String tempstr = editable;
					if (itemTv != null) {
						itemTv.setText("其他: " + tempstr);
					}
					vote.setOtherInputValue(tempstr);
					addedListencer.Added(true);
					KeyBoardUtils.closeKeybord(disctionText,
							DetailsActivity.this.getApplicationContext());
					dialog.dismiss();
				} else {
					Toast.makeText(DetailsActivity.this, "补充选项不能为空!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		disctionText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Only reports the length as "n/20" and shows a toast when it reaches exactly 20.
				Editable editable = disctionText.getText();
				if (editable != null) {
					int length = editable.toString().length();
					textCountHint.setText(length + "/20");
					if (length == 20) {
						Toast.makeText(DetailsActivity.this.getApplicationContext(),
								"最多输入20个字", Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}


	/**
	 * Called with true once the typed text has been stored on the vote.
	 */
	public interface AddedListencer {
		public void Added(boolean state);
	}
	/**
	 * Shows the full question description in a dialog that is sized by the pre-draw listener
	 * below.
	 */
	private void showDecsDialog(String tv) {
		final IOSDialog dialog = new IOSDialog(
				R.layout.vote_desc_dialog_layout, R.style.dialog, this);
		dialog.show();
		final View view = dialog.getRootView();
		TextView title = (TextView) view.findViewById(R.id.desc_tv);
		TextView cancleBtn = (TextView) view.findViewById(R.id.cancel);
		title.setText(tv);
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// Resizes the dialog's scroll area before it is drawn. Narrower than 90% of screen width
		// gets widened; taller than 80% of screen height is shrunk by the excess; shorter than a
		// third of the height is raised to a third. Example: a 1920px screen caps at 1536, so a
		// 1700px root takes 164px off the scroll view.
		view.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int rootViewHeight = view.getHeight();
						int rootViewWidth = view.getWidth();
						if (rootViewWidth < (int) (VoteApplication.mScreenWidth * 0.9)) {
							view.findViewById(R.id.scrollview).getLayoutParams().width = (
									int) (VoteApplication.mScreenWidth * 0.9);
						} else if (rootViewHeight > VoteApplication.mScreenHeight * 0.8) {
							int scrollViewHeight = view.findViewById(R.id.scrollview)
									.getHeight();
							view.findViewById(R.id.scrollview)
							.getLayoutParams().height = scrollViewHeight
							- (rootViewHeight - (int) (VoteApplication.mScreenHeight * 0.8));
						} else if (rootViewHeight < VoteApplication.mScreenHeight / 3) {
							view.findViewById(R.id.scrollview)
							.getLayoutParams().height = VoteApplication.mScreenHeight / 3;
						} else {
							return true;
						}
						return false;
					}
				});
		dialog.show();
	}
	/**
	 * Asks SuperVoteModelUtil for a model matching the vote's type and model type. With no match
	 * it shows a toast, logs both values and returns null, so the page has no body. In selection
	 * mode the model also receives the selection flag and the right-answer listener.
	 */
	protected View getVoteLayout() {
		View view  = null;
		if (vote!=null) {
			superVoteModel=SuperVoteModelUtil.getVoteModel(vote, this, voteSuccessdCallback,loaddingCallback);
			if (superVoteModel==null) {
				Toast.makeText(this, "此投票模板暂无法查看, 敬请期待", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "voteType: "+vote.getType()+";   voteModelType: "+vote.getModelType());
			} else {
				if(selectJCVote){
					superVoteModel.setSelectJCVote(selectJCVote);
					superVoteModel.setChooseRightAnswerListener(chooseRightAnswerListener);
				}
				superVoteModel.setSelectHasChangedListencer(selectHasChangedListencer);
				view = superVoteModel.getVoteBodyLayout();
			}
		}
		return view;
	}

	/**
	 * Handles two things on each scroll. First, float_img shows once the bottom of R.id.sds in the
	 * comment section passes above the scroll view's top: sds at screen y 100 with height 120 and
	 * the scroll view at 250 gives -30, so it shows. Second, the title bar slides in past header
	 * plus first child minus 20dp: 405 + 1200 - 60 (20dp at 3x) = 1545.
	 */
	private void scrollChanged(float scrollY) {
		if(scrollView==null||content_linearlayout==null){
		}else{
			Log.i(TAG, "scrollY:"+scrollY);
			int headerH = (scrollView.isHideHeader()?0:headerHeight);
			int votebodyH = (content_linearlayout.getChildCount()>0?content_linearlayout.getChildAt(0).getHeight():0);
			if(!float_img_anim && answerAndCommomsLayout != null && float_img!=null){
				final View layout = answerAndCommomsLayout.findViewById(R.id.sds);
				if(layout!=null){
					int[] location1 = new int[2];  
					int[] location2 = new int[2];  
					scrollView.getLocationOnScreen(location2);
					layout.getLocationOnScreen(location1);
					int locationy = location1[1]-location2[1]+layout.getHeight();
					if(locationy<=0&&float_img.getVisibility()!= View.VISIBLE){
						showFloat_img();
						float_img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								layout.performClick();
							}
						});
					}else if(locationy>0&&float_img.getVisibility()== View.VISIBLE){
						hideFloat_img();
					}
				}
			}else if(!float_img_anim && float_img.getVisibility() == View.VISIBLE){
				hideFloat_img();
			}
			int floatViewH  = floatView.getHeight();
			if(scrollY>(headerH+votebodyH-DensityUtils.dp2px(this,20))){
				if(!isShowTitle){
					isShowTitle = true;
					// 开始显示
					TranslateAnimation animation = new TranslateAnimation(0, 0, -floatViewH, 0);
					animation.setDuration(300);
					animation.setFillAfter(true);
					floatView.setVisibility(View.VISIBLE);
					floatView.startAnimation(animation);
				}
			}else{
				if(isShowTitle){
					isShowTitle = false;
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -floatViewH);
					animation.setDuration(300);
					floatView.setVisibility(View.GONE);
					floatView.startAnimation(animation);

				}
			}
		}
	}

	/**
	 * Keeps the title bar state so the slide animations run only when it changes.
	 */
	private boolean isShowTitle = false;

	/**
	 * Slides float_img down 500px over 500ms and makes it INVISIBLE at the end; float_img_anim
	 * stays true during the slide.
	 */
	private void hideFloat_img() {
		if(float_img.getVisibility() == View.VISIBLE){
			TranslateAnimation translate = new TranslateAnimation(0,0,0,500);  
			translate.setDuration(500);
			translate.setFillAfter(false);
			translate.setInterpolator(new LinearInterpolator());
			translate.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					float_img_anim = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					float_img.setVisibility(View.INVISIBLE);
					float_img_anim = false;
				}
			});
			float_img.startAnimation(translate);
		}
	}
	/**
	 * Does nothing until the comment section exists. float_img slides up from 300px with an
	 * overshoot and becomes VISIBLE only when the animation ends, while float_img_anim blocks new
	 * show or hide calls.
	 */
	private void showFloat_img() {
		if(answerAndCommomsLayout!=null){
			TranslateAnimation translate = new TranslateAnimation(0,0,300,0);  
			translate.setDuration(500);
			translate.setFillAfter(false);
			translate.setInterpolator(new OvershootInterpolator());
			translate.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					float_img_anim = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					float_img_anim = false;
					float_img.setVisibility(View.VISIBLE);
				}
			});
			float_img.startAnimation(translate);
		}
	}

	/**
	 * Returns true, which leaves the scroll-to-comments decision to gotoMsglayout.
	 */
	private boolean isAlreadyFirstShow(){
		return true;
	}
	/**
	 * initShare is recomputed first, and its result goes to the dialog builder. The five listeners
	 * follow the dialog's order: an owner-only repost, sharing to friends when the network is up,
	 * two WeChat shares with modes 1 and 2, and close. The vote is logged as JSON through Gson.
	 */
	private void  shareShareDialog() {

		boolean showwanyan = initShare();

		Gson g = new Gson();
		Log.i("infovotestr", "" + g.toJson(vote));
		if (!isFinishing()) {
			ShowShareDialogUtil.BuildeDialog(showwanyan, this,
					new ShowShareDialogUtil.OnClicKShowDialogLisener() {
						@Override
						public void adoutViewDoSomething(final Dialog dialog) {
							try {
								String userID = UserAppUtils.decryptUserID(PageState.getInstance().getUserInfo().getUserId());
								String currenid = String.valueOf(vote
										.getOwnerid());
								// Only the creator may use this entry: the decrypted current user
								// id must equal the vote owner id, otherwise a toast explains why.
								// Any exception is printed and the dialog stays open.
								if (!StringUtil.isEmpty(userID) && !StringUtil.isEmpty(currenid) && userID.equals(currenid)) {
									Intent intent = new Intent(DetailsActivity.this.getApplicationContext(),VoteTypeSelectActivity.class);
									intent.putExtra(ID, questionId);
									startActivity(intent);
									dialog.dismiss();
								} else {
									Toast.makeText(DetailsActivity.this.getApplicationContext(), "只有发起人才能分享到乐投，试试其他的吧", 1000).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new ShowShareDialogUtil.OnClicKShowDialogLisener() {
						@Override
						public void adoutViewDoSomething(final Dialog dialog) {
							if (NetUtils.isConnected(DetailsActivity.this.getApplicationContext())) {
								Intent intent = new Intent(DetailsActivity.this.getApplicationContext(),ShareFriendActivity.class);
								intent.putExtra(ID, questionId);
								startActivity(intent);
								dialog.dismiss();
							} else {
								Toast.makeText(DetailsActivity.this.getApplicationContext(), "网络不可用", 1000).show();
							}
						}
					}, new ShowShareDialogUtil.OnClicKShowDialogLisener() {
						@Override
						public void adoutViewDoSomething(final Dialog dialog) {
							String ioenid = PageState.getInstance().getUserInfo().getUnioID();
							// Uses the stored union id when there is one; otherwise it fetches it,
							// saves it in PageState and then shares with the fetched id.
							if (!StringUtil.isEmpty(ioenid) && !"0".equals(ioenid)) {
								// unionid 0 标识 没有unionid
								woChatShare(DetailsActivity.this.getApplicationContext(), 1, vote
										.getQuestion_title(), vote
										.getQuestion_description(),
										GetShareLinkUtil.GetShareLink(String
												.valueOf(vote
														.getQuestion_id()),
														ioenid,String.valueOf(vote.getModelType())), questionId, vote);
								dialog.dismiss();
							} else {
								GetOpenIDAsyncTask.getWXOpenId(new GetOpenIDAsyncTask.GetOpenIdSuccess() {
									@Override
									public void getOpenIdSuccess(WeiXinUserInfo userInfo) {
										PageState.getInstance().getUserInfo().setUnioID(userInfo.getUnionid());
										woChatShare(DetailsActivity.this.getApplicationContext(), 1, vote
												.getQuestion_title(), vote
												.getQuestion_description(),
												GetShareLinkUtil.GetShareLink(String
														.valueOf(vote
																.getQuestion_id()),
																userInfo.getUnionid(),
																String.valueOf(vote.getModelType())), questionId, vote);
										dialog.dismiss();
									}
									@Override
									public void getOpenIdfailed(String msg) {
										Toast.makeText(DetailsActivity.this.getApplicationContext(), "获取openid失败", 1000).show();
									}
								});
							}
						}
					}, new ShowShareDialogUtil.OnClicKShowDialogLisener() {
						@Override
						public void adoutViewDoSomething(final Dialog dialog) {
							String ioenid = PageState.getInstance().getUserInfo().getUnioID();
							if (!StringUtil.isEmpty(ioenid) && !"0".equals(ioenid)) {
								// unionid 0 标识 没有unionid
								woChatShare(DetailsActivity.this.getApplicationContext(), 2, vote
										.getQuestion_title(), vote
										.getQuestion_description(),
										GetShareLinkUtil.GetShareLink(String
												.valueOf(vote
														.getQuestion_id()),
														ioenid,String.valueOf(vote.getModelType())), questionId, vote);
								dialog.dismiss();
							} else {
								GetOpenIDAsyncTask.getWXOpenId(new GetOpenIDAsyncTask.GetOpenIdSuccess() {
									@Override
									public void getOpenIdSuccess(WeiXinUserInfo userInfo) {
										PageState.getInstance().getUserInfo().setUnioID(userInfo.getUnionid());
										woChatShare(DetailsActivity.this.getApplicationContext(), 2, vote
												.getQuestion_title(), vote
												.getQuestion_description(),
												GetShareLinkUtil.GetShareLink(String
														.valueOf(vote
																.getQuestion_id()),
																userInfo.getUnionid(),
																String.valueOf(vote.getModelType())), questionId, vote);
										dialog.dismiss();
									}
									@Override
									public void getOpenIdfailed(String msg) {
										Toast.makeText(DetailsActivity.this.getApplicationContext(), "获取openid失败", 1000).show();
									}
								});
							}
						}
					}, new ShowShareDialogUtil.OnClicKShowDialogLisener() {
						@Override
						public void adoutViewDoSomething(final Dialog dialog) {
							dialog.dismiss();

						}
					}).show();
		}
	}

	/**
	 * Combines the display, share, owner and closed fields through ShowUtil together with the
	 * share button. A null isShowShare counts as "0"; any other value must parse as an integer.
	 */
	private boolean initShare() {
		int questionlocaldis = vote.getQuestion_islocaldisplay();
		int isShowshare = Integer.parseInt(vote.getIsShowShare() == null ? "0" : vote.getIsShowShare());
		String currenid = String.valueOf(vote.getOwnerid());
		int isclose = vote.getIs_close();
		boolean showwanyan = ShowUtil.show(currenid, questionlocaldis,
				isShowshare, isclose, bottom_share, 1);
		return showwanyan;
	}


	/**
	 * Reports a completed share with the question id, union id and share mode.
	 */
	private void sendMess2Server(String questionid, String unionid, String type) {
		SendMes2ServeTask task = new SendMes2ServeTask(questionid, unionid, type);
		task.execute("");
	}

	/**
	 * Image choice: the description image if it is set, else the first item's image; type 1001003
	 * always uses the question image. After the download the bitmap is compressed into an
	 * ImageView from the share layout, or the bundled logo is used on failure. The link is rebuilt
	 * from the union id now held in PageState, and the share is reported only when doWeixinShare
	 * returns true.
	 */
	private void woChatShare(final Context context, final int modle,
			final String str, final String description, String URL,
			final String questionid, final Vote vote) {

		final String url1 = vote.getQuestion_description_img();
		String url2 = "";
		ArrayList<Item> item = vote.getItem();
		if (item != null && !item.isEmpty() && item.get(0) != null) {
			if(!"".equals(item.get(0).getItem_image_url())){
				url2 = item.get(0).getItem_image_url();
			}
		}

		Log.i("imageurl1", "" + url1);
		Log.i("imageurl2", "" + url2);
		String imageurl = "";
		if (!StringUtil.isEmpty(url1)) {
			imageurl = url1;
		} else {
			imageurl = url2;
		}

		if(vote.getType()==1001003){
			imageurl = vote.getQuestion_image_url();
		}

		DownLoadImage image = new DownLoadImage();
		DownLoadImage.DownLoadImageCallBack callBack = new DownLoadImage.DownLoadImageCallBack() {

			@Override
			public void success(Bitmap tmpBitmap) {
				View inflate = LayoutInflater.from(context).inflate(R.layout.share_imageview_layout, null);
				ImageView imageview = (ImageView) inflate.findViewById(R.id.imageView_wy_logo);

				imageview
				.setImageBitmap(BitmapZipUtil.compressImage(tmpBitmap));
				WeiXinShare mWeixinShare = new WeiXinShare(context);
				mWeixinShare.SetWeiXinShareInfo(
						str,
						description,
						""
								+ GetShareLinkUtil.GetShareLink(questionid, PageState.getInstance()
										.getUserInfo().getUnioID(),String.valueOf(vote.getModelType())),
										imageview);
				if (mWeixinShare.doWeixinShare(modle)) {
					sendMess2Server(questionid, PageState.getInstance()
							.getUserInfo().getUnioID(), String.valueOf(modle));
				}
			}

			@Override
			public void fail(String msg) {
				// 使用本地的
				Log.i("infomsg", "" + msg);
				View inflate = LayoutInflater.from(context).inflate(R.layout.share_imageview_layout, null);
				ImageView imageview = (ImageView) inflate.findViewById(R.id.imageView_wy_logo);
				imageview.setImageResource(R.drawable.wayanlogo64);
				WeiXinShare mWeixinShare = new WeiXinShare(context);
				mWeixinShare.SetWeiXinShareInfo(
						str,
						description,
						""
								+ GetShareLinkUtil.GetShareLink(questionid, PageState.getInstance()
										.getUserInfo().getUnioID(),String.valueOf(vote.getModelType())),
										imageview);
				if (mWeixinShare.doWeixinShare(modle)) {
					sendMess2Server(questionid, PageState.getInstance()
							.getUserInfo().getUnioID(), String.valueOf(modle));
				}
			}
		};

		image.setImageCallBack(callBack);
		image.execute(imageurl);
	}

	/**
	 * Inflates the bottom selection strip from its stub. INVISIBLE rather than GONE keeps it in
	 * layout, so select_content has a measured height that addItem uses for thumbnail size.
	 */
	private void initSelectLayout() {
		ViewStub stub_choose_layout = (ViewStub) findViewById(R.id.stub_choose_layout);
		activity_details_choose_layout = stub_choose_layout.inflate();
		select_content = (LinearLayout) activity_details_choose_layout.findViewById(R.id.select_content);
		select_count = (TextView) activity_details_choose_layout.findViewById(R.id.select_count);
		select_sure = (TextView) activity_details_choose_layout.findViewById(R.id.select_sure);
		select_scrollView = (HorizontalScrollView) activity_details_choose_layout.findViewById(R.id.select_scrollView);
		activity_details_choose_layout.setVisibility(View.INVISIBLE);

		select_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = PageState.getInstance().getUserInfo().getUserId();
				// With no picks the button only shows a toast. With picks, the tagged items are
				// read in strip order for all three paths: submitting a right answer, returning
				// items, or casting a vote.
				if (select_content.getChildCount() == 0) {
					Toast.makeText(DetailsActivity.this, "请选择后在点击确定", Toast.LENGTH_SHORT).show();
				} else {
					if(select_commit){
						StringBuffer answerBuffer = new StringBuffer();
						for (int i = 0;i<select_content.getChildCount();i++) {
							Item item = (Item) select_content.getChildAt(i).getTag();
							answerBuffer.append(item.getItem_index()).append(",");
						}
						// Drops the trailing comma; the count check above ensures at least one
						// index, for example "2,5," becomes "2,5".
						String rightAnswer = answerBuffer.substring(0,answerBuffer.length()-1);
						chooseRightAnswerListener.ChooseRightAnswer(rightAnswer);
					}else if(selectJCVote){
						ArrayList<Item> rightAnswers = new ArrayList<Item>();
						for (int i = 0; i < select_content.getChildCount(); i++) {
							Item item = (Item) select_content.getChildAt(i).getTag();
							rightAnswers.add(item);
						}
						Intent intent = getIntent();
						intent.putExtra("chooseItems", rightAnswers);
						intent.putExtra("type", vote.getType());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else{
						String indexString = "";
						for (int i = 0; i < select_content.getChildCount(); i++) {
							Item item = (Item) select_content.getChildAt(i).getTag();
							indexString += "," + item.getItem_index();
						}
						// Drops the leading comma, so ",2,5" becomes "2,5".
						indexString = indexString.substring(1, indexString.length());
						VoteResultCallBack callBack = new VoteResultCallBack() {

							@Override
							public void voteSuccess(final VoteResult voteResult) {
								// A successful vote reloads the page with votedVote set and
								// empties and hides the strip.
								voteSuccessdCallback.dataChanged();
								ViewGroup parent = (ViewGroup) activity_details_choose_layout.getParent();
								select_content.removeAllViews();
								activity_details_choose_layout.setVisibility(View.GONE);


							}

							@Override
							public void votePerExecute() {

							}
						};
						new VoteAsyncTask(loaddingCallback, callBack, DetailsActivity.this, userId,vote.getQuestion_id()+"",indexString).execute();
					}
				}
			}
		});
	}

	/**
	 * Decides "closed" by comparing the displayed end-date text with "已结束".
	 */
	private boolean voteIsClosed(){
		return vote.getEndDate().equals("已结束");
	}
	/**
	 * True only when the answer result carries a non-empty right-answer list.
	 */
	private boolean voteHasRightAnswer(VotePublicAnswer publicPerson){
		return publicPerson.getRightAnswerArray()!=null&&publicPerson.getRightAnswerArray().size() != 0;
	}
}
