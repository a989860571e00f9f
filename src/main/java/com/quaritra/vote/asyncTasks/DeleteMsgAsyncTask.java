/*
 * Asks the server to delete one message by ID and reports the outcome through DeleteMsgCallback.
 * doInBackground turns a missing network or an IOException into 0, and otherwise returns the
 * response's isSuccess integer, with 0 as the fallback argument. onPostExecute maps 0 to a toast
 * plus DeleteMsgFailed, and 1 to DeleteMsgSuccess. The unRead flag is never sent to the server; it
 * is only handed back to DeleteMsgSuccess so the caller knows which kind of message went away.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class DeleteMsgAsyncTask extends AsyncTask<String, String, Integer> {

	private String messageID;

	private DeleteMsgCallback callback;

	private Context context;

	private String jsonString;

	private static final String TAG = "DeleteMsgAsyncTask";

	public static final int pageSize = 10;

	private boolean unRead;


	public DeleteMsgAsyncTask(Context context, String messageID , DeleteMsgCallback callback,boolean unRead){
		this.context = context;
		this.messageID = messageID;
		this.callback = callback;
		this.unRead = unRead;
	}


	@Override
	protected Integer doInBackground(String... params) {

		// An offline device produces the same result, 0, as a server failure, so the caller cannot
		// tell the two apart.
		if(!ConnectionUtil.isNetworkConnected(context)){
			//网络不可用
			return 0;
		}

		try {
			jsonString = CustomerHttpClient.post(Consts.HOST + "/androidapp/appUserInfoMessage/updateDelete",
					new BasicNameValuePair("messageID",messageID)
			);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}

		return JSONUtil.getInt(jsonString,"isSuccess",0);
	}

	@Override
	protected void onPostExecute(Integer result) {

		// Any other value, for example 2, matches neither case, so no callback runs and the caller
		// is not notified at all.
		switch (result) {
			case 0:
				Toast.makeText(context, "失败", Toast.LENGTH_LONG).show();
				callback.DeleteMsgFailed("失败");
				break;
			case 1:
				Log.v(TAG,"删除通知成功");
				callback.DeleteMsgSuccess(unRead);
				break;
		}
	}


	public interface DeleteMsgCallback{
		void DeleteMsgSuccess(boolean unRead);
		void DeleteMsgFailed(String errorMsg);
	}
}
