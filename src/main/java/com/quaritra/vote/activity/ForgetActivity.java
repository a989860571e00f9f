/*
 * Collects a phone number and a new password for a password reset, checks them locally, and on
 * success passes both to VerfifyCodeActivity marked with the reset-password source type. onCreate
 * binds the views through setupView2, pre-fills the phone number from the "mobileNo" extra, then
 * attaches the listeners: the switch toggles password visibility, the next button runs
 * checkMobileNoPassWord, and the agreement text opens a dialog. A static reference to the live
 * instance lets other activities close it through tFinish. onDestroy clears that reference only
 * while it still points to this instance.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.VerificationCodeFromType;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.ValidatorImpl;
import com.quaritra.vote.util.usu.T;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重设密码
 */
@SuppressLint("HandlerLeak")
public class ForgetActivity extends BaseActivity {
	/** 此activity的静态实例，用于被其他activity调用关闭此activity **/
	private static Activity act;
	/**
	 * The fields from here down to timeHandler belong to the older code-and-repeat-password form
	 * and are bound only by setupView.
	 */
	private Timer timer;
	private EditText phoneNO, yzet, pwd, repwd;
	private LinearLayout yz_layout, pwd_layout;
	private TextView send_yz, ok;
	private View loading;
	private View backviewbtn;
	/** 当前状态，1是更改密码状态 **/
	private int state;
	/**
	 * One minute in milliseconds (1000 * 60 = 60000).
	 */
	private final static int SENDTIME = 1000 * 60;
	/**
	 * Static, so the count outlives any single instance; clearSendTime is the shown way to reset
	 * it to zero.
	 */
	private static long timeCount;
	private String phoneNOStr;
	private Handler timeHandler;
	
	//新页面
		private EditText mobileNoEditeText;
		private EditText mobilePwEditeText;
		private TextView nextStepBtn;
		private TextView userProtecolText;
		private SwitchButton showClearkeyBtn;
	private View backBtn;

	/**
	 * isDestroyed needs API level 17, which is why the NewApi lint warning is suppressed here.
	 */
	@SuppressLint("NewApi")
	public static void tFinish() {
		if (act != null && !act.isDestroyed())
			act.finish();
	}

	public static void clearSendTime() {
		timeCount = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the layout is set, so tFinish can close this screen as soon as it exists.
		act = ForgetActivity.this;
		setContentView(R.layout.activity_rigest_login_2_fp_layout);
		setupView2();
		// Must run after setupView2, because it writes into mobileNoEditeText, which is null until
		// the views are bound.
		getIntentSetData();
		addOnChangeLisener();
	}
	
	@Override
	protected void onDestroy() {
		// The check keeps a newer instance's reference from being cleared when an older instance
		// is destroyed later.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void getIntentSetData() {
		   String mobileNo = getIntent().getStringExtra("mobileNo");
		   if(!StringUtil.isEmpty(mobileNo)){
			   mobileNoEditeText.setText(mobileNo);
		   }
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		prePage();
	}

	private void addOnChangeLisener() {
		showClearkeyBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mobilePwEditeText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mobilePwEditeText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// After the display mode changes, the cursor is moved back to the end of the text
				// so typing continues after the last character.
				mobilePwEditeText.postInvalidate();
				CharSequence charSequence = mobilePwEditeText.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});

		nextStepBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1，检查手机号与密码的有效性，有效时跳转
				checkMobileNoPassWord();

			}
		});

		userProtecolText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MaterialDialog dialog = new MaterialDialog.Builder(ForgetActivity.this).title("用户协议").content(R.string.clause).positiveText(R.string.sure).build();
				dialog.show();
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: empty phone, empty
	 * password, phone format plus exactly 11 characters, at least six characters, letters and
	 * digits only, then not digits only. For example "abc12" fails on length, "abc_123" fails on
	 * characters, "123456" is rejected as all digits, and "abc123" passes and opens the
	 * verification screen.
	 */
	private void checkMobileNoPassWord() {
		String moblieNoStr = mobileNoEditeText.getText().toString();
		String moblePwStr = mobilePwEditeText.getText().toString();
        
		if (StringUtil.isEmpty(moblieNoStr)) {
			T.showShort(this, "手机号不能为空");
		} else if (StringUtil.isEmpty(moblePwStr)) {
			T.showShort(this, "密码不能为空");
		} else if (new ValidatorImpl().isPhone(moblieNoStr) && moblieNoStr.length() == 11) {
			String regex = "^[A-Za-z0-9]+$";
			String regex2 = "^[0-9]*$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(moblePwStr);

			Pattern pattern2 = Pattern.compile(regex2);
			Matcher matcher2 = pattern2.matcher(moblePwStr);

			// "> 5" means at least six characters.
			if (moblePwStr.length() > 5) {

				if (matcher.matches()) {
					if (matcher2.matches()) {
						Toast.makeText(getApplicationContext(), "密码不能为纯数字", Toast.LENGTH_LONG).show();
					} else {
						// The verification screen gets the number and password under "phoneNO" and
						// "phonePw", plus the reset-password source type.
						Intent intent = new Intent(getApplication(), VerfifyCodeActivity.class);
						intent.putExtra("phoneNO", moblieNoStr);
						intent.putExtra("phonePw", moblePwStr);
						intent.putExtra(VerificationCodeFromType.FROM_TYPE, VerificationCodeFromType.FROM_RESET_PASSWORD);
						startActivity(intent);
						nextPage();

					}
				} else {
					Toast.makeText(getApplicationContext(), "密码由数字和字母组成", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "密码长度6-20", Toast.LENGTH_LONG).show();
			}

		} else {
           T.showShort(this, "电话号码格式错误!");
		}
	}

	/**
	 * The next button uses the id "ok", and the user agreement text uses "registertiptv".
	 */
	private void setupView2() {
		showClearkeyBtn = (SwitchButton) findViewById(R.id.other_options);
		mobileNoEditeText = (EditText) findViewById(R.id.phoneNO);
		mobilePwEditeText = (EditText) findViewById(R.id.pwd);
		nextStepBtn = (TextView) findViewById(R.id.ok);
		userProtecolText = (TextView) findViewById(R.id.registertiptv);
		backBtn = findViewById(R.id.back);
	}

	/**
	 * Binds the older form's fields; its back area only finishes the activity and does not call
	 * prePage.
	 */
	private void setupView() {
		phoneNO = (EditText) findViewById(R.id.phoneNO);
		yzet = (EditText) findViewById(R.id.yzet);
		pwd = (EditText) findViewById(R.id.pwd);
		repwd = (EditText) findViewById(R.id.repwd);
		yz_layout = (LinearLayout) findViewById(R.id.yz_layout);
		pwd_layout = (LinearLayout) findViewById(R.id.pwd_layout);
		send_yz = (TextView) findViewById(R.id.send_yz);
		ok = (TextView) findViewById(R.id.ok);
		loading = findViewById(R.id.loading);
		backviewbtn = findViewById(R.id.back_layout);
		backviewbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Swaps the code-entry section for the password section and sets state to 1, the
	 * change-password state.
	 */
	private void reSetPwd() {
		yz_layout.setVisibility(View.GONE);
		pwd_layout.setVisibility(View.VISIBLE);
		state = 1;
	}
}
