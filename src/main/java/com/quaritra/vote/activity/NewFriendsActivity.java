/*
 * Shows a list of pending friend entries and lets the user add or accept them. setUpView uses a
 * NewFriendsList passed as the "newfriendslist" extra. Without one, it builds a
 * GetNewFriendListCallback and runs GetNewFriendListAsyncTask, whose success installs a
 * FriendsAdapter and hides the loading view. Each row's status view is set up by
 * ShowHinkStratergy. For statuses "3" and "4" it calls AddFriendOrAgree with urladdoragree, and
 * the parsed result goes through handler to show a toast. A header pull reruns the task with the
 * stored callback; a footer pull only ends the refresh.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.activity.view.PullToRefreshView.OnFooterRefreshListener;
import com.quaritra.vote.activity.view.PullToRefreshView.OnHeaderRefreshListener;
import com.quaritra.vote.asyncTasks.GetNewFriendListAsyncTask;
import com.quaritra.vote.asyncTasks.GetNewFriendListAsyncTask.GetNewFriendListCallback;
import com.quaritra.vote.entity.AddFriendResult;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.NewFriendsInfo;
import com.quaritra.vote.entity.NewFriendsList;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ImageloaderUtil;

public class NewFriendsActivity extends RefreshDataBaseActivity implements OnFooterRefreshListener, OnHeaderRefreshListener {

	private static final int GET_DATA_SUCCESS = 100;
	/**
	 * Message codes sent by the add and accept result listeners and switched on in handler.
	 */
	private static final int ADD_FRIENDS_SUCEESS = 300;
	private static final int AGREE_SUCCESS = 400;

	private View backbtn;
	private ImageView addbtn;

	/**
	 * Passed to addOrAgree together with a type (1 for add, 2 for accept), the current user's id,
	 * an extra string and the other user's id.
	 */
	private String urladdoragree = Consts.HOST + "androidapp/user-friend/addFriend?";
	private ListView listview;
	private PullToRefreshView pullToRefreshView;
	private NewFriendsList newFriendsList;
	/**
	 * Set only in the branch where no list came through the intent; onHeaderRefresh hands this
	 * same field to each new task.
	 */
	private GetNewFriendListCallback callback;
	private View loading;

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		prePage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newfriends_listview_layout);
		setUpView();
		// Must follow setUpView, since the listeners attach to views it looks up.
		addOnCliclLisenner();

	}

	private void addOnCliclLisenner() {

		// Each intent is built once and reused; intent2's extras are overwritten on every row
		// click, so each launch carries the last clicked user's id.
		final Intent intent = new Intent(getApplicationContext(), AddFriendsActivity.class);

		addbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewFriendsActivity.this.startActivity(intent);
				NewFriendsActivity.this.nextPage();

			}
		});

		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewFriendsActivity.this.finish();
				NewFriendsActivity.this.prePage();
			}
		});

		final Intent intent2 = new Intent(getApplicationContext(), OtherHomepageActivity.class);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes the adapter's friend list, and the user id is sent as
				// "OtherUserID" with the "fromaddFriends" flag.
				NewFriendsInfo info = (NewFriendsInfo) listview.getAdapter().getItem(position);
				Log.i("info.getUserID", "" + info.getUserID());
				intent2.putExtra("fromaddFriends", true);
				intent2.putExtra("OtherUserID", info.getUserID());
				NewFriendsActivity.this.startActivity(intent2);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

			}
		});

	}

	private void setUpView() {

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		// Fresh Head Control
		pullToRefreshView.setHeaderFresh(true);
		loading = findViewById(R.id.loading);

		listview = (ListView) findViewById(R.id.listView_newfriends);
		backbtn = findViewById(R.id.back_btn_newfriends);
		addbtn = (ImageView) findViewById(R.id.add_friends_btn_new_newfriends);

		// Must run before the null check below, because it is what may fill newFriendsList.
		acceptDataFromLastPage();
		
		// A list from the intent is shown directly with no network call; otherwise it is loaded
		// asynchronously.
		if(newFriendsList != null){
			FriendsAdapter friendsAdapter = new FriendsAdapter(newFriendsList, getApplicationContext());
			listview.setAdapter(friendsAdapter);	
		}else{
			callback = new GetNewFriendListCallback(){

				@Override
				public void success(NewFriendsList result) {
					// Each successful load replaces the list and installs a fresh adapter rather
					// than updating the old one.
					newFriendsList = result;
					FriendsAdapter friendsAdapter = new FriendsAdapter(newFriendsList, getApplicationContext());
					listview.setAdapter(friendsAdapter);	
					loading.setVisibility(View.GONE);
					// Ends the header refresh as well, so the pull indicator stops after a reload
					// started by onHeaderRefresh.
					pullToRefreshView.onHeaderRefreshComplete();
				}

				@Override
				public void preLoadding() {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void failed(String msg) {
					Toast.makeText(NewFriendsActivity.this, msg, Toast.LENGTH_SHORT).show();
					loading.setVisibility(View.GONE);
					pullToRefreshView.onHeaderRefreshComplete();
				}
				
			};
			new GetNewFriendListAsyncTask(NewFriendsActivity.this,callback).execute();
		}
	}

	/**
	 * 读取上一页传来的新朋友列表
	 */
	private void acceptDataFromLastPage() {
		// getExtras returns null when the activity was started without extras; the list then stays
		// null and the async path runs.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			newFriendsList = (NewFriendsList) bundle.getSerializable("newfriendslist");
		}
	}

	class FriendsAdapter extends BaseAdapter {
		/**
		 * The adapter keeps its own reference, so reassigning the activity's field does not change
		 * an adapter already set.
		 */
		private NewFriendsList newFriendsList;
		private Context context;
		private LayoutInflater layoutInflater;

		public FriendsAdapter(NewFriendsList newFriendsList, Context context) {
			super();
			this.newFriendsList = newFriendsList;
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return newFriendsList.getFriend().size();
		}

		@Override
		public Object getItem(int position) {

			return newFriendsList.getFriend().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call instead of reusing convertView, so each row gets
			// fresh listeners and no state from a recycled row.
			View v = layoutInflater.inflate(R.layout.new_friends_list_item, null);

			final ImageLoader imageLoader = ImageLoader.getInstance();
			TextView nikename = (TextView) v.findViewById(R.id.textView_nickname);
			TextView from = (TextView) v.findViewById(R.id.textView_from);
			TextView status = (TextView) v.findViewById(R.id.status_textview);
			final HeadSImageView headimag = (HeadSImageView) v.findViewById(R.id.imageView_head_imag_friend);
			String headurl = newFriendsList.getFriend().get(position).getHeadimage();
			String fromstr = newFriendsList.getFriend().get(position).getRemark();
			String namestr = newFriendsList.getFriend().get(position).getNikename();
			String statusstr = newFriendsList.getFriend().get(position).getStatus();
			final String otherid = newFriendsList.getFriend().get(position).getUserID();

			if (fromstr != null && !"".equals(fromstr)) {
				from.setText("" + fromstr);
			} else {
				// INVISIBLE rather than GONE keeps the text's space in the row layout.
				from.setVisibility(View.INVISIBLE);
			}

			// A null or empty URL falls back to the bundled head drawable.
			if (headurl != null && !"".equals(headurl)) {
				imageLoader.displayImage(headurl, headimag, ImageloaderUtil.getCircleHeadrOptions());
			} else {
				headimag.setImageResource(R.drawable.head);
			}

			if (namestr != null && !"".equals(namestr)) {
				nikename.setText("" + namestr);
			}
			// Sets the status view's text, background and click behaviour from the row's status
			// code and user id.
			ShowHinkStratergy stratergy = new ShowHinkStratergy();
			stratergy.turnTo(statusstr, status, otherid);
			return v;

		}

	}

	class ShowHinkStratergy {
		// 0 已添加 1未添加 2邀请通知 ，3 添加通知，4同意通知
		public void turnTo(String stutas, final TextView view, final String otheruserid) {
			// Codes are compared as strings; "1" and any unlisted code leave the view as inflated.
			if (stutas.equals("0")) {
				view.setText("已添加");
			} else if (stutas.equals("1")) {

			} else if (stutas.equals("2")) {
				// For "2" a click only disables further clicks; no request is sent.
				view.setClickable(Boolean.TRUE);
				view.setBackgroundResource(R.drawable.invite);
				view.setText("邀请");
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						view.setClickable(Boolean.FALSE);
					}
				});

			} else if (stutas.equals("3")) {
				// For "3" the view shows the added label and turns unclickable as soon as it is
				// clicked, before any response arrives.
				view.setClickable(Boolean.TRUE);
				view.setBackgroundResource(R.drawable.addfriend);
				view.setText("添加");
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 已添加
						view.setText("已添加");
						// Resource id 0 removes the background.
						view.setBackgroundResource(0);
						view.setClickable(Boolean.FALSE);
						AddFriendOrAgree addFriendOrAgree = new AddFriendOrAgree();
						addFriendOrAgree.setAddFriendOrAgreeResultLisenner(new AddFriendOrAgreeResultLisenner() {

							@Override
							public void result(String result) {
								// The response is parsed as AddFriendResult JSON and its isSuccess
								// string is posted through handler, so the toast runs on the
								// thread that created handler.
								Gson g = new Gson();
								AddFriendResult addFriendResult = g.fromJson(result, AddFriendResult.class);
								String issuccess = addFriendResult.getIsSuccess();
								Message msg = Message.obtain();
								msg.what = ADD_FRIENDS_SUCEESS;
								msg.obj = issuccess;
								handler.sendMessage(msg);

							}
						});
						// An add request uses type 1 and the extra value "2".
						addFriendOrAgree.addOrAgree(urladdoragree, 1, PageState.getInstance().getUserInfo().getUserId(), "2",
								otheruserid);

					}
				});
			} else if (stutas.equals("4")) {
				view.setClickable(Boolean.TRUE);
				view.setBackgroundResource(R.drawable.agree);
				view.setText("接受");
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 已添加
						view.setText("已添加");
						view.setBackgroundResource(0);
						view.setClickable(Boolean.FALSE);
						AddFriendOrAgree addFriendOrAgree = new AddFriendOrAgree();
						addFriendOrAgree.setAddFriendOrAgreeResultLisenner(new AddFriendOrAgreeResultLisenner() {

							@Override
							public void result(String result) {
								Gson g = new Gson();
								AddFriendResult addFriendResult = g.fromJson(result, AddFriendResult.class);
								String issuccess = addFriendResult.getIsSuccess();
								Message msg = Message.obtain();
								msg.what = AGREE_SUCCESS;
								msg.obj = issuccess;
								handler.sendMessage(msg);
							}
						});
						// An accept request uses type 2 with an empty extra value.
						addFriendOrAgree.addOrAgree(urladdoragree, 2, PageState.getInstance().getUserInfo().getUserId(), "",
								otheruserid);
					}
				});

			}

		}

	}

	/**
	 * Created with the no-argument Handler constructor during activity construction, so it is
	 * bound to the main thread's Looper; both codes show the same toast and msg.obj is not read.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_FRIENDS_SUCEESS:
				Toast.makeText(getApplicationContext(), "已发送", 1000).show();
				break;

			case AGREE_SUCCESS:
				Toast.makeText(getApplicationContext(), "已发送", 1000).show();

			default:
				break;
			}
		};

	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	
		// Loads nothing more and only ends the footer refresh animation.
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reruns the load; the callback's success or failure ends the header refresh.
		new GetNewFriendListAsyncTask(NewFriendsActivity.this,callback).execute();
	}
	

	@Override
	public void refreshData() {
		
	}
}
