/*
 * Runs the phone-number-and-password step of sign-up. onCreate binds the layout views and wires a
 * switch that shows or masks the password, plus a next button that checks the input locally, shows
 * a loading view and asks the server in an async task whether the number is already registered. A
 * count of zero opens the verification-code screen; any other count offers password recovery or
 * leaving. A static reference to the live instance lets tFnish close it from elsewhere, and a
 * second path through setupView, onClick and the handler posts the full profile to the register
 * endpoint and opens the home screen on success.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.MarkerDialog;
import com.quaritra.vote.asyncTasks.CheckPhoneNoAsyncTask;
import com.quaritra.vote.asyncTasks.regist.RegistYZAsyncTask;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.RegisterResult;
import com.quaritra.vote.entity.VerificationCodeFromType;
import com.quaritra.vote.listencer.CreateUser;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.UserKeyUtils;
import com.quaritra.vote.util.ValidatorImpl;
import com.quaritra.vote.util.usu.T;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener{
	private EditText phoneNO;
	private EditText pwd;
	private EditText identifycode;
	private TextView ok;
	private TextView registertiptv;
	private View back;
	private TextView identifycodetv;
	private ImageView eye;
	private boolean eyeSelected;
	private Timer timer;
	private Handler timeHandler;
	private ValidatorImpl validatorImpl;
	private static final int SENDTIME=60*1000;
	private static final String TAG="RegistActivity";
	/**
	 * Time in milliseconds when a code was last sent. It is static so the 60-second resend lock
	 * outlives a single instance; 0 means no send is pending.
	 */
	private static long timeCount;
	private View loading;
	private SwitchButton showClearkeyBtn;
	private EditText mobileNoEditeText;
	private EditText mobilePwEditeText;
	private TextView nextStepBtn;
	private TextView userProtecolText;
	private View backBtn;
	/**
	 * Points at the most recently created instance so the static tFnish can close it; onDestroy
	 * clears it.
	 */
	private static Activity act;
	
	
		
	public static void clearSendTime(){
		// With 0 stored, the next setupView computes an elapsed time far above SENDTIME, so it
		// starts no countdown.
		timeCount=0;
	}
	
	/**
	 * Activity.isDestroyed needs API 17, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public static void tFnish(){
		if (act != null && !act.isDestroyed()) {
			act.finish();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any view work so tFnish can reach this instance as soon as it exists.
		act = this;
		
		setContentView(R.layout.activity_registe_2_reconstruct);
		setUpView2();
		addOnChangeLisener();
	}

	@Override
	protected void onDestroy() {
		// Only clears the reference when it still points here, so destroying an older instance
		// does not drop a newer one that has already replaced it.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	/**
	 * Equal to InputType.TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x01 | 0x90 =
	 * 145). Its sibling is 0x01 | 0x80 = 129 for masked text.
	 */
	private static final int TYPE_TEXT_VISIBLE_PASSWORD=0x00000091;
	private static final int TYPE_TEXT_PASSWORD=0x00000081;
	/**
	 * The switch swaps between plain and masked transformation instead of changing the input type,
	 * so the text and keyboard stay as they are.
	 */
	private void passWordShow(SwitchButton showClearkeyBtn,final EditText mobilePwEditeText){
		showClearkeyBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mobilePwEditeText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mobilePwEditeText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method resets the cursor, so the selection is moved
				// back to the end of the text; without this, typing would resume at the start.
				mobilePwEditeText.postInvalidate();
				Spannable spanText = null;
				CharSequence charSequence = mobilePwEditeText.getText();
				if (charSequence instanceof Spannable) {
					spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
		
	}
	
	private void addOnChangeLisener(){
		// 添加密码显示与隐藏
		passWordShow(showClearkeyBtn, mobilePwEditeText);
		nextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1.检查用户的信息是否符合规则
				checkMobileNoPassWord();
			}
		});
		userProtecolText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MaterialDialog dialog = new MaterialDialog.Builder(RegistActivity.this)
				.title("用户协议")
				.content(R.string.clause)
				.positiveText(R.string.sure)
				.build();
				dialog.show();
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes first, then runs the base-class prePage step.
				finish();
				prePage();
			}
		});
	}

	/**
	 * Hands the number and the password to the verification screen with a flag marking the sign-up
	 * flow. This activity is not finished, so back returns here.
	 */
	private void turnToVerifyPage(String moblieNoStr, String moblePwStr) {
		Intent intent=new Intent(getApplication(),VerfifyCodeActivity.class);
		intent.putExtra("phoneNO", moblieNoStr);
		intent.putExtra("phonePw", moblePwStr);
		intent.putExtra(VerificationCodeFromType.FROM_TYPE, VerificationCodeFromType.FROM_RIGIEST);
		startActivity(intent);
		nextPage();
	}
	
	private void turn2Page(int status, String moblieNoStr,String moblePwStr){
			// status is the server's countPhone value. For example, 0 means the number is free and
			// the user moves on; 1 or any other value means it is taken and the hint dialog opens.
			switch (status) {
			case 0://成功
				turnToVerifyPage(moblieNoStr, moblePwStr);
				break;
			default:
				showHintDialog();
				break;
			}
	}
	
	
	
	private void showHintDialog() {
		// The dialog is shown before its views are looked up, so that findViewById on its window
		// finds the inflated layout.
		final MarkerDialog markerDialog=new MarkerDialog(this,R.style.dialog,R.layout.verfy_code_dialog_layout);
		markerDialog.show();
		TextView qundingbtn=(TextView)markerDialog.getWindow().findViewById(R.id.textView2);
		TextView canclebtn=(TextView)markerDialog.getWindow().findViewById(R.id.textView3);
		TextView titile=(TextView)markerDialog.getWindow().findViewById(R.id.textView1_show_title);
		String str = getResources().getString(R.string.rigist_login_dialog_hint_title_2);
		titile.setText(str);
		String backStri = getResources().getString(R.string.rigist_login_dialog_button_2);
		String fogetStr = getResources().getString(R.string.rigist_login_dialog_button_1);
		qundingbtn.setText(fogetStr);
		qundingbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Carries the typed number under "mobileNo" so the recovery screen can prefill it,
				// then closes sign-up.
				Intent intent = new Intent(RegistActivity.this,ForgetActivity.class);
				intent.putExtra("mobileNo", mobileNoEditeText.getText().toString());
				startActivity(intent);
				markerDialog.dismiss();
				finish();
				nextPage();
			}
		});
		canclebtn.setText(backStri);
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				markerDialog.dismiss();
				finish();
				prePage();
			}
		});
	}

	//验证手机号是否已经注册
	private void checkPhoneNoHasUsed(final String phoneNo, final String moblePwStr) {
		CheckPhoneNoAsyncTask phoneNoAsyncTask=new CheckPhoneNoAsyncTask(phoneNo, getApplication());
		phoneNoAsyncTask.setCallback(new CheckPhoneNoAsyncTask.CheckResultCallback() {
			
			@Override
			public void success(String result) {
				// An empty reply and an unparsable reply show the same toast. Every branch,
				// including failed, ends by hiding the loading view that checkMobileNoPassWord
				// showed.
				if(!StringUtil.isEmpty(result)){
					try {
						JSONObject jsonObject=new JSONObject(result);
						int stutas=jsonObject.getInt("countPhone");
						turn2Page(stutas, phoneNo, moblePwStr);
					} catch (JSONException e) {
						e.printStackTrace();
				Toast.makeText(getApplicationContext(), "数据有误", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "数据有误", Toast.LENGTH_SHORT).show();
				}
				tdissmissLoadingView();
			}
			
			@Override
			public void preLoadding() {
			}
			
			@Override
			public void failed(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				tdissmissLoadingView();
			}
		});
		// The empty string argument is what execute receives; the phone number and context are
		// already in the constructor.
		phoneNoAsyncTask.execute("");
	}

	private void checkMobileNoPassWord() {
		//1.检查用户是否都输入了信息
		String moblieNoStr=mobileNoEditeText.getText().toString();
		String moblePwStr=mobilePwEditeText.getText().toString();
		// Checks run in order and stop at the first failure: empty number, empty password, number
		// format, length, then character rules.
		if(StringUtil.isEmpty(moblieNoStr)){
			T.showShort(this, "手机号不能为空");
		}else if (StringUtil.isEmpty(moblePwStr)) {
			T.showShort(this, "密码不能为空");
		}else if (new ValidatorImpl().isPhone(moblieNoStr)) {
			// regex allows only ASCII letters and digits; regex2 matches a digits-only password,
			// which is rejected.
			String regex="^[A-Za-z0-9]+$";
	        String regex2="^[0-9]*$";

			Pattern pattern=Pattern.compile(regex);
			Matcher matcher =pattern.matcher(moblePwStr);
			
			Pattern pattern2=Pattern.compile(regex2);
			Matcher matcher2 =pattern2.matcher(moblePwStr);
			// Needs at least 6 characters. For example, "abc12" (length 5) is rejected, "123456"
			// passes regex but is caught by regex2, and "abc123" goes on to the server check.
			if (moblePwStr.length()>5) {
				if (matcher.matches()) {
					if (matcher2.matches()) {
						Toast.makeText(getApplicationContext(), "密码不能为纯数字", Toast.LENGTH_LONG).show();
					}else {
						//2.去后台校验手机号时候被注册
						tshowLoadingView();
						checkPhoneNoHasUsed(moblieNoStr,moblePwStr);
					}
				}else {
					Toast.makeText(getApplicationContext(), "密码由数字和字母组成", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(getApplicationContext(), "密码长度6-20", Toast.LENGTH_LONG).show();
			}
		
		}else {
			T.showShort(this, "电话号码格式错误!");
		}
		
	}
	
	/**
	 * Binds only the views that onCreate's flow uses; setupView binds the rest.
	 */
	private void setUpView2(){
		showClearkeyBtn=(SwitchButton) findViewById(R.id.other_options);
		mobileNoEditeText=(EditText) findViewById(R.id.phoneNO);
		mobilePwEditeText=(EditText) findViewById(R.id.pwd);
		nextStepBtn=(TextView) findViewById(R.id.ok);
		userProtecolText = (TextView) findViewById(R.id.registertiptv);
		backBtn=findViewById(R.id.back);
	}
	
	private String nickname,birthdaystr,provinceCode,provinceName,cityCode,cityName,sex,areaCode,areaName,previewImage;
	
	/**
	 * 跟上一个页面交替数据
	 */
	private void getDataFromLastPage(){
		nickname = getIntent().getStringExtra("nickName");
		birthdaystr = getIntent().getStringExtra("brithday");
		provinceCode = getIntent().getStringExtra("provinceCode");
		provinceName = getIntent().getStringExtra("provinceName");
		cityCode = getIntent().getStringExtra("cityCode");
		cityName = getIntent().getStringExtra("cityName");
		areaCode = getIntent().getStringExtra("areaCode");
		areaName = getIntent().getStringExtra("areaName");
		sex = getIntent().getStringExtra("sex");
		previewImage = getIntent().getStringExtra("previewImage");
	}
	
	/**
	 * Query parameters are appended by CreateUser after the trailing "?".
	 */
	private String urlcreateuser =  Consts.HOST + "androidapp/register/registerUser?";//注册接口
	/**
	 * Message what value that CreateUser posts to handler with the server reply in obj.
	 */
	private final int CREATE_USER_SUCCESS = 100;//创建用户成功
	private void setupView(){
		//定时
		timer=new Timer();
		// TimerTask runs on the timer's own thread, so each tick is posted here to update the text
		// view on the thread that created this Handler.
		timeHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the seconds left; anything at or below zero restores the
				// clickable send label.
				if(msg.what>0){
					identifycodetv.setText(msg.what+"秒后可重新发送");
					identifycodetv.setClickable(false);
				}else{
					identifycodetv.setText("发送验证码");
					identifycodetv.setClickable(true);
				}
			}
		};
		validatorImpl=new ValidatorImpl();
		eye=(ImageView)findViewById(R.id.eye);
		back=findViewById(R.id.back);
		phoneNO=(EditText)findViewById(R.id.phoneNO);
		pwd=(EditText)findViewById(R.id.pwd);
		identifycode=(EditText)findViewById(R.id.identifycode);
		identifycodetv=(TextView)findViewById(R.id.identifycodetv);
		registertiptv=(TextView)findViewById(R.id.registertiptv);
		ok=(TextView)findViewById(R.id.ok);
		loading=findViewById(R.id.loading);
		
		// Elapsed time since the last send. For example, reopening 20 s after a send gives tc =
		// 20000 < 60000, so the countdown resumes at 40 seconds.
		long tc=System.currentTimeMillis()-timeCount;
		if(tc<SENDTIME){
			registertiptv.setClickable(false);
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// Integer division floors the elapsed seconds. For example, 12.5 s after
					// sending gives 60 - 12 = 48, shown as "48秒后可重新发送".
					int timeLat=(int) (60-(System.currentTimeMillis()-timeCount)/1000);
					timeHandler.sendEmptyMessage(timeLat);
					if(timeCount<=0){
						cancel();
					}
				}
			}, 0, 1000);
		}
		
		eye.setOnClickListener(this);
		back.setOnClickListener(this);
		identifycodetv.setOnClickListener(this);
		registertiptv.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eye:
			// eyeSelected starts false, so the first tap masks the text (129) and the next tap
			// shows it (145).
			eyeSelected = !eyeSelected;
			Log.i(TAG, "pwd.getInputType():"+pwd.getInputType());
			// setInputType moves the cursor, so the position is saved first and restored
			// afterwards.
			int index = pwd.getSelectionStart();
			if(!eyeSelected){
				eye.setImageResource(R.drawable.eye1);
				pwd.setInputType(TYPE_TEXT_VISIBLE_PASSWORD);
			}else{
				eye.setImageResource(R.drawable.eye2);
				pwd.setInputType(TYPE_TEXT_PASSWORD);
			}
			pwd.setSelection(index);
			break;
		case R.id.back:
			this.finish();

			break;
		case R.id.identifycodetv:
			String phoneNOStr=phoneNO.getText().toString();
			if(!validatorImpl.isPhone(phoneNOStr)){
				Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			}else{
				RegistYZAsyncTask asyncTask=new RegistYZAsyncTask(this, phoneNOStr, loading);
				asyncTask.execute();
				// The timestamp is taken when the request starts, not when it finishes, so the 60
				// seconds count from the tap.
				timeCount=System.currentTimeMillis();
				identifycodetv.setClickable(false);
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						int timeLat=(int) (60-(System.currentTimeMillis()-timeCount)/1000);
						timeHandler.sendEmptyMessage(timeLat);
						if(timeCount<=0){
							cancel();
						}
					}
				}, 0, 1000);
			}
			break;
		case R.id.registertiptv:
			showdialog();
			break;
		case R.id.ok:
			  phoneNOStr=phoneNO.getText().toString();
			String pwdStr=pwd.getText().toString();
			
			// No code is read from identifycode; null is what goes to CreateUser.
			String yzStr = null;
			
			if(!validatorImpl.isPhone(phoneNOStr)){
				Toast.makeText(this, "电话号码格式错误", Toast.LENGTH_SHORT).show();
			}else if(pwdStr.length()<6){
				Toast.makeText(this, "密码长度不够", Toast.LENGTH_SHORT).show();
			}else if(pwdStr.length()>14){
				Toast.makeText(this, "密码长度太长", Toast.LENGTH_SHORT).show();
			}else {
				CreateUser createUser = new CreateUser(handler,CREATE_USER_SUCCESS);
				createUser.startCreateUser(urlcreateuser, phoneNOStr,pwdStr,yzStr,nickname,birthdaystr,provinceCode,
						provinceName,cityCode,cityName,areaCode,areaName,sex,previewImage,"0","","");
				// The password is written to the log as "***"; every other field is logged as
				// sent.
				Log.i("create_user_info", urlcreateuser + ":"+ phoneNOStr + ":"+ "***" + ":"
						+ yzStr + ":" + nickname + ":"
						+ birthdaystr + ":" + provinceCode + ":"
						+ provinceName + ":" + cityCode + ":"
						+ cityName + ":" + areaCode + ":" + areaName + ":"
						+ sex + ":" + previewImage);
			}
			
			break;

		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CREATE_USER_SUCCESS:
				String createuseresult = (String) msg.obj;
				Log.i("createuser_result", "" + createuseresult);
				Gson gson = new Gson();
				// The reply is parsed as RegisterResult; isSuccess 1 means created, 0 means failed
				// and 2 means a wrong verification code.
				RegisterResult useresult = gson.fromJson(createuseresult, RegisterResult.class);
				int issuccess = useresult.getIsSuccess();
				
				if (issuccess==1) {
					BaseUser baseUser = new BaseUser();
					String userid;
					try {
						// The server's user id is decrypted with UserKeyUtils and re-encrypted
						// with UserAppUtils before being stored in the shared PageState. If either
						// step throws, nothing is stored and the screen stays open.
						userid = UserAppUtils.encryptUserID(UserKeyUtils.decryptUserID(useresult.getUserid()));
						baseUser.setUserId(userid);
						baseUser.setUserName(useresult.getNickName());
						
						PageState.getInstance().setUserInfo(baseUser);
						Toast.makeText(getApplicationContext(), "注册成功", 1000).show();
						Intent intent = new Intent(getApplicationContext(),Host_HomeActivity.class);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				if (issuccess == 0) {
					
					Toast.makeText(getApplicationContext(), "注册失败", 1000).show();
				}
				if (issuccess == 2) {
					
					Toast.makeText(getApplicationContext(), "验证码输入有误，请重新输入", 1000).show();
				}

				break;

			}
		};
	};
	/**
	 * Shows the same agreement dialog as the agreement link in addOnChangeLisener, for the view
	 * set up in setupView.
	 */
	@SuppressLint("InlinedApi") 
	protected void showdialog(){

		MaterialDialog dialog = new MaterialDialog.Builder(RegistActivity.this)
		.title("用户协议")
		.content(R.string.clause)
		.positiveText(R.string.sure)
		.build();
		dialog.show();
		
		
	}
	
	
	
}
