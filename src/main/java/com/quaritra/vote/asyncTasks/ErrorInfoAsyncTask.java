/*
 * Sends a user's error message to a fixed log endpoint in the background as one errorLog form
 * field, and ignores the outcome, including any IOException.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;

import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class ErrorInfoAsyncTask extends AsyncTask<String, String, String>{
	
	private String userID;
	private String errmsg;

	public ErrorInfoAsyncTask(String userID,String errmsg){
		this.userID=userID;
		this.errmsg=errmsg;
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			// The field value is "userID: " plus the id, a newline, then the message.
			CustomerHttpClient.post("http://testlocal.example:8080/applog/addErrorLog",
			    new BasicNameValuePair("errorLog", "userID: "+userID+"\n"+errmsg));
		} catch (IOException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
