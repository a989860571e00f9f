/*
 * Lets the user pick one of three mutually exclusive options, saved as the integer preference
 * "aboutFuns" (0, 1 or 2) in the SharedPreferences file named by SettingInstance.SET_NAME.
 * onCreate calls setUpView first, which opens the preferences and binds the checkboxes. It then
 * calls setUpCheckBoxValue, which restores the saved choice and wires the boxes, and that depends
 * on both fields being set. Each click writes its index at once, so the stored value follows the
 * last click.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;

import com.quaritra.vote.R;
import com.quaritra.vote.util.SettingInstance;

import java.util.HashMap;

public class NewFansActivity extends BaseActivity {

	private CheckBox allcheck, justfriendscheck, closecheck;
	private SharedPreferences preferences;

	/**
	 * Maps option index 0, 1, 2 to whether it is selected; after setUpHashMap it holds one true
	 * entry only when the stored index is in 0..2.
	 */
	private HashMap<Integer, Boolean> hashmapvalue;
	private View backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_fans_layout);
		setUpView();
		setUpCheckBoxValue();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 根据保存的选项初始化哈希表和选中状态
	 */
	private void setUpHashMap() {
		hashmapvalue = new HashMap<Integer, Boolean>();
		// Both the contains check and the getInt default give 1, so on first run option 1 is
		// checked and 1 is written back.
		int postion = 1;// 默认选中为好友(1)
		if (preferences.contains("aboutFuns")) {
			postion = preferences.getInt("aboutFuns", 1);
		}
		// Marks only the stored index true; a stored value outside 0..2 leaves every entry false
		// and no box checked, while a valid one is re-saved so the key exists after the first
		// visit.
		for (int i = 0; i < 3; i++) {
			if (i == postion) {
				hashmapvalue.put(i, true);
				switch (postion) {
				case 0: {
					allcheck.setChecked(true);
					saveCheckBoxValue("aboutFuns", 0);
				}
					break;
				case 1: {
					justfriendscheck.setChecked(true);
					saveCheckBoxValue("aboutFuns", 1);
				}
					break;
				case 2: {
					closecheck.setChecked(true);
					saveCheckBoxValue("aboutFuns", 2);
				}
					break;
				default:
					break;
				}

			} else {
				hashmapvalue.put(i, false);
			}
		}

	}

	/**
	 * 保存选中的选项
	 */
	private void saveCheckBoxValue(String name, int value) {
		// commit writes synchronously on the calling thread before returning.
		Editor editor = preferences.edit();
		editor.putInt(name, value).commit();
	}

	private void setUpCheckBoxValue() {

		// Must run before the listeners are attached, because each listener unboxes
		// hashmapvalue.get(i) and needs all three keys present.
		setUpHashMap();

		allcheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on a checked CheckBox toggles it off before onClick runs, so an already
				// selected option is re-checked; otherwise the other two boxes and map entries are
				// cleared, giving radio-group behaviour.
				if (hashmapvalue.get(0)) {
					allcheck.setChecked(true);
					hashmapvalue.put(0, true);
					saveCheckBoxValue("aboutFuns", 0);
				} else {
					saveCheckBoxValue("aboutFuns", 0);
					allcheck.setChecked(true);
					justfriendscheck.setChecked(false);
					closecheck.setChecked(false);
					hashmapvalue.put(0, true);
					hashmapvalue.put(1, false);
					hashmapvalue.put(2, false);

				}
			}
		});

		justfriendscheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same pattern for index 1.
				if (hashmapvalue.get(1)) {
					justfriendscheck.setChecked(true);
					hashmapvalue.put(1, true);
					saveCheckBoxValue("aboutFuns", 1);
				} else {
					saveCheckBoxValue("aboutFuns", 1);
					allcheck.setChecked(false);
					justfriendscheck.setChecked(true);
					closecheck.setChecked(false);
					hashmapvalue.put(0, false);
					hashmapvalue.put(1, true);
					hashmapvalue.put(2, false);

				}

			}
		});
		closecheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same pattern for index 2; the map puts come in a different order but reach the
				// same state.
				if (hashmapvalue.get(2)) {
					closecheck.setChecked(true);
					hashmapvalue.put(2, true);
					saveCheckBoxValue("aboutFuns", 2);
				} else {
					saveCheckBoxValue("aboutFuns", 2);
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

	private void setUpView() {
		// Must be assigned before setUpHashMap reads it.
		preferences = NewFansActivity.this.getSharedPreferences(
				SettingInstance.SET_NAME, Context.MODE_PRIVATE);
		allcheck = (CheckBox) findViewById(R.id.checkBox1);
		justfriendscheck = (CheckBox) findViewById(R.id.checkBox144);
		closecheck = (CheckBox) findViewById(R.id.close_checkbox);

		backbtn = findViewById(R.id.back_layout);
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
