/*
 * Fetches one page of answers for a question and delivers them to a callback. onPreExecute signals
 * loading. doInBackground checks connectivity and posts the user ID, paging values, question ID,
 * union ID and show type. onPostExecute parses the JSON with Gson into a PublicAnswerList. Errors
 * raised on the background thread are kept in currentexception and reported only in onPostExecute,
 * where an error message takes precedence over any body. setListCallBack must be called before
 * execute(), because onPreExecute and onPostExecute call the callback without a null check.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicAnswerList;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.message.BasicNameValuePair;

public class PublicAnswerListAsyncTask extends AsyncTask<String, String, String> {

	private String interfaceURL = "androidapp/vote-detail/getVoteAnswerByQuestionID";

	private final String DATA_ERROR = "返回数据为空";
	private final String NET_ERROR = "网络异常";
	private final String CONNECTION_TIMEOUT = "网络连接超时";
	private PublicAnswerListCallBack listCallBack;

	private Context context;
	private String currentexception = "";
	private String unionID;
	private String questionid;
	private String showType;

	private int pagesize;
	private int pagenow;

	/**
	 * Note the parameter order: pagesize comes before pagenow, so swapping the two int arguments
	 * requests the wrong page with no error.
	 */
	public PublicAnswerListAsyncTask(Context context, int pagesize,
			int pagenow, String questionid, String unionID, String showType) {
		this.context = context;
		this.pagenow = pagenow;
		this.pagesize = pagesize;
		this.questionid = questionid;
		this.unionID = unionID;
		this.showType = showType;

	}

	public interface PublicAnswerListCallBack {
		public void fail(String exception);

		public void success(PublicAnswerList mainList);

		public void perLoading();

	}

	public PublicAnswerListCallBack getListCallBack() {
		return listCallBack;
	}

	public void setListCallBack(PublicAnswerListCallBack listCallBack) {
		this.listCallBack = listCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listCallBack.perLoading();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
			Log.i("onPostExecute", "" + result);
			// A non-empty currentexception wins even if a body came back. After an IOException the
			// body is "" anyway, so the error text is what the caller receives.
			if (!StringUtil.isEmpty(currentexception)) {
				listCallBack.fail(currentexception);
			} else if (!StringUtil.isEmpty(result)) {
				Gson gson = new Gson();
				PublicAnswerList reslut = gson.fromJson(result,
						PublicAnswerList.class);
				Log.i("info_mine_json", "" + reslut);
				if (reslut != null) {
					listCallBack.success(reslut);
				} else {
					listCallBack.fail(DATA_ERROR);
				}

			} else {
				// An empty body with no recorded error, such as a request that succeeded but
				// returned nothing, is reported as DATA_ERROR.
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
							"pageNow", String.valueOf(pagenow)),
							new BasicNameValuePair("pageSize", String
									.valueOf(pagesize)), new BasicNameValuePair(
									"questionID", questionid),
							new BasicNameValuePair("unionID", unionID),
							new BasicNameValuePair("showType", showType));

			Log.i("NewInterfaceResult", "" + jsonString);

		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so this catch has to come first
			// to keep the timeout message separate from DATA_ERROR.
			currentexception = CONNECTION_TIMEOUT;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			currentexception = DATA_ERROR;
		}
		return jsonString;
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

}
