/*
 * Uploads an app background image, already encoded as a string, for a given user and hands the
 * stored image path back through an UploadCallback. The background step lets IOException and
 * SuperCustomException propagate instead of catching them. Abnormal forwards whatever error
 * message it receives to upLoadFailed.
 */
package com.quaritra.vote.asyncTasks.setting;

import com.quaritra.vote.asyncTasks.AutoDealErrorAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class UploadBackgroundAsyncTask extends
		AutoDealErrorAsyncTask<String, String, String> {

	private String userId;
	private String bitmapStr;
	private UploadCallback callback;
	/**
	 * This is a relative path, and Consts.HOST is prepended when posting.
	 */
	private String url = "androidapp/user-info/uploadAppBackgroundImage";

	/**
	 * 图片路径
	 */
	private String imagePath;

	public UploadBackgroundAsyncTask(String userId, String bitmapStr,
			UploadCallback callback) {
		super();
		this.userId = userId;
		this.bitmapStr = bitmapStr;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null)
			callback.upLoadPreExecute();
	}

	@Override
	protected void onPostExecuteWithErrorCode(String result) {

		// Success needs a non-empty result equal to "1" and also a non-empty imagePath. For
		// example, result "1" with no imagePath is still reported as a failure.
		if (StringUtil.isEmpty(result) || !result.equals("1")
				|| StringUtil.isEmpty(imagePath)) {
			callback.upLoadFailed("上传失败");
		} else {
			if (callback != null) {
				callback.upLoadSuccess(imagePath);
			}
		}

	}

	@Override
	protected String doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {

		String resultStr = CustomerHttpClient.post(Consts.HOST + url,
				new BasicNameValuePair("userID", userId),
				new BasicNameValuePair("backFile", bitmapStr));
		String result = JSONUtil.getString(resultStr, "result", null);
		// imagePath is kept on the task so that onPostExecuteWithErrorCode can pass it to
		// upLoadSuccess.
		imagePath = JSONUtil.getString(resultStr, "imagePath", null);

		return result;
	}

	@Override
	protected void taskFinished() {

	}

	@Override
	protected void Abnormal(int exceptionNO, String error, Exception e) {
		if (callback != null)
			callback.upLoadFailed(error);
	}

	public interface UploadCallback {

		public void upLoadPreExecute();

		public void upLoadSuccess(String filePath);

		public void upLoadFailed(String errorInfo);
	}

}
