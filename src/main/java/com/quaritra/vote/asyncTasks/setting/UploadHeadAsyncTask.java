/*
 * Uploads a profile head image. The bitmap is compressed to JPEG, Base64-encoded and posted with
 * the device id as fileName, plus unionID and type. The JSON reply supplies both the result code
 * and the stored headImagePath, and a malformed reply becomes a DataErrorException. On result "1"
 * the callback receives the path together with the original bitmap.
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

public class UploadHeadAsyncTask extends
		AutoDealErrorAsyncTask<String, String, String> {

	private UploadCallback callback;
	private String url = Consts.HOST
			+ "androidapp/register/uploadHeadImageFile";;
	private Bitmap bitmap;
	/**
	 * The device id is read once in the constructor through TelephonyManager, so the Context must
	 * provide the telephony service.
	 */
	private String szImei;
	/**
	 * Written in the background step and read afterwards in onPostExecuteWithErrorCode.
	 */
	private String headfilepath;
	private int type;
	private String unionID;

	public UploadHeadAsyncTask(Context context, Bitmap bitmap, int type,
			String unionID, UploadCallback callback) {
		super();
		this.bitmap = bitmap;
		this.callback = callback;
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		szImei = TelephonyMgr.getDeviceId();
		this.type = type;
		this.unionID = unionID;
	}

	@Override
	protected void onPostExecuteWithErrorCode(String iscuccess) {
		// A null or empty result calls neither callback method. Any other value except "1" is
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

		// The image is compressed as JPEG at quality 80, and the bytes are then turned into text
		// by Base64Coder.encodeLines so they can be sent as a form field.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, dataOutputStream);
		byte[] datas = dataOutputStream.toByteArray();

		String file = Base64Coder.encodeLines(datas);

		String result = CustomerHttpClient.post(url, new BasicNameValuePair(
				"fileName", szImei), new BasicNameValuePair("headFile", file), new BasicNameValuePair("unionID", unionID),
				new BasicNameValuePair("type", String.valueOf(type)));

		final String RESULT = "result";
		final String HEADFILEPATH = "headImagePath";
		try {
			// jo.getString throws JSONException when a key is missing, so a reply lacking either
			// headImagePath or result ends as a DataErrorException.
			JSONObject jo = new JSONObject(result);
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
