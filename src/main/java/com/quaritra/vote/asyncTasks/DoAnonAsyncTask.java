/*
 * Switches whether answers to one question are open or anonymous by posting userID, questionID and
 * isOpenAnswer, then reports the outcome to a DoAnonOrPublicCallBack. A static running flag shared
 * by all instances lets one such request run at a time. onPreExecute cancels a task started while
 * another is running, and the per-instance canceled flag makes doInBackground and onPostExecute
 * skip their work. The callback must be set before execute because onPreExecute calls it first.
 */
package com.quaritra.vote.asyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class DoAnonAsyncTask extends AsyncTask<String, String, String> {

	private String url="/androidapp/vote-detail/updateIsOpenAnswer";
	private String questionId;
	private Activity activity;
	private DoAnonOrPublicCallBack CallBack;
	private final String TIME_OUT_EXCEPTION="连接超时";
	private String current_exception="";
	private String isOpenAnswer;
	/**
	 * Static, so it spans every instance; only onPostExecute of a task that was not canceled
	 * clears it.
	 */
	private static boolean running = false;
	private boolean canceled;
	
	public DoAnonAsyncTask(Activity activity, String questionId,String isOpenAnswer) {
		this.questionId = questionId;
		this.activity=activity;
		// Only "0" and "1" are accepted; a null isOpenAnswer fails here with a
		// NullPointerException.
		if (isOpenAnswer.equals("1") || isOpenAnswer.equals("0")) {
			this.isOpenAnswer = isOpenAnswer;
		} else {
			throw new RuntimeException("参数传入错误！");
		}
	}
	
	public interface DoAnonOrPublicCallBack{
		public void perExetute();
		public void anonAnswerSuccess();
		public void modifyFail(String err);
		public void openAnswerSuccess();
	}

	public DoAnonOrPublicCallBack getCallBack() {
		return CallBack;
	}

	public void setCallBack(DoAnonOrPublicCallBack callBack) {
		CallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CallBack.perExetute();
		if (running) {
			Toast.makeText(this.activity, "正在提交修改, 请稍后", Toast.LENGTH_SHORT)
					.show();
			// cancel(true) keeps onPostExecute from being called, and canceled also makes
			// doInBackground return null at once.
			cancel(true);
			canceled = true;
		} else {
			running = true;
		}
	}

	@Override
	protected String doInBackground(String... params) {
		if (canceled) {
			return null;
		} else {
			String result="";
			// Without a connection the result stays empty, and onPostExecute derives the code from
			// that.
			if (NetUtils.isConnected(this.activity)) {
				result = doAnoOrPub();
			}
			return result;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!canceled) {
			// -2 is the default code. Any positive code counts as success and -3 gets its own
			// message, while everything else, including 0, gets the generic failure. For example,
			// {"result":-3} leads to modifyFail with the already-modified message.
			int resultcode = JSONUtil.getInt(result, "result", -2);
			if (resultcode > 0) {
				if(isOpenAnswer.equals("1")){
					CallBack.openAnswerSuccess();
				}else{
					CallBack.anonAnswerSuccess();
				}
				// Other screens are told to refresh only after a successful change.
				BaseActivity.sendRefreshDataBroadcast(activity);
			} else if(resultcode==-3){
				CallBack.modifyFail("投票属性已经被修改, 该投票不能再次匿名");
			} else {
				CallBack.modifyFail("修改失败,请稍后再试");
			}
			// Clearing the flag here lets the next task proceed; this line runs for every outcome
			// of a task that was not canceled.
			running = false;
		}
	}

	private String doAnoOrPub() {
		String result="";
		try {
			String userID =PageState.getInstance().getUserInfo().getUserId();
		    result=CustomerHttpClient.post(Consts.HOST+url,
		    		new BasicNameValuePair("userID",userID),
		    		new BasicNameValuePair("questionID",questionId),
		    		new BasicNameValuePair("isOpenAnswer",isOpenAnswer)//0 关闭, 1打开
		    		);
			Log.i("infodoAnoOrPubkkk",""+result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
