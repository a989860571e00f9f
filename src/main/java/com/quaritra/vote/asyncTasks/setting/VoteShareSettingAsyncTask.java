/*
 * Sets a vote question's share status on the server for the logged-in user and reports the outcome
 * to a VoteShareSettingCallback. If no callback is supplied, a default one shows toasts.
 * doInBackground stores the raw reply in the result field and returns its integer code, or null
 * when there is no network. onPostExecute treats null like -1 and uses exceptionNO to choose the
 * failure text.
 */
package com.quaritra.vote.asyncTasks.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class VoteShareSettingAsyncTask extends AsyncTask<String, String, Integer>{

	private Context context;
	private String questionId;
	private String userID;
	private String shareStatus;
	private int exceptionNO;
	/**
	 * The raw reply is kept as a field so that an unexpected code can be shown alongside it in the
	 * failure message.
	 */
	private String result;
	private VoteShareSettingCallback callback;
	
	
	public VoteShareSettingAsyncTask(Context context, String questionId,
			String userID, String shareStatus, VoteShareSettingCallback callback) {
		super();
		this.context = context;
		this.questionId = questionId;
		this.userID = PageState.getInstance().getUserInfo().getUserId();
		this.shareStatus = shareStatus;
		setCallback(callback);
	}

	public void setCallback(VoteShareSettingCallback callback) {
		// A null callback is replaced with one that shows toasts, so onPostExecute can call
		// callback without checking it for null.
		if(callback == null){
			this.callback = new VoteShareSettingCallback() {
				
				@Override
				public void VoteShareSettingSuccess() {
					Toast.makeText(context,"修改成功", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void VoteShareSettingFailed(String errorInfo) {
					Toast.makeText(context,errorInfo, Toast.LENGTH_LONG).show();
				}
			};
		}
		else{
			this.callback = callback;
		}
		
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		}
		
		try {
			result = CustomerHttpClient.post(Consts.HOST+"/androidapp/voteSet/setVoteShareStatus",
					new BasicNameValuePair("userID", userID), 
					new BasicNameValuePair("questionID",
							String.valueOf(questionId)), 
					new BasicNameValuePair("shareStatus", shareStatus));
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
		} catch(RuntimeException e1){
			e1.printStackTrace();
			exceptionNO = 2;
		}			

		// -1 is the fallback given to JSONUtil.getInt, and it shares a branch with 0, where
		// exceptionNO picks the message.
		return JSONUtil.getInt(result, "result", -1);
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		super.onPostExecute(resultCode);
		
		// a null result means there was no network
		switch(resultCode == null ? -1 : resultCode){
			case 1:
				callback.VoteShareSettingSuccess();
				break;
			case 0:
			case -1:
				// For example, with no network doInBackground returned null, the switch sees -1
				// and exceptionNO is 3, so the network-unavailable text is shown. A code of 0 with
				// exceptionNO 0 gives the server-refused text.
				switch(exceptionNO){
					case 3:
						callback.VoteShareSettingFailed("修改失败:网络不可用");
						break;
					case 4:
						callback.VoteShareSettingFailed("修改失败:链接超时");
						break;
					default:
						callback.VoteShareSettingFailed("修改失败:服务器拒绝");
				}
				break;
			default:
				// Any other code, for example 2, shows the raw reply string appended to the
				// message.
				callback.VoteShareSettingFailed("修改失败:服务器返回参数异常:" + result);
		}
	}

	public interface VoteShareSettingCallback{
		public void VoteShareSettingSuccess();
		public void VoteShareSettingFailed(String errorInfo);
	}
}
