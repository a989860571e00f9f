/*
 * Fetches the discovery vote list for the current user in the background and hands it to a
 * DiscoveryDataCallBack on the UI thread. doInBackground delegates to getData, which checks
 * connectivity, posts userID and showtype, and records any failure as a message in
 * currentException instead of throwing. onPostExecute reads that field first, and only when it is
 * empty parses the response with Gson into a DiscoverDataList. The callback must be set before
 * execute, since every branch of onPostExecute calls it.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.activity.discoveryabout.DiscoverDataList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.message.BasicNameValuePair;

public class DiscoveryDataAsyncTask extends AsyncTask<String, String, String> {
	
	private Context mcontext;
	private String url=Consts.HOST+"/androidapp/index/getAppFindVoteList";
	private DiscoveryDataCallBack dataCallBack;
    private String NET_WORK_NOT_USEFULL="网络连接不可用";
    private String NET_TIMEOUT="网络超时";
    private String SERVICE_NO_RESPONE="服务器无响应";
    private String SERVICE_EXCEPTION="服务器异常";
    /**
     * Empty means no error; getData writes it on the worker thread and onPostExecute reads it
     * afterwards.
     */
    private String currentException="";
	
	public DiscoveryDataAsyncTask(Context mcontext){
		this.mcontext=mcontext;
	}
	
	public DiscoveryDataCallBack getDataCallBack() {
		return dataCallBack;
	}

	public void setDataCallBack(DiscoveryDataCallBack dataCallBack) {
		this.dataCallBack = dataCallBack;
	}

	@Override
	protected String doInBackground(String... arg0) {
		return getData();
	}

	public interface DiscoveryDataCallBack{
		void success(DiscoverDataList dataList);
		void fail(String errorMsg);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i("xxx", "ppp");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("xxx", "xxx");
		// A recorded error takes priority over the response; on those paths responseStr was never
		// assigned and is still null.
		if(!StringUtil.isEmpty(currentException)){
			dataCallBack.fail(currentException);
		}else if(!StringUtil.isEmpty(result)){
			Gson gson = new Gson();
			DiscoverDataList list;
			try {
				list = gson.fromJson(result, DiscoverDataList.class);
			} catch (JsonSyntaxException e) {
				dataCallBack.fail(SERVICE_EXCEPTION);
				return;
			}
			dataCallBack.success(list);
		}else{
			// Reached when the post returned null or an empty string and no exception was
			// recorded.
			dataCallBack.fail(SERVICE_NO_RESPONE);
		}
	}
	
	public String getData(){
		String responseStr=null;
		if(ConnectionUtil.isNetworkConnected(mcontext)){
			try {
				Log.i("infotimevaluestart",""+System.currentTimeMillis());
				String userID =PageState.getInstance().getUserInfo().getUserId();
				String showtype="0";
			    responseStr=CustomerHttpClient.post(url,new BasicNameValuePair("userID",userID),new BasicNameValuePair("showtype",showtype));
			    Log.i("Stringvalue",""+responseStr);
			    Log.i("infotimevalueend",""+System.currentTimeMillis());
			} catch (SocketTimeoutException e) {
				currentException=NET_TIMEOUT;
			} catch (IOException e) {
				e.printStackTrace();
				currentException=SERVICE_EXCEPTION;
			}
		}else{
			currentException=NET_WORK_NOT_USEFULL;
		}
		return responseStr;
	}
}
