/*
 * Settings screen for comment notices. Three check boxes act as a single choice stored as an int
 * under "aboutCommence" (0, 1 or 2, default 1). Two switches are stored as booleans that default
 * to true. hashmapvalue mirrors which box is selected, and the click listeners use it to keep
 * exactly one box checked. Every change is committed to the SET_NAME preferences at once.
 */
package com.quaritra.vote.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.quaritra.vote.R;
import com.quaritra.vote.util.SettingInstance;

import java.util.ArrayList;
import java.util.HashMap;

public class NewComencesActivity extends BaseActivity {

	private boolean justfriends = true;
	private boolean all;
	private boolean close;
	private SharedPreferences preferences;
	private CheckBox allcheck;
	private CheckBox justfriendscheck;
	private CheckBox closecheck;
	private View backbtn;
	private int checkpostion;
	/**
	 * Maps each box index from 0 to 2 to whether that box is the selected one. setUpHashMap must
	 * fill it before any click, because the listeners unbox its values.
	 */
	private HashMap<Integer, Boolean> hashmapvalue;
	private SwitchButton responeTome;
	private SwitchButton responseAboutme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_comences_layout);
		setUpView();
	}
	
	
	private void setUpView()
	{
		preferences = this.getSharedPreferences(SettingInstance.SET_NAME, MODE_PRIVATE);
		allcheck = (CheckBox) findViewById(R.id.checkBox1);
		justfriendscheck = (CheckBox) findViewById(R.id.checkBox144);
		closecheck = (CheckBox) findViewById(R.id.checkbox_close);
		responeTome = (SwitchButton) findViewById(R.id.id_switch_btnff);
		responseAboutme = (SwitchButton) findViewById(R.id.id_switch_btnff55);
		
		backbtn = findViewById(R.id.back_layout);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//设置单选按钮的值
		setUpCheckBoxValue();
		
		
		//设置开关按钮的值
		setUpSwithcButtonValue();
		
		
	}
	
	private void setUpHashMap()
	{
		hashmapvalue = new HashMap<Integer,Boolean>();
		
		int postion = 1;
		// The stored choice is read, then checked in the UI and written back, even when it is
		// unchanged. For example, a stored 2 checks closecheck and gives {0:false, 1:false,
		// 2:true}. A value outside 0 to 2 checks no box and leaves every entry false.
		if(preferences.contains("aboutCommence"))
		{
			postion = preferences.getInt("aboutCommence", 1);
		}
		for(int i = 0;i<3;i++)
		{
			if(i == postion)
			{
				hashmapvalue.put(i, true);
				switch (postion) {
				case 0:
					allcheck.setChecked(true);
					saveCheckBoxValue("aboutCommence",0);
					break;
				case 1:
					justfriendscheck.setChecked(true);
					saveCheckBoxValue("aboutCommence",1);
					break;
				case 2:
					closecheck.setChecked(true);
					saveCheckBoxValue("aboutCommence",2);
					break;

				}
				
			}else
			{
				hashmapvalue.put(i, false);
			}
		}
	}
	
	
	private void setUpSwithcButtonValue()
	{
		//onCreate时判断开关值
		if(preferences.getBoolean("resoponsetome", true))
		{
			responeTome.setChecked(true);
		}
		if(preferences.getBoolean("responseaboutme", true))
		{
			responseAboutme.setChecked(true);
		}
		
		responeTome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				saveCheckBoxValue("resoponsetome",arg1);
			}
		});
		responseAboutme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				saveCheckBoxValue("responseaboutme",arg1);
			}
		});
	}
	
	/**
	 * commit writes synchronously, so the value is already on disk when the method returns.
	 */
	private void saveCheckBoxValue(String name,int value)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	
	private void saveCheckBoxValue(String name,boolean value)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	private void setUpCheckBoxValue()
	{
		
		setUpHashMap();
		
		allcheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicking the box that is already selected would uncheck it, so it is checked
				// again. This keeps one choice selected at all times.
				if(hashmapvalue.get(0))
				{
					allcheck.setChecked(true);
					hashmapvalue.put(0, true);
					saveCheckBoxValue("aboutCommence",0);
				}else{
					// Choosing a new box saves its index, unchecks the other two and updates the
					// map to match.
					saveCheckBoxValue("aboutCommence",0);
					allcheck.setChecked(true);
					justfriendscheck.setChecked(false);
					closecheck.setChecked(false);
					hashmapvalue.put(0, true);
					hashmapvalue.put(1, false);
					hashmapvalue.put(2, false);
				}
			}
		});
		
		justfriendscheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(hashmapvalue.get(1))
				{
					justfriendscheck.setChecked(true);
					hashmapvalue.put(1, true);
					saveCheckBoxValue("aboutCommence",1);
				}else{
					saveCheckBoxValue("aboutCommence",1);
					allcheck.setChecked(false);
					justfriendscheck.setChecked(true);
					closecheck.setChecked(false);
					hashmapvalue.put(0, false);
					hashmapvalue.put(1, true);
					hashmapvalue.put(2, false);
				}
			}
		});
		
		closecheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(hashmapvalue.get(2))
				{
					closecheck.setChecked(true);
					hashmapvalue.put(2, true);
					saveCheckBoxValue("aboutCommence",2);
				}else{
					saveCheckBoxValue("aboutCommence",2);
					allcheck.setChecked(false);
					justfriendscheck.setChecked(false);
					closecheck.setChecked(true);
					hashmapvalue.put(0, false);
					hashmapvalue.put(1, false);
					hashmapvalue.put(2, true);
				}
			}
		});
		
	}
	
	/**
	 * Checks only the box at postion, unchecks the rest, and stores that index with a single
	 * commit after the loop. If postion is out of range, nothing is stored and checkpostion keeps
	 * its old value.
	 */
	private void setCheckBoxGroupCheckPositon(ArrayList<CheckBox> boxs,int postion)
	{
		SharedPreferences.Editor editor = preferences.edit();
		for(int i = 0;i<boxs.size();i++)
		{
			if(i == postion)
			{
				boxs.get(i).setChecked(Boolean.TRUE);
				editor.putInt("aboutCommence", i);
				checkpostion = i;
			}else
			{
				boxs.get(i).setChecked(Boolean.FALSE);
			}
			Log.i("checkbox:"+i, ""+boxs.get(i).isChecked());
		}
		editor.commit();
	}

}
