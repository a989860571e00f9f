/*
 * Confirms a phone verification code for one of three flows picked by an int intent extra:
 * registration, password reset or the FROM_WOCHAT_LOGIN binding. On creation it reads the phone
 * number, password value and flow type from the intent and registers an SMS receiver. It then
 * starts a 60-second resend countdown and requests a code whose request type depends on the flow.
 * The next button branches on the same flow: registration checks the code and opens
 * RegistInfoActivity, reset submits the password with the code and returns to LoginActivity, and
 * the binding flow either goes home or offers a rebind dialog. Moving forward also closes the
 * activity that launched the flow, through finishPrePage.
 */
package com.quaritra.vote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.MarkerDialog;
import com.quaritra.vote.asyncTasks.CheckBindRelationShipAsyaTask;
import com.quaritra.vote.asyncTasks.CheckYzmAsyncTask;
import com.quaritra.vote.asyncTasks.ReBindWoChatAsynctask;
import com.quaritra.vote.asyncTasks.regist.ForgetYZAsyncTask;
import com.quaritra.vote.asyncTasks.regist.ResetPwdAsyncTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VerificationCodeFromType;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.usu.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerfifyCodeActivity extends BaseActivity {

	private EditText yzCodeEditeText;
	private TextView showPhoneNo, nextBtn, showUserProperty ;
	private TextView showSecondText ;
	private SmsReciver myReceiver ;
	private String moblePhoneNo;
	private ImageView backBtn ;
	private View loading ;
	private String resetPwREsult ;
	private int fromType ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_2_yzm);
		// setUpView has to run before sendYZCode, because it fills moblePhoneNo and fromType, and
		// the code request reads both.
		setUpView();
		nextBtnOnClick();
		startCountDownTime();
		
		sendYZCode() ;
	}
     
	/**
	 * Runs ReBindWoChatAsynctask for the phone number. On success it stores the encrypted user id
	 * when one is returned, then leaves for the home screen the same way bindAountWithWoChat does.
	 * On failure it only shows the message, so the user stays on this screen.
	 */
	private void reBindWeChatAcount(String phone)
	{
		ReBindWoChatAsynctask bindWoChatAsynctask = new ReBindWoChatAsynctask(getApplicationContext(),phone) ;
		bindWoChatAsynctask.setCallBack(new ReBindWoChatAsynctask.ReBindCallback() {
			
			@Override
			public void getDataSuccess(String quaritraUserID) {
				Intent intent = new Intent(getApplicationContext(),Host_HomeActivity.class) ;
				if(!StringUtil.isEmpty(quaritraUserID))
				{
					try {
						String userid = UserAppUtils.encryptUserID(quaritraUserID);
						PageState.getInstance().getUserInfo().setUserId(userid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				startActivity(intent) ;
				finishPrePage() ;
				finish() ;
				nextPage() ;
			}
			
			@Override
			public void getDataPreExecute() {
				
			}
			
			@Override
			public void getDataFailed(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
		bindWoChatAsynctask.execute(new String[]{""});
	}
	
	/**
	 * Opened when the binding check returns code 1. The layout's textView2 button ("不了") goes home
	 * without rebinding. The textView3 button ("重新绑定") starts reBindWeChatAcount with the current
	 * phone number. Both buttons dismiss the dialog.
	 */
	private void showMessageDialog(String nickname)
	{
		final MarkerDialog markerDialog= new MarkerDialog(VerfifyCodeActivity.this, R.style.dialog, R.layout.verfy_code_dialog_layout);
		markerDialog.show();
	    TextView qundingbtn=(TextView) markerDialog.getWindow().findViewById(R.id.textView2);
	    TextView canclebtn=(TextView) markerDialog.getWindow().findViewById(R.id.textView3);
	    TextView titile = (TextView) markerDialog.getWindow().findViewById(R.id.textView1_show_title) ;
	    if(StringUtil.isEmpty(nickname))
	    {
	    	nickname = "此用户";
	    }
	    // The format string takes the nickname twice. An empty nickname is first replaced by the
	    // fallback "此用户".
	    String str = getResources().getString(R.string.rigist_login_dialog_hint_title, nickname,nickname);
	    titile.setText(str);
	    qundingbtn.setText("不了");
	    qundingbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),Host_HomeActivity.class) ;
				startActivity(intent) ;
				finishPrePage() ;
				finish() ;
				nextPage() ;
				markerDialog.dismiss();
			}
		});
	    canclebtn.setText("重新绑定") ;
	    canclebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				reBindWeChatAcount(moblePhoneNo) ;
				markerDialog.dismiss();
			}
		});
	}
	
	/**
	 * Called for binding code 0. If quaritraUserID is non-empty, it is encrypted and stored in the
	 * shared PageState user info. Then the home activity starts and both this screen and its
	 * launcher close.
	 */
	private void bindAountWithWoChat(String quaritraUserID)
	{
		Intent intent = new Intent(getApplicationContext(),Host_HomeActivity.class) ;
		if(!StringUtil.isEmpty(quaritraUserID))
		{
			try {
				String userid = UserAppUtils.encryptUserID(quaritraUserID);
				PageState.getInstance().getUserInfo().setUserId(userid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		startActivity(intent) ;
		finishPrePage();
		finish() ;
		nextPage() ;
	}
	private void checkBindedRaltionShip(String mobilephoneno,String yzm) 
	{
		// The union id comes from the WeiXin user info kept in PageState, so it must already be
		// set before this flow runs.
		String unionID = PageState.getInstance().getWeiXinUserInfo().getUnionid() ;
		CheckBindRelationShipAsyaTask task = new CheckBindRelationShipAsyaTask(getApplicationContext(),unionID,mobilephoneno,yzm);
		task.setCheckResultCallBack(new CheckBindRelationShipAsyaTask.CheckResultCallBack() {
			
			@Override
			public void message(int code, String nickeName, String unionid,String userID,String quaritraUserID,int vali) {
				// vali must be 1 for the check to count. Within it, code 0 binds and code 1 asks
				// about rebinding. Any other code does nothing at all.
				if(vali == 1)
				{
				  switch (code) {
				      case 0: 
				    	      bindAountWithWoChat(quaritraUserID) ;
				    	  break;
				      case 1:
				          showMessageDialog(nickeName) ;
					  break;
				}
			}else
			{
				Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_SHORT).show();
			}
          }
			
			@Override
			public void fail(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
		task.execute(new String[]{""}) ;
	}
	
	/**
	 * Closes the launching screen through its static finish method. fromType defaults to -1 when
	 * the extra is missing, and then no screen is closed.
	 */
	private void finishPrePage()
	{
		if(fromType == VerificationCodeFromType.FROM_RIGIEST)
		{
			RegistActivity.tFnish() ;
		}
		if(fromType == VerificationCodeFromType.FROM_RESET_PASSWORD)
		{
			ForgetActivity.tFinish() ;
		}
		if(fromType == VerificationCodeFromType.FROM_WOCHAT_LOGIN)
		{
			WoChatAcountSetActivity.tFinshAct(); ;
		}
	}
	
	
	
	
	/**
	 * Wires all three buttons. The code is read from the field at click time, and an empty field
	 * stops before any flow runs.
	 */
	private void nextBtnOnClick()
	{
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtil.isEmpty(yzCodeEditeText.getText().toString()))
				{
					if(fromType == VerificationCodeFromType.FROM_WOCHAT_LOGIN)
					{
						checkBindedRaltionShip(moblePhoneNo, yzCodeEditeText.getText().toString()) ;
					}
					
					if(fromType == VerificationCodeFromType.FROM_RIGIEST)
					{
						CheckYzmAsyncTask task = new CheckYzmAsyncTask(getApplicationContext(),moblePhoneNo, yzCodeEditeText.getText().toString()) ;
						task.setYzmCallBack(new CheckYzmAsyncTask.YzmCallBack() {
							
							@Override
							public void success() {
								// The phone number, password value and checked code are passed on,
								// so RegistInfoActivity can finish registration without asking
								// again.
								Intent intent = new Intent(VerfifyCodeActivity.this,RegistInfoActivity.class);
								intent.putExtra("PhoneNo", moblePhoneNo) ;
								intent.putExtra("PwREsult", resetPwREsult) ;
								intent.putExtra("VerifiCode", yzCodeEditeText.getText().toString()) ;
								startActivity(intent);
								finish() ;
								finishPrePage() ;
							}
							
							@Override
							public void fail(String msg) {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
						});
						task.execute(new String[]{""}) ;
					}
					
					if(fromType == VerificationCodeFromType.FROM_RESET_PASSWORD)
					{
						// Every branch of the callback below dismisses the loading view, so it
						// cannot stay on screen after a reply.
						tshowLoadingView();
						ResetPwdAsyncTask.ResetPwdCallback callback = new ResetPwdAsyncTask.ResetPwdCallback() {
							
							@Override
							public void ResetPwdSuccess() {
								Intent intent = new Intent(VerfifyCodeActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
								T.showShort(VerfifyCodeActivity.this, "成功重置密码，请登录");
								tdissmissLoadingView() ;
								finishPrePage() ;
							}
							
							@Override
							public void ResetPwdFailed(String msg) {
								tdissmissLoadingView() ;
								T.showShort(VerfifyCodeActivity.this, "重设密码失败:"+msg);
							}
							
							@Override
							public void yzmError() {
								tdissmissLoadingView() ;
								T.showShort(VerfifyCodeActivity.this, "验证码有误");
							}
						};
						// The fourth argument is passed as null. The callback is given to the
						// constructor here, whereas the other tasks take theirs through a setter.
						ResetPwdAsyncTask asyncTask = new ResetPwdAsyncTask(VerfifyCodeActivity.this,moblePhoneNo, resetPwREsult, yzCodeEditeText.getText().toString(), null,callback);
						asyncTask.execute();
					}
					
				}else
				{
					Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show() ;
				}
			}
		});
		
		showSecondText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// startCountDownTime makes this view unclickable until the timer ends, so repeated
				// taps cannot start overlapping timers or requests.
				startCountDownTime();
				sendYZCode() ;
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VerfifyCodeActivity.this.finish();
				prePage() ;
			}
		});
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		finish() ;
		prePage() ;
	}
	/**
	 * Listens for incoming SMS at the highest filter priority. It is registered once from
	 * setUpView and unregistered in onDestroy.
	 */
	private void rigisteBroadCast()
	{
		IntentFilter filter = new IntentFilter() ;
		filter.addAction("android.provider.Telephony.SMS_RECEIVED") ;
		filter.setPriority(Integer.MAX_VALUE) ;
		myReceiver = new SmsReciver() ;
		registerReceiver(myReceiver, filter) ;
	}
	private void setUpView()
	{
		
		//设置验证码输入框
		showSecondText  = (TextView)findViewById(R.id.textView3) ;
		yzCodeEditeText = (EditText)findViewById(R.id.editText1) ;
		//显示电话号码
		showPhoneNo = (TextView)findViewById(R.id.textView2) ;
		nextBtn        = (TextView)findViewById(R.id.ok) ;
		showUserProperty = (TextView) findViewById(R.id.registertiptv) ;
		backBtn          = (ImageView)findViewById(R.id.back) ;
		
		setUpMoblePhoneNoStyle() ;
		
		rigisteBroadCast() ;
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver) ;
	}
	/**
	 * Maps the flow to the request type: registration 2, reset 1, binding 3, anything else 0.
	 * Whatever code comes back, the callback shows the server message and dismisses the loading
	 * view.
	 */
	private void sendYZCode()
	{
		tshowLoadingView() ;
		int type  = 0 ;
		if(fromType == VerificationCodeFromType.FROM_RIGIEST)
		{
			type = 2 ;
		}
		if(fromType == VerificationCodeFromType.FROM_RESET_PASSWORD)
		{
			type = 1 ;
		}
		if(fromType == VerificationCodeFromType.FROM_WOCHAT_LOGIN)
		{
			type = 3 ;
		}
		ForgetYZAsyncTask asyncTask = new ForgetYZAsyncTask(this,moblePhoneNo,null,type);
		asyncTask.setCallBack(new ForgetYZAsyncTask.YZMCallBack() {
			
			@Override
			public void message(String message, int code) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show() ;
				tdissmissLoadingView() ;
			}
		});
		asyncTask.execute(new String[]{""}) ;
	}
	
	private void setUpMoblePhoneNoStyle() {
		moblePhoneNo = getIntent().getStringExtra("phoneNO") ;
		resetPwREsult = getIntent().getStringExtra("phonePw") ;
		// The intent keys are "phoneNO", "phonePw" and the flow-type constant.
		fromType      = getIntent().getIntExtra(VerificationCodeFromType.FROM_TYPE, -1) ;
		if(!StringUtil.isEmpty(moblePhoneNo))
		{
			// The number is shown in groups. For example, "13812345678" becomes "138-12345678"
			// after the first insert, and then "138-1234-5678", because index 8 counts the dash
			// already added.
			StringBuffer stringBuffer = new StringBuffer(moblePhoneNo) ;
			stringBuffer.insert(3, "-") ;
			stringBuffer.insert(8, "-") ;
			showPhoneNo.setText(stringBuffer);
		}
		
	}
	
	private void startCountDownTime()
	{
		showSecondText.setFocusable(false) ;
		showSecondText.setClickable(false) ;
		showSecondText.setBackgroundResource(R.drawable.rigster_login_userinfo_yzm) ;
		// Counts down for 60000 ms with a tick every 1000 ms, then re-enables the resend view with
		// a new background and text.
		CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onFinish() {
				showSecondText.setBackgroundResource(R.drawable.rigster_login_userinfo_yzm_2) ;
				showSecondText.setText(R.string.rigist_login_yzm_hint_str_2) ;
				showSecondText.setFocusable(true) ;
				showSecondText.setClickable(true) ;
			}

			@Override
			public void onTick(long millisUntilFinished) {
				StringBuffer buffer = new StringBuffer() ;
				// Integer division drops the fraction, so 45300 ms left shows as "45s".
				showSecondText.setText(buffer.append((millisUntilFinished/1000)).append("s")) ;
			}
		};
		countDownTimer.start() ;
	}
	
	// Returns the first non-empty run of digits in the text, or "" if there is none
	private String getNumoFString(String str)
	{
		// "\\d*" also matches the empty string at each non-digit position. For "code 4821." find()
		// first returns five empty matches, which the loop skips, and then returns "4821".
		String regex = "\\d*" ;
		Pattern p  = Pattern.compile(regex) ;
		if(!StringUtil.isEmpty(str))
		{
			Matcher m  = p.matcher(str) ;
			while (m.find()) {
				if(!"".equals(m.group()))
				{
				   return m.group() ;
				}
			}
			return "" ;
		}
		return "" ;
	}
	
	/**
	 * Fills the code field from incoming SMS. Each PDU in the "pdus" extra is parsed, and only
	 * messages from the fixed sender address are used. A body with no digits clears the field
	 * instead of leaving an old code.
	 */
	public class SmsReciver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras() ;
			if(bundle != null)
			{
				Object []smsObj = (Object[]) bundle.get("pdus") ;
				for(Object object :smsObj)
				{
					SmsMessage msg = SmsMessage.createFromPdu((byte[])object) ;
					System.out.println("number:"+msg.getOriginatingAddress()+
							"  time:"+msg.getTimestampMillis());
					if(msg.getOriginatingAddress().equals("10655020030829100001"))
					{
						String code =getNumoFString(msg.getDisplayMessageBody())  ;
						if(!StringUtil.isEmpty(code))
						{
							yzCodeEditeText.setText(code) ;
						}else
						{
							yzCodeEditeText.setText("") ;
						}
					}
				}
			}
		}
		
	}

}
