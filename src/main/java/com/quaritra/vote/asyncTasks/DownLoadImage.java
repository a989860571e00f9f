/*
 * Downloads one image over HTTP GET and decodes it into a Bitmap for a DownLoadImageCallBack.
 * doInBackground takes the first parameter, converts it with StringUtil.getImageUrl, opens a
 * stream through getImage and decodes it. Failures are recorded as messages in CurrentException.
 * onPostExecute reports that message if one is set; otherwise it calls success with the bitmap, or
 * reports the invalid-URL message when decoding gave null.
 */
package com.quaritra.vote.asyncTasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownLoadImage extends AsyncTask<String, String, Bitmap> {

	private String CurrentException = "";
	private String TIME_OUT = "网络连接超时";
	private String URL_ERROR = "无效的网络连接";
	private String READ_PIC_ERROR = "读取图片出错";
	private DownLoadImageCallBack imageCallBack ;
	
	
	public DownLoadImageCallBack getImageCallBack() {
		return imageCallBack;
	}
	public void setImageCallBack(DownLoadImageCallBack imageCallBack) {
		this.imageCallBack = imageCallBack;
	}
	public interface DownLoadImageCallBack{
		public void success(Bitmap bitmap);
		public void fail(String error);
	}

	/*** GET 请求 */
	public InputStream getImage(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// Only the 1000 ms connect timeout is set here; no read timeout is configured.
		conn.setConnectTimeout(1000);
		return conn.getInputStream();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		System.out.println("异步加载图片开始！");
		// Only params[0] is used; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException.
		String urlstr = params[0];
		Bitmap bitmap=null;
		InputStream in = null;
		Log.i("imageurlstrfffffffffff",""+urlstr);
		try {
			in=getImage(StringUtil.getImageUrl(urlstr));
			bitmap = BitmapFactory.decodeStream(in);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			CurrentException = TIME_OUT;
		} catch (Exception e) {
				e.printStackTrace();
				CurrentException = READ_PIC_ERROR;
		}finally{
			try {
				if(in!=null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A close failure sets the read-error message even when a bitmap was decoded, and
				// onPostExecute checks the message before the bitmap.
				CurrentException = READ_PIC_ERROR;
			}
		}
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		// Without a callback, the result and any error are dropped.
		if(imageCallBack!=null){
			if(!StringUtil.isEmpty(CurrentException)){
				imageCallBack.fail(CurrentException);
			}else{
				if(result!=null){
					imageCallBack.success(result);
				}else{
					imageCallBack.fail(URL_ERROR);
				}
			}
		}
	}


}
