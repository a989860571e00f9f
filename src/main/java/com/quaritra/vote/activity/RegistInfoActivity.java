/*
 * Collects nickname, birthday, sex, region and an optional avatar, then either completes an
 * existing account's profile or creates a new account. The region arrives from outside through the
 * static selectedCode, set by setSelectedCode, which must hold province, city and district at
 * indexes 0, 1 and 2. onCreate clears it and onResume shows it. submit checks the nickname and
 * region, then sends FROM_COMPETE_USERINFO through RegistInfoAsyncTask and every other type
 * through CreateUser, whose reply arrives on handler. On success both paths go to the home page
 * and finish this one.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.regist.RegistInfoAsyncTask;
import com.quaritra.vote.entity.Account;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.RegisterResult;
import com.quaritra.vote.entity.VerificationCodeFromType;
import com.quaritra.vote.entity.WeiXinUserInfo;
import com.quaritra.vote.entity.city.PI;
import com.quaritra.vote.listencer.CreateUser;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.UserKeyUtils;

import java.io.InputStream;

/**
 * 注册最后一步：填写昵称、生日、性别、地区；fromType 4 时为已有账号补全资料，fromType 3 时为微信新用户注册
 */
public class RegistInfoActivity extends BaseActivity {
	private static final int CREATE_USER_RESULT = 100;
	private static final int PICK_HEAD = 1;

	/** CitySelectActivity 选好的省、市、区 */
	private static PI[] selectedCode;

	private EditText nicknameET;
	private EditText birthdayET;
	private RadioGroup sexGroup;
	private TextView regionTV;
	private ImageView headIV;
	private View loading;
	/**
	 * Null until an image is picked. Only the profile-completion path hands it on.
	 */
	private Bitmap headBitmap;
	private int fromType;

	public static void setSelectedCode(PI[] code) {
		selectedCode = code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_info);
		// Cleared on each new page, so a region picked during an earlier registration is not
		// reused.
		selectedCode = null;
		// Defaults to FROM_RIGIEST when the intent carries no type.
		fromType = getIntent().getIntExtra(VerificationCodeFromType.FROM_TYPE, VerificationCodeFromType.FROM_RIGIEST);
		nicknameET = (EditText) findViewById(R.id.nickname);
		birthdayET = (EditText) findViewById(R.id.birthday);
		sexGroup = (RadioGroup) findViewById(R.id.sex);
		regionTV = (TextView) findViewById(R.id.region);
		headIV = (ImageView) findViewById(R.id.head);
		loading = findViewById(R.id.loading);
		if (getIntent().hasExtra("userName")) {
			nicknameET.setText(getIntent().getStringExtra("userName"));
		}
		regionTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegistInfoActivity.this, CitySelectActivity.class));
				nextPage();
			}
		});
		headIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_HEAD);
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs both on first show and on returning from CitySelectActivity. Null means no region
		// has been chosen yet.
		if (selectedCode != null) {
			regionTV.setText(selectedCode[0].getName() + " " + selectedCode[1].getName() + " " + selectedCode[2].getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the PICK_HEAD request with a returned content URI is read. A cancelled pick leaves
		// the previous avatar in place.
		if (requestCode == PICK_HEAD && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				headBitmap = BitmapFactory.decodeStream(in);
				in.close();
				headIV.setImageBitmap(headBitmap);
			} catch (Exception e) {
				// If the stream fails to open, the avatar stays as it was and a message is shown.
				Toast.makeText(this, "图片格式有误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void submit() {
		String nickname = nicknameET.getText().toString().trim();
		if (StringUtil.isEmpty(nickname)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedCode == null) {
			Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
			return;
		}
		// "1" 为女，"2" 为男
		String sex = sexGroup.getCheckedRadioButtonId() == R.id.sex_female ? "1" : "2";
		String birthday = birthdayET.getText().toString().trim();
		// Profile completion uses the "userId" extra and returns here, so only the branch below
		// calls CreateUser. When no sex button is checked, sex is sent as "2".
		if (fromType == VerificationCodeFromType.FROM_COMPETE_USERINFO) {
			new RegistInfoAsyncTask(loading, getIntent().getStringExtra("userId"), sex, nickname, birthday, selectedCode, headBitmap,
					new RegistInfoAsyncTask.RegistInfoCallback() {
						@Override
						public void success() {
							gotoHome();
						}

						@Override
						public void failed(String message) {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					}).execute();
			return;
		}
		String openID = "";
		String unionID = "";
		WeiXinUserInfo weiXinUserInfo = PageState.getInstance().getWeiXinUserInfo();
		// The WeChat open and union ids are sent only for WeChat sign-up with WeChat info present
		// in PageState. Otherwise both go as empty strings.
		if (fromType == VerificationCodeFromType.FROM_WOCHAT_LOGIN && weiXinUserInfo != null) {
			openID = weiXinUserInfo.getOpenid();
			unionID = weiXinUserInfo.getUnionid();
		}
		// loading stays visible until handler receives the reply.
		loading.setVisibility(View.VISIBLE);
		// The region goes as a code then a name for the province, then the city, then the
		// district.
		new CreateUser(handler, CREATE_USER_RESULT).startCreateUser(Consts.HOST + "androidapp/register/registerUser?",
				getIntent().getStringExtra("PhoneNo"), getIntent().getStringExtra("PwREsult"), getIntent().getStringExtra("VerifiCode"),
				nickname, birthday, String.valueOf(selectedCode[0].getCode()), selectedCode[0].getName(),
				String.valueOf(selectedCode[1].getCode()), selectedCode[1].getName(), String.valueOf(selectedCode[2].getCode()),
				selectedCode[2].getName(), sex, "", String.valueOf(fromType), openID, unionID);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			// Any message other than CREATE_USER_RESULT carries text in obj, which is shown as it
			// is.
			if (msg.what != CREATE_USER_RESULT) {
				Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				return;
			}
			RegisterResult result = new Gson().fromJson((String) msg.obj, RegisterResult.class);
			// isSuccess 1 means the account was created, 2 means a wrong verification code, and
			// any other value means failure.
			if (result.getIsSuccess() == 1) {
				try {
					BaseUser user = PageState.getInstance().getUserInfo();
					// The server's user id is decrypted with UserKeyUtils and encrypted again with
					// UserAppUtils before it is stored. Any exception in this block reports
					// failure and keeps the form open.
					user.setUserId(UserAppUtils.encryptUserID(UserKeyUtils.decryptUserID(result.getUserid())));
					user.setUserName(result.getNickName());
					Account account = new Account();
					account.setUserName(getIntent().getStringExtra("PhoneNo"));
					account.setPassword(getIntent().getStringExtra("PwREsult"));
					account.setNickName(result.getNickName());
					account.setUserId(user.getUserId());
					Account.saveUser(RegistInfoActivity.this, account);
					PageState.getInstance().setLoginMoldle(0);
					Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
					gotoHome();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				}
			} else if (result.getIsSuccess() == 2) {
				Toast.makeText(getApplicationContext(), "验证码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void gotoHome() {
		// finish removes the form, so pressing back on the home page does not return to it.
		startActivity(new Intent(this, Host_HomeActivity.class));
		finish();
		nextPage();
	}
}
