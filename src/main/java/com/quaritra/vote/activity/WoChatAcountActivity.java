/*
 * Shows the linked account's nickname and avatar from intent extras, and opens the paged friends
 * list from a button. getIntentData must run before setUpView, which loads the avatar from the
 * headimage URL through StringUtil.getImageUrl. The back area finishes the activity.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class WoChatAcountActivity extends BaseActivity {

	private View backView ;
	private View checkWYFbtn ;
	private HeadSImageView headview ;
	private TextView nickname;
	private View unBindbtn ;
	private String headUrl;
	private String nicknameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wochat_layout);
		getIntentData();
		setUpView();
		
	}

	private void getIntentData() {
		headUrl = getIntent().getStringExtra("headimage");
	}

	private void setUpView() {
		backView = findViewById(R.id.back_layout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headview = (HeadSImageView) findViewById(R.id.imageView2);
		nickname = (TextView) findViewById(R.id.textView3);
		checkWYFbtn = findViewById(R.id.onload_btn);
		unBindbtn =  findViewById(R.id.textView1gg);
		
		String nicknamestr = getIntent().getStringExtra("nickname");
		// An empty or missing nickname extra leaves the layout's default text.
		if(!StringUtil.isEmpty(nicknamestr)){
			nickname.setText(nicknamestr);
		}
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(StringUtil.getImageUrl(headUrl), headview,ImageloaderUtil.getCircleHeadrOptions());
		
		// Built once and reused on every button tap.
		final Intent intent2 = new Intent(getApplicationContext(), QuariTraPublicActivity.class);
		checkWYFbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent2);
				// Replaces the default transition with a slide-in when the friends list opens.
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
	}
}
