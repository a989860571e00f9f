/*
 * Loads a page of editor-recommended votes and hands the parsed EditeRecomendList to a listener on
 * the UI thread. doInBackground posts userID, pageNow and pageSize as a UTF-8 form using its own
 * DefaultHttpClient, then parses the body with Gson. Network errors are recorded in excetionno
 * instead of being thrown. onPostExecute first delivers the result, which is null on failure, and
 * then shows a timeout toast if an error was recorded.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.EditeRecomendList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class EditorsRecommendAsycTask extends
    AsyncTask<String, EditeRecomendList, EditeRecomendList> {
	private Context context;
	public EditorsRecommendAsycTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The parameters travel in the POST body, so nothing follows the trailing question mark.
	 */
	private String url = Consts.HOST
	    + "androidapp/index/getXiaoBianRecommend?";
	private EditorsRecommendDataResultLisener recommendDataResultLisener;
	
	private final int EXCEPTION_NO_CONNECTION_TIME_OUT=1;
	
	/**
	 * 0 means no error. Any exception caught in getEditeRecomends sets it to
	 * EXCEPTION_NO_CONNECTION_TIME_OUT, whatever the exception's actual cause.
	 */
	private int excetionno=0;

	
	public EditorsRecommendDataResultLisener getRecommendDataResultLisener() {
		return recommendDataResultLisener;
	}
	public void setRecommendDataResultLisener(
	    EditorsRecommendDataResultLisener recommendDataResultLisener) {
		this.recommendDataResultLisener = recommendDataResultLisener;
	}
	public interface EditorsRecommendDataResultLisener {
		void recommendResult(EditeRecomendList result);
	}

	@Override
	protected EditeRecomendList doInBackground(String... arg0) {
		// arg0 must hold at least three values in this order: execute(userID, pageNow, pageSize).
		String result = getEditeRecomends(url , arg0[0] , arg0[1] , arg0[2]);
		Gson gson = new Gson();
		// Gson returns null for a null string, which is what getEditeRecomends returns after a
		// non-200 status or a caught exception.
		EditeRecomendList resultlist = gson.fromJson(result, EditeRecomendList.class);
		// A parsed list with no vote data is treated like no data, so the listener receives null
		// in both cases.
		if(resultlist!=null&&resultlist.getVote()==null){
			resultlist = null;
		}
		return resultlist;
	}
	
	@Override
	protected void onPostExecute(EditeRecomendList result) {
		super.onPostExecute(result);
		if (recommendDataResultLisener != null) {
			recommendDataResultLisener.recommendResult(result);
			// The toast is shown after the listener call, and only when a listener is set.
			switch (excetionno) {
			case EXCEPTION_NO_CONNECTION_TIME_OUT:
				Toast.makeText(context, "链接超时", 1000).show();
				break;

			default:
				break;
			}
		}
	}
	
	
	private String getEditeRecomends(String url, String userID,String pageNow,
		    String pageSize) {
		String strResult = null;
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", userID));
		params.add(new BasicNameValuePair("pageNow", pageNow));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient
			    .execute(httpRequest);
			// Any other status leaves strResult null without setting excetionno, so the listener
			// gets null but no toast appears.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.i("strResult_xiaobian", "" + strResult);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			excetionno=EXCEPTION_NO_CONNECTION_TIME_OUT;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			excetionno=EXCEPTION_NO_CONNECTION_TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			excetionno=EXCEPTION_NO_CONNECTION_TIME_OUT;
		} finally {
			// A new client is created on each call, so shutting down its connection manager here
			// releases it on every path.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
}
