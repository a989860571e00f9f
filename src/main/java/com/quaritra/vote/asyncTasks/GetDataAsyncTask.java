/*
 * Fetches one page of vote data on a background thread and hands the parsed result to a
 * DataCallback on the UI thread. The fromType given to the constructor picks the endpoint in
 * doInBackground and the class Gson parses into in onPostExecute: CollectionVoteList for
 * DATAFROMTYPE_FROM_SCCONTENT, TypeVoteList for the other three. The field exceptionCode carries
 * the outcome from the worker thread to the UI thread. It starts at ErrorCodeNo.SUCCESS, getData
 * and doInBackground overwrite it on failure, and onPostExecute maps it to a success call or a
 * failure message. setDataCallback must be called before the task finishes, because onPostExecute
 * uses the callback without a null check.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.quaritra.vote.entity.CollectionVoteList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.TypeVoteList;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetDataAsyncTask extends AsyncTask<String, String, String>{
	
	private Context context;
	private int fromType;
	private String categoryID;
	private String questionID;
	private String pageSize;
	private String pageNow;
	private String searchKey;
	/**
	 * Starts at 5, the value of ErrorCodeNo.SUCCESS, so a run that records no failure counts as a
	 * success.
	 */
	private int exceptionCode=5;
	/**
	 * doInBackground picks one of these four endpoints by fromType. getData sends the parameters
	 * as a form body rather than a query string, so whether a URL ends in '?' does not change what
	 * is sent.
	 */
	private String url = Consts.HOST+"androidapp/vote-search/getCategoryVoteList?";
	private String urlfromdetail = Consts.HOST+"androidapp/vote-detail/getRelateVoteList?";
	private String urlkeywordssearch = Consts.HOST+"androidapp/index/searchVoteListByKey?";
	private String shoucangUrl=Consts.HOST+"androidapp/user-info/getScContent";
	private DataCallback dataCallback;

	/**
	 * Every string argument is sent as a form field on every request, whatever fromType is.
	 */
	public GetDataAsyncTask(Context context, int fromType, String categoryID,
			String questionID, String pageSize, String pageNow,
			String searchKey) {
		super();
		this.context = context;
		this.fromType = fromType;
		this.categoryID = categoryID;
		this.questionID = questionID;
		this.pageSize = pageSize;
		this.pageNow = pageNow;
		this.searchKey = searchKey;
	}



	public DataCallback getDataCallback() {
		return dataCallback;
	}



	public void setDataCallback(DataCallback dataCallback) {
		this.dataCallback = dataCallback;
	}



	@Override
	protected String doInBackground(String... params) {
		String string = null;
		// When offline, no request is made, the result stays null and the code becomes
		// ERRORCODE_NONET (1), which onPostExecute reports as ERRORCODE_NONET_MSG.
		if (!NetUtils.isConnected(context)) {
			exceptionCode = ErrorCodeNo.ERRORCODE_NONET;
		} else {
			// The user id is read from the shared PageState singleton at request time and sent
			// with every request.
			String userid = PageState.getInstance().getUserInfo().getUserId();
			if(fromType == DataFromType.DATAFROMTYPE_FROM_CATEGORY){// 来自分类投票
				string = getData(url, userid, categoryID, questionID, pageSize, pageNow, searchKey);
			}else if(fromType == DataFromType.DATAFROMTYPE_FROM_RELATEVOTE){//来自相关投票
				string = getData(urlfromdetail, userid, categoryID, questionID, pageSize, pageNow, searchKey);
			}else if(fromType == DataFromType.DATAFROMTYPE_FROM_SCCONTENT){//来自收藏列表
				string = getData(shoucangUrl, userid, categoryID, questionID, pageSize, pageNow, searchKey);
			}else if(fromType == DataFromType.DATAFROMTYPE_FROM_SEARCH){//来自关键字搜索
				string = getData(urlkeywordssearch, userid, categoryID, questionID, pageSize, pageNow, searchKey);
			}
			// getData returns null for any status other than 200 and leaves exceptionCode
			// unchanged. This check is what can turn an empty body into ERRORCODE_DATAPASE (3)
			// instead of a success.
			if (exceptionCode == ErrorCodeNo.SUCCESS && StringUtil.isEmpty(string)) {
				exceptionCode = ErrorCodeNo.ERRORCODE_DATAPASE;
			}
		}
		return string;
	}



	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Parsing runs here, on the UI thread. A body that is not valid JSON for the target class
		// makes gson.fromJson throw here, without going through the error codes.
		Gson gson = new Gson();
		if (exceptionCode == ErrorCodeNo.SUCCESS) {
			if (fromType == DataFromType.DATAFROMTYPE_FROM_CATEGORY) {
				TypeVoteList voteList = gson.fromJson(result, TypeVoteList.class);
				dataCallback.success(DataFromType.DATAFROMTYPE_FROM_CATEGORY, voteList);
			}else if(fromType == DataFromType.DATAFROMTYPE_FROM_RELATEVOTE){
				TypeVoteList voteList = gson.fromJson(result, TypeVoteList.class);
				dataCallback.success(DataFromType.DATAFROMTYPE_FROM_RELATEVOTE, voteList);
			}else if(fromType == DataFromType.DATAFROMTYPE_FROM_SCCONTENT){
				CollectionVoteList cvlist = gson.fromJson(result, CollectionVoteList.class);
				dataCallback.success(DataFromType.DATAFROMTYPE_FROM_SCCONTENT, cvlist);
			}else if(fromType ==DataFromType.DATAFROMTYPE_FROM_SEARCH){
				TypeVoteList voteList = gson.fromJson(result, TypeVoteList.class);
				dataCallback.success(DataFromType.DATAFROMTYPE_FROM_SEARCH, voteList);
			}
		} else if (exceptionCode == 2) {
			// Reached when exceptionCode is 2, the value of ERRORCODE_NORESPOND. The next branch
			// tests 1, the value of ERRORCODE_NONET.
			dataCallback.fail(ErrorCodeNo.ERRORCODE_NORESPOND_MSG);
		} else if(exceptionCode==1){
			dataCallback.fail(ErrorCodeNo.ERRORCODE_NONET_MSG);
		} else if (exceptionCode == ErrorCodeNo.ERRORCODE_DATAPASE) {
			dataCallback.fail(ErrorCodeNo.ERRORCODE_DATAPASE_MSG);
		} else if (exceptionCode == ErrorCodeNo.ERRORCODE_CONNECTIONTIMEOUT) {
			dataCallback.fail(ErrorCodeNo.ERRORCODE_CONNECTIONTIMEOUT_MSG);
		} else {
			// Every code assigned in this class (5, 1, 2, 3, 4) has its own branch above, so none
			// of them reaches this one.
			dataCallback.fail(ErrorCodeNo.ERRORCODE_UNKNOW_ERROR);
		}
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * Posts the six values as a UTF-8 url-encoded form to url and returns the body only for status
	 * 200. Any other status returns null and leaves exceptionCode unchanged. Failures are recorded
	 * in exceptionCode rather than thrown. A new DefaultHttpClient is built on each call and shut
	 * down in finally, so it is released on success and on failure alike.
	 */
	private String getData(String url, String userID, String categoryID,
			String questionID, String pageSize, String pageNow,
			String searchKey) {
		String strResult = null;
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("questionID", questionID));
		params.add(new BasicNameValuePair("userID", userID));
		params.add(new BasicNameValuePair("categoryID", categoryID));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		params.add(new BasicNameValuePair("pageNow", pageNow));
		params.add(new BasicNameValuePair("searchKey", searchKey));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpEntity);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());

			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException, UnsupportedEncodingException and ConnectTimeoutException
			// all map to ERRORCODE_CONNECTIONTIMEOUT. Each is a subclass of IOException, so these
			// catches must stay ahead of the IOException catch, which maps any other I/O failure
			// to ERRORCODE_NORESPOND.
			e.printStackTrace();
			exceptionCode = ErrorCodeNo.ERRORCODE_CONNECTIONTIMEOUT;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			exceptionCode = ErrorCodeNo.ERRORCODE_CONNECTIONTIMEOUT;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			exceptionCode = ErrorCodeNo.ERRORCODE_CONNECTIONTIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			exceptionCode = ErrorCodeNo.ERRORCODE_NORESPOND;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	/**
	 * The int codes are stored in exceptionCode, and the strings are what onPostExecute passes to
	 * DataCallback.fail. SUCCESS must stay equal to the initial value of exceptionCode.
	 */
	public interface ErrorCodeNo {
		/** 成功 **/
		int SUCCESS = 5;
		/** 网络不可用 **/
		int ERRORCODE_NONET = 1;
		String ERRORCODE_NONET_MSG = "网络不可用";
		/** 服务器无响应 **/
		int ERRORCODE_NORESPOND = 2;
		String ERRORCODE_NORESPOND_MSG = "服务器无响应";
		/** 数据出错 **/
		int ERRORCODE_DATAPASE = 3;
		String ERRORCODE_DATAPASE_MSG = "数据出错";
		/** 连接超时 **/
		int ERRORCODE_CONNECTIONTIMEOUT = 4;
		String ERRORCODE_CONNECTIONTIMEOUT_MSG = "连接超时";
		/** 未知错误 */
		String ERRORCODE_UNKNOW_ERROR = "未知错误";
	}

	/**
	 * success receives the request's DataFromType constant along with either a TypeVoteList or a
	 * CollectionVoteList, so a receiver casts the result according to that first argument.
	 */
	public interface DataCallback {
		void success(int statusCode, Object result);

		void fail(String errorMsg);
		
		void prExecute();
	}

	/**
	 * Values for fromType; each one selects an endpoint in doInBackground and a parse class in
	 * onPostExecute.
	 */
	public interface DataFromType {
		int DATAFROMTYPE_FROM_CATEGORY = 1;
		int DATAFROMTYPE_FROM_RELATEVOTE = 2;
		int DATAFROMTYPE_FROM_SEARCH= 3;
		int DATAFROMTYPE_FROM_SCCONTENT= 4;
	}
	

}
