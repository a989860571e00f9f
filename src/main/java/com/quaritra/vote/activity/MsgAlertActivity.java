/*
 * Settings screen for message alerts. Four switches each mirror one boolean in the
 * SharedPreferences file named by SettingInstance.SET_NAME, under the keys votetome,
 * friendresponse, newfriends and likemyvote. setUpView opens the preferences before
 * setUpCheckBoxValue reads them, restores each switch and then attaches a listener that writes
 * every change straight back. Two rows open NewComencesActivity and NewFansActivity with custom
 * transitions, and the back row closes the screen.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.quaritra.vote.R;
import com.quaritra.vote.util.SettingInstance;

public class MsgAlertActivity extends BaseActivity implements View.OnClickListener{
   private SwitchButton attentiontome;

   private SwitchButton friendstomevote;

   private SwitchButton newFriendssview;
   
   private SwitchButton likemyvote;
   
   private View newCommences;
   
   private View btnback;
   
   private View newFriends;
   
   /**
    * Opened in setUpView under the same file name SettingInstance uses; read during restore and
    * written by every switch listener.
    */
   private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_alert_layout);
		setUpView();
		addOnClickLisenner();
		addOnCheckLisener();
	}

	private void addOnCheckLisener() {
		
	}

	private void addOnClickLisenner() {
		newCommences.setOnClickListener(this);
		newFriends.setOnClickListener(this);
		btnback.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setUpView() {
		// Must be assigned before setUpCheckBoxValue, called a few lines below, reads from it.
		preferences = getSharedPreferences(SettingInstance.SET_NAME, Context.MODE_PRIVATE);
		btnback = findViewById(R.id.back_layout);
		newCommences = findViewById(R.id.ifwant_laddyouts);
		newFriends = findViewById(R.id.ifwant_laddyoutsgg);
		setUpCheckBoxValue();
	}

	private void setUpCheckBoxValue() {
		attentiontome = (SwitchButton) findViewById(R.id.id_switch_btn);
		// A key that is absent reads as true, as SettingInstance (and so the Notifier) reads it. The
		// saved state is applied before the listener is attached, so restoring it does not write the
		// same value back.
		if (preferences.getBoolean("votetome", true)) {
			attentiontome.setChecked(true);
		}
		
		attentiontome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				saveCheckBoxValue("votetome", isChecked);
			}
		});
		
		
		friendstomevote = (SwitchButton) findViewById(R.id.id_switch_btn4);
		// Same pattern as the first switch: an absent key counts as enabled, and the state is
		// restored before the listener is added.
		if (preferences.getBoolean("friendresponse", true)) {
			friendstomevote.setChecked(true);
		}
		
		friendstomevote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				saveCheckBoxValue("friendresponse", isChecked);
			}
		});
		
		newFriendssview = (SwitchButton) findViewById(R.id.id_switch_btnff);
		if (preferences.getBoolean("newfriends", true)) {
			newFriendssview.setChecked(true);
		}
		
		newFriendssview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				saveCheckBoxValue("newfriends", isChecked);
			}
		});
		
		likemyvote = (SwitchButton) findViewById(R.id.id_switch_btnkk);
		if (preferences.getBoolean("likemyvote", true)) {
			likemyvote.setChecked(true);
		}
		
		likemyvote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				saveCheckBoxValue("likemyvote", isChecked);
			}
		});
	}
	
	private void saveCheckBoxValue(String name,int value) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	/**
	 * commit writes synchronously on the calling thread, so each toggle is stored on its own
	 * before the listener returns.
	 */
	private void saveCheckBoxValue(String name,boolean value) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the three cases match the views registered in
		// addOnClickLisenner, so any other id does nothing.
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.ifwant_laddyouts:
			Intent intent = new Intent(getApplicationContext(), NewComencesActivity.class);
			startActivity(intent);
			// Replaces the default transition with the push_right_in and push_left_out animations;
			// it has to follow startActivity to apply to this launch.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.ifwant_laddyoutsgg:
			
			Intent friends = new Intent(getApplicationContext(), NewFansActivity.class);
			startActivity(friends);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	
	
}
