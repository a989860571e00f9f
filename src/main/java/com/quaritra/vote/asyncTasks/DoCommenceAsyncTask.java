/*
 * Posts a comment on an answer log, with its target user, mentioned people, question and comment
 * type, and reports back through a DoCommenceCallBack. onPreExecute notifies the callback.
 * doInBackground posts only when connected and otherwise sets isNetWorkUnable. onPostExecute then
 * checks, in order, for network failure, a non-empty reply and its code, and finally empty data.
 * The static resultMeanSuccess lets callers turn a JSON reply into a toast and a boolean.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DoCommenceAsyncTask extends AsyncTask<String, String, String> {

	private DoCommenceCallBack commenceCallBack;
	private Context context;
	private String userID;
	private String toUserID;
	private String answerLogID;
	private String comment;
	private String atPersonList;
	private String questionID;
	private String commentType;
	private String answerUserID;
	
	/**
	 * Set on the worker thread and read in onPostExecute; it is what separates the no-network case
	 * from an empty server reply.
	 */
	private boolean isNetWorkUnable;
	private final String DATA_ERROR="数据为空";
	private final String NET_ERROR="网络连接不可用";
	private final String SYSTEM_EROORE="服务器出错";
	private final String COMMENCE_TYPE="commencetype";
	private final String url="/androidapp/voteAnswerComment/addCommentByAnswerLogID";
	/**
	 * Public values for commentType; doCommence sends whatever commentType the constructor
	 * received without checking it against these.
	 */
	public final static String TYPE_AT_COMMENCE="0";
	public final static String TYPE_USUAL_COMMENCE="1";
	public final static String TYPE_FRIEND_COMMENCE="2";
	
	public DoCommenceAsyncTask(Context context,String userID,String toUserID,String answerLogID,String comment,String atPersonList, String questionID,String commentType,String answerUserID){
		this.context = context;
		this.userID = userID;
		this.toUserID = toUserID;
		this.answerLogID = answerLogID;
		this.comment = comment;
		this.atPersonList = atPersonList;
		this.questionID = questionID;
		this.commentType=commentType;
		this.answerUserID=answerUserID;
	}

	public interface DoCommenceCallBack {
		public void perExetute();
		public void success(String result);
		public void fail(String error);
	}
	
	public DoCommenceCallBack getCommenceCallBack() {
		return commenceCallBack;
	}

	public void setCommenceCallBack(DoCommenceCallBack commenceCallBack) {
		this.commenceCallBack = commenceCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		commenceCallBack.perExetute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result="";
		if (NetUtils.isConnected(this.context)) {
			result = doCommence();
		}else{
			isNetWorkUnable=true;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// 0 is the default code, so only a reply that parses to 1 takes the branch that passes the
		// raw JSON on.
		int result_code = JSONUtil.getInt(result, "result", 0);
		if(isNetWorkUnable){
			commenceCallBack.fail(NET_ERROR);
		}else if (!StringUtil.isEmpty(result)) {
			// A code other than 1 still goes to success, but carries the server-error text instead
			// of the JSON, so success handlers have to tell the two apart.
			if(result_code==1){
				commenceCallBack.success(result);
			}else{
				commenceCallBack.success(SYSTEM_EROORE);
			}
		} else {
			commenceCallBack.fail(DATA_ERROR);
		}
	}

	private String doCommence() {
		String result="";
		try {
		    result=CustomerHttpClient.post(Consts.HOST+url, 
		    		new BasicNameValuePair("userID",userID),
		    		new BasicNameValuePair("questionID",questionID),
		    		new BasicNameValuePair("toUserID",toUserID),
		    		new BasicNameValuePair("comment",comment),
		    		new BasicNameValuePair("atPersonList",atPersonList),
		    		new BasicNameValuePair("answerLogID",answerLogID),
		    		new BasicNameValuePair("commentType",commentType),
		    		new BasicNameValuePair("answerUserID",answerUserID)
		    		);
		    Log.i("commence_str",""+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parses the result code with org.json and shows a toast for -1, -2, -3, 0 or 1; other codes
	 * show nothing. If parsing throws JSONException, resultcode stays 0, so the failure toast
	 * appears and false is returned. Only code 1 returns true. For example, {"result":-2} shows
	 * the cannot-reply-to-self toast and returns false.
	 */
	public static boolean resultMeanSuccess(Context context,String jsonResult){
		int resultcode=0;
		try {
			resultcode = new JSONObject(jsonResult).getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (resultcode) {
		case -1:Toast.makeText(context, "参数错误", 1000).show();break;
		case -2:Toast.makeText(context, "不能回复自己", 1000).show();break;
		case -3:Toast.makeText(context, "评论推送到好友失败", 1000).show();break;
		case 0:Toast.makeText(context, "发表评失败", 1000).show();break;
		case 1:Toast.makeText(context, "发表评论成功", 1000).show();break;
		default:	break;
		}
		return resultcode==1;
	}
}
