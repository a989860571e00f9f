/*
 * Opens AddFriendsActivity when its single button is tapped.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.quaritra.vote.R;

/**
 * 添加好友入口
 * 
 * 
 */
public class AddNewFriendActivity extends BaseActivity {
	
	private TextView textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_new_friend_layout);
		 // setUpView must come first, as the listener is attached to the text view it finds.
		 setUpView();
		 addOnClickLisenner();
		
	}
	
	private void addOnClickLisenner() {
		// Built once and reused for every tap; unlike the screens opened from AddFriendsActivity,
		// no transition animation is set here.
		final Intent intent = new Intent(getApplicationContext(), AddFriendsActivity.class);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}
	
	private void setUpView() {
		textView = (TextView) findViewById(R.id.add_friends_btn);
	}
}
