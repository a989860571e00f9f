/*
 * Shows the answers to one vote question in a pull-to-refresh list. A checkbox switches the list
 * between a paged list of all friends' answers (adapter) and an unpaged list of identical answers
 * sorted by friend count (adapter3). onCreate reads the question id, title and show type from the
 * Intent, and setupView then builds both adapters and starts one request of each kind. The
 * requests' callbacks fill the adapters and toggle the loading, empty and divider views. Footer
 * pulls fetch the next page of the full list, and a refresh broadcast from the base class resets
 * pageNow to 1 and repeats both requests through handle.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.PublicAnswerAdapter2;
import com.quaritra.vote.activity.adapter.PublicAnswerAdapter3;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.asyncTasks.PublicAnswerListAsyncTask;
import com.quaritra.vote.asyncTasks.PublicSameASListAsyncTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicASList;
import com.quaritra.vote.entity.PublicAnswer;
import com.quaritra.vote.entity.PublicAnswerList;
import com.quaritra.vote.entity.PublicSameViewAswer;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PublicAnswerActivity extends RefreshDataBaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private ListView listView;
	private PublicAnswerAdapter2 adapter;
	/**
	 * Next page to request, starting at 1. The list callback appends when pageNow is above 1 and
	 * replaces when it is 1, and it increments pageNow after every non-null result. So a first
	 * load moves it to 2, and the next footer pull requests page 2.
	 */
	private int pageNow = 1;
	private View back;
	private PublicAnswerListAsyncTask listAsyncTask;

	private RelativeLayout loading;
	/** 发送请求公开 */
	public static final int SEND_REQUST_SMG = 300;
	/**
	 * Like SEND_REQUST_SMG, these codes only produce a toast in handle; handle is handed to
	 * PublicAnswerAdapter2 in setupView.
	 */
	public static final int SEND_REQUST_SMG_FAILED = 200;
	public static final int SEND_REQUST_SMG_ALREADY = 500;

	/**
	 * Static, so it is shared by every instance of this activity. While it is true, the list
	 * request's perLoading hides the loading overlay instead of showing it, and handling
	 * REFRUSH_DATA sets it back to false.
	 */
	public static boolean isfuresh = false;

	/** 刷新数据 */
	public static final int REFRUSH_DATA = 400;
	private Context context;
	private String friendsid;
	private String userID;
	private TextView voteTitleTextView;
	private int questionID;
	private TextView headervotetextView;
	private String votetitle;
	private PullToRefreshView pullToRefreshView;
	private View invis;
	private TextView floatviewtextview;
	private View bgline;
	/**
	 * Show type sent with each list request. setupView parses it with Integer.parseInt for
	 * PublicAnswerAdapter2, so it must hold a number; onCreate falls back to "10" when the extra
	 * is empty.
	 */
	private String showtype = "10";
	private final String VOTE_AND_SELCTION = "VOTEANDSELECTION";
	private final String VOTE_TITLE = "VOTE_TITLE";
	private final String QUESTION_ID = "QUESTION_ID";
	private final String QUESTION_SHOWTYPE = "QUESTION_SHOWTYPE";
	private PublicAnswerListAsyncTask.PublicAnswerListCallBack listcallback;
	private CheckBox changeDataBox;
	private PublicAnswerAdapter3 adapter3;
	private PublicSameASListAsyncTask.PublicASListCallBack asListCallBack;
	private View nodataView;
	private View naviview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_answer);
		context = getApplicationContext();
		Intent intent = getIntent();
		userID = PageState.getInstance().getUserInfo().getUserId();
		// A missing questionID extra gives 0, which is still sent as the question id. A missing
		// title is null and shows as "null", because setupView prepends an empty string to it.
		questionID = intent.getIntExtra("questionID", 0);
		votetitle = intent.getStringExtra("votetitile");
		showtype = intent.getStringExtra(QUESTION_SHOWTYPE);
		if (StringUtil.isEmpty(showtype)) {
			showtype = "10";
		}

		setupView();
		onChangeLisener();
	}

	/**
	 * Swaps which adapter the ListView shows and recomputes the empty view from that adapter's
	 * count, so the no-data view follows the visible list rather than the last request.
	 */
	private void onChangeLisener() {
		changeDataBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							listView.setAdapter(adapter3);
							voteTitleTextView.setText("相同好友回答");
							nodataView.setVisibility(adapter3.getCount() == 0 ? View.VISIBLE : View.GONE);
						} else {
							listView.setAdapter(adapter);
							voteTitleTextView.setText("全部好友回答");
							nodataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
						}
					}
				});
	}

	/**
	 * A do-while runs its body before testing, so j goes from 1 to 10 and ten blank
	 * PublicSameViewAswer entries are added to adapter3.
	 */
	private void setUpAdapter() {
		int j = 0;
		int size = 10;
		do {
			j++;
			adapter3.add(new PublicSameViewAswer());
		} while (j < size);
	}

	/**
	 * Empties the given adapter so that a new same-answer result replaces the earlier one rather
	 * than extending it; a null adapter is ignored.
	 */
	public void romoveAdapterItem(PublicAnswerAdapter3 publicAnswerAdapter32) {
		if (publicAnswerAdapter32 != null) {
			publicAnswerAdapter32.clear();
		}
	}

	/**
	 * 初始化界面
	 */
	private void setupView() {
		changeDataBox = (CheckBox) findViewById(R.id.checkBox2);
		this.nodataView = findViewById(R.id.no_data_layout);
		voteTitleTextView = (TextView) findViewById(R.id.vote_titile);
		invis = (LinearLayout) findViewById(R.id.invis);
		floatviewtextview = (TextView) findViewById(R.id.textView1);
		floatviewtextview.setText("" + votetitle);
		naviview = findViewById(R.id.navi_layout);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setHeaderFresh(false);
		listView = (ListView) findViewById(R.id.listview);
		View view = View.inflate(this, R.layout.stick_action, null);
		// addHeaderView runs before setAdapter, which older Android releases required for header
		// views; the header carries a second copy of the title.
		listView.addHeaderView(view);
		ArrayList<PublicAnswer> list = new ArrayList<PublicAnswer>();
		// Both adapters start empty. PublicAnswerAdapter2 receives handle, which already exists
		// because field initializers run before onCreate.
		adapter = new PublicAnswerAdapter2(getApplicationContext(), 0, list,
				this, handle, Integer.parseInt(showtype));
		adapter3 = new PublicAnswerAdapter3(getApplicationContext(), 0);

		adapter.setVoteTitle(votetitle);
		adapter.setQuestionid(String.valueOf(questionID));
		listView.setAdapter(adapter);
		loading = (RelativeLayout) findViewById(R.id.loading);
		back = findViewById(R.id.back_layout);
		bgline = findViewById(R.id.bgline);
		headervotetextView = (TextView) view.findViewById(R.id.textView122);
		headervotetextView.setText("" + votetitle);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublicAnswerActivity.this.finish();
			}
		});
		// 异步加载数据
		this.listcallback = new PublicAnswerListAsyncTask.PublicAnswerListCallBack() {

			@Override
			public void success(PublicAnswerList reslut) {
				loading.setVisibility(View.GONE);
				// pageNow still holds the page this response was for, until it is incremented
				// below. Above 1 the rows are appended, with null results skipped here; at 1 they
				// replace the list.
				if (pageNow > 1) {
					if (reslut != null && reslut.getResult() != null) {
					adapter.getAnswers().addAll(reslut.getResult());
					adapter.setType_id(String.valueOf(reslut
							.getPictureTemplateId()));
					adapter.setQuestion_image_url(reslut.getQuestionImageUrl());
					adapter.setVote_is_open_answer(String.valueOf(reslut
							.getIsOpenAnswer()));
					adapter.setQuestion_islocaldisplay(String.valueOf(reslut
							.getQuestionIslocaldisplay()));

					PublicAnswerActivity.this.adapter3.setType_id(String
							.valueOf(reslut.getPictureTemplateId()));
					}
				} else {
					// An empty page-1 result shows the no-data view. Otherwise the view is hidden
					// only while the full list is selected, since with the checkbox checked it
					// reflects adapter3.
					if (reslut != null && reslut.getResult() != null
							&& reslut.getResult().size() == 0) {
						PublicAnswerActivity.this.nodataView
								.setVisibility(View.VISIBLE);
					} else if (!changeDataBox.isChecked()) {
						PublicAnswerActivity.this.nodataView
								.setVisibility(View.GONE);
					}
					adapter.setAnswers(reslut.getResult());
					adapter.setType_id(String.valueOf(reslut
							.getPictureTemplateId()));
					adapter.setQuestion_image_url(reslut.getQuestionImageUrl());
					adapter.setVote_is_open_answer(String.valueOf(reslut
							.getIsOpenAnswer()));
					adapter.setQuestion_islocaldisplay(String.valueOf(reslut
							.getQuestionIslocaldisplay()));

					PublicAnswerActivity.this.adapter3.setType_id(String
							.valueOf(reslut.getPictureTemplateId()));
					adapter.notifyDataSetChanged();
				}
				// The divider line appears only when the full list has rows.
				if (adapter.getCount() > 0) {
					bgline.setVisibility(View.VISIBLE);
				} else {
					bgline.setVisibility(View.GONE);
				}
				// A non-null result advances the page; for example, loading page 1 makes pageNow
				// 2. A null result closes the screen with a toast when the adapter already holds
				// an answer list, and otherwise only toasts that everything has loaded.
				if (reslut != null && reslut.getResult() != null) {
					pageNow++;
				} else {
					if (adapter.getAnswers() != null) {
						Toast.makeText(getApplicationContext(), "数据加载为空",
								1000).show();
						PublicAnswerActivity.this.finish();
					} else {
						Toast.makeText(PublicAnswerActivity.this, "数据全部加载完了",
								Toast.LENGTH_LONG).show();
					}
				}
				adapter.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void perLoading() {
				if (!isfuresh) {
					loading.setVisibility(View.VISIBLE);
				} else {
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void fail(String msg) {
				loading.setVisibility(View.GONE);
				T.showShort(PublicAnswerActivity.this, msg);
				pullToRefreshView.onFooterRefreshComplete();
				PublicAnswerActivity.this.finish();
			}
		};
		// The first load, footer loads and REFRUSH_DATA all pass 5 as the page size.
		listAsyncTask = new PublicAnswerListAsyncTask(getApplicationContext(),
				5, pageNow, questionID + "", PageState.getInstance()
						.getUserInfo().getUnioID(), showtype);
		listAsyncTask.setListCallBack(listcallback);
		listAsyncTask.execute("");
		PublicSameASListAsyncTask publicSameASListAsyncTask = new PublicSameASListAsyncTask(
				getApplicationContext(), questionID + "", PageState
						.getInstance().getUserInfo().getUnioID());
		asListCallBack = new PublicSameASListAsyncTask.PublicASListCallBack() {

			@Override
			public void success(PublicASList object) {
				loading.setVisibility(View.GONE);
				// Each non-null same-answer result clears adapter3 and refills it sorted by friend
				// count. A null result leaves the old rows in place and shows the no-data view
				// only if that list is on screen.
				if (object != null && object.getInfo() != null) {
					romoveAdapterItem(adapter3);
					adapter3.addAll(getInfoSortArrayList(object));
				} else {
					if (changeDataBox.isChecked()) {
						PublicAnswerActivity.this.nodataView
								.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void preLoading() {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void fail(String msg) {
				loading.setVisibility(View.GONE);
				T.show(getApplicationContext(), msg, 1000);
				if (changeDataBox.isChecked()) {
					nodataView.setVisibility(View.VISIBLE);
				}
			}
		};
		publicSameASListAsyncTask.setListCallBack(asListCallBack);
		publicSameASListAsyncTask.execute("");
	}

	/**
	 * Sorts the list getInfo returns and hands that same list to the caller.
	 */
	private ArrayList<PublicSameViewAswer> getInfoSortArrayList(
			PublicASList object) {
		ArrayList<PublicSameViewAswer> resultList = object.getInfo();
		Collections.sort(resultList, new SvaSort());
		return resultList;
	}

	// 按好友数量从多到少排序
	class SvaSort implements Comparator<PublicSameViewAswer> {
		@Override
		public int compare(PublicSameViewAswer left, PublicSameViewAswer right) {
			if (left.getFriendCount() > right.getFriendCount()) {
				return -1;
			} else if (left.getFriendCount() < right.getFriendCount()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * its messages are handled there and may touch views.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_REQUST_SMG_FAILED:
				Toast.makeText(getApplicationContext(), "请求公开消息发送失败,请稍后再试",
						Toast.LENGTH_LONG).show();
				break;
			case SEND_REQUST_SMG_ALREADY:
				Toast.makeText(getApplicationContext(), "已发送过求公开",
						Toast.LENGTH_LONG).show();
				break;
			case SEND_REQUST_SMG:
				Toast.makeText(getApplicationContext(), "请求公开消息已经发送",
						Toast.LENGTH_LONG).show();
				break;
			case REFRUSH_DATA:
				// Resetting pageNow to 1 makes the list callback replace the full list instead of
				// appending; the new task receives page 1 at construction.
				pageNow = 1;
				PublicAnswerListAsyncTask listAsyncTask = new PublicAnswerListAsyncTask(
						context, 5, pageNow, questionID + "", PageState
								.getInstance().getUserInfo().getUnioID(),
						PublicAnswerActivity.this.showtype);
				listAsyncTask.setListCallBack(listcallback);
				listAsyncTask.execute("");
				PublicSameASListAsyncTask publicSameASListAsyncTask = new PublicSameASListAsyncTask(
						getApplicationContext(), questionID + "",
						PageState.getInstance().getUserInfo().getUnioID());
				publicSameASListAsyncTask.setListCallBack(asListCallBack);
				publicSameASListAsyncTask.execute("");
				isfuresh = false;
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Completes the header at once. Message 0 matches no case in handle, so nothing is
		// reloaded.
		pullToRefreshView.onHeaderRefreshComplete();
		handle.sendEmptyMessage(0);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pulls page only the full list. With the checkbox checked, the spinner is just
		// released, since the same-answer list has no paging here.
		if (!changeDataBox.isChecked()) {
			PublicAnswerListAsyncTask listAsyncTask = new PublicAnswerListAsyncTask(
					getApplicationContext(), 5, pageNow, questionID + "",
					PageState.getInstance().getUserInfo().getUnioID(), showtype);
			listAsyncTask.setListCallBack(listcallback);
			listAsyncTask.execute("");
		} else {
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void refresh() {
	}

	@Override
	public void refreshData() {
		// Called by the base class's broadcast receiver; posting REFRUSH_DATA moves the reload
		// into handle.
		handle.sendEmptyMessage(REFRUSH_DATA);

	}

	@Override
	public void onKeyBack() {
		finish();
	}
}
