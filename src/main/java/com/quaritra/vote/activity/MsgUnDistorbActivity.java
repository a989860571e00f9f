/*
 * Do-not-disturb setting. Three checkboxes behave as a single choice among all, friends only and
 * closed, stored as the int openModle (0, 1 or 2) in the SettingInstance.SET_NAME preferences.
 * setUpHashMap reads the saved mode, checks its box and builds hashmapvalue. The click listeners
 * then keep the boxes, the map and the preference in step. setUpView has to run first because both
 * steps use the boxes and the preferences.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.quaritra.vote.R;
import com.quaritra.vote.util.SettingInstance;

import java.util.HashMap;

public class MsgUnDistorbActivity extends BaseActivity{
   
   private CheckBox allcheck;
   
   private CheckBox justfriendscheck;
   
   private CheckBox closecheck;
   
   private View backbtn;
   
   // mode index (0 all, 1 friends only, 2 closed) -> whether it is the selected one
   private HashMap<Integer, Boolean> hashmapvalue;
   
   private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_undistorb_layout);
		setUpView();
		setUpCheckBoxValue();
	}

	private void setUpView() {
		preferences = getSharedPreferences(SettingInstance.SET_NAME, Context.MODE_PRIVATE);
		allcheck = (CheckBox) findViewById(R.id.checkBox1);
		justfriendscheck = (CheckBox) findViewById(R.id.checkBox12);
		closecheck = (CheckBox) findViewById(R.id.checkBox1266);
		
		backbtn = findViewById(R.id.back_layout);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MsgUnDistorbActivity.this.finish();
			}
		});
	}
	
	@SuppressLint("UseSparseArrays")
	private void setUpHashMap() {
		hashmapvalue = new HashMap<Integer, Boolean>();
		// With no saved mode the screen starts on 2, closed.
		int postion = 2;
		if (preferences.contains("openModle")) {
			postion = preferences.getInt("openModle", 2);
			
		}
	
		// Marks exactly one index true and writes it back, so openModle exists after the first
		// visit. For example, a saved 1 gives {0:false, 1:true, 2:false}, checks justfriendscheck
		// and stores 1 again. A saved value outside 0..2 leaves every entry false, no box checked
		// and nothing written.
		for (int i = 0; i < 3; i++) {
			if (i == postion) {
				hashmapvalue.put(i, true);
				switch (postion) {
				case 0:
					allcheck.setChecked(true);
					saveCheckBoxValue("openModle",0);
					break;
				case 1:
					justfriendscheck.setChecked(true);
					saveCheckBoxValue("openModle",1);
					break;
				case 2:
					closecheck.setChecked(true);
					saveCheckBoxValue("openModle",2);
					break;
				default:
					break;
				}
				
			} else {
				hashmapvalue.put(i, false);
			}
		}
		
		
	}
	
	private void saveCheckBoxValue(String name,int value) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	
	
	private void setUpCheckBoxValue() {
		// Fills all three keys before any listener can read them, so the unboxing hashmapvalue.get
		// calls below never meet a missing entry.
		setUpHashMap();
		allcheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A click has already toggled the box, so tapping the selected mode would uncheck
				// it; this branch checks it again so one mode always stays chosen.
				if (hashmapvalue.get(0)) {
					allcheck.setChecked(true);
					hashmapvalue.put(0, true);
					saveCheckBoxValue("openModle",0);
				} else {
					// A newly chosen mode is saved first, then only this box is checked and only
					// index 0 is marked selected in the map.
					saveCheckBoxValue("openModle",0);
					allcheck.setChecked(true);
					justfriendscheck.setChecked(false);
					closecheck.setChecked(false);
					hashmapvalue.put(0, true);
					hashmapvalue.put(2, false);
					hashmapvalue.put(1, false);
				}
			}
		});
		

		justfriendscheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (hashmapvalue.get(1)) {
					justfriendscheck.setChecked(true);
					hashmapvalue.put(1, true);
					saveCheckBoxValue("openModle",1);
				} else {
					saveCheckBoxValue("openModle",1);
					allcheck.setChecked(false);
					justfriendscheck.setChecked(true);
					closecheck.setChecked(false);
					hashmapvalue.put(2, false);
					hashmapvalue.put(1, true);
					hashmapvalue.put(0, false);
				}
			}
		});
		
		closecheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (hashmapvalue.get(2)) {
					closecheck.setChecked(true);
					hashmapvalue.put(2, true);
					saveCheckBoxValue("openModle",2);
				} else {
					saveCheckBoxValue("openModle",2);
					allcheck.setChecked(false);
					justfriendscheck.setChecked(false);
					closecheck.setChecked(true);
					hashmapvalue.put(1, false);
					hashmapvalue.put(0, false);
					hashmapvalue.put(2, true);
				}
				
			}
		});
	}
	
	
}
