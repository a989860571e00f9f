/*
 * Reports an installation by posting the device ID, the device model, the installed version code
 * and an empty other_info field to the server's install-log endpoint. The reply is discarded and
 * every result and error hook is empty, so this class gives no feedback to the caller either way.
 */
package com.quaritra.vote.asyncTasks.login;

import android.content.Context;
import android.os.Build;

import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.asyncTasks.AutoDealErrorAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.DeviceUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class InstallInfoAsyncTask extends AutoDealErrorAsyncTask<String, String, String> {
	
	private final String URL = "androidapp/index/addinstalllog";
	private String innerVersion;
	private String device_id;
	private String model_type;
	private String other_info;
	
	public InstallInfoAsyncTask(Context context){
		// All values are captured at construction, and the Context is used only here, not kept.
		innerVersion = String.valueOf(VoteApplication.getVersionCode());
		device_id = DeviceUtil.getDeviceId(context);
		model_type = Build.MODEL;
		other_info = "";
	}
	
	@Override
	protected void onPostExecuteWithErrorCode(String string) {
	
	}

	@Override
	protected String doInBackGroundWithErrorCode(String... params) throws IOException, SuperCustomException {
		CustomerHttpClient.post(Consts.HOST+URL, new BasicNameValuePair("device_id",device_id),
				new BasicNameValuePair("model_type",model_type),
				new BasicNameValuePair("innerVersion",innerVersion),
				new BasicNameValuePair("other_info",other_info));
		// The server's reply is not read; null is always returned.
		return null;
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg,Exception e) {
	}

	@Override
	protected void taskFinished() {
	}

}
