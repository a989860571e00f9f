/*
 * Posts user-profile fields to a server on a background thread and reports the outcome to a
 * Handler. Each startCreateUser call starts a new CreateUserThread, which sends all sixteen fields
 * as a UTF-8 form. On HTTP 200 it sends the caller's CREATE_USER_RESULT with the response body; in
 * every other case it sends what 600 with 服务器出错. The Handler delivers the message on its own
 * looper, so the caller's handling code runs off the network thread.
 */
package com.quaritra.vote.listencer;

import android.os.Handler;
import android.os.Message;

import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CreateUser {
	private Handler handler;
	/**
	 * Holds the what value for a successful response, chosen by the caller.
	 */
	private int CREATE_USER_RESULT;
	/**
	 * This is the what value for non-200 responses and failed requests. The caller's
	 * CREATE_USER_RESULT must differ from 600, or the handler cannot tell success from failure.
	 */
	private int Error=600;
	public CreateUser(Handler handler,int  CREATE_USER_RESULT) {
		this.handler=handler;
		this.CREATE_USER_RESULT=CREATE_USER_RESULT;
	}
	/**
	 * Returns at once; nothing stops two calls from running in parallel, and each one sends its
	 * own message to the handler.
	 */
	public void startCreateUser(String URL, String phoneNumber,String password,String validate,
			String nickName,String brithday, String provinceCode,
			String provinceName,String cityCode,String cityName,String areaCode,String areaName,String sex,
			String previewImage,String fromType,String openID,String unionID) {
		
		CreateUserThread createUserThread = new CreateUserThread(URL, phoneNumber,
				password,validate,nickName,brithday,provinceCode,provinceName,cityCode,cityName,
				areaCode,areaName,sex,previewImage,fromType,openID,unionID);
		createUserThread.start();
	}
	/**
	 * Copies the seventeen arguments into fields so that run can use them on the new thread.
	 */
	class CreateUserThread extends Thread {
		String url;
		String phoneNumber;
		String password;
		String validate;
		String nickName;
		String brithday;
		String provinceCode;
		String provinceName;
		String cityCode;
		String cityName;
		String areaCode;
		String areaName;
		String sex;
		String previewImage;
		String fromType;
		String openID;
		String unionID;
		
		public CreateUserThread(String url, String phoneNumber,
				String password,String validate,String nickName,String brithday, String provinceCode,
				String provinceName,String cityCode,String cityName,String areaCode,String areaName,String sex,
				String previewImage,String fromType,String openID,String unionID) {
			super();
			this.url = url;
			this.phoneNumber = phoneNumber;
			this.password=password;
			this.validate=validate;
			this.nickName=nickName;
			this.brithday=brithday;
			this.provinceCode=provinceCode;
			this.provinceName=provinceName;
			this.cityCode=cityCode;
			this.cityName=cityName;
			this.areaCode=areaCode;
			this.areaName=areaName;
			this.sex=sex;
			this.previewImage=previewImage;
			this.fromType=fromType;
			this.openID=openID;
			this.unionID=unionID;
		
			
		}

		@Override
		public void run() {
			// Thread.run does nothing here because no Runnable was passed to super(), so the
			// request happens only through createUser.
			super.run();
			createUser(url, phoneNumber, password,validate,nickName,brithday,provinceCode,provinceName,
					cityCode,cityName,areaCode,areaName,sex,previewImage,fromType,openID,unionID);
		}

		private void createUser(String url, String phoneNumber,String password
				,String validate,String nickName,String brithday, String provinceCode,
				String provinceName,String cityCode,String cityName,String areaCode,String areaName,String sex,
				String previewImage,String fromType,String openID,String unionID) {
			// A malformed URL makes this constructor throw IllegalArgumentException outside the
			// try, so the thread ends and no message reaches the handler.
			HttpPost httpRequest = new HttpPost(url);
			// The order of these pairs is the order of the fields in the encoded body.
			List<NameValuePair> share_params = new ArrayList<NameValuePair>();
			share_params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			share_params.add(new BasicNameValuePair("password", password));
			share_params.add(new BasicNameValuePair("validate", validate));
			share_params.add(new BasicNameValuePair("nickName", nickName));
			share_params.add(new BasicNameValuePair("brithday", brithday));
			share_params.add(new BasicNameValuePair("provinceCode", provinceCode));
			share_params.add(new BasicNameValuePair("provinceName", provinceName));
			share_params.add(new BasicNameValuePair("cityCode", cityCode));
			share_params.add(new BasicNameValuePair("cityName", cityName));
			share_params.add(new BasicNameValuePair("areaCode", areaCode));
			share_params.add(new BasicNameValuePair("areaName", areaName));
			share_params.add(new BasicNameValuePair("sex", sex));
			share_params.add(new BasicNameValuePair("previewImage", previewImage));
			share_params.add(new BasicNameValuePair("fromType", fromType));
			share_params.add(new BasicNameValuePair("openID", openID));
			share_params.add(new BasicNameValuePair("unionID", unionID));
			try {
				// UTF-8 keeps non-ASCII values intact in the encoded body.
				httpRequest.setEntity(new UrlEncodedFormEntity(share_params,
						"UTF-8"));
				HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
						.execute(httpRequest);
				// Only status 200 counts as success; any other status, including other 2xx codes,
				// is reported as 服务器出错 with what 600.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// The whole body is read into a string and passed as msg.obj, and the handler
					// is left to parse it.
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					Message msg = Message.obtain();
					msg.obj = strResult;
					// 成功
					msg.what = CREATE_USER_RESULT;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.obj = "服务器出错";
					msg.what = Error;
					handler.sendMessage(msg);
				}
			} catch (ClientProtocolException e) {
				// ClientProtocolException and UnsupportedEncodingException are both IOExceptions,
				// so they must be caught before the IOException clause; all three send the same
				// failure message.
				e.printStackTrace();
				handler.sendMessage(Message.obtain(handler, Error, "服务器出错"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				handler.sendMessage(Message.obtain(handler, Error, "服务器出错"));
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendMessage(Message.obtain(handler, Error, "服务器出错"));
			}
		}
	}

}
