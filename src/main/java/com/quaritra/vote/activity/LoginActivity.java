/*
 * Runs the login screen: a username/password login handed to LoginAsyncTask, a WeChat
 * authorization request, and links to the forgot-password and register screens. A successful login
 * arrives through the callback built in login and ends by opening the home screen and closing this
 * one. The user name saved on that success is put back in the field by the next onCreate. The
 * static instance is set in onCreate and cleared in onDestroy, and back presses share a timestamp
 * in PageState for double-press exit.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.login.LoginAsyncTask;
import com.quaritra.vote.entity.Account;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.interfaces.LoginResultCallBack;
import com.quaritra.vote.wxapi.WXEntryActivity;

import java.util.List;
import java.util.UUID;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity {

	private Button loginbtn;
	private TextView forget;
	private TextView regist;
	private EditText passwordET;
	private EditText usernameET;
	private ImageView wxLoginImg;
	private Drawable mIconPerson;
	private Drawable mIconLock;
	private View loading;
	private ImageView loginLogo;
	private SwitchButton switchButton;
	/**
	 * Points at the live screen between onCreate and onDestroy, and is null otherwise.
	 */
	public static LoginActivity instance;
	private LoginResultCallBack loginResultCallBack;

	/**
	 * Reached only from the WeChat button, after it has checked that the API object exists and
	 * WeChat is installed. The request is sent through the API object held by VoteApplication.
	 */
	private void loginWithWX() {
		WXEntryActivity.type = 5;
		final SendAuth.Req req = new SendAuth.Req();
		// This scope asks WeChat for profile access; the state string comes back unchanged in the
		// response, where WXEntryActivity checks it.
		req.scope = "snsapi_userinfo";
		req.state = WXEntryActivity.authState = UUID.randomUUID().toString();
		VoteApplication.api.sendReq(req);
	}

	/**
	 * Switching on shows the password as plain text and switching off masks it again; afterwards
	 * the cursor is put back at the end of the text.
	 */
	private void passWordShow(SwitchButton showClearkeyBtn,
			final EditText mobilePwEditeText) {
		showClearkeyBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							mobilePwEditeText
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							mobilePwEditeText
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						mobilePwEditeText.postInvalidate();
						CharSequence text = mobilePwEditeText.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_login);
		switchButton = (SwitchButton) findViewById(R.id.other_options);
		mIconPerson = getResources().getDrawable(R.drawable.user);
		int screenWidth = VoteApplication.mScreenWidth;
		// Icon bounds scale with screen width: at 1080 pixels they become left 5, top 1, right 81,
		// bottom 49. setCompoundDrawables draws with these bounds, so they must be set before the
		// drawables are attached.
		mIconPerson.setBounds((int) (screenWidth * 0.00463F), 1,
				(int) (screenWidth * 0.075F), (int) (screenWidth * 0.046F));
		mIconLock = getResources().getDrawable(R.drawable.password);
		mIconLock.setBounds((int) (screenWidth * 0.00463F), 1,
				(int) (screenWidth * 0.075F), (int) (screenWidth * 0.046F));
		loading = findViewById(R.id.loading);
		if (loading != null) {
			// Consumes every touch while the loading overlay is shown, so the controls beneath
			// cannot be tapped during a login.
			loading.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
		}
		loginLogo = (ImageView) findViewById(R.id.login_logo);
		// Debug builds only: tapping the logo lists accounts stored with LitePal, newest id first.
		// Picking one fills both fields without logging in.
		if (Consts.DebugModel) {
			loginLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final List<Account> accounts = DataSupport.order("id desc")
							.find(Account.class);
					String[] accountName = new String[accounts.size()];
					for (int i = 0; i < accounts.size(); i++) {
						accountName[i] = accounts.get(i).getUserName();
					}
					MaterialDialog dialog = new MaterialDialog.Builder(
							LoginActivity.this).title("选择要登录的账号(测试专用)")
							.items(accountName)
							.itemsCallback(new MaterialDialog.ListCallback() {

								@Override
								public void onSelection(MaterialDialog arg0,
										View arg1, int arg2, CharSequence arg3) {
									usernameET.setText(accounts.get(arg2)
											.getUserName());
									passwordET.setText(accounts.get(arg2)
											.getPassword());
								}
							}).build();
					dialog.show();
				}
			});
		}
		wxLoginImg = (ImageView) findViewById(R.id.wx_login_img);
		usernameET = (EditText) findViewById(R.id.username);
		usernameET.setCompoundDrawables(mIconPerson, null, null, null);
		passwordET = (EditText) findViewById(R.id.password);
		passwordET.setCompoundDrawables(mIconLock, null, null, null);
		SharedPreferences sp = getSharedPreferences("login_user",
				MODE_PRIVATE);
		// Restores the user name saved after the last successful login and places the cursor after
		// it.
		String value = sp.getString("login_user", null);
		if (value != null) {
			usernameET.setText(value);
			usernameET.setSelection(value.length());
		}
		wxLoginImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the API object is null, the tap does nothing.
				if (VoteApplication.api != null) {
					if (VoteApplication.api.isWXAppInstalled()) {
						loginWithWX();
					} else {
						Toast.makeText(LoginActivity.this, "您还没有安装微信",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		loginbtn = (Button) findViewById(R.id.loginbtn);
		loginbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes true so that empty fields are caught before the task starts.
				login(usernameET.getText().toString(),
						passwordET.getText().toString(), true);
			}
		});
		forget = (TextView) findViewById(R.id.forget);
		forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetActivity.class);
				startActivity(intent);
				nextPage();
			}
		});
		regist = (TextView) findViewById(R.id.regist);
		regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegistActivity.class);
				startActivity(intent);
				nextPage();
			}
		});
		passWordShow(switchButton, passwordET);
	}

	private static final String TAG = "LoginActivity";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyCode: " + keyCode);
		// Two back presses within 2000 ms close the screen. For example, a press at 10000 ms
		// followed by one at 11500 ms gives a gap of 1500 and finishes; a longer gap only shows
		// the hint. The time is stored on every press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long clikcTime = System.currentTimeMillis();
			if (clikcTime - PageState.getInstance().getClickBackTime() < 2000) {
				finish();
			} else {
				Toast.makeText(this, R.string.back_to_exit, Toast.LENGTH_SHORT)
						.show();
			}
			PageState.getInstance().setClickBackTime(clikcTime);
			// 改成true，以屏蔽返回键的功能
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With needCheck false, the field checks are skipped. The callback is kept in a field and
	 * given to LoginAsyncTask together with the loading view.
	 */
	private void login(final String userName, final String password,
			boolean needCheck) {
		if (needCheck && inputIsError()) {
			return;
		}
		loginResultCallBack = new LoginResultCallBack() {

			@Override
			public void loginSuccess(Account account) {
				// Runs only on success. It remembers the user name in the "login_user"
				// preferences, records login mode 0 in PageState and saves the account, then opens
				// Host_HomeActivity and closes this screen.
				SharedPreferences sp = getSharedPreferences("login_user",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("login_user", account.getUserName());
				editor.commit();
				PageState.getInstance().setLoginMoldle(0);
				Account.saveUser(LoginActivity.this, account);
				Intent intent = new Intent(LoginActivity.this,
						Host_HomeActivity.class);
				startActivity(intent);
				finish();
			}

		};
		LoginAsyncTask asyncTask = new LoginAsyncTask(loading,
				loginResultCallBack, this, userName, password);
		asyncTask.execute();

	}

	/**
	 * Checks the user name first, so at most one toast shows. The text is not trimmed, so a single
	 * space passes.
	 */
	private boolean inputIsError() {
		if (usernameET.getText().toString().equals("")) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
			return true;
		} else if (passwordET.getText().toString().equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
