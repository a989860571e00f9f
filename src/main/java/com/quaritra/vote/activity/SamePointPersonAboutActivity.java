/*
 * Shows the votes shared with another user, identified by the otherUserID intent extra, under a
 * header with that user's avatar, nickname, province, sex and a follow toggle. onCreate builds one
 * success/failure callback and requests page 1 for the last month. Each success either rebuilds
 * the header and adapter (page 1) or appends rows, then advances pageNow. Pulling the footer
 * fetches the next page through a wrapper that drops responses from an older time scope, while the
 * top-right menu switches between week and month and restarts at page 1.
 */
package com.quaritra.vote.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.SamePersonAdapter;
import com.quaritra.vote.activity.view.DialogUtil;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.activity.view.PullToRefreshView.OnFooterRefreshListener;
import com.quaritra.vote.activity.view.PullToRefreshView.OnHeaderRefreshListener;
import com.quaritra.vote.asyncTasks.ChangedAttendStatusAsyncTask;
import com.quaritra.vote.asyncTasks.ChangedAttendStatusAsyncTask.AttendCallback;
import com.quaritra.vote.asyncTasks.GetSamePointPersonAboutAsyncTask;
import com.quaritra.vote.asyncTasks.GetSamePointPersonAboutAsyncTask.GetSamePointAboutCallback;
import com.quaritra.vote.entity.JoinedVote;
import com.quaritra.vote.entity.SamePersonHeaderInfo;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.T;

import java.util.ArrayList;

public class SamePointPersonAboutActivity extends BaseActivity implements OnFooterRefreshListener,
		OnHeaderRefreshListener {

	private static final String TAG = "SamePointPersonAboutActivity";
	/**
	 * Used directly by the first load and by time-scope switches; footer loads reach it only
	 * through a version-checked wrapper.
	 */
	private GetSamePointAboutCallback callback;
	private TextView title;
	private View back;
	private ImageView more;
	

	private ListView listview;

	/**
	 * Set in getData from the intent and passed to every list request and to the follow toggle; it
	 * may be null.
	 */
	private String otherUserID;

	/**
	 * Page-1 results arrive again after each scope switch, so this flag keeps the ListView to one
	 * added header.
	 */
	private boolean addHeaderView = false;
	private SamePersonAdapter adapter;
	private PullToRefreshView pullToRefreshView;

	private View loading;
	/**
	 * Scope codes passed as the last argument of each request task; the screen starts on the month
	 * scope.
	 */
	private static final int NEARLY_MONTH = 1;
	private static final int NEARLY_WEEK = 2;
	private int timeScope = NEARLY_MONTH;
	/**
	 * Next page to request: starts at 1, goes back to 1 on a scope switch, and rises by one after
	 * each success that returns rows or header info.
	 */
	private int pageNow = 1;
	/**
	 * Bumped on every time-scope change so footer responses for an older scope can be told apart.
	 */
	private int scopeVersion = 0;
	/**
	 * Replaced on each page-1 success; the follow button reads its status at click time and the
	 * toggle callback rewrites it.
	 */
	private SamePersonHeaderInfo headerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "SamePointPersonAboutActivity");
		setContentView(R.layout.activity_sameview);
		setupView();
		// A missing extra only shows a message; onCreate still goes on and sends the request with
		// a null id.
		if(getData() == null){
			T.showShort(this, "参数错误");
		}
		callback = new GetSamePointAboutCallback() {

			@Override
			public void getAboutfailed(String msg) {
				// The footer spinner is ended on failure too, so a failed pull does not leave it
				// running.
				Toast.makeText(SamePointPersonAboutActivity.this, msg, Toast.LENGTH_LONG).show();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void getAboutSuccess(ArrayList<JoinedVote> joinedVotes, SamePersonHeaderInfo info) {

				// First page: build the header and a fresh adapter
				if(pageNow == 1){
					View header = LayoutInflater.from(SamePointPersonAboutActivity.this).inflate(R.layout.same_per_ab_title, null);
					ImageView head = (ImageView) header.findViewById(R.id.head);
					ImageView sex = (ImageView) header.findViewById(R.id.sex);
					TextView nickname = (TextView) header.findViewById(R.id.nickname);
					TextView adresstv = (TextView) header.findViewById(R.id.adresstv);
					ImageView addrsstip = (ImageView) header.findViewById(R.id.ImageView01);
					final ProgressBar progressBar = (ProgressBar) header.findViewById(R.id.action_progress);
					final ImageView action_img = (ImageView) header.findViewById(R.id.action_img);
					
					ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(info.getHeadimage()), head, ImageloaderUtil.getRefHeadOptions());
					nickname.setText(info.getNikename());
					if(StringUtil.isEmpty(info.getProvincename())){
						addrsstip.setVisibility(View.INVISIBLE);
					}else{
						addrsstip.setVisibility(View.VISIBLE);
					}
					adresstv.setText(info.getProvincename());
					// "1" shows the girl icon, "2" the boy icon; null or any other value hides the
					// sex icon.
					if(info.getSex() != null && info.getSex().equals("1")){
						sex.setImageResource(R.drawable.sex_girl1);
						sex.setVisibility(View.VISIBLE);
					}else if(info.getSex()!= null && info.getSex().equals("2")){
						sex.setImageResource(R.drawable.sex_boy1);
						sex.setVisibility(View.VISIBLE);
					}else{
						sex.setVisibility(View.GONE);
					}
					int imageResource = 0;
					headerInfo = info;
					// Status 1 shows jgz, 2 and 3 show ygz; any other value leaves imageResource
					// at 0, so the button keeps its layout image and gets no click listener.
					switch (info.getStatus()) {
					case 1:
						imageResource = R.drawable.jgz;
						break;
					case 2:
						imageResource = R.drawable.ygz;
						break;
					case 3:
						imageResource = R.drawable.ygz;
						break;
					}
					if(imageResource != 0){
						action_img.setImageResource(imageResource);
						action_img.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AttendCallback attendCallback = new AttendCallback() {
									
									@Override
									public void success(int changedStatus) {
										action_img.setVisibility(View.VISIBLE);
										progressBar.setVisibility(View.GONE);
										// The new status is derived from the stored one: 1 becomes
										// 2 with the ygz icon, while 2 or 3 become 1 with the jgz
										// icon.
										switch (headerInfo.getStatus()) {
										case 1:
											headerInfo.setStatus(2);
											action_img.setImageResource(R.drawable.ygz);
											break;
										case 2:
											headerInfo.setStatus(1);
											action_img.setImageResource(R.drawable.jgz);
											break;
										case 3:
											headerInfo.setStatus(1);
											action_img.setImageResource(R.drawable.jgz);
											break;
										}
									}
									
									@Override
									public void failed(String msg) {
										action_img.setVisibility(View.VISIBLE);
										progressBar.setVisibility(View.GONE);
										Toast.makeText(SamePointPersonAboutActivity.this, msg, Toast.LENGTH_LONG).show();
									}
									
									@Override
									public void perloading() {
										// Hiding the icon while the request runs keeps it from
										// being tapped again, because invisible views receive no
										// clicks.
										progressBar.setVisibility(View.VISIBLE);
										action_img.setVisibility(View.INVISIBLE);
									}
								};
								try {
									// Sends 1 only when the stored status is 1 and 0 for any other
									// status; an exception from building or starting the task is
									// printed and the click does nothing more.
									ChangedAttendStatusAsyncTask asyncTask = new ChangedAttendStatusAsyncTask(SamePointPersonAboutActivity.this, otherUserID, headerInfo.getStatus() == 1 ? 1 : 0, attendCallback);
									asyncTask.execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					if (!addHeaderView) {
						listview.addHeaderView(header);
						addHeaderView = true;
					}
					listview.setDivider(null);
					// A fresh adapter replaces any earlier list, so after a scope switch only the
					// new scope's rows show.
					adapter = new SamePersonAdapter(joinedVotes, SamePointPersonAboutActivity.this);
					listview.setAdapter(adapter);
				}else{
					// The adapter is created only by a page-1 success, so appending relies on one
					// having already happened.
					adapter.addJoinedVotes(joinedVotes);
					adapter.notifyDataSetChanged();
				}
				
				
				// Example: page 1 returns 10 votes, pageNow becomes 2 and the next footer pull
				// asks for page 2; an empty list with null info keeps pageNow and shows the
				// all-loaded message.
				if(joinedVotes.size() == 0 && info == null ){
					Toast.makeText(SamePointPersonAboutActivity.this, "数据已经全部加载完了", Toast.LENGTH_SHORT).show();
				}else{
					pageNow=pageNow+1;
				}
				
				pullToRefreshView.onFooterRefreshComplete();
				

			}

		};

		GetSamePointPersonAboutAsyncTask aboutAsyncTask = new GetSamePointPersonAboutAsyncTask(loading, callback, pageNow, otherUserID, this,  timeScope );
		aboutAsyncTask.execute();

	}

	/**
	 * Returns the extra as well as storing it, so onCreate can test it for null.
	 */
	private String getData() {
		otherUserID = this.getIntent().getStringExtra("otherUserID");
		return otherUserID;
	}

	private void setupView() {
		title = (TextView) findViewById(R.id.title);
		back = findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SamePointPersonAboutActivity.this.finish();
			}
		});
		more = (ImageView) findViewById(R.id.finish);
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final DialogUtil dialogUtil = new DialogUtil(SamePointPersonAboutActivity.this);
				final Dialog dialog = dialogUtil.makeMoreDialog();
				TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
				TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
				TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
				final ImageView selectImg1 = (ImageView)dialog.findViewById(R.id.selectImg1);
				final ImageView selectImg2 = (ImageView)dialog.findViewById(R.id.selectImg2);
				// The tick marks the current scope: selectImg1 sits beside the week row and
				// selectImg2 beside the month row.
				if (timeScope == NEARLY_WEEK) {
					selectImg1.setVisibility(View.VISIBLE);
					selectImg2.setVisibility(View.GONE);
				} else {
					selectImg1.setVisibility(View.GONE);
					selectImg2.setVisibility(View.VISIBLE);
				}
				tv1.setText("最近一周");
				tv2.setText("最近一月");
				tvCancel.setText("取消");
				tv1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Choosing the scope already in use does nothing, and the dialog stays
						// open.
						if(timeScope != NEARLY_WEEK){
						dialog.dismiss();
						// pageNow must be 1 before the task is built, since the task takes the
						// page at construction and the success then takes the page-1 branch;
						// bumping scopeVersion makes pending footer responses be ignored.
						pageNow=1;
						timeScope = NEARLY_WEEK;
						scopeVersion++;
						GetSamePointPersonAboutAsyncTask aboutAsyncTask = new GetSamePointPersonAboutAsyncTask(loading, callback, pageNow, otherUserID, SamePointPersonAboutActivity.this,  timeScope );
						aboutAsyncTask.execute();
					}
						
					}
				});
				tv2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Same steps as the week option, for the month scope.
						if(timeScope != NEARLY_MONTH){
						dialog.dismiss();
						timeScope = NEARLY_MONTH;
						pageNow=1;
						scopeVersion++;
						GetSamePointPersonAboutAsyncTask aboutAsyncTask = new GetSamePointPersonAboutAsyncTask(loading, callback, pageNow, otherUserID, SamePointPersonAboutActivity.this,  timeScope );
						aboutAsyncTask.execute();
					  }
				   }
				});
				tvCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		loading = findViewById(R.id.loading);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// Pulling the header is switched off, and onHeaderRefresh only ends the header state.
		pullToRefreshView.setHeaderFresh(false);
		listview = (ListView) findViewById(R.id.listview);
		title.setText("共同观点");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// This requests pageNow, which each successful load has already moved past the last page
		// received. A response that arrives after the time scope changed is dropped.
		final int version = scopeVersion;
		GetSamePointAboutCallback footerCallback = new GetSamePointAboutCallback() {

			@Override
			public void getAboutfailed(String msg) {
				if (version == scopeVersion) {
					callback.getAboutfailed(msg);
				} else {
					pullToRefreshView.onFooterRefreshComplete();
				}
			}

			@Override
			public void getAboutSuccess(ArrayList<JoinedVote> joinedVotes, SamePersonHeaderInfo info) {
				if (version == scopeVersion) {
					callback.getAboutSuccess(joinedVotes, info);
				} else {
					pullToRefreshView.onFooterRefreshComplete();
				}
			}
		};
		// Built with the current pageNow and timeScope, so the page and scope are fixed when the
		// pull starts.
		GetSamePointPersonAboutAsyncTask aboutAsyncTask = new GetSamePointPersonAboutAsyncTask(loading, footerCallback, pageNow, otherUserID, this,  timeScope );
		aboutAsyncTask.execute();
	}
}
