/*
 * Fetches the category list for the current user and passes the raw reply text to a
 * VoteTypeListsLisener. doInBackground posts the userID taken from PageState and returns null if
 * the request throws IOException. onPostExecute calls the listener only for a non-null, non-empty
 * reply.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class VoteTypeListsAsnycTask extends AsyncTask<String, String, String> {
	/**
	 * Appended directly to Consts.HOST, including its leading slash and trailing question mark.
	 */
	private String url =  "/androidapp/voteCreate/getCategoryList?";
	
	public static abstract interface VoteTypeListsLisener {
		public abstract void result(String result);
	}

	private VoteTypeListsLisener typeListsLisener;

	public VoteTypeListsLisener getTypeListsLisener() {
		return typeListsLisener;
	}

	public void setTypeListsLisener(VoteTypeListsLisener typeListsLisener) {
		this.typeListsLisener = typeListsLisener;
	}

	@Override
	protected String doInBackground(String... arg0) {
		String result = null;
		try {
			result = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", PageState.getInstance().getUserInfo().getUserId()));
			Log.i("voteinfoid", "" + result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null or empty reply calls nothing, so a failed request gives the listener no
		// notification.
		if (!"".equals(result) && result != null) {
			if (typeListsLisener != null) {
				typeListsLisener.result(result);
			}
		}
	}

}
