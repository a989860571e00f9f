/*
 * Hub screen for finding friends. Each tappable area either opens another screen (contacts, QR
 * scanner, public account, search) or starts a WeChat share of a download invitation, to a chat
 * with mode 1 or to moments with mode 2. setUpView must run before addOnClickLisenner, since the
 * listeners are set on the views it looks up.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.qrcode2.CaptureActivity;
import com.quaritra.vote.wxapi.WXEntryActivity;
import com.quaritra.vote.wxapi.WeiXinShare;

public class AddFriendsActivity extends BaseActivity {

	private String url = Consts.HOST + "androidapp/user-info/getPhoneByUserID?";
	private final String NOT_BANDAGE_NO = "0";
	private final int GET_DATA_SUCCESS = 100;

	// 微信分享
	private WeiXinShare mWeixinShare;

	private View adressview;
	private View weiChatview;
	private View saoMaview;
	private View qeixinpyqview;
	private View publicwanyanview;
	private LayoutInflater layoutInflater;

	private View canceltbn;
	private TextView searchcontent;// 进入搜索框的按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friends_layout);
		setUpView();
		addOnClickLisenner();

	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		prePage();
	}

	/****
	 * 分享
	 * 
	 * 
	 */
	protected void doWeixinShare(int mode, String mShareStr, String mShareURL, ImageView mImg_share) {
		// mWeixinShare is created lazily, so InitWeiXin must be called before this method; the
		// title is the app name string followed by a recommendation suffix.
		mWeixinShare.SetWeiXinShareInfo(getResources().getString(R.string.ss) + "推荐给您", mShareStr, mShareURL, mImg_share);
		mWeixinShare.doWeixinShare(mode);
	}

	private void InitWeiXin() {
		if (mWeixinShare == null) {
			mWeixinShare = new WeiXinShare(this);
		}
	}

	private void addOnClickLisenner() {
		/***
		 * adressview添加点击事件，，进入通讯录界面
		 */
		adressview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each navigation uses the same push animation pair, applied right after
				// startActivity as Android expects.
				Intent intent = new Intent(getApplicationContext(), AdressListOnLoadActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}

		});

		/**
		 * 微信
		 */
		weiChatview.setOnClickListener(new OnClickListener() {

			// Read once when the listener is created during onCreate, so a later change of user
			// name does not show in the share text.
			String nickname = PageState.getInstance().getUserInfo().getUserName();

			@Override
			public void onClick(View v) {
				// Inflated without a parent only to carry the logo drawable into the share call.
				ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.share_imageview_layout, null)
						.findViewById(R.id.imageView_wy_logo);
				imageView.setImageResource(R.drawable.wayanlogo64);
				// Set to the same value as the share mode passed below.
				WXEntryActivity.type = 1;
				InitWeiXin();
				doWeixinShare(1, "我正在趣投票发布了一些问题，赶快来帮我解答吧！下载'趣投票'，搜索'"
						+ nickname + "'，加我", "http://m.vote-app.example/app/download/qvote.html", imageView);

			}
		});

		/***
		 * 扫一扫
		 */
		final Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
		// The intents are built once, when the listeners are set up, and reused on every tap.
		saoMaview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		/**
		 * 微信朋友圈
		 */
		qeixinpyqview.setOnClickListener(new OnClickListener() {
			String nickname = PageState.getInstance().getUserInfo().getUserName();

			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.share_imageview_layout, null)
						.findViewById(R.id.imageView_wy_logo);
				imageView.setImageResource(R.drawable.wayanlogo64);
				WXEntryActivity.type = 2;
				InitWeiXin();
				doWeixinShare(2, "我正在趣投票发布了一些问题，赶快来帮我解答吧！下载'趣投票'，搜索'"
						+ nickname + "'，加我", "http://m.vote-app.example/app/download/qvote.html", imageView);

			}
		});

		/***
		 * 公共号
		 */
		final Intent intent2 = new Intent(getApplicationContext(), QuariTraPublicActivity.class);
		publicwanyanview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent2);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}

		});
		/***
		 * 取消按钮
		 */
		canceltbn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
		/***
		 * 进入搜索
		 */
		final Intent intent3 = new Intent(getApplicationContext(), SearchFriendActivity.class);
		searchcontent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent3);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	private void setUpView() {
		adressview = findViewById(R.id.adresslist);
		weiChatview = findViewById(R.id.weichat);
		saoMaview = findViewById(R.id.saoma);
		qeixinpyqview = findViewById(R.id.weichat_pyq);
		publicwanyanview = findViewById(R.id.wy_public);
		canceltbn = findViewById(R.id.imageView_cancle);
		searchcontent = (TextView) findViewById(R.id.textView_search);
		// Used only to inflate the share image views.
		layoutInflater = LayoutInflater.from(getApplicationContext());
	}

}
