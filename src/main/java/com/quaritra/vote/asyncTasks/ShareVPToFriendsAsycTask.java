/*
 * Asks the server to share one point with friends, posting on a worker thread and reporting
 * through CallBack on the UI thread. It follows the same flow as the vote-sharing task.
 * doInBackground stores either the server code or a failure message, and onPostExecute lets a
 * message override the code before mapping the code to success or an error text. setCallBack must
 * come before execute, because preDone, success and fail are called without a null check.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareVPToFriendsAsycTask extends AsyncTask<String, Integer, Integer> {

	private CallBack callBack;
	private String url = Consts.HOST + "/androidapp/point/sharePointToFriends";

	private final String SERVICE_CALL_BACK_NULL = "返回为空";
	private final String DATA_ERROR = "数据解析出错";
	private final String NET_INVALIDTE = "网络连接不可用";
	private final String NET_TIMEOUT = "网络连接超时";
	private final String READ_FILE_TIME_OUT = "文件读取超时";
	private final String NET_ERROR = "网络连接异常";
	
	private final String SHARE_FIAL = "分享失败";
	private final String PARREMA_NULL = "参数为空";
	private final String FOBIDEN_SHARE = "投票不允许分享";
	
	
	private String CURRENT_EXCEPTION = null;
	private String pointID;
	/**
	 * Sent under the request key "friends", not "questionDisplayUserid".
	 */
	private String questionDisplayUserid;

	public ShareVPToFriendsAsycTask(String pointID , String questionDisplayUserid) {
		super();
		this.questionDisplayUserid = questionDisplayUserid;
		this.pointID = pointID;
	}

	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callBack.preDone();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		if (!StringUtil.isEmpty(CURRENT_EXCEPTION)) {
			callBack.fail(CURRENT_EXCEPTION);
		} else {
			// For example, a response of {"result":-3} yields FOBIDEN_SHARE, while -2 or 2 falls
			// to the default SHARE_FIAL.
			if (result == 1) {
				callBack.success();
			} else if (result == 0) {
				callBack.fail(SHARE_FIAL);
			} else if(result == -1){
				callBack.fail(PARREMA_NULL);
			} else if (result == -3) {
				callBack.fail(FOBIDEN_SHARE);
			}else{
				callBack.fail(SHARE_FIAL);
			}
		}
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Stays 0 when any step throws, but the message set in the catch block wins over it in
		// onPostExecute.
		int resInt = 0;
		try {
			String result = CustomerHttpClient.post(url, new BasicNameValuePair(
					"userID", PageState.getInstance().getUserInfo().getUserId()),
					new BasicNameValuePair("pointID", pointID),
					new BasicNameValuePair("friends", questionDisplayUserid));
			
			JSONObject jsonObj = new JSONObject(result);
			resInt = jsonObj.getInt("result");

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = NET_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = READ_FILE_TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = NET_ERROR;
		} catch (JSONException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = DATA_ERROR;
		}
		return resInt;
	}

	public interface CallBack {
		public void preDone();
		public void success();
		public void fail(String errorMessage);
	}

}
