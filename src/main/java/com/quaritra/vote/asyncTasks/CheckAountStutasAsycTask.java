/*
 * Sends registration details (phone number, nickname, birth date, password, type and sex) to the
 * server's phone check and reports the reply. doInBackground records in exceptionNO whether the
 * network was available and whether the post succeeded. onPostExecute either parses the reply and
 * calls the callback's success, or shows a long Toast for the failure instead of calling failed.
 * The callback is optional in onPreExecute but must be set whenever a reply parses.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAountStutasAsycTask extends AsyncTask<String, String, String> {
	private Context context;
	private ResultCallback callback;
	/**
	 * 服务器端返回的JSONString数据
	 */
	private String jsonString;
	
	private int exceptionNO;
	
	private static final String TAG = "MyQuestionAsyncTask";
	private String phoneNumber,nickName,password,type,bridate,sex;
	public CheckAountStutasAsycTask(Context context, String phoneNumber,String nickName,String password, String type,String bridate,String sex) {
		super();
		this.context = context;
		this.phoneNumber=phoneNumber;
		this.nickName=nickName;
		this.password=password;
		this.type=type;
		this.bridate=bridate;
		this.sex=sex;
	}
	public ResultCallback getCallback() {
		return callback;
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.preLoadding();
		}
	}
	@Override
	protected String doInBackground(String... params) {
		if(!ConnectionUtil.isNetworkConnected(context)){
			exceptionNO=3;//网络不可用
			return null;
		}else{
			try {
		        jsonString= CustomerHttpClient.post(Consts.HOST+"androidapp/register/checkPhone", 
		        		new BasicNameValuePair("phoneNumber", phoneNumber),
		        		new BasicNameValuePair("nickName", nickName),
		        		new BasicNameValuePair("bridate", bridate),
		        		new BasicNameValuePair("password", password),
		        		new BasicNameValuePair("type", type),
		        		new BasicNameValuePair("sex", sex)
		        		);
		        // Set only after the post returns, so 0 means a response was received and
		        // onPostExecute will parse it.
		        exceptionNO=0;
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO=4;
			}
		}
		return jsonString;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		switch (exceptionNO) {
		case 0://返回结果
			JSONObject object = null;
			int count;
			try {
				object = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				// An unparsable reply ends here silently, with no callback call and no Toast.
				break;
			}
			// The two keys are read independently, so a reply holding both calls success twice:
			// first with TYPE_RIGISTER and count, then with TYPE_LOGIN and checkLogin. A missing
			// key only skips its own call; for example, a reply holding only checkLogin 1 yields a
			// single success(TYPE_LOGIN, 1).
			try {
				count = object.getInt("count");
				callback.success(ResultCallback.TYPE_RIGISTER, count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				int isFirstLogin = object.getInt("checkLogin");
				callback.success(ResultCallback.TYPE_LOGIN, isFirstLogin);

			} catch (JSONException e) {
				e.printStackTrace();
			}  
			break;
		case 3:
			Toast.makeText(context, "\u7f51\u7edc\u4e0d\u53ef\u7528", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(context, "\u8fde\u63a5\u8d85\u65f6\u8bf7\u91cd\u8bd5", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(context, "\u6570\u636e\u51fa\u9519", Toast.LENGTH_LONG).show();
			break;

		}

	}

	public interface ResultCallback {
		public static final int TYPE_RIGISTER = 1;
		public static final int TYPE_LOGIN = 2;

		/**
		 * 即将开始访问网络
		 */

		public void preLoadding();

		/**
		 * 成功
		 * 
		 * @param type
		 *            （TYPE_RIGISTER 或 TYPE_LOGIN）
		 * @param value
		 *            （注册返回的count, 登录返回的checkLogin）
		 */
		public void success(int type, int value);

		/**
		 * 失败
		 */
		public void failed(String msg);
		
	}

}
