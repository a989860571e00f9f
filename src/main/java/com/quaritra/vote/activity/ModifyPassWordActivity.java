/*
 * Changes the signed-in user's password from three fields: the old password, the new one and its
 * confirmation. The submit handler checks them in a fixed order and shows a toast at the first
 * failure. When all checks pass, it runs ModifyPWAsncTask with the old and new passwords. On
 * success it writes the new password into the locally stored Account rows for the current user id
 * and closes; on failure it shows the returned message and stays open.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.ModifyPWAsncTask;
import com.quaritra.vote.entity.Account;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

public class ModifyPassWordActivity extends Activity {

	/**
	 * Going by their use below, these hold the old password, the new password and its
	 * confirmation.
	 */
	private EditText oldeditText, password, querenpw;
	private View backbtn,submitbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.modify_password_layout);

		setUpView();
	}

	private void setUpView() {
		oldeditText = (EditText) findViewById(R.id.textView1);
		password = (EditText) findViewById(R.id.textView3);
		querenpw = (EditText) findViewById(R.id.textView5);

		backbtn = findViewById(R.id.back_layout);
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ModifyPassWordActivity.this.finish();
			}

		});
		
		submitbtn = findViewById(R.id.sharebuuton);
		submitbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in this order: old password present, both new fields present, new
				// fields equal, at least 6 characters, letters and digits only, not digits only.
				if (!StringUtil.isEmpty(oldeditText.getText().toString())) {
					if (!StringUtil.isEmpty(password.getText().toString())
							&& !StringUtil.isEmpty(querenpw.getText()
									.toString())) {
						if (password.getText().toString()
								.equals(querenpw.getText().toString())) {
							// The first pattern requires the whole value to be ASCII letters or
							// digits, and the second matches a value made only of digits.
							String regex = "^[A-Za-z0-9]+$";
							String regex2 ="^[0-9]*$";
							
							Pattern pattern = Pattern.compile(regex);
							Matcher matcher = pattern.matcher(querenpw.getText()
									.toString());
						
							Pattern pattern2 = Pattern.compile(regex2);
							Matcher matcher2 = pattern2.matcher(querenpw.getText()
									.toString());
							// length() is the text length, so "abc12" (5 characters) is rejected
							// and "abc123" passes.
							if (querenpw.length() > 5) {
								if (matcher.matches()) {
									// "123456" passes the length and letters-and-digits checks but
									// matches the second pattern, so it is refused here.
									if(matcher2.matches()){
										Toast.makeText(
												ModifyPassWordActivity.this
														.getApplicationContext(),
												"密码不能为纯数字", Toast.LENGTH_LONG)
												.show();
									}else{
										// 开始连接服务器
										ModifyPWAsncTask modifyPWAsncTask = new ModifyPWAsncTask(
												oldeditText.getText().toString(),
												querenpw.getText().toString());

										ModifyPWAsncTask.ModifyCallBack callback = new ModifyPWAsncTask.ModifyCallBack() {
											
											@Override
											public void succuss(
													String jsonString) {
												
												Toast.makeText(
														ModifyPassWordActivity.this
																.getApplicationContext(),
														"修改成功", Toast.LENGTH_LONG)
														.show();
												ContentValues values = new ContentValues();
												values.put("password", querenpw
														.getText().toString());
												// Updates every local Account row whose userId
												// matches the current user, so a later local read
												// sees the new password.
												DataSupport.updateAll(
														Account.class,
														values,
														"userId = ?",
														PageState.getInstance()
																.getUserInfo()
																.getUserId());
												// The screen closes only on success; fail() leaves
												// it open so the user can retry.
												finish();
												
											}
											
											@Override
											public void fail(String msg) {
												Toast.makeText(
														ModifyPassWordActivity.this
																.getApplicationContext(),
														msg,
														Toast.LENGTH_LONG)
														.show();
											}
										};
										
										modifyPWAsncTask.setCallback(callback);
										
										modifyPWAsncTask.execute("");
										
									}
									
								} else {
									Toast.makeText(
											ModifyPassWordActivity.this
													.getApplicationContext(),
											"密码由数字和字母组成", Toast.LENGTH_LONG)
											.show();
								}
							}else{
								Toast.makeText(
										ModifyPassWordActivity.this
												.getApplicationContext(),
										"密码长度6-20", Toast.LENGTH_LONG)
										.show();
							}

						} else {
							Toast.makeText(
									ModifyPassWordActivity.this
											.getApplicationContext(),
									"两次输入不一致", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(
								ModifyPassWordActivity.this
										.getApplicationContext(),
								"请输入修改后密码", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(
							ModifyPassWordActivity.this.getApplicationContext(),
							"请输入密码", Toast.LENGTH_LONG).show();

				}

			}
		});
	}
}
