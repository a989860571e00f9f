package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Returns the unread message count, or a negative code on failure: -1 for a protocol error, -2 for
 * encoding, -3 for other I/O.
 */
public class GetUnreadMessageCountAsyncTask extends AsyncTask<String, String, Integer>{
	private String url=Consts.HOST +"/androidapp/index/getMessageCount";
	private GetmessageCountCallback callback;
	public GetUnreadMessageCountAsyncTask(GetmessageCountCallback getmessageCountCallback){
		this.callback=getmessageCountCallback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		 HttpPost httpRequest =new HttpPost(url);
         String strResult = null;
         List<NameValuePair> params1=new ArrayList<NameValuePair>();
         params1.add(new BasicNameValuePair("userID",PageState.getInstance().getUserInfo().getUserId()));
         try
	       {
	             httpRequest.setEntity(new UrlEncodedFormEntity(params1,"UTF-8"));
	
	             HttpClient httpClient=new DefaultHttpClient();
	             //取得HttpResponse
	             HttpResponse httpResponse=httpClient.execute(httpRequest);
                 // A non-200 status leaves strResult null and is not treated as an error here.
                 if(httpResponse.getStatusLine().getStatusCode()==200)
	             {
	                   strResult=EntityUtils.toString(httpResponse.getEntity());
	                   Log.i("info_msgss", ""+strResult);
	             }
	
          }
	      catch (ClientProtocolException e)
	       {
	        	 e.printStackTrace();
	        	 return -1;
	       }
          catch (UnsupportedEncodingException e)
          {
	        	 e.printStackTrace();
	        	 return -2;
	      }
	      catch(IOException e)
	      {
	        	e.printStackTrace();
	        	return -3;
	      }
          // A missing messageCount key gives 0, so the caller sees success with zero unread.
          int messageCount= JSONUtil.getInt(strResult, "messageCount", 0);
	    return (Integer)messageCount;
	}
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Zero counts as success; only the negative codes from doInBackground reach
		// getCountfailed.
		if(result>=0){
			callback.getCountSuccess(result);
		}else{
			callback.getCountfailed("获取未读数失败");
		}
	
	}

	public interface GetmessageCountCallback {
		public void getCountSuccess(int result);

		public void getCountfailed(String msg);
	}
}
