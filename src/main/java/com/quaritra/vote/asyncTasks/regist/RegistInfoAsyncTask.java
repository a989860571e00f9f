/*
 * Submits a user's profile to the server and reports the result through RegistInfoCallback:
 * nickname, user id, birthday, province, city and area from the PI array, sex and a head image.
 * doInBackground calls upload only when a bitmap was given. upload encodes the image, posts
 * everything as a UTF-8 form through its own HttpClient, and stores the returned head image path
 * in imageUrl. onPostExecute hides the loading view. On code 1 it writes the user id, image path
 * and nickname into the shared PageState user before calling success.
 */
package com.quaritra.vote.asyncTasks.regist;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.city.PI;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 完善个人信息
 * 
 */

public class RegistInfoAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "RegistYZAsyncTask";
	private static final String PHONENUMBER = "phoneNumber";
	private static final String PASSWORD = "password";
	private static final String VALIDATE = "validate";
	private String userID;
	private String sex;
	private String nickName;
	/**
	 * Read at indices 0, 1 and 2 as province, city and area, so it needs at least three non-null
	 * entries.
	 */
	private PI[] pi;
	private View loading;
	private Bitmap bitmap;
	/**
	 * Set only from a 200 reply; onPostExecute needs it non-null to treat code 1 as success.
	 */
	private String imageUrl = null;
	private RegistInfoCallback callback;
	private String birthdayStr;
	private String cityStr;

	public RegistInfoAsyncTask(View loading, String userid, String sex,
			String nickname, String birthday, PI[] pi, Bitmap bitmap,
			RegistInfoCallback callback) {
		this.loading = loading;
		this.userID = userid;
		this.sex = sex;
		this.nickName = nickname;
		this.birthdayStr = birthday;
		this.pi = pi;
		this.bitmap = bitmap;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {

		// With no bitmap the code stays -1, so no request is made and the user sees 图片格式有误.
		int resultCode = -1;

		if (bitmap != null) {
			resultCode = upload(bitmap);
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}

		// Any code not listed, such as a result of 7 from the server, calls neither callback
		// method.
		switch (result) {
		case 1:
			// If the reply had result 1 but no headImagePath, neither callback method runs.
			if (imageUrl != null) {
				BaseUser user = PageState.getInstance().getUserInfo();
				user.setUserId(userID);
				user.setUserImageUrlString(imageUrl);
				user.setUserName(nickName);
				callback.success();//资料完善成功
				
			}
			break;
		case 0:
			callback.failed("上传失败");
			break;
		case -1:
			callback.failed("图片格式有误");
			break;
		case 2:
			callback.failed("图片上传失败");
			break;

		case 3:
			callback.failed("昵称存在");
			break;
		case 4:
			callback.failed("参数不正确");
			break;
		case 5:
			callback.failed("连接异常");
			break;

		case 6:
			callback.failed("系统异常");
			break;
		}
	}

	/**
	 * 0 --- 上传失败 1 --- 成功 ----- -1 --- 图片有问题
	 * 
	 * 2 --- 图片上传失败
	 * 
	 * 3 --- 昵称重复
	 * 
	 * 4 --- 参数有问题
	 * 
	 * 5 --- 连接异常
	 * 
	 * 6 --- 系统异常
	 */

	public int upload(Bitmap upbitmap) {
		// Stays -1 when a 200 reply lacks result, which the UI shows as "图片格式有误".
		int exceptionNO = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 60 and then encodes to Base64 with line breaks; the text
		// goes in the headFile form field, so the form body grows with the image.
		upbitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		byte[] b = baos.toByteArray();
		String file = new String(Base64Coder.encodeLines(b));

		// A new client is built on each call, and the finally block shuts its connection manager
		// down on every path, including the early returns in the catch blocks.
		HttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		formparams.add(new BasicNameValuePair("nickName", nickName));
		formparams.add(new BasicNameValuePair("userID", userID));
		formparams.add(new BasicNameValuePair("brithday", birthdayStr));
		formparams.add(new BasicNameValuePair("provinceCode", String
				.valueOf(pi[0].getCode())));
		formparams.add(new BasicNameValuePair("provinceName", String
				.valueOf(pi[0].getName())));
		formparams.add(new BasicNameValuePair("cityCode", String
				.valueOf(pi[1].getCode())));
		formparams.add(new BasicNameValuePair("cityName", String
				.valueOf(pi[1].getName())));
		formparams.add(new BasicNameValuePair("areaCode", String
				.valueOf(pi[2].getCode())));
		formparams.add(new BasicNameValuePair("areaName", String
				.valueOf(pi[2].getName())));
		formparams.add(new BasicNameValuePair("sex", sex));
		
		formparams.add(new BasicNameValuePair("headFile", file));

		HttpPost httppost = new HttpPost(Consts.HOST
				+ "androidapp/register/improveUserInfo");
		UrlEncodedFormEntity entity;
		try {
			entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
			httppost.addHeader("Accept",
					"text/javascript, text/html, application/xml, text/xml");
			httppost.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
			httppost.addHeader("Accept-Encoding", "identity");
			httppost.addHeader("Connection", "Keep-Alive");
			httppost.addHeader("Cache-Control", "no-cache");
			httppost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httppost.setEntity(entity);

			HttpResponse response = httpclient.execute(httppost);
			// Only a 200 status parses the body; any other status gives 0 (上传失败). For example, a
			// 200 reply of {"result":3} returns 3 and shows 昵称存在.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				System.out.println("上传完成");
				try {
					String jsonString = EntityUtils.toString(response
							.getEntity());
					imageUrl = JSONUtil.getString(jsonString, "headImagePath", null);
					exceptionNO = JSONUtil.getInt(jsonString, "result", -1);

				} catch (IllegalStateException e) {
					e.printStackTrace();
					// An IllegalStateException while reading the body maps to 6 (系统异常), and an
					// IOException maps to 5 (连接异常).
					exceptionNO = 6;
				} catch (IOException e) {
					exceptionNO = 5;
					e.printStackTrace();
				}
			} else {
				System.out.println("上传失败");
				exceptionNO = 0;
			}

		} catch (ConnectTimeoutException e) {
			// Catch order matters because each pair is subclass and superclass:
			// ConnectTimeoutException comes before IOException, and ParseException before
			// Exception. Network failures and unexpected exceptions give 5, and a ParseException
			// gives 6.
			e.printStackTrace();
			return 5;
		} catch (IOException e) {
			e.printStackTrace();
			return 5;
		} catch (ParseException e) {
			e.printStackTrace();
			return 6;
		} catch (Exception e) {
			e.printStackTrace();
			return 5;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return exceptionNO;
	}

	public interface RegistInfoCallback {
		void success();// 资料完善成功
		void failed(String message);
	}
}
