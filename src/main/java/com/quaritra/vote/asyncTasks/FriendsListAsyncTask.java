/*
 * Loads the friend list for a given user ID. doInBackground POSTs the ID to the friend-list
 * endpoint. onPostExecute parses the JSON into FriendsList and passes it to the listener set
 * through setListResultLisener.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FriendsList;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class FriendsListAsyncTask extends AsyncTask<String,String,String>{

	private String Userid;
	public FriendsListAsyncTask(String Userid){
		this.Userid=Userid;
	}
	
	private FriendsListResultLisener listResultLisener;
	
	public FriendsListResultLisener getListResultLisener() {
		return listResultLisener;
	}
	public void setListResultLisener(FriendsListResultLisener listResultLisener) {
		this.listResultLisener = listResultLisener;
	}
	
	private String url = "androidapp/user-friend/getFriendList";
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// An IOException is only logged and leaves result null, so a failed request ends with
			// no listener call.
			result = CustomerHttpClient.post(Consts.HOST+url, new BasicNameValuePair("userID",Userid));
			Log.i("listresult", "" + result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null or empty body produces no listener call, and parsing is skipped entirely when no
		// listener is set.
		if(result!=null&&!"".equals(result)){
			if (listResultLisener != null) {
				Gson gson=new Gson();
				FriendsList list=gson.fromJson(result, FriendsList.class);
				this.listResultLisener.result(list);
			}
		}
	}
	
	public interface FriendsListResultLisener{
		void result(FriendsList list);
	}
}
