/*
 * Asks a friend to make one question public by posting userID, questionID and friendID, and
 * reports the result through a DoPublicCallBack. onPreExecute calls perExetute, so the callback
 * must be set before execute. When offline, doInBackground returns "" without posting.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class DoPublicAsyncTask extends AsyncTask<String, String, String> {

	private String url="/androidapp/voteSet/addQiuGongKai";
	private String questionId;
	private String friendID;
	private Context context;
	private DoPublicCallBack CallBack;

	
	public DoPublicAsyncTask(Context context, String questionId,String friendID) {
		this.questionId = questionId;
		this.context=context;
		this.friendID=friendID;
	}
	
	public interface DoPublicCallBack{
		public void perExetute();
		public void success(String result);
		public void fail();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CallBack.perExetute();
	}

	public DoPublicCallBack getCallBack() {
		return CallBack;
	}

	public void setCallBack(DoPublicCallBack callBack) {
		CallBack = callBack;
	}

	@Override
	protected String doInBackground(String... params) {
		String result="";
		if (NetUtils.isConnected(this.context)) {
			result = doAnoOrPub();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Any non-empty reply counts as success and is passed on raw, without checking the
		// server's result code. No network, an IOException and an empty reply all end in fail().
		if (!StringUtil.isEmpty(result)) {
			CallBack.success(result);
		} else {
			CallBack.fail();
		}
	}

	private String doAnoOrPub() {
		String result="";
		try {
			String userID =PageState.getInstance().getUserInfo().getUserId();
		    result=CustomerHttpClient.post(Consts.HOST+url, 
		    		new BasicNameValuePair("userID",userID),
		    		new BasicNameValuePair("questionID",questionId),
		    		new BasicNameValuePair("friendID",friendID)
		    		);
			Log.i("infodoAnoOrPub",""+result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
