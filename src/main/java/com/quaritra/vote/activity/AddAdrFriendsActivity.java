/*
 * Shows the phone contacts passed in by the previous screen as a list, each row with a button
 * whose label and click action depend on the contact's status string. Tapping add or accept marks
 * the row at once, and then AddFriendOrAgree posts the request on a worker thread. Its listener
 * parses the reply into AddFriendResult and posts a message to handler, which shows a toast on the
 * UI thread. The contacts must be read before the adapter is built, and the back button exists
 * only after setUpView, so onCreate keeps that order.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.AddFriendResult;
import com.quaritra.vote.entity.AdressList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;

public class AddAdrFriendsActivity extends BaseActivity {

	private AdressList list;
	private String strdata;
	private ListView friendslistview;
	private ImageView backbtn;
	private EditText search_content;
	/**
	 * Shared by the add and accept requests; the mode passed to addOrAgree decides which friend
	 * source is sent.
	 */
	private String urladdoragree = Consts.HOST + "androidapp/user-friend/addFriend?";
	private final int GET_DATA_SUCCESS = 100;
	private final int ADD_FRIENDS_SUCEESS = 300;
	private final int AGREE_SUCCESS = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_adresslist_friends_layout);
		// Must run before setUpView, since the adapter is built from list; setUpView in turn must
		// run before the listener is set, as it assigns backbtn.
		acceptDataFromLastPagae();
		setUpView();
		addOnClilkLisenner();
	}

	/**
	 * 接收上一个页面传递来的数据
	 */
	private void acceptDataFromLastPagae() {
		// 获取本地联系人信息
		Intent intent = getIntent();
		strdata = intent.getStringExtra("friends");
		if (strdata != null
				&& !"".equals(strdata)) {
			Gson gson = new GsonBuilder().create();
			// The extra holds a JSON array of contacts; wrapping it as the value of list lets Gson
			// bind it to AdressList's list field, so [{...},{...}] becomes {list:[{...},{...}]}.
			list = gson.fromJson("{list:" + strdata + "}", AdressList.class);
			Log.i("info_list", "" + strdata);
		}

	}

	/**
	 * 添加各部件点击事件
	 */
	private void addOnClilkLisenner() {
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化各个部件
	 */
	private void setUpView() {
		friendslistview = (ListView) findViewById(R.id.friends_listView);
		FriendsAdapter friendsAdapter = new FriendsAdapter(list, getApplicationContext());
		backbtn = (ImageView) findViewById(R.id.imageView_back_btn);
		friendslistview.setAdapter(friendsAdapter);
	}

	/*******************************************************************************
	 * 好友适配器
	 * 
	 */
	class FriendsAdapter extends BaseAdapter {
		private AdressList listdata;
		private LayoutInflater layoutInflater;
		private Context context;

		public FriendsAdapter(AdressList listdata, Context context) {
			this.listdata = listdata;
			this.context = context;
			this.layoutInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return listdata.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each time a row is drawn its button is set
			// up again from the status in the data.
			View v = layoutInflater.inflate(R.layout.add_adrfriends_item, null);
			TextView name = (TextView) v.findViewById(R.id.textview_name);
			TextView addbtn = (TextView) v.findViewById(R.id.add_btn);
			ShowHinkStratergy stratergy = new ShowHinkStratergy();
			String s = listdata.getList().get(position).getStatus();
			// list is the same object the adapter was given in setUpView, so the name, status and
			// user id all come from the same row.
			String n = list.getList().get(position).getName();
			addbtn.setVisibility(View.VISIBLE);
			name.setText("" + n);
			stratergy.turnTo(s, addbtn, list.getList().get(position).getUserID());
			return v;
		}

	}

	/***
	 * 根据好友状态设置按钮的显示和点击事件
	 * 
	 * 
	 */
	class ShowHinkStratergy {
		/**
		 * Maps the status to the button: 0 shows added text, 2 an invite button that only disables
		 * itself when tapped, 3 an add button and 4 an accept button; 1 or any other value leaves
		 * the button as the layout inflated it.
		 */
		public void turnTo(String stutas, final TextView view, final String otheruserid) {
			if (stutas.equals("0")) {
				view.setText("已添加");
			} else if (stutas.equals("1")) {

			}

			else if (stutas.equals("2")) {
				view.setClickable(true);
				view.setBackgroundResource(R.drawable.invite);
				view.setText("邀请");
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						view.setClickable(false);
					}
				});

			}

			else if (stutas.equals("3")) {// 可以点击添加
				view.setClickable(true);
				view.setBackgroundResource(R.drawable.addfriend);
				view.setText("添加");
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row is marked added and made unclickable before the request is sent,
						// so a second tap starts no second request; the row is not changed back
						// whatever the reply says.
						view.setText("已添加");
						view.setBackgroundResource(0);
						view.setClickable(false);
						// 1模式代表添加
						AddFriendOrAgree addFriendOrAgree = new AddFriendOrAgree();
						/***
						 * 继续监听添加的结果
						 */
						addFriendOrAgree.setAddFriendOrAgreeResultLisenner(new AddFriendOrAgreeResultLisenner() {

							@Override
							public void result(String result) {
								// Runs on the request's worker thread, so the result is handed to
								// handler rather than touching views here.
								Gson g = new Gson();
								AddFriendResult addFriendResult = g.fromJson(result, AddFriendResult.class);
								String issuccess = addFriendResult.getIsSuccess();
								Message msg = Message.obtain();
								msg.what = ADD_FRIENDS_SUCEESS;
								msg.obj = issuccess;
								handler.sendMessage(msg);
							}
						});
						// Source 2 marks the friend as coming from phone contacts; the listener is
						// set first because the worker thread reads it when the reply arrives.
						addFriendOrAgree.addOrAgree(urladdoragree, AddFriendOrAgree.mode_add, PageState.getInstance()
								.getUserInfo().getUserId(), "2"/*
														 * 手机联系人
														 */, otheruserid);
					}

				});

			}

			else if (stutas.equals("4")) {// 可以点击接收
				view.setClickable(true);
				view.setBackgroundResource(R.drawable.agree);
				view.setText("接受");
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 2代表接收
						view.setText("已添加");
						view.setBackgroundResource(0);
						view.setClickable(false);
						AddFriendOrAgree addFriendOrAgree = new AddFriendOrAgree();
						/***
						 * 继续监听添加的结果
						 */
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
						// Agree mode sends an empty source, which addOrAgree also forces for this
						// mode.
						addFriendOrAgree.addOrAgree(urladdoragree, AddFriendOrAgree.mode_agree, PageState
								.getInstance().getUserInfo().getUserId(), "", otheruserid);
					}

				});

			}

		}

	}

	/***
	 * 处理添加好友成功之后的请求
	 */
	Handler handler = new Handler() {
		// Created as a field while the activity is built on the main thread, so its messages are
		// handled there; it shows the same toast for every message, whatever its what or obj.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_LONG).show();

		}
	};

}
