/*
 * Sends one change to the user's profile to the server on a background thread, then copies the
 * accepted value into the profile kept by MineInfoActivity and into the PageState singleton. Each
 * constructor sets the field type and the value to send: the plain constructors take a string, the
 * address constructor builds a six-part string from three selected region codes, and the birthday
 * constructor reads the time string from a WheelMain. The bitmap constructor makes doInBackground
 * upload a JPEG instead of posting a string. onPreExecute shows the loading view and
 * doInBackground returns a result code. onPostExecute then hides the view, shows a toast, sends
 * message 999 to both profile handlers and usually finishes the activity.
 */
package com.quaritra.vote.asyncTasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.quaritra.vote.activity.MineInfoActivity;
import com.quaritra.vote.activity.view.host.Host_Mine_Fragment;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.WheelMain;
import com.quaritra.vote.entity.city.PI;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.CityUtils;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 修改用户信息
 * 
 * @param type
 *            1表示修改用户昵称 2表示修改用户头像 3表示修改用户性别
 * @param userID
 *            要修改的用户ID
 * @param updateComment
 *            更新的值
 * @return 返回值 1修改成功 0修改失败 2昵称重复
 */
public class ModifyUserInfoAsyncTask extends
		AsyncTask<String, String, Integer> {
	private static final String MODIFY_URL = "androidapp/user-info/updateUserInfoByType";
	private int type;
	private String userID;
	private String updateComment;
	private Activity activity;
	private View loading;
	private AlertDialog alertDialog;
	private WheelMain wheelMain;
	private String imageUrl;
	private PI[] selectedCode;
	private Bitmap bitmap;
	/**
	 * Set only by upload: 1 when the server's reply has a non-empty imagePath, otherwise 0. That
	 * value becomes the task result for avatar uploads.
	 */
	private int exceptionNO;// 1成功 0失败

	public AsynctaskResultListenner getListenner() {
		return listenner;
	}

	public void setListenner(AsynctaskResultListenner listenner) {
		this.listenner = listenner;
	}

	/**
	 * Optional, and read only in onPostExecute. For type 4 it is called before the profile is
	 * updated; for type 6 it is called instead of the update, and the activity stays open.
	 */
	private AsynctaskResultListenner listenner;

	public ModifyUserInfoAsyncTask(int type, String userID,
			String updateComment, Activity activity, View loading) {
		this.type = type;
		this.userID = userID;
		this.updateComment = updateComment;
		this.activity = activity;
		this.loading = loading;
	}

	// 修改地址的构造方法
	public ModifyUserInfoAsyncTask(View loading, Activity activity, int type,
			String userID, PI[] selectedCode) {
		super();
		this.type = type;
		this.userID = userID;
		this.selectedCode = selectedCode;
		this.activity = activity;
		this.loading = loading;
		// The sent value is "provCode,provName,cityCode,cityName,districtCode,districtName", so
		// selectedCode needs at least three entries in province, city, district order. For
		// example, codes 11, 1101 and 110101 give "11,<province>,1101,<city>,110101,<district>".
		this.updateComment = selectedCode[0].getCode() + ","
				+ CityUtils.findProvByPCode(activity, selectedCode[0].getCode()).getName() + ","
				+ selectedCode[1].getCode() + ","
				+ CityUtils.findCitybyCityCode(String.valueOf(selectedCode[1].getCode()), activity).getName() + ","
				+ selectedCode[2].getCode() + ","
				+ CityUtils.findDistrictsByCode(String.valueOf(selectedCode[2].getCode()), activity).getName();
	}

	public ModifyUserInfoAsyncTask(View loading, Activity activity, int type,
			String userID, String updateComment) {
		super();
		this.type = type;
		this.userID = userID;
		this.updateComment = updateComment;
		this.activity = activity;
		this.loading = loading;
	}

	public ModifyUserInfoAsyncTask(Bitmap bitmap, View loading,
			Activity activity, int type, String userID,
			String updateComment) {
		super();
		this.type = type;
		this.userID = userID;
		this.updateComment = updateComment;
		this.activity = activity;
		this.loading = loading;
		this.bitmap = bitmap;
	}

	/**
	 * 时间更新
	 * 
	 * @param loading
	 * @param activity
	 * @param type
	 * @param userID
	 * @param wheelMain
	 */
	public ModifyUserInfoAsyncTask(View loading, Activity activity, int type,
			String userID, WheelMain wheelMain) {
		super();
		this.type = type;
		this.userID = userID;
		// The server gets getTimeString(), but onPostExecute stores wheelMain.getTime(), so this
		// task keeps wheelMain until it finishes.
		this.updateComment = wheelMain.getTimeString();
		this.activity = activity;
		this.loading = loading;
		this.wheelMain = wheelMain;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int state = 0;
		try {
			// A bitmap switches to the avatar upload, whose 1/0 result is handled like a server
			// code. An IOException on the string post leaves state at 0, which shows the failure
			// toast.
			if (bitmap != null) {
				state = upload(bitmap);
			} else {
				String url = Consts.HOST + MODIFY_URL;
				BasicNameValuePair param1 = new BasicNameValuePair("userID",
						userID);
				BasicNameValuePair param2 = new BasicNameValuePair("type",
						String.valueOf(type));
				BasicNameValuePair param3 = new BasicNameValuePair(
						"updateComment", updateComment);
				String jsonString = CustomerHttpClient.post(url, param1, param2,
						param3);
				// Reads the server's "result" field, defaulting to 0. onPostExecute handles 1, 0,
				// 2 and -3; any other value hides the loading view and does nothing more.
				state = JSONUtil.getInt(jsonString, "result", 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loading!=null) {
			loading.setVisibility(View.VISIBLE);		
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loading!=null) {
			loading.setVisibility(View.GONE);
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		switch (result) {
		case 0:
			Toast.makeText(activity, "更新失败!", Toast.LENGTH_SHORT).show();
			break;
		case -3:// 修改次数过多
			Toast.makeText(activity, "您已修改过一次，无法再次修改！", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// On success, the value is written to both MineInfoActivity's profile and PageState's
			// copy, and each handler gets message 999 so both pages refresh.
			switch (type) {
			case 1://修改昵称
				MineInfoActivity.getMineinfo().setNikename(updateComment);
				// 通知更新用户界面
				MineInfoActivity.modifyHandler.sendEmptyMessage(999);
				// 全局更新用户界面
				PageState.getInstance().getMineInfo().setNikename(updateComment);
				Host_Mine_Fragment.handler.sendEmptyMessage(999);// 用户界面
				PageState.getInstance().getUserInfo().setUserName(updateComment);
				Toast.makeText(activity, "更新成功!", Toast.LENGTH_SHORT).show();
				break;
			case 2://修改头像
				// imageUrl comes from the imagePath returned by upload, so it is filled only when
				// the task was built with a bitmap.
				MineInfoActivity.getMineinfo().setHeadimage(imageUrl);
				MineInfoActivity.modifyHandler.sendEmptyMessage(999);
				// 全局更新用户界面
				PageState.getInstance().getMineInfo().setHeadimage(imageUrl);
				Host_Mine_Fragment.handler.sendEmptyMessage(999);// 用户界面
				PageState.getInstance().getUserInfo().setUserImageUrlString(imageUrl);
				Toast.makeText(activity, "更新成功!", Toast.LENGTH_SHORT).show();
				break;
			case 3://修改性别
				MineInfoActivity.getMineinfo().setSex(updateComment);
				MineInfoActivity.getMineinfo().setSex_flg(1);
				MineInfoActivity.modifyHandler.sendEmptyMessage(999);
				PageState.getInstance().getMineInfo().setSex(updateComment);
				PageState.getInstance().getMineInfo().setSex_flg(1);
				// 全局更新用户界面
				Host_Mine_Fragment.handler.sendEmptyMessage(999);// 用户界面
				// updateComment is parsed with Integer.valueOf here, so a sex update must send a
				// numeric string.
				PageState.getInstance().getUserInfo().setSex(Integer.valueOf(updateComment));
				Toast.makeText(activity, "更新成功!", Toast.LENGTH_SHORT).show();
				break;
			case 4://修改生日
				// The listener receives the type (4) before the birthday and its flag are stored.
				if(listenner!=null){//显示用
					listenner.reslut(type);
				}
				MineInfoActivity.getMineinfo().setBirthday(wheelMain.getTime());
				MineInfoActivity.getMineinfo().setBirthday_flg(1);
				MineInfoActivity.modifyHandler.sendEmptyMessage(999);
				PageState.getInstance().getMineInfo().setBirthday(wheelMain.getTime());
				PageState.getInstance().getMineInfo().setBirthday_flg(1);
				// 全局更新用户界面
				Host_Mine_Fragment.handler.sendEmptyMessage(999);
				Toast.makeText(activity, "更新成功!", Toast.LENGTH_SHORT).show();
				break;
			case 5://修改住址
				MineInfoActivity.getMineinfo().setProvincecode(selectedCode[0].getCode()+"");
				MineInfoActivity.getMineinfo().setCitycode(selectedCode[1].getCode()+"");
				MineInfoActivity.getMineinfo().setArea_code(selectedCode[2].getCode()+"");
				MineInfoActivity.getMineinfo().setProvincename(CityUtils.findProvByPCode(activity, selectedCode[0].getCode()).getName());
				MineInfoActivity.modifyHandler.sendEmptyMessage(999);
				PageState.getInstance().getMineInfo().setProvincecode(selectedCode[0].getCode()+"");
				PageState.getInstance().getMineInfo().setCitycode(selectedCode[1].getCode()+"");
				PageState.getInstance().getMineInfo().setArea_code(selectedCode[2].getCode()+"");
				PageState.getInstance().getMineInfo().setProvincename(CityUtils.findProvByPCode(activity, selectedCode[0].getCode()).getName());
				// 全局更新用户界面
				Host_Mine_Fragment.handler.sendEmptyMessage(999);
				Toast.makeText(activity, "更新成功!", Toast.LENGTH_SHORT).show();
				break;
			case 6://修改签名
				if(listenner!=null){//为了显示edittext控件
					// With a listener set, it receives 1 and the method returns before the profile
					// update, the toast and the finish below.
					listenner.reslut(result);
					return;
				}
				MineInfoActivity.getMineinfo().setUser_description(updateComment);
				MineInfoActivity.modifyHandler.sendEmptyMessage(999);
				PageState.getInstance().getMineInfo().setUser_description(updateComment);
				// 全局更新用户界面
				Host_Mine_Fragment.handler.sendEmptyMessage(999);
				Toast.makeText(activity, "更新成功!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			//头像和生日更新不结束当前页面
			if(type!=2&&type!=4){
				// Type 6 with a listener returned earlier, so it never reaches this finish.
				activity.finish();				
			}
			break;
		case 2://表示昵称重复
			Toast.makeText(activity, "更新失败,昵称已存在", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 头像转换成base64上传并修改路径
	 * 
	 * @param upbitmap
	 * @return
	 */
	public int upload(Bitmap upbitmap) {
		byte[] buffer = null;
		Bitmap bitmap = upbitmap;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The avatar is compressed to JPEG at quality 40 and then Base64-encoded into headFile.
		// updateComment is sent empty for this request.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
		buffer = bos.toByteArray();
		String backFile = Base64Coder.encodeLines(buffer);
		String result = null;
		BasicNameValuePair param1 = new BasicNameValuePair("userID", userID);
		BasicNameValuePair param2 = new BasicNameValuePair("updateComment", "");
		BasicNameValuePair param3 = new BasicNameValuePair("headFile", backFile);
		BasicNameValuePair param4 = new BasicNameValuePair("type",
				String.valueOf(type));
		try {
			// On IOException, result stays null, and success then depends only on whether JSONUtil
			// finds an imagePath.
			result = CustomerHttpClient.post(
					Consts.HOST + "androidapp/user-info/updateUserInfoByType",
					param1, param2, param3, param4);
		} catch (IOException e) {
			e.printStackTrace();

		}
		imageUrl = JSONUtil.getString(result, "imagePath", null);
		if (imageUrl != null && !imageUrl.equals("")) {
			exceptionNO = 1;
		} else {
			exceptionNO = 0;
		}
		return exceptionNO;
	}

	/**
	 * reslut receives the type for birthday updates and the result code 1 for signature updates.
	 */
	public interface AsynctaskResultListenner {
		public void reslut(int type);//为了显示view组件
	}
}
