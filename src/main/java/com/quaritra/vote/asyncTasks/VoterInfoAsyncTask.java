/*
 * Fetches the signed-in user's base info from the server and hands it to a listener as a parsed
 * VoterUerInfo object. The background step posts the user ID read from the PageState singleton and
 * records any network problem in currentException. The UI-thread step then reports either that
 * message or the parsed result.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoterUerInfo;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.message.BasicNameValuePair;

public class VoterInfoAsyncTask extends AsyncTask<String, String, String> {
	
	private Context context;
	private String url = "/androidapp/voteCreate/getBaseInfo?";
	
	/**
	 * An empty string means no error occurred; onPostExecute uses this to choose between fail and
	 * result.
	 */
	private String currentException = "";
	private String Net_Time_Out = "网络连接超时";
	private String Net_Work_Invalide = "网络不可用";
	
	private VoterInfoResultLisener resultLisener;
	
	public VoterInfoResultLisener getResultLisener() {
		return resultLisener;
	}

	public void setResultLisener(VoterInfoResultLisener resultLisener) {
		this.resultLisener = resultLisener;
	}

	public VoterInfoAsyncTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		String result = null;
		String globalHost = Consts.HOST;
		if(NetUtils.isConnected(context)){
			try {
				// SocketTimeoutException is a subclass of IOException, so it must be caught first
				// to get the timeout message rather than the generic one.
				result = CustomerHttpClient.post(globalHost+url,new BasicNameValuePair("userID",PageState.getInstance().getUserInfo().getUserId()));
			} catch (SocketTimeoutException e) {
				currentException = Net_Time_Out;
				e.printStackTrace();
			} catch (IOException e) {
				currentException = Net_Work_Invalide;
				e.printStackTrace();
			}
		}else{
			currentException = Net_Work_Invalide;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An error takes priority over any result. A null or empty response with no error calls
		// neither listener method.
		if(!StringUtil.isEmpty(currentException)){
			if(resultLisener!=null){
				resultLisener.fail(currentException);
			}
		}else if(result!=null&&!"".equals(result)){
			if(resultLisener!=null){
				Gson gson = new Gson();
				VoterUerInfo info = gson.fromJson(result, VoterUerInfo.class);
				resultLisener.result(info);
			}
		}
	}
	
	public static interface VoterInfoResultLisener{
		public void result(VoterUerInfo info);
		public void fail(String reason);
	}

}
