/*
 * Uploads a profile head image. The bitmap is compressed to JPEG at quality 80, Base64-encoded,
 * and posted with only the device id as fileName. The JSON reply's result and headImagePath fields
 * are parsed in the background step, and a malformed reply becomes a DataErrorException. On result
 * "1" the callback gets the stored path and the original bitmap.
 */
package com.quaritra.vote.asyncTasks.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.quaritra.vote.asyncTasks.AutoDealErrorAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.exception.DataErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHeadAsyncTask2 extends
		AutoDealErrorAsyncTask<String, String, String> {

	private UploadCallback callback;
	private String url = Consts.HOST
			+ "androidapp/register/uploadHeadImageFile";

	private Bitmap bitmap;
	private String szImei;
	/**
	 * Filled from the reply before doInBackGroundWithErrorCode returns, so it is set by the time
	 * onPostExecuteWithErrorCode runs.
	 */
	private String headfilepath;

	public UploadHeadAsyncTask2(Context context, Bitmap bitmap,
			UploadCallback callback) {
		super();
		this.bitmap = bitmap;
		this.callback = callback;
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Read once here, so the Context must provide the telephony service at construction time.
		szImei = TelephonyMgr.getDeviceId();
	}

	@Override
	protected void onPostExecuteWithErrorCode(String iscuccess) {
		// A null or empty result calls no callback method. Any non-empty value other than "1" is
		// reported as an upload failure.
		if (iscuccess != null && !"".equals(iscuccess)) {
			if ("1".equals(iscuccess)) {
				callback.upLoadSuccess(headfilepath, bitmap);
			} else {
				callback.upLoadFailed("上传失败");
			}
		}
	}

	@Override
	protected String doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, dataOutputStream);
		byte[] datas = dataOutputStream.toByteArray();

		String file = Base64Coder.encodeLines(datas);

		String result = CustomerHttpClient.post(url, new BasicNameValuePair(
				"fileName", szImei), new BasicNameValuePair("headFile", file));

		final String RESULT = "result";
		final String HEADFILEPATH = "headImagePath";
		try {
			JSONObject jo = new JSONObject(result);
			// getString throws JSONException for a missing key, so a reply without headImagePath
			// or result fails as a DataErrorException.
			headfilepath = jo.getString(HEADFILEPATH);
			result = jo.getString(RESULT);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new DataErrorException("上传失败");
		}
		return result;
	}

	@Override
	protected void Abnormal(int exceptionNO, String error, Exception e) {
		if (callback != null)
			callback.upLoadFailed(error);
	}

	@Override
	protected void taskFinished() {

	}

	public interface UploadCallback {
		public void upLoadSuccess(String headpath, Bitmap bitmap);

		public void upLoadFailed(String errorInfo);
	}
}
