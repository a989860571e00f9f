/*
 * Takes a phone number, checks its format, and posts it as "phoneNumber" to the
 * register/sendMessage URL on a worker thread. The JSON reply is passed back to the main thread
 * through a Handler and parsed with Gson into SendPhoneNoResult. An isExist of 0 opens
 * FillCodeActivity with the number; any other value leaves the user here with a toast asking for a
 * different number.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.SendPhoneNoResult;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.ValidatorImpl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class VerifyPhoneActivity extends BaseActivity {
private TextView canclebtn;
private EditText  phoneeditetext;
private ImageView deleteimagebtn;
private TextView  nextbtn;
/**
 * The what value that marks a server reply in the Handler.
 */
private final int SEND_OK=500;
/**
 * Set on each tap before the thread starts. The Handler forwards it to FillCodeActivity, so it
 * always holds the number last submitted.
 */
private String no;
private String url=Consts.HOST+"androidapp/register/sendMessage?";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.verify_mobile_phone_layout);
		setUpView();
		addOnClickLisenerAndWatcher();
	}

	private void addOnClickLisenerAndWatcher() {
       canclebtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
       
       phoneeditetext.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Shows the delete icon when an edit starts. In the code shown, only the delete button
			// hides it again.
			if(arg0!=null&&!("").equals(arg0))
			{
				deleteimagebtn.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
	});
       deleteimagebtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			phoneeditetext.setText("");
			deleteimagebtn.setVisibility(View.INVISIBLE);
		}
	});
       nextbtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String phone=phoneeditetext.getText().toString();
			no=phone;
			ValidatorImpl validatorImpl=new ValidatorImpl();
			if (validatorImpl.isPhone(phone)) {
				 // The network call runs off the main thread, and its result comes back only
				 // through the handler.
				 SendPhoneNoThread noThread=new SendPhoneNoThread(url, phone);
				 noThread.start();
			}else
			{
				Toast.makeText(getApplicationContext(), "请输入正确手机号码", 1000).show();
			}
			
		}
	});
	}

	private void setUpView() {
		canclebtn=(TextView)findViewById(R.id.textview_cancle);
		phoneeditetext=(EditText)findViewById(R.id.editText_phone);
		deleteimagebtn=(ImageView)findViewById(R.id.delete_btn);
		nextbtn=(TextView)findViewById(R.id.textview_next);
	}

	/**
	 * Runs on the worker thread. If any of the caught exceptions occurs, no message is posted, so
	 * the screen stays unchanged and shows no error.
	 */
	private void sendPhoneNo(String url,String phoneNumber)
	{
		String jsonString;
		try {
			jsonString = CustomerHttpClient.post(url, new BasicNameValuePair("phoneNumber", phoneNumber));
			Message msg=Message.obtain();
			msg.obj=jsonString;
			msg.what=SEND_OK;
			handler.sendMessage(msg);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	class SendPhoneNoThread extends Thread
	{
		private String url;
		private String no;
		
		public SendPhoneNoThread(String url, String no) {
			super();
			this.url = url;
			this.no = no;
		}

		@Override
		public void run() {
			super.run();
			sendPhoneNo(url, no);
		}
	}
	
	/**
	 * Built during field initialisation with the no-argument constructor, so it is bound to the
	 * thread that creates the activity. handleMessage therefore runs there, where starting
	 * activities and showing toasts takes place.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case SEND_OK:
				String reslut=(String)msg.obj;
				Gson gson=new GsonBuilder().create();
				SendPhoneNoResult sendPhoneNoResult=gson.fromJson(reslut, SendPhoneNoResult.class);
				Log.i("ingo_sendPhoneNoResult", ""+sendPhoneNoResult);
				int isExist=sendPhoneNoResult.getIsExist();
				sendPhoneNoResult.getIsSuccess();
				sendPhoneNoResult.getMsg();
				// isExist 0 means the number is not bound yet. Only then does the flow move on and
				// this screen close.
				if(isExist==0)
				{
					   Intent intent=new Intent(getApplicationContext(),FillCodeActivity.class);
					   intent.putExtra("cellphone_no", no);
		  			   startActivity(intent);
		  			   Toast.makeText(getApplicationContext(),"验证码已经发送到您的手机",1000).show();
		  			   finish();
				}else 
				{
					Toast.makeText(getApplicationContext(), "此号码已经绑定其他趣投票账号，请更换号码", 1000).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
