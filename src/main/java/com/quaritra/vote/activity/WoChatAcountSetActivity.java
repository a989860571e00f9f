/*
 * Second step of account registration: the user enters a phone number and password, with a switch
 * to show the password in plain text. The nickname, birthday and sex come in as extras from the
 * previous screen. On the next button the input is checked locally, the password is passed through
 * UserAppUtils.encryptUserID, and CheckAountStutasAsycTask checks the account. On success the
 * verification-code screen opens. The skip button goes straight to Host_HomeActivity.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.CheckAountStutasAsycTask;
import com.quaritra.vote.entity.VerificationCodeFromType;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.ValidatorImpl;
import com.quaritra.vote.util.usu.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WoChatAcountSetActivity extends BaseActivity {

	private EditText mobileNoEditeText;
	private EditText mobilePwEditeText;
	private TextView nextStepBtn;
	private TextView skipBtn;
	private SwitchButton showClearkeyBtn;
	private String nikeName;

	private String birthDay;

	private String sex;
	/**
	 * Holds the most recently created instance so tFinshAct can close this screen from another
	 * class without a reference to it.
	 */
	private static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_login_acount_activity);
		activity = this;
		getIntentData();
		setUpView();
		addOnClickLiser();
	}

	/**
	 * isDestroyed needs API 17, which is why the NewApi lint warning is suppressed here.
	 */
	@SuppressLint("NewApi")
	public static void tFinshAct() {
		if (!activity.isDestroyed()) {
			activity.finish();
		}
	}

	private void passWordShow(SwitchButton showClearkeyBtn,
			final EditText mobilePwEditeText) {
		showClearkeyBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text; unchecked masks it again.
						if (isChecked) {
							mobilePwEditeText
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							mobilePwEditeText
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						mobilePwEditeText.postInvalidate();
						// After the transformation is swapped the caret is put at the end of the
						// text, so typing continues after the last character.
						CharSequence charSequence = mobilePwEditeText.getText();
						if (charSequence instanceof Spannable) {
							Spannable spanText = (Spannable) charSequence;
							Selection.setSelection(spanText,
									charSequence.length());
						}
					}
				});
	}

	private void getIntentData() {
		nikeName = getIntent().getStringExtra("NikeName");
		birthDay = getIntent().getStringExtra("BirthDay");
		sex = getIntent().getStringExtra("Sex");
	}

	private void checkAcount(String phoneNumber, String nickName,
			String password, String type, String bridate, String sex) {
		// If encryption throws, the stack trace is printed and the task still runs with a null
		// password.
		String passwordEncode = null;
		try {
			passwordEncode = UserAppUtils.encryptUserID(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CheckAountStutasAsycTask aountStutasAsycTask = new CheckAountStutasAsycTask(
				getApplicationContext(), phoneNumber, nickName, passwordEncode,
				type, bridate, sex);
		aountStutasAsycTask
				.setCallback(new CheckAountStutasAsycTask.ResultCallback() {
					@Override
					public void success(int type, int code) {
						// Phone and password are read from the fields when the result arrives, not
						// when the request was sent, so edits made while the task runs are what
						// get passed on.
						String moblieNoStr = mobileNoEditeText.getText()
								.toString();
						String moblePwStr = mobilePwEditeText.getText()
								.toString();
						Intent intent = new Intent(getApplicationContext(),
								VerfifyCodeActivity.class);
						// The FROM_WOCHAT_LOGIN type tells the verification screen which flow
						// started it.
						intent.putExtra(VerificationCodeFromType.FROM_TYPE, VerificationCodeFromType.FROM_WOCHAT_LOGIN);
						intent.putExtra("phoneNO", moblieNoStr);
						intent.putExtra("phonePw", moblePwStr);
						startActivity(intent);
						nextPage();
					}

					@Override
					public void failed(String msg) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void preLoadding() {
					}
				});
		// The empty string is the only argument passed to the task.
		aountStutasAsycTask.execute("");
	}

	private void checkMobileNoPassWord() {
		String moblieNoStr = mobileNoEditeText.getText().toString();
		String moblePwStr = mobilePwEditeText.getText().toString();
		// Checks run in order and stop at the first failure: empty phone, empty password, phone
		// format, password length, then password characters.
		if (StringUtil.isEmpty(moblieNoStr)) {
			T.showShort(this, "手机号不能为空");
		} else if (StringUtil.isEmpty(moblePwStr)) {
			T.showShort(this, "密码不能为空");
		} else {
			if (new ValidatorImpl().isPhone(moblieNoStr)) {
				// The first pattern allows only ASCII letters and digits; the second matches an
				// all-digit string. "abc123" passes both checks, "123456" is rejected as digits
				// only, and "abc12!" fails the first pattern.
				String regex = "^[A-Za-z0-9]+$";
				String regex2 = "^[0-9]*$";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(moblePwStr);
				Pattern pattern2 = Pattern.compile(regex2);
				Matcher matcher2 = pattern2.matcher(moblePwStr);
				// A length of 6 or more passes this check; "abc12" is too short and shows the
				// length message.
				if (moblePwStr.length() > 5) {
					if (!matcher.matches()) {
						Toast.makeText(getApplicationContext(), "密码由数字和字母组成",
								Toast.LENGTH_LONG).show();
					} else if (matcher2.matches()) {
						Toast.makeText(getApplicationContext(), "密码不能为纯数字",
								Toast.LENGTH_LONG).show();
					} else {
						// The literal "0" is passed to the account check task as the type
						// argument.
						checkAcount(moblieNoStr, nikeName, moblePwStr, "0",
								birthDay, sex);
					}
				} else {
					Toast.makeText(getApplicationContext(), "密码长度6-20",
							Toast.LENGTH_LONG).show();
				}
			} else {
				T.showShort(this, "电话号码格式错误!");
			}
		}
	}

	private void addOnClickLiser() {

		// Skipping opens the home screen and finishes this activity, so Back does not return to
		// registration.
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						Host_HomeActivity.class);
				startActivity(intent);
				finish();
				nextPage();
			}
		});

		nextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkMobileNoPassWord();
			}
		});

	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		nextPage();
	}

	private void setUpView() {
		mobileNoEditeText = (EditText) findViewById(R.id.phoneNO);
		mobilePwEditeText = (EditText) findViewById(R.id.pwd);
		nextStepBtn = (TextView) findViewById(R.id.ok);
		skipBtn = (TextView) findViewById(R.id.textView2);
		// The switch is wired right after lookup, so the show/hide toggle is active as soon as the
		// screen appears.
		showClearkeyBtn = (SwitchButton) findViewById(R.id.other_options);
		passWordShow(showClearkeyBtn, mobilePwEditeText);
	}
}
