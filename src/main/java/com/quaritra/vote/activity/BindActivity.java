/*
 * Links a phone-number account to the WeiXinUserInfo held in PageState. A click validates the
 * phone and password, shows the loading view and starts BindWeiXin2WYThread, which posts the form
 * to the loginAndBind endpoint off the main thread. The reply comes back through handler as a
 * BIND_SUCCESS message and is parsed as BindResult. On success it stores a BaseUser in PageState,
 * saves login data through CheckWeiXinLogin and opens Host_HomeActivity. Network failures come
 * back through handler.post instead.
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

import com.google.gson.Gson;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.BindResult;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CheckWeiXinLogin;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.UserKeyUtils;
import com.quaritra.vote.util.ValidatorImpl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class BindActivity extends BaseActivity {
	private View backbtn;
	private EditText phoneNO;
	private EditText pwd;
	private TextView bindbtn;
	private View loading;
	private String phoneNOStr;
	private String pwdStr;
	
	/**
	 * The trailing "?" stays on the URL, but the fields travel in the POST body, not the query
	 * string.
	 */
	private String url = Consts.HOST + "androidapp/weixin/loginAndBind?";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_to_quaritra_layout);
		setUpView();
		addOnClickLisenner();
	}

    /**
     * The only what value the handler's switch acts on; a message with any other value passes
     * through untouched.
     */
    private final int BIND_SUCCESS = 200;
	/**
	 * Created during construction on the main thread, so it is bound to the main looper and may
	 * touch views even though the request runs on the worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIND_SUCCESS:
			    loading.setVisibility(View.INVISIBLE);
			    String str = (String) msg.obj;
			    Log.i("info_bind_result", "" + str);
			    // A null or empty body only hides the loading view: no toast appears and the
			    // screen stays open.
			    if (str!=null && !"".equals(str)) {
			        Gson gson = new Gson();
			        BindResult bindResult = gson.fromJson(str, BindResult.class);
			        int isSuccess = bindResult.getIsSuccess();
			        // isSuccess 1 leads to the home screen, and 0 shows a failure toast and closes
			        // this screen. Any other value leaves the screen open with nothing shown.
			        if (isSuccess == 1) {
			            BaseUser userInfo = new BaseUser();
			            
			                // The sex comes from the earlier registration result in PageState, not
			                // from this reply, so getRegisterWeiXinResult must already be set when
			                // this runs.
			                int sex = PageState.getInstance().getRegisterWeiXinResult().getSex();
			                userInfo.setSex(sex);
			                String userID = null;
			                try {
			                    // The server's user ID is decrypted with UserKeyUtils and
			                    // re-encrypted with UserAppUtils before going into BaseUser. If
			                    // either step throws, the user ID stays unset but the rest of the
			                    // success path still runs.
			                    String decryptedUserId  = UserKeyUtils.decryptUserID(bindResult.getUserID());
			                    Log.i("SuperViewHolder", "userId: " + decryptedUserId);

			                    userID = UserAppUtils.encryptUserID(decryptedUserId);
			                    userInfo.setUserId(userID);
			                } catch (Exception e) {
			                    e.printStackTrace();
			                }
			                userInfo.setUserName(bindResult.getNickname());
			                userInfo.setUserImageUrlString(bindResult.getHeadimage());
			                Toast.makeText(getApplicationContext(), "绑定成功", 1000).show();
			                
			                CheckWeiXinLogin checkWeiXinLogin = new CheckWeiXinLogin();
			                try {
			                    String decryptedUserId  = UserKeyUtils.decryptUserID(bindResult.getUserID());
			                    Log.i("SuperViewHolder", "userId: " + decryptedUserId);

			                    userID = UserAppUtils.encryptUserID(decryptedUserId);
			                    // The login data is saved with a true flag plus this reply's
			                    // nickname and head image and the sex read above. A throw in the
			                    // decrypt or encrypt call before it skips the save.
			                    checkWeiXinLogin.saveUserinfo(getApplicationContext(), true, bindResult.getNickname() , bindResult.getHeadimage() , sex , bindResult.getUserID());
			                } catch (Exception e) {
			                    e.printStackTrace();
			                }		               
			                // This activity is not finished here, so Back from the home screen
			                // returns to it.
			                PageState.getInstance().setUserInfo(userInfo);
			                Intent intent = new Intent(getApplicationContext(), Host_HomeActivity.class);
			                startActivity(intent);
			                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			        }
			        if(isSuccess==0){
			            Toast.makeText(getApplicationContext(), "绑定失败", 1000).show();
			            finish();
			        }
			    }
				break;
			}
		}
	};
	private void addOnClickLisenner() {
		bindbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ValidatorImpl validatorImpl = new ValidatorImpl();
				// Inputs are read into fields on each click. The password must be 6 to 14
				// characters inclusive, and it is checked only after the phone format passes.
				phoneNOStr = phoneNO.getText().toString();
				pwdStr = pwd.getText().toString();
				if(!validatorImpl.isPhone(phoneNOStr)){
					Toast.makeText(getApplicationContext(), "电话号码格式错误", Toast.LENGTH_SHORT).show();
				}else if(pwdStr.length() <6){
					Toast.makeText(getApplicationContext(), "密码长度不够", Toast.LENGTH_SHORT).show();
				}else if(pwdStr.length() >14){
					Toast.makeText(getApplicationContext(), "密码长度太长", Toast.LENGTH_SHORT).show();
				}else{
				    loading.setVisibility(View.VISIBLE);
					Gson g = new Gson();
					// The whole WeiXinUserInfo is sent as one JSON string in the weixinUserInfo
					// field; Gson writes "null" when PageState holds none.
					String jsonstr = g.toJson(PageState.getInstance().getWeiXinUserInfo());
					
					// Each click that passes validation starts its own thread with the values read
					// just now.
					BindWeiXin2WYThread thread = new BindWeiXin2WYThread( url, phoneNOStr, pwdStr, jsonstr);
					thread.start();
				}
			}
		});
	}

	private void setUpView() {
		backbtn = findViewById(R.id.bind_back_btn);
		phoneNO = (EditText) findViewById(R.id.phoneNO_bind);
		pwd = (EditText) findViewById(R.id.pwd_bind);
		bindbtn = (TextView) findViewById(R.id.bind_btn);
		
		loading = findViewById(R.id.loading);
	}
	
	
		/**
		 * Runs on the worker thread and posts the form fields UTF-8 encoded. Only a 200 status
		 * reaches the handler. Other statuses and I/O errors hide the loading view and show a
		 * failure message, leaving the screen open to try again.
		 */
		private void bind2QuariTra(String url, String userName, String password, String weixinuserinfo) {
			 HttpPost httpRequest = new HttpPost(url);
			 List<NameValuePair> params=new ArrayList<NameValuePair>();
			 params.add(new BasicNameValuePair("userName",userName ));
			 params.add(new BasicNameValuePair("password", password));
			 params.add(new BasicNameValuePair("weixinUserInfo", weixinuserinfo));
			 HttpResponse httpResponse;
			 try {
				 httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				 httpResponse = new DefaultHttpClient().execute(httpRequest);
				 if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					 String strResult=EntityUtils.toString(httpResponse.getEntity());
					 Message msg = Message.obtain();
					 msg.obj = strResult;
					 msg.what = BIND_SUCCESS;
					 handler.sendMessage(msg);
					 return;
				 }
			 } catch (ClientProtocolException e) {
				 e.printStackTrace();
			 } catch (UnsupportedEncodingException e) {
				 e .printStackTrace();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
			 handler.post(new Runnable() {
				 @Override
				 public void run() {
					 loading.setVisibility(View.INVISIBLE);
					 Toast.makeText(getApplicationContext(), R.string.e_failed, Toast.LENGTH_SHORT).show();
				 }
			 });
		 }
	
	
	/**
	 * Carries the request values so that bind2QuariTra runs off the main thread.
	 */
	class BindWeiXin2WYThread extends Thread{

		/**
		 * Hold the request values taken at click time, so a later click that reassigns phoneNOStr
		 * or pwdStr does not alter a request already started.
		 */
		private String url;
		private String userName;
		private String password;
		private String weixinuserinfo;
		public BindWeiXin2WYThread(String url , String userName,
				String password, String weixinuserinfo) {
			super();
			this.url = url;
			this.userName = userName;
			this.password = password;
			this.weixinuserinfo = weixinuserinfo;
		}
		@Override
		public void run() {
			super.run();
			// Calls back into the enclosing activity, so the handler and loading view it touches
			// belong to that instance.
			bind2QuariTra(url, userName, password, weixinuserinfo);
		}
		
	}
}
