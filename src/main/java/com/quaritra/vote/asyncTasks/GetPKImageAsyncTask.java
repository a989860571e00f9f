/*
 * Loads one image by URL off the UI thread and reports the outcome to an ImageCallback. perloading
 * runs first on the UI thread, then the background step checks connectivity and loads a bitmap
 * synchronously through the Universal Image Loader singleton. onPostExecute picks a callback from
 * the code left in exceptionNO. The URL comes from the constructor, so any arguments passed to
 * execute are ignored.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.util.ConnectionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 加载PK选项图片的异步任务
 *
 */
public class GetPKImageAsyncTask extends AsyncTask<String, String, Drawable>{

	private Context context;
	/**
	 * Set in doInBackground and read in onPostExecute. 0 passes the drawable on as loaded, 1 and
	 * 14 substitute a placeholder, and 3 and 4 report failure text.
	 */
	private int exceptionNO;
	private ImageCallback callback;
	private String imageUrl;
	public GetPKImageAsyncTask(Context context, String imageURL, ImageCallback callback) 
			throws Exception {
		this.context = context;
		this.imageUrl = imageURL;
		this.callback = callback;
	}
	
	@Override
	/**在页面显示默认图片*/
	protected void onPreExecute() {
		super.onPreExecute();
		callback.perloading();
	}
	
	@Override
	protected Drawable doInBackground(String... params) {
		if(!ConnectionUtil.isNetworkConnected(context)){
			exceptionNO = 3;
			return null;
		}
		Drawable drawable =  null;
        try {
			drawable = loadImageFromUrl(imageUrl);
			if(drawable == null){
				exceptionNO = 1;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			exceptionNO = 14;
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
		}
		return drawable;
	}
	public Drawable loadImageFromUrl(String url) throws IOException{
		// loadImageSync blocks until the bitmap is ready, which is acceptable only because this
		// runs on the background thread.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
		if(bitmap == null)
			return null;
		return new BitmapDrawable(bitmap);
	}
	
	@Override
	protected void onPostExecute(Drawable drawable) {
		// With no network the code is 3 and failed receives "网络不可用". A null bitmap gives code 1,
		// so imageLoaded still fires, but with an opaque solid-color placeholder instead of the
		// image.
		switch (exceptionNO) {
		case 1:
			callback.imageLoaded(new ColorDrawable(0xffECECEC), imageUrl);
			break;
		case 14:
			callback.imageLoaded(new ColorDrawable(0xffECECEC), imageUrl);
			break;
		case 3:
			callback.failed("网络不可用");
			break;
		case 4:
			callback.failed("连接超时请重试");
			break;
		default:
			callback.imageLoaded(drawable, imageUrl);
			break;
		}
	}
	
	
	public interface ImageCallback{ 
        public void imageLoaded(Drawable imageDrawable, String imageUrl); 
        public void perloading(); 
        public void failed(String msg);
    }
}
