/*
 * Lets the user type feedback and submit it through AddFeedBackAsyncTask; a callback toasts and
 * closes the screen on success, or toasts the error message and stays open on failure. The
 * keyboard opens on entry and closes on submit and on finish. Typing one of two exact keywords
 * into the field instead stores a "debug" flag and exits the process.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.AddFeedBackAsyncTask;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

public class AdviceCallBackActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Built in setUpView, before any listener is attached, so every submit has a callback to
	 * report to.
	 */
	private AddFeedBackAsyncTask.CommitCallback callback;
	private EditText edittext;
	private TextView submitabt;
	private View backbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adverce_callback_layout);
		setUpView();
		addOnClickLisener();
	}
	


	private void addOnClickLisener() {
		submitabt.setOnClickListener(this);
		backbtn.setOnClickListener(this);
	}



	private void setUpView() {
		edittext = (EditText) findViewById(R.id.edittext);
		submitabt = (TextView) findViewById(R.id.textView1_adviece_submit);
		KeyBoardUtils.openKeybord(edittext, getApplicationContext());
		backbtn = findViewById(R.id.back_layout);
		callback = new AddFeedBackAsyncTask.CommitCallback() {
			
			@Override
			public void CommitSuccess() {
				Toast.makeText(AdviceCallBackActivity.this, "您的意见已经提交成功, 我们会尽快处理", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void CommitCFailed(String errorMsg) {
				Toast.makeText(AdviceCallBackActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		};
		
		// Typing a debug keyword toggles the persisted debug flag and restarts the process
		edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only an exact match of the whole field triggers; commit() writes synchronously,
				// so the flag is stored before System.exit ends the process.
				if (s.toString().equals("votedebugmodeltrue")) {
					SharedPreferences settings = VoteApplication.getInstence().getSharedPreferences("debug", Context.MODE_PRIVATE);
		        	SharedPreferences.Editor editor = settings.edit();
		        	editor.putBoolean("debug", true);
		        	editor.commit();
		        	System.exit(0);
				}else if (s.toString().equals("votedebugmodelfalse")) {
					SharedPreferences settings = VoteApplication.getInstence().getSharedPreferences("debug", Context.MODE_PRIVATE);
		        	SharedPreferences.Editor editor = settings.edit();
		        	editor.putBoolean("debug", false);
		        	editor.commit();
		        	System.exit(0);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1_adviece_submit:
			KeyBoardUtils.closeKeybord(edittext, getApplicationContext());
			String content = edittext.getText().toString().trim();
			// Text that is empty after trimming stops here with a toast, and no task is started.
			if (StringUtil.isEmpty(content)) {
				Toast.makeText(this, "您还未写入内容!", Toast.LENGTH_SHORT).show();
				break;
			}
			AddFeedBackAsyncTask addFeedBackAsyncTask = new AddFeedBackAsyncTask(callback, this,content);
			// The content travels in the constructor, so execute gets an empty argument array.
			addFeedBackAsyncTask.execute(new String[0]);
			break;
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void finish() {
		// Closes the keyboard before finishing; mPrePage then sets the back-slide transition,
		// which must directly follow finish to apply.
		KeyBoardUtils.closeKeybord(edittext, this);
		super.finish();
		mPrePage(this);
	}
}
