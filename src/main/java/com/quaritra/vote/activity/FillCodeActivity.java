/*
 * Collects the six-character SMS verification code for the phone number passed in the intent. On
 * confirm, a SendCodeThread posts user id, phone number and code to the verification endpoint
 * through CustomerHttpClient, off the main thread. The reply string goes through the handler back
 * to the main thread. There, isSuccess 0 shows a failure toast and closes the screen, and 1 opens
 * AdressListOnLoadActivity and closes it. A network exception shows an error toast and keeps the
 * screen open.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FillCodeActivity extends BaseActivity {
	private View cancleBtn;
	private EditText codeeditetext;
	private TextView confirmbtn;
	private TextView hint;
	private String no;
	private TextView cellphonenumber;
	private String url = Consts.HOST
			+ "/androidapp/user-info/verificationMessage?";
	private final int SEND_OK = 100;
	/**
	 * Created during activity construction on the main thread, so it is bound to the main looper
	 * and handleMessage runs there even when the worker thread sends the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// A reply that is not a JSON object, or that lacks isSuccess, raises
				// JSONException; the exception is only printed and the screen stays open.
				JSONObject object = new JSONObject((String) msg.obj);
				int isSuccess = object.getInt("isSuccess");
				if (isSuccess == 0) {
					Toast.makeText(getApplicationContext(), "验证失败", 1000).show();
					finish();
				}
				// isSuccess values other than 0 and 1 do nothing.
				if (isSuccess == 1) {
					Toast.makeText(getApplicationContext(), "验证成功", 1000).show();
					Intent intent = new Intent(getApplicationContext(),
							AdressListOnLoadActivity.class);
					
					FillCodeActivity.this.startActivity(intent);
					FillCodeActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fill_code_layout);
		setUpView();
		addOnClickLisenner();
		
	}

	private void addOnClickLisenner() {
		confirmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String code = codeeditetext.getText().toString();
				// Only the length is checked, not the characters; e.g. "12345" shows the "wrong
				// code" toast and sends nothing.
				if (code.length() != 6) {
					Toast.makeText(getApplicationContext(), "验证码有误", 1000).show();
				} else {
					// Each accepted tap starts its own thread, so repeated taps send repeated
					// requests; the work runs off the main thread because Android does not allow
					// network calls on it.
					SendCodeThread sendCodeThread = new SendCodeThread(url,
							PageState.getInstance().getUserInfo().getUserId(),
							no, code);
					sendCodeThread.start();
				}
			}
		});
		hint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	private void setUpView() {
		cancleBtn = findViewById(R.id.cancle_btn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		codeeditetext = (EditText) findViewById(R.id.editText_code);
		confirmbtn = (TextView) findViewById(R.id.confirm_btn);
		cellphonenumber = (TextView) findViewById(R.id.cellphonenumber);
		hint = (TextView) findViewById(R.id.not_get_hint);
		// Reads the extras only after cellphonenumber is found, because the phone number is
		// written into that view.
		acceptAdtaFromLastPage();
	}

	private void acceptAdtaFromLastPage() {
		no = getIntent().getStringExtra("cellphone_no");
		// A missing "cellphone_no" extra is concatenated as the text "null".
		cellphonenumber.setText("我们已经发送短信验证码到：" + no);
	}

	/**
	 * Holds copies of the request values and calls the outer activity's sendCode from its own
	 * thread.
	 */
	class SendCodeThread extends Thread {
		private String url;
		private String userID;
		private String phoneNumber;
		private String validate;

		public SendCodeThread(String url, String userID, String phoneNumber,
				String validate) {
			super();
			this.url = url;
			this.userID = userID;
			this.phoneNumber = phoneNumber;
			this.validate = validate;
		}

		@Override
		public void run() {
			super.run();
			sendCode(url, userID, phoneNumber, validate);
		}
	}

	private void sendCode(String url, String userID, String phoneNumber,
			String validate) {
		try {
			String result = CustomerHttpClient.post(url, new BasicNameValuePair(
					"userID", userID), new BasicNameValuePair("phoneNumber",
					phoneNumber), new BasicNameValuePair("validate", validate));
			Log.i("inforesult", "" + result);
			Message msg = Message.obtain();
			msg.obj = result;
			msg.what = SEND_OK;
			handler.sendMessage(msg);
			// Returning here means the failure toast below is reached only after an exception.
			return;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// No reply: the network or the server failed, so tell the user and keep the screen.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A Toast has to be shown from a looper thread, so this worker-thread path posts
				// it through the main-thread handler.
				Toast.makeText(getApplicationContext(), R.string.e_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	
}
