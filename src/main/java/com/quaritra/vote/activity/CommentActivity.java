/*
 * Shows the comments for one question named in the starting intent, lets the user post a new
 * comment or reply to one, and switches between two sort orders. onCreate calls setupView to find
 * the views and attach listeners, then init reads questionID and type from the intent and builds
 * the shared callback that CommentsAsyncTask calls with each page; the sort dialog reuses that
 * same callback. The field commentFlag holds the comment being replied to: item taps and
 * SureDialog set it, the send button hands it to CommentSubmitAsyncTask, and the layout listener
 * clears it when the keyboard closes with an empty input. showType is static, so the chosen order
 * is shared across instances.
 */
package com.quaritra.vote.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.CommentAdapter;
import com.quaritra.vote.activity.view.DialogUtil;
import com.quaritra.vote.asyncTasks.CommentSubmitAsyncTask;
import com.quaritra.vote.asyncTasks.CommentsAsyncTask;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 评论界面
 */
public class CommentActivity extends BaseActivity
{
	private static final String TAG = "CommentActivity";
	/**
	 * 回复的
	 */
	private Comment commentFlag;
	private LinearLayout root;
	/**
	 * 软键盘是否显示
	 */
	private boolean softInputShowing = false;
	private int questionID;
	private ListView listview;
	private View loading;
	/**
	 * 当前页数
	 */
	private int pageNow = 1;
	private CommentsAsyncTask.GetCommtentsCallback callback;
	private CommentAdapter adapter;
	private EditText editText;
	private TextView send;
	private InputMethodManager imm;
	private View more, back_layout;
	private SureDialog dialog;
	/**
	 * Sort orders passed to CommentsAsyncTask; TYPE_DESC is the first option in the more dialog,
	 * TYPE_ASC the second.
	 */
	public static final int TYPE_DESC = 1;
	public static final int TYPE_ASC = 2;
	private int type;
	/**
	 * Static, so it outlives the activity: opening another question starts in whatever order was
	 * last chosen.
	 */
	private static int showType = TYPE_DESC;

	/**
	 * 点击不同的item ，显示的dialog
	 */
	class SureDialog extends AlertDialog
	{
		View.OnClickListener clickListener;
		Context context;
		String nikename;

		public SureDialog(android.content.Context context,
				View.OnClickListener clickListener, String nikename)
		{
			super(context);
			this.clickListener = clickListener;
			this.context = context;
			this.nikename = nikename;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			View v = LayoutInflater.from(context).inflate(R.layout.textview,
					null);
			setContentView(v);
			TextView tv = (TextView) v.findViewById(R.id.textView);
			tv.setText("回复 " + nikename);
			// A null listener leaves the text with no click action.
			if (clickListener != null)
			{
				tv.setOnClickListener(clickListener);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// setupView must run first because init's callback and its first CommentsAsyncTask use
		// listview, loading and editText assigned there.
		setupView();
		init();
	}

	private void setupView()
	{
		more = findViewById(R.id.more_layout);
		more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final DialogUtil dialogUtil = new DialogUtil(
						CommentActivity.this);
				final Dialog dialog = dialogUtil.makeMoreDialog();
				TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
				TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
				TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
				ImageView selectImg1 = (ImageView) dialog
						.findViewById(R.id.selectImg1);
				ImageView selectImg2 = (ImageView) dialog
						.findViewById(R.id.selectImg2);
				// The check image marks the active order, read from the static showType each time
				// the dialog opens.
				if (showType == TYPE_DESC)
				{
					selectImg1.setVisibility(View.VISIBLE);
					selectImg2.setVisibility(View.GONE);
				}
				else
				{
					selectImg1.setVisibility(View.GONE);
					selectImg2.setVisibility(View.VISIBLE);
				}
				tv1.setText("按最新排序");
				tv2.setText("按时间倒序");
				tvCancel.setText("取消");
				tv1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Choosing the already active order does nothing and leaves the dialog
						// open; otherwise the page resets to 1 so the callback rebuilds the
						// adapter with the newly sorted first page.
						if (showType != TYPE_DESC)
						{
							dialog.dismiss();
							pageNow = 1;
							showType = TYPE_DESC;
							CommentsAsyncTask asyncTask = new CommentsAsyncTask(
									CommentActivity.this, questionID, loading,
									callback, type, pageNow, showType);
							asyncTask.execute();
						}
					}
				});

				tv2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (showType != TYPE_ASC)
						{
							dialog.dismiss();
							showType = TYPE_ASC;
							pageNow = 1;
							CommentsAsyncTask asyncTask = new CommentsAsyncTask(
									CommentActivity.this, questionID, loading,
									callback, type, pageNow, showType);
							asyncTask.execute();
						}

					}
				});
				tvCancel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		back_layout = findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommentActivity.this.finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		loading = findViewById(R.id.loading);
		send = (TextView) findViewById(R.id.send);
		editText = (EditText) findViewById(R.id.editText);
		root = (LinearLayout) findViewById(R.id.root);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			// Only the send button's look follows the text; the click handler separately checks
			// the text with StringUtil.isEmpty.
			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.toString().length() > 0)
				{
					send.setBackgroundResource(R.drawable.background_view_rounded_green);
					send.setTextColor(Color.WHITE);
				}
				else
				{
					send.setBackgroundResource(R.drawable.background_view_rounded_search);
					send.setTextColor(0xff666666);
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String msg = editText.getText().toString();
				if (!StringUtil.isEmpty(msg))
				{
					// commentFlag makes the post a reply when set; adapter, editText and send are
					// handed over so the task can update them after posting.
					CommentSubmitAsyncTask asyncTask = new CommentSubmitAsyncTask(
							CommentActivity.this, loading, commentFlag, msg,
							adapter, String.valueOf(questionID), editText,
							send, showType);
					asyncTask.execute();
				}
			}
		});
		/**
		 * 监听软键盘是否弹开或者隐藏
		 */
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						// The difference between the window's root view and root is taken as the
						// keyboard height: root view 1920 px and root 1100 px gives 820 > 100, so
						// the keyboard counts as open. On close with an empty input, reply mode
						// ends and the hint returns to "评论".
						if (
						// 判断软键盘是否打开
						root.getRootView().getHeight() - root.getHeight() > 100)
						{
							softInputShowing = true;
						}
						else
						{
							softInputShowing = false;
							if (StringUtil.isEmpty(editText.getText()
									.toString()))
							{
								editText.setHint("评论");
								commentFlag = null;
							}
						}
					}
				});
	}

	private void init()
	{
		Intent intent = getIntent();
		// Both extras default to -1 when absent.
		questionID = intent.getIntExtra("questionID", -1);
		type = intent.getIntExtra("type", -1);

		callback = new CommentsAsyncTask.GetCommtentsCallback()
		{
			@Override
			public void getCommentSuccess(ArrayList<Comment> comments)
			{
				// Page 1 or a first load builds a fresh adapter and re-links the edit text; later
				// pages append to the existing list.
				if (pageNow == 1 || adapter == null)
				{
					adapter = new CommentAdapter(CommentActivity.this, comments);
					adapter.setEditText(editText);
					listview.setAdapter(adapter);
				}
				else
				{

					adapter.getComments().addAll(comments);
					adapter.notifyDataSetChanged();
				}
				// Reinstalled after each load; it reads the adapter field at click time, so it
				// always uses the current adapter.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id)
					{
						// With an empty input a tap switches straight to replying and forces the
						// keyboard open. With text typed, tapping another comment (or any comment
						// while no reply is set) asks first via SureDialog because confirming
						// clears the text; tapping the current target does nothing.
						if (StringUtil.isEmpty(editText.getText().toString()))
						{
							commentFlag = adapter.getItem(position);
							editText.setHint("回复 " + commentFlag.getNikename());
							imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
						}
						else
						{
							if (commentFlag == null || commentFlag.getCommentId() != adapter
									.getItem(position).getCommentId())
							{
								View.OnClickListener clickListener = new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										commentFlag = adapter
												.getItem(position);
										editText.setText("");
										editText.setHint("回复 "
												+ commentFlag.getNikename());
										// dialog holds the most recently created SureDialog, the
										// one this listener belongs to.
										if (dialog != null)
										{
											dialog.dismiss();
										}
									}
								};
								dialog = new SureDialog(
										CommentActivity.this,
										clickListener,
										adapter.getItem(position).getNikename());
								dialog.show();
							}
						}
					}
				});
			}

			@Override
			public void getCommentfailed(String msg)
			{
			}
		};
		// Loads the first page in the current showType.
		CommentsAsyncTask asyncTask = new CommentsAsyncTask(this, questionID,
				loading, callback, type, pageNow, showType);
		asyncTask.execute();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		commentFlag = null;
	}

	@Override
	public void finish()
	{
		super.finish();
		// Runs after super.finish so the exit uses the push animations; the back layout also
		// reaches this.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
