/*
 * Updates an existing vote's category, keyword and display settings by posting them with the
 * question ID, and passes the server's response to a ShareResultCallBack. The caller stores values
 * with setShareContent and a callback with setShareResultCallBack before executing. All work,
 * including the callback, happens in doInBackground on the worker thread. When the response is
 * empty or the post throws, a no-response toast is posted to the main looper instead, and only
 * when a callback is set.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class ShareAsyncTask extends AsyncTask<String, String, String> {

	/**
	 * Stored by setShareContent, but the request takes the user id from PageState instead.
	 */
	private String userID;
	private String questionID;
	private String url = Consts.HOST + "/androidapp/voteCreate/updateVoteByQuestionID";
	private String categroyID;
	private String childCategoryID;
	private String keyWord;
	private String questionDisplayUserid;
	private String categroyFlg;
	private String displayUserFlg;
	private Context context;

	/**
	 * The context is used only to show the no-response toast.
	 */
	public ShareAsyncTask(Context context) {
		this.context = context;
	}

	public void setShareContent(String userID, String questionID,
			String categroyID, String childCategoryID, String keyWord,
			String questionDisplayUserid, String categroyFlg,
			String displayUserFlg) {
		this.userID = userID;
		this.questionID = questionID;
		this.categroyID = categroyID;
		this.childCategoryID = childCategoryID;
		this.keyWord = keyWord;
		this.questionDisplayUserid = questionDisplayUserid;
		this.categroyFlg = categroyFlg;
		this.displayUserFlg = displayUserFlg;
	}

	private ShareResultCallBack shareResultCallBack;

	public ShareResultCallBack getShareResultCallBack() {
		return shareResultCallBack;
	}

	public void setShareResultCallBack(
			ShareResultCallBack shareResultCallBack) {
		this.shareResultCallBack = shareResultCallBack;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// Blocking post of the stored fields; the worker thread waits here for the server.
			String result = CustomerHttpClient.post(
					url,
					new BasicNameValuePair("userID", PageState.getInstance()
							.getUserInfo().getUserId()),
					new BasicNameValuePair("questionID", questionID),
					new BasicNameValuePair("categroyID", categroyID),
					new BasicNameValuePair("childCategoryID", childCategoryID),
					new BasicNameValuePair("keyWord", keyWord),
					new BasicNameValuePair("questionDisplayUserid",
							questionDisplayUserid),
					new BasicNameValuePair("categroyFlg", categroyFlg),
					new BasicNameValuePair("displayUserFlg", displayUserFlg));
			Log.i("infotext", result + "");
			// The callback runs here on the background thread, so it must not touch views
			// directly; without a callback neither the result nor the toast is produced.
			if(shareResultCallBack != null){
				if (null != result && !"".equals(result)) {
					shareResultCallBack.result(result);
				}else{
					// Toast 只能在主线程显示
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "服务器无响应",1000).show();
						}
					});
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// As with an empty response, the failure shows the toast only when a callback is set.
			if (shareResultCallBack != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "服务器无响应", 1000).show();
					}
				});
			}
		}
		// Always returns null; results reach the caller only through the callback.
		return null;
	}
	
	/**
	 * response is never null or empty when result is called, because empty responses go to the
	 * toast branch.
	 */
	public interface ShareResultCallBack{
		void result(String response);
	}

}
