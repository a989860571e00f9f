/*
 * Asks the server to change the current user's follow status toward another user and reports the
 * outcome through AttendCallback. The constructor throws on an empty or "0" otherUserID.
 * doInBackground posts userID, otherUserID and toStatus, then reads the "result" code and the new
 * "friendStatus" from the JSON reply. exceptionNO carries connection failures to onPostExecute,
 * which checks it before looking at the result code.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class ChangedAttendStatusAsyncTask extends
		AsyncTask<String, String, Integer> {
	
	public static final int CANCLE_ATTENTION=0;
	public static final int ADD_ATTENTION=1; 
	private static final String TAG = "ChangedAttendStatusAsyncTask";
	private AttendCallback callback;
	private Context context;
	/**
	 * 对方的userID
	 */
	private String otherUserID;
	/**
	 * 服务器端关注状态(1或是0)
	 */
	private int changedStatus = -1;
	private int toStatus;
	/**
	 * Stays 0 on success; doInBackground sets 3 when offline and 4 when the post throws.
	 */
	private int exceptionNO;
	/**
	 * 服务器端返回的JSONString数据
	 */
	private String jsonString;
	
	public ChangedAttendStatusAsyncTask(Context context,String otherUserID,int toStatus,AttendCallback callback) throws Exception{
		super();
		this.context = context;
		this.otherUserID = otherUserID;
		this.toStatus = toStatus;
		this.callback = callback;
		if(StringUtil.isEmpty(otherUserID)
				||otherUserID.equals("")
				||otherUserID.equals("0")){
			throw new Exception("otherUserID is Invalid!");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.perloading();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		if(!ConnectionUtil.isNetworkConnected(context)){
			exceptionNO=3;//网络不可用
		}else{
			try {
		    	String userID = PageState.getInstance().getUserInfo().getUserId();
		        jsonString= CustomerHttpClient.post(Consts.HOST+"androidapp/user-friend/updateAttentionStatus", 
		        		new BasicNameValuePair("userID", userID),
		        		new BasicNameValuePair("otherUserID", otherUserID),
		        		new BasicNameValuePair("status", String.valueOf(toStatus))
		        		);
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO=4;
			}
			// Defaults apply when a key is missing: a code of 0 becomes a failure and
			// changedStatus stays -1. After an IOException these reads still happen, but
			// exceptionNO 4 makes onPostExecute return before using them.
			int code= JSONUtil.getInt(jsonString, "result", 0);
			changedStatus=JSONUtil.getInt(jsonString, "friendStatus", -1);
			return code;
		}
		
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		switch (exceptionNO) {
		case 3:
			callback.failed("\u7f51\u7edc\u4e0d\u53ef\u7528");
			return;
		case 4:
			callback.failed("\u8fde\u63a5\u8d85\u65f6\u8bf7\u91cd\u8bd5");
			return;
		case 1:
			callback.failed("\u6570\u636e\u51fa\u9519");
			return;
		}
		// Reached only when exceptionNO is 0, and null is returned only when exceptionNO is 3, so
		// result is never null here. Code 1 passes changedStatus to success, 0 calls failed, and
		// any other code calls neither.
		switch (result) {
		case 0:
			callback.failed("\u4fee\u6539\u5931\u8d25");
			break;
		case 1:
			callback.success(changedStatus);
			break;
		default:
			break;
		}
	}
	public interface AttendCallback{
		/**
		 * 即将开始请求网络
		 */
		public void perloading();
		/**
		 * 返回成功
		 * @param changedStatus 服务器返回的修改后的关注状态(1或是0)
		 */
		public void success(int changedStatus);
		/**
		 * 失败
		 */
		public void failed(String msg);
	}
	
}
