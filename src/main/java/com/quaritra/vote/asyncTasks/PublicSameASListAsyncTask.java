/*
 * Fetches the getFriendSelectIndexInfo data for one question and passes it, parsed by Gson into
 * PublicASList, to PublicASListCallBack. doInBackground checks connectivity and posts the user ID,
 * question ID and union ID. Errors are stored in currentexception and reported from onPostExecute
 * on the UI thread, ahead of any body. onPreExecute makes no callback here, unlike the answer-list
 * task, so the first callback call happens in onPostExecute.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicASList;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.message.BasicNameValuePair;

public class PublicSameASListAsyncTask extends AsyncTask<String, String, String> {

	private String interfaceURL = "androidapp/vote-detail/getFriendSelectIndexInfo";

	private final String DATA_ERROR = "返回数据为空";
	private final String NET_ERROR = "网络异常";
	private final String CONNECTION_TIMEOUT = "网络连接超时";
	private PublicASListCallBack listCallBack;

	private Context context;
	private String currentexception = "";
	private String unionID;
	private String questionid;

	public PublicSameASListAsyncTask(Context context, String questionid,
			String unionID) {
		this.context = context;
		this.questionid = questionid;
		this.unionID = unionID;

	}

	public interface PublicASListCallBack {
		public void fail(String exception);

		public void success(PublicASList ASlist);

		public void preLoading();

	}

	public PublicASListCallBack getListCallBack() {
		return listCallBack;
	}

	public void setListCallBack(PublicASListCallBack listCallBack) {
		this.listCallBack = listCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		String list = "";

		if (NetUtils.isConnected(context)) {
			list = getPublicAnswerList();

		} else {
			// reported once from onPostExecute on the UI thread
			currentexception = NET_ERROR;
		}
		return list;
	}

	@Override
	protected void onPostExecute(String result) {

		Log.i("onPostExecute", "" + result);
		// For example, a timeout sets CONNECTION_TIMEOUT and leaves the body "", so fail receives
		// the timeout text rather than DATA_ERROR.
		if (!StringUtil.isEmpty(currentexception)) {
			listCallBack.fail(currentexception);
		} else if (!StringUtil.isEmpty(result)) {
			Gson gson = new Gson();
			PublicASList reslut = gson
					.fromJson(result, PublicASList.class);
			Log.i("info_mine_json", "" + reslut);
			// A null parse result is reported with DATA_ERROR, the same text used for an empty
			// body.
			if (reslut != null) {
				listCallBack.success(reslut);
			} else {
				listCallBack.fail(DATA_ERROR);
			}
		} else {
			listCallBack.fail(DATA_ERROR);
		}
	}

	private String getPublicAnswerList() {
		String jsonString = "";
		try {
			jsonString = CustomerHttpClient
					.post(Consts.HOST + interfaceURL, new BasicNameValuePair(
							"userID", PageState.getInstance().getUserInfo()
									.getUserId()), new BasicNameValuePair(
							"questionID", questionid), new BasicNameValuePair(
							"unionID", unionID));

			Log.i("NewInterfaceResult", "" + jsonString);

		} catch (SocketTimeoutException e) {
			// The timeout needs its own catch placed before the general IOException one, as Java
			// requires for a subclass. Without it, the timeout would be reported as DATA_ERROR.
			currentexception = CONNECTION_TIMEOUT;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			currentexception = DATA_ERROR;
		}
		return jsonString;
	}

}
