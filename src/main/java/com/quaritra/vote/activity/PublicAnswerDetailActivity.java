/*
 * Shows one user's answer to a vote question: the chosen options, the comments on that answer, the
 * people who picked the same option, and a control that changes how the answer is shown. onCreate
 * binds the views and starts PublicDetalTopInfoAsyncTask. Its success callback stores the answer
 * and its log id, then builds the option grid, the same-view section, the paged comment list and
 * the header, and attaches the text watcher and the scroll pager. Sending a comment goes through
 * onClick and is steered by CURRENT_COMMENCE_TYPE, which the @ picker result, comment row clicks
 * and the text watcher set. The shared topInfoCallBackl is run again by same-view row clicks and
 * by the handler, which reloads the whole page.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.LazyScrollView;
import com.quaritra.vote.activity.view.LazyScrollView.ScrollViewListener;
import com.quaritra.vote.activity.view.MyListView;
import com.quaritra.vote.activity.view.MyNoScrollGridView;
import com.quaritra.vote.activity.view.SelefCheckBox;
import com.quaritra.vote.asyncTasks.AnswerDetailSameViewAsyncTask;
import com.quaritra.vote.asyncTasks.AnswerDetailSameViewAsyncTask.SameViewResultCallBack;
import com.quaritra.vote.asyncTasks.CommenceListAsyncTask;
import com.quaritra.vote.asyncTasks.CommenceListAsyncTask.CommenceListCallBack;
import com.quaritra.vote.asyncTasks.DoAnonAsyncTask;
import com.quaritra.vote.asyncTasks.DoAnonAsyncTask.DoAnonOrPublicCallBack;
import com.quaritra.vote.asyncTasks.DoCommenceAsyncTask;
import com.quaritra.vote.asyncTasks.DoCommenceAsyncTask.DoCommenceCallBack;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask.DoPublicCallBack;
import com.quaritra.vote.asyncTasks.PublicAnswer2;
import com.quaritra.vote.asyncTasks.PublicDetalTopInfoAsyncTask;
import com.quaritra.vote.asyncTasks.PublicDetalTopInfoAsyncTask.TopInfoCallBack;
import com.quaritra.vote.entity.CommenceItem;
import com.quaritra.vote.entity.CommenceList;
import com.quaritra.vote.entity.FriendsAt;
import com.quaritra.vote.entity.GroupMemberBean;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.SameViewPeople;
import com.quaritra.vote.entity.SameViewPeopleList;
import com.quaritra.vote.entity.SelectedItem;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.showstratergy.ShowBtnStratergy;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.EditeTextTool;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.Utility;
import com.quaritra.vote.util.VoteUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.KeyBoardUtils;
import com.quaritra.vote.util.usu.NetUtils;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicAnswerDetailActivity extends RefreshDataBaseActivity
		implements OnClickListener {
	/**
	 * Intent extra keys read in getIntentData. Callers must put the vote title, the question id
	 * and the answer's user id under these exact strings.
	 */
	public static final String ANSWER_USER_ID = "ANDSWER_USERID";
	public static final String VOTE_TITLE = "VOTE_TITLE";
	public static final String QUESTION_ID = "QUESTION_ID";
	private View aboutVoteDetail;
	private TextView topTitle;
	private ProgressBar progressBar;
	private SelefCheckBox anotextview;
	private ImageView btnBack;
	private View questionView;
	private View serviceView;
	private HeadSImageView headimg;
	private TextView nickName;
	private TextView qustionTitle;
	private TextView time;
	private TextView friendsCount;
	private TextView sourceType;
	private TextView friendCount;
	private EditText comence;
	private View backview;
	private MyListView listView;
	private TextView friendMsgCount;
	private MyNoScrollGridView noScrollGridView;
	/**
	 * Becomes true once a comment is sent or once the "all loaded" toast has shown. While it is
	 * false, an empty later page shows that toast one time.
	 */
	private boolean fristTip=false;
	
	// 表情和@
	private TextView btnEmotion;
	private TextView btnAt;
	private TextView Btnsend;
	private String title;
	private TextView closeImageBtn;
	// 加载的层
	private View viewloading;
	private View blankView;
	private View bottomView;
	/**
	 * Null until the first top-info success. Every method called from that success callback reads
	 * it.
	 */
	private PublicAnswer2 answer;
	private String questionid;
	private MyNoScrollGridView viewSameView;
	private View commenceCotent;
	private ArrayList<String> person;
	private String answeruserid;
	private ArrayList<String> commences;
	private LinearLayout comBarLayout;
	private MyCommenceAdapter commenceAdapter;
	/**
	 * Values of the "result" field in the JSON reply of DoCommenceAsyncTask, matched in
	 * doCommence's success callback.
	 */
	private static final int COMMENCE_SUCCESS = 1;
	private static final int COMMENCE_FAIL = 0;
	private static final int COMMENCE_ARGURS_ERROR = -1;
	private static final int COMMENCE_CANNOT_COM_SELF = -2;
	private static final int COMMENCE_SEND_MSG_FIAL = -3;
	/**
	 * Paging callback created in setListViewData. The bottom-scroll listener reuses it, so later
	 * pages are appended to the same adapter.
	 */
	private CommenceListAsyncTask.CommenceListCallBack callBack;
	private static final int NO_DESCRRIPTION = 0;
	private final String VOTE_AND_SELCTION = "VOTEANDSELECTION";
	private final int PICTURE_VOTE = 2;
	private final int TEXT_VOTE = 1;
	private final int DATA_ERROR = 3;
	private final int USUAL_MODE = 1;
	private final int FRIENDS_MODE = 2;
	private final int AT_MODE = 0;
	/**
	 * Log id of the answer on screen. A same-view row click replaces it before reloading, and each
	 * top-info success sets it again. Comment fetches and sends read this field.
	 */
	private String CURRENT_LOGID = "";
	/**
	 * Holds one of the three type strings below. onClick parses it with Integer.parseInt to pick
	 * the send path, so it must stay "0", "1" or "2".
	 */
	private String CURRENT_COMMENCE_TYPE = USUAL_COMMENCE_TYPE_STR;

	/**
	 * "1" is a plain comment, "0" is a comment with @ names, and "2" is a reply to another
	 * commenter. These strings are also sent to the server and stored as each row's comment type.
	 */
	private final static String USUAL_COMMENCE_TYPE_STR = "1";

	private final static String AT_COMMENCE_TYPE_STR = "0";

	private final static String REPLY_AT_COMMENCE_TYPE_STR = "2";

	/**
	 * Shared by the first load, by same-view row clicks and by the handler. Every top-info success
	 * rebuilds the page through it.
	 */
	private TopInfoCallBack topInfoCallBackl;

	/**
	 * Id and name of the commenter whose row was clicked last. A reply send targets this id, and
	 * the reply row shows this name.
	 */
	private String CURREND_ANSWER_USER_ID;
	private String CURREND_ANSWER_USER_NAME;
	private LinearLayout samePeopleBarLayout;
	/**
	 * Total comments shown in friendMsgCount. It is bumped by one locally after a successful send,
	 * and the server total replaces it when a fetch returns rows.
	 */
	private int CURRENT_MSG_COUNT;
	private LazyScrollView scrollView;
	/**
	 * One-based page number for the comment list. Each bottom scroll adds one, and every reload
	 * resets it to 1.
	 */
	private int pageNow = 1;
	private ImageView btnSelectOption;

	/**
	 * The first value is the request code for the same-view friend picker. onActivityResult
	 * compares the second value with the result code, not the request code.
	 */
	private final int SELECT_SAMEVIEW_FRIENDS_CODE = 400;
	private final int SELECT_FRIENDS_REQUEST_CODE = 100;
	private EditeTextTool textTool;
	private StringBuffer buffer;
	private StringBuffer buffer2;
	/**
	 * False while a comment send is in flight. Both the success and the fail callback of
	 * doCommence set it back to true.
	 */
	public   boolean canCliclkSendBtn=true;
	private StringBuffer buffer3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setUpView must run before getIntentData, because the fetch callbacks write to the views
		// it binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_answer_detail_layout);
		setUpView();
		getIntentData();

	}

	/**
	 * Called on every top-info success, so the listener is replaced each time. Each bottom reach
	 * moves to the next page, e.g. from page 1 to page 2 with 20 rows, and feeds it to the shared
	 * callBack.
	 */
	private void setOnScrollViewlLisenner() {
		scrollView.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollButtom() {
				
				pageNow+=1;
				CommenceListAsyncTask commenceListAsyncTask=new CommenceListAsyncTask(getApplicationContext(), questionid, answer.getLogID(),
						String.valueOf(pageNow), String.valueOf(20));
				commenceListAsyncTask.setCallBack(callBack);
				commenceListAsyncTask.execute(new String[]{""});
			}
		});

	}

	/**
	 * Called on every top-info success. afterTextChanged shows the send button only while the
	 * field has text.
	 */
	private void addeDiteTextWatcher() {
		comence.addTextChangedListener(new TextWatcher() {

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
				CharSequence str = comence.getText();
				if (!StringUtil.isEmpty(str.toString())) {
					Btnsend.setVisibility(View.VISIBLE);
				} else {
					// Emptying the field drops @ or reply mode and the @ buffers, so the next send
					// falls back to a plain comment.
					CURRENT_COMMENCE_TYPE = USUAL_COMMENCE_TYPE_STR;
					buffer = null;
					buffer2 = null;
					Btnsend.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Reads the three extras and starts the top-info fetch for this question and answer user. All
	 * later page setup waits for that fetch's callback.
	 */
	private void getIntentData() {
		title = getIntent().getStringExtra(VOTE_TITLE);
		questionid = getIntent().getStringExtra(QUESTION_ID);
		answeruserid = getIntent().getStringExtra(ANSWER_USER_ID);
		Log.i("ANSWER_USER_ID", "" + answeruserid);
		PublicDetalTopInfoAsyncTask asyncTask = new PublicDetalTopInfoAsyncTask(
				getApplicationContext(), questionid, answeruserid);
		topInfoCallBackl = new TopInfoCallBack() {

			@Override
			public void success(PublicAnswer2 result) {
				// answer and CURRENT_LOGID must be set before the calls below, because the grid,
				// the comment fetch and the header all read them. The watcher and the scroll
				// listener are attached only after a load succeeds.
				answer = result;
				CURRENT_LOGID = answer.getLogID();
				initeGrideView();
				addSameViewPeople();
				setListViewData();
				setData();
				addeDiteTextWatcher();
				setOnScrollViewlLisenner();

			}

			@Override
			public void perExetute() {

			}

			@Override
			public void fail(String msg) {

				// On failure the message is toasted and the activity finishes. The content is also
				// swapped for the blank error view, whose close control finishes again.
				Log.i("sameviewContent", "" + msg);
				sameviewContent.setVisibility(View.GONE);
				commenceCotent.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
				finish();
				bottomView.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				blankView.setVisibility(View.VISIBLE);
				findViewById(R.id.view_setting).setVisibility(View.INVISIBLE);
				closeImageBtn = (TextView) findViewById(R.id.textView1_btn_error);
				closeImageBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		};
		asyncTask.setCallBack(topInfoCallBackl);
		asyncTask.execute(new String[] { "" });
	}

	@Override
	public void onClick(View v) {
		// Dispatches the back control, the @ button, the send button and the settings view, all
		// registered in setUpView.
		switch (v.getId()) {
		case R.id.back_layout:
			// The keyboard is closed before finishing so it does not stay open over the previous
			// screen. prePage comes from the base activity.
			KeyBoardUtils.closeKeybord(comence, getApplicationContext());
			finish();
			prePage();
			break;

		case R.id.textView2:
			// @ mode is set before the picker opens. onActivityResult sets plain mode again if the
			// picker returns nothing usable.
			if (NetUtils.isConnected(getApplicationContext())) {
				CURRENT_COMMENCE_TYPE = AT_COMMENCE_TYPE_STR;
				Intent intent = new Intent(getApplicationContext(),
						SameViewFriendsSelectActivity.class);
				intent.putExtra("questionid", questionid);
				intent.putExtra("friendsid", answer.getFriendID());
				startActivityForResult(intent, SELECT_SAMEVIEW_FRIENDS_CODE);
				overridePendingTransition(R.anim.anim_open_select,
						R.anim.anim_open_select);
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.textView5:
			// Rejects taps while a send is in flight. The mode reset after the switch still runs
			// in this case.
			if (!canCliclkSendBtn) {
				Toast.makeText(getApplicationContext(), "亲，您点的太快了", Toast.LENGTH_LONG)
						.show();
			} else
			switch (Integer.parseInt(CURRENT_COMMENCE_TYPE)) {
			case 0:
				// In @ mode the text must begin with the @ chain kept by textTool, and the rest is
				// the comment. Example: chain "@Ann@Bo" (7 chars) and text "@Ann@Bo hi" give "
				// hi". The id string loses its last separator-length characters before it is sent.
				String str = comence.getText().toString();
				if (!StringUtil.isEmpty(str)) {
				if (textTool != null  && !StringUtil.isEmpty(textTool.getAtString(textTool.ats))){
					String nams = "";
					String peopleids = "";
					if (textTool != null) {
						nams = textTool.getAtString(textTool.ats);
						peopleids=textTool.getAtIdString(textTool.ats);
					}
					String tempst = nams.substring(0, nams.length() );

					String tempstr2 = tempst;
					// the text after the leading @names is the comment itself
					String resultstr = str.substring(tempstr2.length(),
							str.length());
					if (!StringUtil.isEmpty(resultstr)) {
						doCommence(getApplicationContext(),
								PageState.getInstance().getUserInfo()
										.getUserId(), answer.getFriendID(),
								answer.getLogID(), resultstr, peopleids.substring(0,peopleids.length()-"#wyfgf#".length()),
								questionid, AT_COMMENCE_TYPE_STR, answeruserid);
					} else {
						Toast.makeText(getApplicationContext(),
								"@了好友，说点什么吧", Toast.LENGTH_SHORT).show();
						// Only names were typed, so @ mode is kept and the method returns before
						// the reset below. The next send is still treated as @.
						CURRENT_COMMENCE_TYPE = AT_COMMENCE_TYPE_STR;
						return;
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "亲，您还没有选择好友哦",
							Toast.LENGTH_SHORT).show();
				}
				}
				break;
			// Sends the whole text with an empty @ list, addressed to the answer's user from the
			// intent.
			case 1:
				String commentText = comence.getText().toString();
				if (!StringUtil.isEmpty(commentText)) {
					doCommence(getApplicationContext(),
							PageState.getInstance().getUserInfo().getUserId(),
							answer.getFriendID(), answer.getLogID(), commentText, "",
							questionid, USUAL_COMMENCE_TYPE_STR, answeruserid);
				}
				break;
			// Sends the whole text as a reply to the commenter recorded by the last row click.
			case 2:
				String comstr = comence.getText().toString();
				if (!StringUtil.isEmpty(comstr)) {
					doCommence(getApplicationContext(),
							PageState.getInstance().getUserInfo().getUserId(),
							answer.getFriendID(), answer.getLogID(), comstr,
							"", questionid, REPLY_AT_COMMENCE_TYPE_STR,
							CURREND_ANSWER_USER_ID);
				}
				break;

			default:
				break;
			}
			// Unless @ mode was kept because no text followed the names, the next send starts in
			// plain comment mode. @ or reply mode
			// has to be chosen again through the picker or a row click.
			CURRENT_COMMENCE_TYPE = "1";
			break;

		case R.id.view_setting:
			// Opens the answer screen for this question. questionid is parsed with
			// Integer.parseInt here, so it must be numeric. This activity then closes.
			Intent intent = new Intent(getApplicationContext(), PublicAnswerActivity.class);
			intent.putExtra("questionID", Integer.parseInt(questionid));
			intent.putExtra("votetitile", title);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked list is used only when the request is the picker's and the result code is
		// 100. Any other result, including other requests and a cancelled picker, clears the field
		// and returns to plain mode.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == SELECT_SAMEVIEW_FRIENDS_CODE
				&& resultCode == SELECT_FRIENDS_REQUEST_CODE) {
			ArrayList<GroupMemberBean> list = (ArrayList<GroupMemberBean>) data
					.getSerializableExtra("PeopleSelect");
			Log.i("info_peoplelist", "" + list.size());
			buffer = new StringBuffer();
			buffer2 = new StringBuffer();
			buffer3 = new StringBuffer();
			// Example: picking Ann (id 12) and Bo (id 34) makes buffer "@Ann@Bo". buffer2 gets
			// each id followed by the separator, and buffer3 gets each id preceded by it.
			for (GroupMemberBean gb : list) {
				buffer.append("@" + gb.getName());
				buffer2.append(gb.getFriends_id() + "#wyfgf#");
				buffer3.append("#wyfgf#" + gb.getFriends_id());
			}
			String result = buffer.toString();
			String result2 = buffer3.toString();
			// The chain is placed before any text already typed. textTool is rebuilt from the
			// chain and the buffer3 id string, and the cursor moves to the end. An empty list
			// leaves the field and the mode unchanged.
			if (!StringUtil.isEmpty(result)) {
				String commentText = comence.getText().toString();
				comence.setText(result + commentText);
				textTool = new EditeTextTool(comence, result, result2);
				textTool.initeDataList();
				CharSequence str = comence.getText();
				if (str instanceof Spannable) {
					Spannable spanText = (Spannable) str;
					Selection.setSelection(spanText, str.length());
				}
				KeyBoardUtils.openKeybord(comence, getApplicationContext());
				CURRENT_COMMENCE_TYPE = AT_COMMENCE_TYPE_STR;
			}
		} else {

			comence.setText("");
			CURRENT_COMMENCE_TYPE = USUAL_COMMENCE_TYPE_STR;

		}
	}

	/**
	 * @param context
	 * @param userID
	 * @param toUserID
	 * @param answerLogID
	 * @param comment
	 * @param atPersonList
	 * @param questionID
	 * @param commentType
	 * @param answerUserID
	 */
	private void doCommence(Context context, String userID, String toUserID,
			String answerLogID, String comment, String atPersonList,
			String questionID, String commentType, String answerUserID) {
		canCliclkSendBtn=false;
		// Setting fristTip here stops the "all loaded" toast from appearing on later empty pages
		// after the user has commented.
		fristTip=true;
		DoCommenceAsyncTask asyncTask = new DoCommenceAsyncTask(
				getApplicationContext(), PageState.getInstance().getUserInfo()
						.getUserId(), answerUserID, CURRENT_LOGID, comment,
				atPersonList, questionid, CURRENT_COMMENCE_TYPE, answerUserID);
		DoCommenceCallBack callBack = new DoCommenceCallBack() {

			@Override
			public void success(String result) {
				comence.setHint("我来说点啥");
				canCliclkSendBtn=true;
				if (!StringUtil.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						int resultcode = jsonObject.getInt("result");
						// Only code 1 changes the list. Every other code only shows a toast, and
						// malformed JSON shows a format-error toast.
						switch (resultcode) {
						case COMMENCE_SUCCESS:
							Toast.makeText(getApplicationContext(), "发表评论成功",
									Toast.LENGTH_SHORT).show();
							addCommence(commentType);
							break;

						case COMMENCE_FAIL:
							Toast.makeText(getApplicationContext(), "发表评失败",
									Toast.LENGTH_SHORT).show();
							break;

						case COMMENCE_SEND_MSG_FIAL:
							Toast.makeText(getApplicationContext(),
									"评论推送到好友失败", Toast.LENGTH_SHORT).show();
							break;
						case COMMENCE_ARGURS_ERROR:
							Toast.makeText(getApplicationContext(), "参数错误",
									Toast.LENGTH_SHORT).show();
							break;

						case COMMENCE_CANNOT_COM_SELF:
							Toast.makeText(getApplicationContext(), "不能回复自己",
									Toast.LENGTH_SHORT).show();
							break;

						default:
							break;
						}
					} catch (JSONException j) {
						j.printStackTrace();
						Toast.makeText(getApplicationContext(), "数据格式错误",
								Toast.LENGTH_SHORT).show();
					}

				}
				Log.i("infocommence", "" + result);
			}

			@Override
			public void perExetute() {
			}

			@Override
			public void fail(String msg) {
				canCliclkSendBtn=true;
				Toast.makeText(getApplicationContext(), "发表评失败",
						Toast.LENGTH_SHORT).show();
				comence.setHint("我来说点啥");
			}
		};
		asyncTask.setCommenceCallBack(callBack);
		asyncTask.execute(new String[] { "" });

	}

	/**
	 * Adds the sent comment to the list at once, then fetches page 1 again so the list matches the
	 * server. Reads the field text, so it runs before the field is cleared below.
	 */
	private void addCommence(String commentType) {
		// The local count rises at once. It is replaced by the server total if the refetch returns
		// rows.
		CURRENT_MSG_COUNT++;
		friendMsgCount.setText("（" + String.valueOf(CURRENT_MSG_COUNT) + "）");
		commenceCotent.setVisibility(View.VISIBLE);
		String str = comence.getText().toString();
		ArrayList<CommenceItem> c = commenceAdapter.getCommences();
		CommenceItem item = new CommenceItem();
		item.setHeadimage(PageState.getInstance().getUserInfo()
				.getUserImageUrlString());
		item.setNickname(PageState.getInstance().getUserInfo().getUserName());
		item.setTo_nickname(answer.getNickname());
		item.setComment_type(commentType);
		if (commentType.equals(REPLY_AT_COMMENCE_TYPE_STR)) {
			// Reply rows name the commenter who was replied to, not the answer's author.
			item.setTo_nickname(CURREND_ANSWER_USER_NAME);
		}
		// Time is stored as milliseconds in a string, which getView turns back with
		// Long.parseLong.
		item.setAddtime(String.valueOf(System.currentTimeMillis()));
		String resultstr = "";
		if (textTool != null) {
			resultstr = textTool.getAtString(textTool.ats);
		}
		Log.i("resultstr", "" + resultstr);
		// For @ comments the shown content drops the chain prefix. Example: chain "@Ann@Bo" and
		// text "@Ann@Bo hi" give " hi". Other types keep the full text.
		item.setContent(AT_COMMENCE_TYPE_STR.equals(commentType) && str.startsWith(resultstr) ? str.substring(resultstr.length()) : str);
		// Names come from splitting the @ string on @, with empty pieces skipped, so having
		// no @ block gives an empty list.
		String[] ats = resultstr.split("@");
		ArrayList<FriendsAt> list = new ArrayList<FriendsAt>();
		for (String s2 : ats) {
			if (!StringUtil.isEmpty(s2)) {
				FriendsAt friendsAt = new FriendsAt();
				friendsAt.setNickname(s2);
				list.add(friendsAt);
			}
		}
		item.setAt(list);
		c.add(item);
		commenceAdapter.setCommences(c);
		commenceAdapter.notifyDataSetChanged();
		KeyBoardUtils.closeKeybord(comence, getApplicationContext());
		// Posted so the scroll runs after the list has laid out the new row.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		// Clears the field and the @ state after the send. This leaves the next send in plain mode
		// with page 1.
		comence.setText("");
		buffer = null;
		buffer2 = null;
		textTool = null;
		pageNow=1;
		CommenceListAsyncTask commenceListAsyncTask=new CommenceListAsyncTask(getApplicationContext(), questionid, CURRENT_LOGID,
				String.valueOf(1), String.valueOf(20));
		CommenceListCallBack callBack=new CommenceListCallBack() {
			
			@Override
			public void success(CommenceList result) {
				// Only a non-empty page replaces the adapter with the server's rows. An empty or
				// failed refetch keeps the locally added row.
				if (result.getList() != null && result.getList().size() != 0) {
					CURRENT_MSG_COUNT=  Integer
							.parseInt(result.getTotal());
					if (CURRENT_MSG_COUNT!=0) {
						friendMsgCount.setText("（"
								+ String.valueOf(CURRENT_MSG_COUNT)
								+ "）");
					}
					commenceAdapter = new MyCommenceAdapter(
							getApplicationContext(), 0, new ArrayList<CommenceItem>());
					listView.setAdapter(commenceAdapter);
					commenceAdapter.setCommences(result.getList());
				}
			}
			
			@Override
			public void perExetute() {
				
			}
			
			@Override
			public void fail() {
				
			}
		};
		commenceListAsyncTask.setCallBack(callBack);
		commenceListAsyncTask.execute(new String[]{""});
	}

	/**
	 * Hides the grid first. When the answer has a friend id, it fetches who chose the same option.
	 * Result 1 with people shows them with their count. Result 1 with none hides the section and
	 * the @ button, since the picker would have nobody to show. Results 0 and -1 hide the section.
	 */
	private void addSameViewPeople() {
		viewSameView.setVisibility(View.GONE);
		if (answer.getFriendID() != null) {
			AnswerDetailSameViewAsyncTask SameViewAsyncTask = new AnswerDetailSameViewAsyncTask(
					getApplicationContext(), questionid + "",
					answer.getFriendID());
			SameViewAsyncTask
					.setResultCallBack(new SameViewResultCallBack() {

						@Override
						public void success(SameViewPeopleList result) {
							samePeopleBarLayout.setVisibility(View.GONE);
							int resultcode = result.getResult();
							switch (resultcode) {
							case 1:
								if (result.getPersonList() != null
										&& result.getPersonList().size() != 0) {
									sameviewContent.setVisibility(View.VISIBLE);
									viewSameView.setVisibility(View.VISIBLE);
									MySameViewAdapter mySameViewAdapter = new MySameViewAdapter(
											getApplicationContext(), 0,
											result.getPersonList());
									viewSameView.setAdapter(mySameViewAdapter);
									friendCount.setText("（"
											+ result.getPersonList().size()
											+ "）");
									Log.i("sameviewCount", ""
											+ result.getPersonList().size());
								} else {
									Log.i("sameviewCount", ""
											+ (result.getPersonList() == null ? 0 : result.getPersonList().size()));
									sameviewContent.setVisibility(View.GONE);
									btnAt.setVisibility(View.GONE);
								}
								break;

							case 0:
								sameviewContent.setVisibility(View.GONE);
								break;
							case -1:
								sameviewContent.setVisibility(View.GONE);
								break;

							default:
								break;
							}
						}

						@Override
						public void proExecute() {

						}

						@Override
						public void fail(String msg) {

						}
					});
			SameViewAsyncTask.execute(new String[] { "" });
			person = new ArrayList<String>();
			for (int i = 0; i < 10; i++) {
				person.add(i + "");
			}
		}
	}

	/**
	 * Sets the hint to name the answer's author and moves the cursor to the end of any text. Does
	 * nothing before the answer has loaded.
	 */
	private void initeEditeText() {
		if (answer != null) {
			String nickname = answer.getNickname();
			comence.setHint("评论" + nickname);
			CharSequence str = comence.getText();
			if (str instanceof Spannable) {
				Spannable spanText = (Spannable) str;
				Selection.setSelection(spanText, str.length());
			}
		}
	}

	/**
	 * The column count comes from VoteUtil.checkVoteType on the template id: 3 for picture votes,
	 * 1 for text votes. Other types keep the layout's count. A non-numeric template id makes
	 * parseInt throw.
	 */
	private void initeGrideView() {
		if (answer.getItem() != null) {
			MyGrideViewAdapter grideViewAdapter = new MyGrideViewAdapter(
					getApplicationContext(), 0, 0, answer.getItem());
			int type = VoteUtil.checkVoteType(Integer.parseInt(answer
					.getPictureTemplateId()));
			switch (type) {
			case PICTURE_VOTE:
				noScrollGridView.setNumColumns(3);
				break;
			case TEXT_VOTE:
				noScrollGridView.setNumColumns(1);
				break;
			default:
				break;
			}
			noScrollGridView.setAdapter(grideViewAdapter);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Binds views and registers click listeners. friendsCount and friendCount are both bound to
	 * textView12, so writes to either show in the same place.
	 */
	private void setUpView() {
		blankView = findViewById(R.id.blank_view);
		bottomView = findViewById(R.id.bottow_layout);
		aboutVoteDetail = findViewById(R.id.aboutVoteDetail);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		anotextview = (SelefCheckBox) findViewById(R.id.textView10);
		scrollView=(LazyScrollView) findViewById(R.id.public_answer_detail_scrollview);
		commenceCotent = findViewById(R.id.commence_content);
		friendsCount = (TextView) findViewById(R.id.textView12);
		Btnsend = (TextView) findViewById(R.id.textView5);
		Btnsend.setOnClickListener(this);
		sameviewContent = findViewById(R.id.same_view_content);
		backview = findViewById(R.id.back_layout);
		backview.setOnClickListener(this);
		viewloading = findViewById(R.id.loading);
		viewSameView = (MyNoScrollGridView) findViewById(R.id.sameview_people_layout);
		questionView = findViewById(R.id.view_question);
		btnBack = (ImageView) findViewById(R.id.back);
		topTitle = (TextView) findViewById(R.id.top_title);
		serviceView = findViewById(R.id.special_service_layout);
		headimg = (HeadSImageView) findViewById(R.id.headSImageView1);
		nickName = (TextView) findViewById(R.id.textView4);
		qustionTitle = (TextView) findViewById(R.id.textView6);
		time = (TextView) findViewById(R.id.textView7);
		sourceType = (TextView) findViewById(R.id.textView9);
		friendCount = (TextView) findViewById(R.id.textView12);
		comence = (EditText) findViewById(R.id.textView3);
		noScrollGridView = (MyNoScrollGridView) findViewById(R.id.noScrollGridView1);
		friendMsgCount = (TextView) findViewById(R.id.textView14);
		listView = (MyListView) findViewById(R.id.listView1);
		comBarLayout = (LinearLayout) findViewById(R.id.loadingbar_listView1_layout);
		samePeopleBarLayout = (LinearLayout) findViewById(R.id.loadingbar_sameview_people_layout);
		btnEmotion = (TextView) findViewById(R.id.textView1);
		btnAt = (TextView) findViewById(R.id.textView2);
		btnAt.setOnClickListener(this);
		settingBtn = findViewById(R.id.view_setting);
		settingBtn.setOnClickListener(this);
		// Makes Delete remove a whole @ name when the cursor is inside or at the end of the chain.
		// The remaining names are joined again in front of the text that followed the old chain.
		// Example: "@Ann@Bo hi" with Bo removed becomes "@Ann hi". Only ACTION_DOWN is handled and
		// consumed, and other keys fall through.
		comence.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// handlerAtDelete
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					int pos = comence.getSelectionStart();
					if (textTool != null && textTool.ats != null
							&& textTool.ats.size() != 0&&pos<=textTool.getAtString(textTool.ats).length()) {
					
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							String allStr = textTool.getAtString(textTool.ats);
							String editeStr = comence.getText().toString();
							int index = textTool.selectionPositionInCom(pos,
									textTool.ats);
							textTool.deleletAtString(index, textTool.ats);
							String result = textTool
									.getAtString(textTool.ats);
							String commeceStr = editeStr.substring(
									allStr.length(), editeStr.length());
							comence.setText(result + commeceStr);
							Selection.setSelection(comence.getText(),
									textTool.getCurrentSelectionPos(index,
											textTool.ats));
							Log.i("infoidstr",
									""
											+ textTool
													.getAtIdString(textTool.ats));
							return true;

						}

					}
				}
				return false;
			}
		});
	}

	/**
	 * Starts a fresh empty adapter and fetches the current page. The callback is kept in the field
	 * so bottom-scroll pages reuse it.
	 */
	private void setListViewData() {
		commenceCotent.setVisibility(View.GONE);
		commenceAdapter = new MyCommenceAdapter(
				getApplicationContext(), 0, new ArrayList<CommenceItem>());
		listView.setAdapter(commenceAdapter);
		CommenceListAsyncTask commenceListAsyncTask=new CommenceListAsyncTask(
				getApplicationContext(), questionid, CURRENT_LOGID,
				String.valueOf(pageNow), String.valueOf(20));
		 callBack = new CommenceListCallBack() {

			@Override
			public void success(CommenceList result) {
				// A non-empty page shows the section, takes the server total and appends the rows
				// to the existing adapter.
				if (result.getList() != null && result.getList().size() != 0) {
					commenceCotent.setVisibility(View.VISIBLE);
					CURRENT_MSG_COUNT=  Integer
							.parseInt(result.getTotal());
					if (CURRENT_MSG_COUNT!=0) {
						friendMsgCount.setText("（"
								+ String.valueOf(CURRENT_MSG_COUNT)
								+ "）");
					}
					if (commenceAdapter != null) {
						commenceAdapter.getCommences().addAll(result.getList());
						commenceAdapter.notifyDataSetChanged();
					} else {
						commenceAdapter = new MyCommenceAdapter(
								getApplicationContext(), 0, new ArrayList<CommenceItem>());
						listView.setAdapter(commenceAdapter);
						commenceAdapter.setCommences(result.getList());
						Utility.setListViewHeightBasedOnChildren(listView);
					}

				} else {
					// An empty page with no rows at all hides the section. An empty page after
					// rows means the end was reached, which is toasted once.
					if (commenceAdapter != null && commenceAdapter.getCommences().size() == 0) {
						commenceAdapter = new MyCommenceAdapter(
								getApplicationContext(), 0, new ArrayList<CommenceItem>());
						listView.setAdapter(commenceAdapter);
						commenceCotent.setVisibility(View.GONE);
					}else if (commenceAdapter != null && !fristTip) {
						Toast.makeText(getApplicationContext(), "数据加载完了", Toast.LENGTH_SHORT).show();
						fristTip=true;
					}
				}
				// Called after every response, including failures, so the scroll view's bottom
				// callback is released in both cases.
				scrollView.refuse();
			}
			@Override
			public void perExetute() {
				
			}
			@Override
			public void fail() {

				scrollView.refuse();
			
			}
			
		};
		commenceListAsyncTask.setCallBack(callBack);
		commenceListAsyncTask.execute(new String[]{""});
	}

	private void setData() {
		// Tapping the question opens its detail screen. NEW_TASK is needed because the activity is
		// started from the application context.
		questionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						DetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("questionId", String.valueOf(questionid));
				getApplicationContext().startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.stay);
			}
		});

		String headurl = answer.getHeadimage();
		if (!StringUtil.isEmpty(headurl)) {
			ImageLoader.getInstance().displayImage(headurl, headimg,
					ImageloaderUtil.getCircleHeadrOptions());
		}

		String nickname = answer.getNickname();
		if (!StringUtil.isEmpty(nickname)) {
			nickName.setText(nickname);
			topTitle.setText(nickname + "的回答");
		} else {
			nickName.setText("");
			topTitle.setText("");
		}

		// When the decrypted logged-in id equals the answer's friend id, the header reads as the
		// user's own answer. A decryption exception is printed and the default header stays.
		try {
			String userID = UserAppUtils.decryptUserID(PageState.getInstance()
					.getUserInfo().getUserId());
			String currenid = answer.getFriendID();
			if (!StringUtil.isEmpty(userID) && !StringUtil.isEmpty(currenid)
					&& userID.equals(currenid)) {
				nickName.setText("我");
				topTitle.setText("我的回答");
				serviceView.setVisibility(View.VISIBLE);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// An empty local-display flag counts as 0.
		int display = 0;
		if (!StringUtil.isEmpty(answer.getQuestionIslocaldisplay())) {
			display = Integer.parseInt(answer.getQuestionIslocaldisplay());
		}
		int permession = answer.getAnswer_permission();
		final int answerpermession = permession;
		final int islocaldisplay = display;
		int isme = answer.getIsme();
		final int isopenanswer2 = answer.getIs_open_answer();
		// The head opens a profile only when there is a friend id and the nickname is not the
		// literal that MySameViewAdapter shows for people whose isopenanswer is "0".
		headimg.setClickable(false);
		if (answer != null) {
			String userid = answer.getFriendID();
			if (!StringUtil.isEmpty(userid) && !"匿名好友".equals(nickname)) {
				headimg.setClickable(true);
				HeadOnClickLisener headOnClickLisener = new HeadOnClickLisener(
						this, userid);
				headimg.setOnClickListener(headOnClickLisener);
			} else {
				headimg.setClickable(false);
			}
		}
		final ShowBtnStratergy stratergy = new ShowBtnStratergy();
		final int showDetail = stratergy.showDetail(islocaldisplay,
				answerpermession, isme, isopenanswer2);
		// The panel is hidden here whatever the owner check above set. Only strategy codes 1 to 3
		// show it again.
		serviceView.setVisibility(View.GONE);
		// 1: show public button
		if (showDetail == 1) {
			serviceView.setVisibility(View.VISIBLE);
			anotextview.setCheckModle(2);
			anotextview.setCheckStatus(true);
			Log.i("ShowBtnStratergy", "SHOW_PUBLIC_BTN");
		}
		// 2: show anonymous button
		if (showDetail == 2) {
			serviceView.setVisibility(View.VISIBLE);
			anotextview.setVisibility(View.VISIBLE);
			anotextview.setCheckModle(2);
			anotextview.setCheckStatus(false);
			Log.i("ShowBtnStratergy", "SHOW_ANOMOUS_BTN");
		}
		// 3: request the answer to be made public
		if (showDetail == 3) {
			serviceView.setVisibility(View.VISIBLE);
			anotextview.setVisibility(View.VISIBLE);
			anotextview.setCheckModle(1);
			Log.i("ShowBtnStratergy", "REQUEST_PUBLIC");
		}
		// In checkbox mode 2 the toggle sends "0" when the answer is open (is_open_answer 1) and
		// "1" otherwise. In mode 1 it sends a request through doPublicAnswer.
		anotextview
				.setChangeLisener(new SelefCheckBox.SelefCheckBoxChangeLisener() {

					@Override
					public void onChange(SelefCheckBox checkbox, boolean ischecked) {
						Log.i("SelefCheckBoxChangeLisener", "" + ischecked);
						if (checkbox.getCheckModle() == 2) {
							doAnomousAnswer(0,
									progressBar, anotextview, showDetail,isopenanswer2==1? "0":"1");
						} else {
							doPublicAnswer(0, progressBar,
									anotextview);
						}
					}
				});

		if (!StringUtil.isEmpty(answer.getQuestionTietle())) {
			title = answer.getQuestionTietle();
			qustionTitle.setText(title);
		} else {
			qustionTitle.setText("");
		}
		// An addtime of 0 leaves the time blank.
		long time = answer.getAddtime();
		if (time != 0) {
			this.time.setText(DateUtils.getTimeString(new Date(time)));
		} else {
			this.time.setText("");
		}

		// Maps source codes 0 to 3 to labels. Any other code leaves the label as the layout set
		// it.
		switch (answer.getFrom_source()) {
		case 0:
			sourceType.setText("未知来源");
			break;
		case 1:
			sourceType.setText("来自QQ");
			break;
		case 2:
			sourceType.setText("来自微信");
			break;
		case 3:
			sourceType.setText("来自趣投票");
			break;
		}
	}

	/**
	 * @param position
	 */
	public void doAnomousAnswer(final int position, final ProgressBar bar,
			final TextView view, int type,String isopenanswer) {
		DoAnonAsyncTask doAsycTask =
		new DoAnonAsyncTask(PublicAnswerDetailActivity.this,
		questionid,isopenanswer);
		DoAnonOrPublicCallBack callBack = new DoAnonOrPublicCallBack() {

			@Override
			public void perExetute() {
				bar.setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void modifyFail(String errorMsg) {
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), errorMsg,
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void openAnswerSuccess() {
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				view.setTag(true);
				isRefursh = true;
				handler.sendEmptyMessage(0);
			}

			@Override
			public void anonAnswerSuccess() {
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				isRefursh = true;
				handler.sendEmptyMessage(0);
			}
		};
		doAsycTask.setCallBack(callBack);
		doAsycTask.execute(new String[] { "" });
	}

	/**
	 * Sends a request for this answer through DoPublicAsyncTask. It shows progress the same way,
	 * and success reloads the page through handler.
	 */
	public void doPublicAnswer(int postion, final ProgressBar bar,
			final TextView view) {
		DoPublicAsyncTask doPublicAsyncTask = new DoPublicAsyncTask(
				getApplicationContext(), questionid, answer.getFriendID());
		DoPublicCallBack doPublicCallBack = new DoPublicCallBack() {

			@Override
			public void success(String result) {
				Toast.makeText(getApplicationContext(), "请求发送成功",
						Toast.LENGTH_SHORT).show();
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				isRefursh = true;
				handler.sendEmptyMessage(0);
			}

			@Override
			public void perExetute() {
				bar.setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void fail() {
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "请求发送失败",
						Toast.LENGTH_SHORT).show();
			}
		};
		doPublicAsyncTask.setCallBack(doPublicCallBack);
		doPublicAsyncTask.execute(new String[] { "" });

	}

	/**
	 * Compares a user id with the decrypted logged-in id as integers. If decryption or parsing
	 * fails, ID stays 0, so only "0" matches. A non-numeric userid makes parseInt throw.
	 */
	private boolean isMySelf(String userid) {
		int id = Integer.parseInt(userid);
		String mineID = PageState.getInstance().getUserInfo().getUserId();
		int ID = 0;
		String tempID;
		try {
			tempID = UserAppUtils.decryptUserID(mineID);
			ID = Integer.parseInt(tempID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id == ID ? true : false;
	}

	/**
	 * Keeps its own list reference, which getCount and getView read. setCommences swaps rows
	 * without touching ArrayAdapter's list, so callers must trigger a redraw.
	 */
	private class MyCommenceAdapter extends ArrayAdapter<CommenceItem> {
		ArrayList<CommenceItem> commences = new ArrayList<CommenceItem>();

		public ArrayList<CommenceItem> getCommences() {
			return commences;
		}

		public void setCommences(ArrayList<CommenceItem> commences) {
			this.commences = commences;
		}

		public MyCommenceAdapter(Context context, int resource,
				ArrayList<CommenceItem> commences) {
			super(context, resource, commences);
			this.commences = commences;
		}

		@Override
		public int getCount() {
			return commences.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call, without using convertView.
			View view = View.inflate(PublicAnswerDetailActivity.this.getApplicationContext(),
					R.layout.publicanswer_detail_commence, null);
			TextView name = (TextView) view.findViewById(R.id.textView1);
			String nickname = commences.get(position).getNickname();
			String tonickname = commences.get(position).getTo_nickname();
			TextView atTextView = (TextView) view.findViewById(R.id.textView4);
			ArrayList<FriendsAt> arr = commences.get(position).getAt();
			Log.i("INFO_ATINFO_ffffff", new StringBuilder("nickname=")
					.append(nickname).append("tonickname=").append(tonickname)
					.toString());
			StringBuffer atstr = new StringBuffer();
			// Example: @ names [Ann, Bo] build "Ann@Bo@". Dropping the last char and adding a
			// leading "@" shows "@Ann@Bo".
			if (arr != null && arr.size() != 0) {
				for (FriendsAt s : arr) {
					atstr.append(s.getNickname() + "@");
				}
				atTextView.setText("@"
						+ atstr.substring(0, atstr.length() - 1));
				Log.i("INFO_ATINFO",
						"@" + atstr.substring(0, atstr.length() - 1));
			}
			int ctype = Integer.parseInt(commences.get(position)
					.getComment_type());
			Log.i("ctype", new StringBuilder(":position=").append(position)
					.append("value=").append(ctype).toString());
			// Types 0 and 1 color the nickname. Type 2 shows "A reply-word B": with nickname
			// length 3 and the 4-char middle text, the spans cover 0-3, 3-7 and 7 to the end.
			// Other types leave the name blank.
			switch (ctype) {
			case 0:
				SpannableString atNameSpan = new SpannableString(nickname);
				atNameSpan.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.text_bule)), 0,
						nickname.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				name.setText(atNameSpan);
				break;
			case 1:
				SpannableString nameSpan = new SpannableString(nickname);
				nameSpan.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.text_bule)), 0,
						nickname.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				name.setText(nameSpan);
				break;
			case 2:
				String temp = " 回复 ";
				SpannableString replySpan = new SpannableString(nickname + temp
						+ tonickname);
				replySpan.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.text_bule)), 0,
						nickname.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				replySpan.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.gray_text)),
						nickname.length(), nickname.length() + temp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				replySpan.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.text_bule)), nickname.length()
								+ temp.length(),
						(nickname + temp + tonickname).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				name.setText(replySpan);
				break;
			}

			TextView strcontent = (TextView) view.findViewById(R.id.textView3);
			TextView time = (TextView) view.findViewById(R.id.textView2);
			String timestr = commences.get(position).getAddtime();
			if (!StringUtil.isEmpty(timestr)) {
				time.setText(DateUtils.getTimeString(new Date(Long
						.parseLong(timestr))));
				Log.i("StringUtilTime", timestr);
			}

			HeadSImageView sImageView = (HeadSImageView) view
					.findViewById(R.id.headSImageView1);
			String content = commences.get(position).getContent();
			String headutl = commences.get(position).getHeadimage();
			if (!StringUtil.isEmpty(headutl)) {
				ImageLoader.getInstance().displayImage(headutl, sImageView,
						ImageloaderUtil.getCircleHeadrOptions());
			}

			String userid = commences.get(position).getUserid();
			if (!StringUtil.isEmpty(userid) && !"匿名好友".equals(nickname)) {
				HeadOnClickLisener headOnClickLisener = new HeadOnClickLisener(
						PublicAnswerDetailActivity.this, userid);
				sImageView.setOnClickListener(headOnClickLisener);
			}
			strcontent.setText(content + "");
			final int pos = position;
			view.setOnClickListener(new OnClickListener() {

				// Clicking your own comment keeps plain mode with an empty hint. Clicking someone
				// else's comment switches to reply mode with their name as the hint. Both record
				// the row's id and name, and any failure is printed.
				@Override
				public void onClick(View v) {

					KeyBoardUtils.openKeybord(comence, getApplicationContext());
					try {
						String userID = UserAppUtils.decryptUserID(PageState
								.getInstance().getUserInfo().getUserId());
						String currenid = commences.get(position).getUserid();
						if (!StringUtil.isEmpty(userID)
								&& !StringUtil.isEmpty(currenid)
								&& userID.equals(currenid)) {
							comence.setHint("");
							comence.requestFocus();
							CharSequence str = comence.getText();
							if (str instanceof Spannable) {
								Spannable spanText = (Spannable) str;
								Selection.setSelection(spanText, str.length());
							}
							CURREND_ANSWER_USER_ID = commenceAdapter
									.getCommences().get(pos).getUserid();
							CURREND_ANSWER_USER_NAME = commenceAdapter
									.getCommences().get(pos).getNickname();
							CURRENT_COMMENCE_TYPE = USUAL_COMMENCE_TYPE_STR;
						} else {
							comence.setHint("回复："
									+ commenceAdapter.getCommences().get(pos)
											.getNickname());
							comence.requestFocus();
							CharSequence str = comence.getText();
							if (str instanceof Spannable) {
								Spannable spanText = (Spannable) str;
								Selection.setSelection(spanText, str.length());
							}
							CURREND_ANSWER_USER_ID = commenceAdapter
									.getCommences().get(pos).getUserid();
							CURREND_ANSWER_USER_NAME = commenceAdapter
									.getCommences().get(pos).getNickname();
							CURRENT_COMMENCE_TYPE = REPLY_AT_COMMENCE_TYPE_STR;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return view;
		}
	}

	/**
	 * Lists people who chose the same option. An isopenanswer of "0" shows the default head and a
	 * fixed label instead of their name and image.
	 */
	class MySameViewAdapter extends ArrayAdapter<SameViewPeople> {
		private ArrayList<SameViewPeople> objects = new ArrayList<SameViewPeople>();

		public MySameViewAdapter(Context context, int resource,
				ArrayList<SameViewPeople> objects) {
			super(context, resource, objects);
			this.objects = objects;
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(
					PublicAnswerDetailActivity.this.getApplicationContext())
					.inflate(R.layout.sameview_person_item, null);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			HeadSImageView sImageView = (HeadSImageView) view
					.findViewById(R.id.headSImageView1);
			String name = objects.get(position).getNickname();
			String imageurl = objects.get(position).getHeadimage();
			String temp = objects.get(position).getIsopenanswer();
			Log.i("SameViewPersonOpen", "" + temp);
			if (!StringUtil.isEmpty(temp) && temp.equals("0")) {
				sImageView.setImageResource(R.drawable.nm_head);
				textView.setText("匿名好友");
			} else {
				if (!StringUtil.isEmpty(name)) {
					textView.setText(name);
				}
				if (!StringUtil.isEmpty(imageurl)) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(imageurl, sImageView,
							ImageloaderUtil.getCircleHeadrOptions());
				}

			}
			view.setOnClickListener(new OnClickListener() {

				// Reloads the page for this person's answer. The log id and page are set before
				// the fetch, and the shared callback rebuilds the rest.
				@Override
				public void onClick(View v) {
					PublicDetalTopInfoAsyncTask asyncTask = new PublicDetalTopInfoAsyncTask(
							getApplicationContext(), questionid, objects.get(
									position).getSameuserid());
					CURRENT_LOGID = objects.get(position).getLogId();
					pageNow=1;
					asyncTask.setCallBack(topInfoCallBackl);
					asyncTask.execute(new String[] { "" });

				}
			});
			return view;
		}
	}

	/**
	 * The constructor precomputes image URLs and descriptions for the image pager. For the three
	 * listed template ids, it uses the question image and the item title instead of each item's
	 * own image and description.
	 */
	class MyGrideViewAdapter extends ArrayAdapter<SelectedItem> {
		private ArrayList<SelectedItem> items = new ArrayList<SelectedItem>();
		private Context context;
		private final int PICTURE_VOTE = 2;
		private final int TEXT_VOTE = 1;
		private final int DATA_ERROR = 3;
		private ArrayList<String> urls = new ArrayList<String>();
		private ArrayList<String> imageDescriptions = new ArrayList<String>();
		public MyGrideViewAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<SelectedItem> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context = context;
			this.items = objects;
			for (int i = 0; i < items.size(); i++) {
				String url = objects.get(i).getItem_image_url();
				// these templates show the question image instead of per-item images
				if (!StringUtil.isEmpty(answer.getPictureTemplateId()) && (answer.getPictureTemplateId().equals("1002001") || answer.getPictureTemplateId().equals("1001001")||answer.getPictureTemplateId().equals("1001003") )) {
					url = answer.getQuestionImageUrl();
				}
				urls.add(StringUtil.getImageUrl(url));
			}
			for (int i = 0; i < objects.size(); i++) {
				String dec = objects.get(i).getItem_image_description();
				if (!StringUtil.isEmpty(answer.getPictureTemplateId()) && (answer.getPictureTemplateId().equals("1002001") || answer.getPictureTemplateId().equals("1001001")||answer.getPictureTemplateId().equals("1001003") )) {
					dec = items.get(i).getItem_title();
				}
				imageDescriptions.add(dec);
			}
		}

		/**
		 * Decided by the first item for every position: TEXT_VOTE when it has no image,
		 * PICTURE_VOTE otherwise, and DATA_ERROR for an empty list.
		 */
		@Override
		public int getItemViewType(int position) {
			int i = 0;
			if (items.size() != 0) {
				String itempic = items.get(0).getItem_image_url();
				if (StringUtil.isEmpty(itempic)) {
					i = TEXT_VOTE;
				} else {
					i = PICTURE_VOTE;
				}
			} else {
				i = DATA_ERROR;
			}
			return i;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = VoteUtil.checkVoteType(Integer.parseInt(answer
					.getPictureTemplateId()));
			switch (type) {
			case TEXT_VOTE:
				convertView = View.inflate(
						PublicAnswerDetailActivity.this
								.getApplicationContext(),
						R.layout.textvote_grideview_item, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.textView1);
				String title = items.get(position).getItem_title();
				if (!StringUtil.isEmpty(title)) {
					textView.setText(title);
				}

				break;
			case PICTURE_VOTE:
				convertView = View.inflate(
						PublicAnswerDetailActivity.this
								.getApplicationContext(),
						R.layout.picturevote_grideview_item, null);
				TextView imageView2 = (TextView) convertView
						.findViewById(R.id.imageView2);
				// Template "1003003" shows a numbered badge colored by (index - 1) % 9. Example:
				// indexes 1 and 10 both give 0, so they share a color.
				if (!StringUtil.isEmpty(answer.getPictureTemplateId()) && answer.getPictureTemplateId().equals("1003003")) {
					int color=	Pic_SortVote.getSortindexcolor(( Integer
							.parseInt(items.get(position).getItem_index())-1)%9);
					StateListDrawable sd = XMLDrawableUtil
					        .createStateListDrawable(
					        		DensityUtils.dp2px(context, 25),0,0,color);
					imageView2.setBackgroundDrawable(sd);
					imageView2.setText(items.get(position).getItem_index());
				}else 
					{
					imageView2.setVisibility(View.GONE);
				}
				
				ImageView picture = (ImageView) convertView
						.findViewById(R.id.imageView1);
				TextView des = (TextView) convertView
						.findViewById(R.id.textView1);
				String url = items.get(position).getItem_image_url();
				String description = items.get(position)
						.getItem_image_description();

				
				if (!StringUtil.isEmpty(answer.getPictureTemplateId()) && (answer.getPictureTemplateId().equals("1002001") || answer.getPictureTemplateId().equals("1001001")||answer.getPictureTemplateId().equals("1001003") )) {
					url = answer.getQuestionImageUrl();
					description = items.get(position).getItem_title();
				}

				if (!StringUtil.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(
							 StringUtil.getImageUrl(url), picture,
							ImageloaderUtil.getImageloaderOptions());

					// Opens the pager at this item. NEW_TASK is added because context is the
					// application context passed from initeGrideView.
					picture.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
	
							Intent intent = new Intent(context,
									ImagePagerActivity.class);
							intent.putStringArrayListExtra("imageUrls", urls);
							intent.putStringArrayListExtra("imageDescriptions",
									imageDescriptions);
							intent.putExtra("first_index", position);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							Log.i("ItemImageClickListencer", "urls="
									+ urls.toString() + "/nimageDescriptions="
									+ imageDescriptions.toString());

						}
					});
				}
				if (!StringUtil.isEmpty(description)) {
					des.setText(description);
				} else {
					des.setVisibility(View.GONE);
				}

				break;
			}
			Integer.parseInt(items.get(position).getItem_type());
			String title = items.get(position).getItem_title();
			int isme = answer.getIsme();
			// A "其他" option is forced visible for type 1 when isme is 1, and hidden for type 0.
			if (type == 1 && isme == 1 && "其他".equals(title)) {
				convertView.setVisibility(View.VISIBLE);
			}
			if (type == 0 && "其他".equals(title)) {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void refreshData() {
		// Posts to handler, which reloads the whole page.
		handler.sendEmptyMessage(0);
	}

	private boolean isRefursh = false;

	/**
	 * Resets paging and fetches the top info again for the current answer's friend id. Does
	 * nothing before the first load. The shared callback rebuilds the grid, the lists and the
	 * header.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pageNow = 1;
			if (answer != null) {
				PublicDetalTopInfoAsyncTask asyncTask = new PublicDetalTopInfoAsyncTask(
						getApplicationContext(), questionid,
						answer.getFriendID());
				asyncTask.setCallBack(topInfoCallBackl);
				asyncTask.execute(new String[] { "" });
				isRefursh = false;
			}
		}
	};

	ArrayList<PersonShow> ps = new ArrayList<PersonShow>();
	private View sameviewContent;
	private View settingBtn;

	/**
	 * Plain holder of a text piece with start and end offsets.
	 */
	class PersonShow {
		private String content;
		private int start;
		private int end;

		public PersonShow() {
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

	}

	@Override
	public void onKeyBack() {
		KeyBoardUtils.closeKeybord(comence, getApplicationContext());
		finish();
		prePage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
