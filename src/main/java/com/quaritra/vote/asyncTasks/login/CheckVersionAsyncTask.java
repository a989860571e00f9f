/*
 * Checks for a newer app version by posting the installed version code and parsing the reply into
 * VersionInfo. The background method throws IOException or DataErrorException to the
 * AutoDealErrorAsyncTask base class, and Abnormal passes an error code and message on to
 * requestFailed. On success, onPostExecuteWithErrorCode compares the first listed version with the
 * installed one. It then calls either noNeedToUpdate or appNeedUpdate, with text built from every
 * listed entry and a force flag set by any of them.
 */
package com.quaritra.vote.asyncTasks.login;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.asyncTasks.AutoDealErrorAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.VersionInfo;
import com.quaritra.vote.exception.DataErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class  CheckVersionAsyncTask extends AutoDealErrorAsyncTask<String, String, VersionInfo>{

	private static final String TAG = "CheckVersionAsyncTask";
	
	private final String URL="androidapp/index/getversion";
	
	private int versionCode;
	private String versionName;
	private Context context;
	private CheckVersionCallback callback;
		
	public CheckVersionAsyncTask(CheckVersionCallback callback,Context context){
		this.callback = callback;
		this.context = context;
		// The installed code is read once here, so the request and the later comparison use the
		// same value.
		versionCode = VoteApplication.getVersionCode();
		versionName = VoteApplication.getVersionName();
	}
	
	@Override
	protected void onPostExecuteWithErrorCode(VersionInfo versionInfo) {
		// The first list entry is treated as the newest. For example, with 12 installed, a first
		// entry of 14 triggers an update, while 12 or a null or empty list leads to
		// noNeedToUpdate.
		if(versionInfo == null || versionInfo.getVersion() == null ||
				versionInfo.getVersion().size()==0 ||
				versionInfo.getVersion().get(0).getInner_version() <= versionCode){
			callback.noNeedToUpdate();
		}else{
			boolean isForce = getIsForce(versionInfo.getVersion());
			String updateInformation = getUpdateInformation(versionInfo.getVersion());
			// This local shadows the field and holds the server's version code, not the installed
			// one.
			int versionCode = versionInfo.getVersion().get(0).getInner_version();
			String versionName = versionInfo.getVersion().get(0).getVersion();
			String downloadLink = versionInfo.getDownloadLink();
			
			callback.appNeedUpdate(updateInformation, 
					versionCode, versionName, downloadLink, isForce);
			
		}
		
	}
	
	/**
	 * Each entry adds its version name and then its info with no separator, followed by a blank
	 * line. For example, "2.1" and "fixes" give "2.1fixes\n\n".
	 */
	private String getUpdateInformation(ArrayList<VersionInfo.Version> version){
		StringBuffer s = new StringBuffer();
		for(VersionInfo.Version v:version){
			s.append(v.getVersion()).append(v.getVersion_info()).append("\n\n");
		}
		return s.toString();
	}
	
	/**
	 * One entry with is_force equal to 1 makes the whole update forced, even if it is not the
	 * first entry.
	 */
	private boolean getIsForce(ArrayList<VersionInfo.Version> version){
		for(VersionInfo.Version v:version){
			if(v.getIs_force() == 1){
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	protected VersionInfo doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String jsonStr = CustomerHttpClient.post(Consts.HOST+URL , 
				new BasicNameValuePair("innerVersion",String.valueOf(versionCode)));
		Gson gson = new Gson();
		VersionInfo versionInfo = null;
		try {
			// JsonSyntaxException extends JsonParseException, so it must be caught first. Both
			// cases log the raw JSON and are rethrown as DataErrorException for the base class.
			versionInfo = gson.fromJson(jsonStr, VersionInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Log.e(TAG, "获取版本信息解析错误! json: "+jsonStr);
			throw new DataErrorException("获取版本信息解析错误!");
		}catch (JsonParseException e) {
			e.printStackTrace();
			Log.e(TAG, "获取版本信息解析错误! json: "+jsonStr);
			throw new DataErrorException("获取版本信息解析错误!");
		}
		return versionInfo;
	}

	@Override
	protected void Abnormal(int errorCode,String errorMsg,Exception e) {
		// The exception itself is not forwarded; the callback receives only the code and message.
		callback.requestFailed(errorCode, errorMsg);

	}

	@Override
	protected void taskFinished() {
	}
	
	/**
	 * 版本检查结果回调
	 *
	 */
	public interface CheckVersionCallback{
		void appNeedUpdate(String updateInformation,int versionCode,
				String versionName,String downloadLink,boolean isForce);
		
		void noNeedToUpdate();
		
		void requestFailed(int errorCode,String errorMsg);
		
	}

}
