/*
 * Fetches, off the UI thread, the list of people who gave the same answer as a given answerer to a
 * question, and hands it to a SameViewResultCallBack. onPreExecute calls proExecute.
 * doInBackground checks connectivity and posts the current user ID with questionId and
 * answerUserID. onPostExecute turns the JSON body into a SameViewPeopleList with Gson. failMsg
 * carries the failure reason from the background thread to onPostExecute. setResultCallBack must
 * be called before execute, because every callback call uses resultCallBack directly.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.SameViewPeopleList;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 联网请求与答题者答案相同的人员列表
 */
public class AnswerDetailSameViewAsyncTask extends AsyncTask<String, String, String> {
	
	private SameViewResultCallBack resultCallBack;
	private final String DATA_ERROR = "\u6570\u636e\u4e3a\u7a7a";
	private final String NET_ERROR = "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528";
	private String questionId, answerUserID;
	/**
	 * Stays DATA_ERROR unless doInBackground finds no network, so an empty body or a failed
	 * request while connected is reported as DATA_ERROR.
	 */
	private String failMsg = DATA_ERROR;
	private  final String URL = "androidapp/vote-detail/getSameAnswerPerson";

	// 接口的回调类
	public interface SameViewResultCallBack {
		public final static int ARGUMENTS_NULL = -1;// 参数没有被传
		public final static int SUCCESS = 1;// 获取数据成功
		public final static int FAIL = 0; // 失败

		public void success(SameViewPeopleList sameViewPeopleList);

		public void fail(String msg);

		public void proExecute();

	}
	public AnswerDetailSameViewAsyncTask(Context context,String questionId, String answerUserID) {
		super();
		this.context = context;
		this.questionId = questionId;
		this.answerUserID = answerUserID;
	}

	public SameViewResultCallBack getResultCallBack() {
		return resultCallBack;
	}

	public void setResultCallBack(SameViewResultCallBack resultCallBack) {
		this.resultCallBack = resultCallBack;
	}

	private Context context;
	
	
	/**
	 * 相同观点人列表
	 * @return
	 */
	private String getSameViewFriendsList(){
		String result = "";
		try {
	    	String userID = PageState.getInstance().getUserInfo().getUserId();
			result = CustomerHttpClient.post(Consts.HOST+URL, 
					new BasicNameValuePair("userID", userID), 
					new BasicNameValuePair("questionID", questionId), 
					new BasicNameValuePair("answerUserID", answerUserID));
			Log.i("getSameViewFriendsList", ""+result);
		} catch (IOException e) {
			e.printStackTrace();
			// An empty string, not null, marks failure, so the emptiness check in onPostExecute
			// sends it to fail(failMsg).
			result = "";
		}
	
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!StringUtil.isEmpty(result)) {
			Gson gson = new Gson();
			SameViewPeopleList sameViewPeopleList;
			try {
				sameViewPeopleList = gson.fromJson(result, SameViewPeopleList.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Malformed JSON always reports DATA_ERROR, whatever failMsg holds, and returns
				// before success can be called.
				resultCallBack.fail(DATA_ERROR);
				return;
			}
			resultCallBack.success(sameViewPeopleList);
		} else {
			resultCallBack.fail(failMsg);
		}

	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		resultCallBack.proExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		 String result="";
		 if (NetUtils.isConnected(context)) {
			result = getSameViewFriendsList();
		 } else {
			// This is the only place failMsg changes; the request is skipped, and the empty result
			// makes onPostExecute report NET_ERROR.
			failMsg = NET_ERROR;
		}
		 
		 return result;
	}
}
