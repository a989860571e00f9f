/*
 * Displays the user's profile and lets them change it. Avatar and birthday are edited here and
 * submitted through ModifyUserInfoAsyncTask, while the nickname, sex, region and signature rows
 * open ModifyMineInfoActivity with the current values as extras. The MineInfo on show lives in a
 * static field that getMineinfo fills from PageState when it is empty. The static instance and
 * modifyHandler let code outside the page trigger showInfo on the main thread. onCreate sets
 * instance and mineinfo before showInfo reads them.
 */
package com.quaritra.vote.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.ModifyUserInfoAsyncTask;
import com.quaritra.vote.entity.MineInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.WheelMain;
import com.quaritra.vote.entity.WheelView;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.bitmaputil.GetPicFromPhoneUtil;

import java.io.File;

/**
 * 我的资料：头像、昵称、性别、生日、地区、个性签名。
 * 头像和生日在本页修改，其余各行进入 ModifyMineInfoActivity（附加值 layoutid 为该行的 id）；
 * 修改成功后 ModifyUserInfoAsyncTask 更新 getMineinfo() 并给 modifyHandler 发 999，本页随即刷新。
 * 打开时带 Serializable 附加值 "mineinfo"。
 */
public class MineInfoActivity extends BaseActivity {
	/** 刷新界面的消息 */
	public static final int MODIFY = 999;

	/**
	 * Static, so the same object stays reachable through getMineinfo after this page is gone. It
	 * is replaced each time the page is created.
	 */
	private static MineInfo mineinfo;
	/**
	 * Holds only the most recently created page, and is null when none is open, in which case
	 * modifyHandler does nothing.
	 */
	private static MineInfoActivity instance;

	/** 资料改好后收到 999 时刷新本页 */
	public static Handler modifyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MODIFY && instance != null) {
				instance.showInfo();
			}
		}
	};

	private View loading;
	private ImageView head;
	private TextView nickname, sex, birthday, area, signature;

	/**
	 * 本页显示和修改的资料；本页还没打开过时用 PageState 里的
	 */
	public static MineInfo getMineinfo() {
		if (mineinfo == null) {
			// Falls back to an empty MineInfo when PageState has none, so getMineinfo never
			// returns null.
			mineinfo = PageState.getInstance().getMineInfo() != null ? PageState.getInstance().getMineInfo() : new MineInfo();
		}
		return mineinfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_info);
		instance = this;
		// 没带资料时 getMineinfo() 改用 PageState 里的
		mineinfo = (MineInfo) getIntent().getSerializableExtra("mineinfo");
		setUpView();
		showInfo();
	}

	@Override
	protected void onDestroy() {
		// A newer copy of this page may have been created since. Clearing only our own reference
		// keeps that copy's refresh working.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void setUpView() {
		loading = findViewById(R.id.loading);
		head = (ImageView) findViewById(R.id.mine_head);
		nickname = (TextView) findViewById(R.id.mine_nickname);
		sex = (TextView) findViewById(R.id.mine_sex);
		birthday = (TextView) findViewById(R.id.mine_birthday);
		area = (TextView) findViewById(R.id.mine_area);
		signature = (TextView) findViewById(R.id.mine_signature);

		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
		findViewById(R.id.mine_head_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddImageDialog();
			}
		});
		findViewById(R.id.mine_birthday_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBirthdayDialog();
			}
		});

		// One listener serves all four rows, and the clicked view's id tells openModify which
		// field to edit.
		View.OnClickListener modify = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openModify(v.getId());
			}
		};
		findViewById(R.id.main_mine2).setOnClickListener(modify);
		findViewById(R.id.main_mine3).setOnClickListener(modify);
		findViewById(R.id.main_mine5).setOnClickListener(modify);
		findViewById(R.id.main_mine6).setOnClickListener(modify);
	}

	/**
	 * 把当前资料显示出来
	 */
	void showInfo() {
		MineInfo info = getMineinfo();
		// With no image URL the avatar view keeps whatever it already shows.
		if (!StringUtil.isEmpty(info.getHeadimage())) {
			ImageLoader.getInstance().displayImage(info.getHeadimage(), head, ImageloaderUtil.getCircleHeadrOptions());
		}
		nickname.setText(info.getNikename() == null ? "" : info.getNikename());
		sex.setText(sexText(info.getSex()));
		birthday.setText(StringUtil.isEmpty(info.getBirthday()) ? "未设置" : info.getBirthday());
		// Province and city are joined with a space. For example, province "A" with a null city
		// gives "A", and both null give "", which shows the unset text after trimming.
		String areaStr = (info.getProvincename() == null ? "" : info.getProvincename())
				+ (info.getCityname() == null ? "" : " " + info.getCityname());
		area.setText(StringUtil.isEmpty(areaStr.trim()) ? "未设置" : areaStr.trim());
		signature.setText(StringUtil.isEmpty(info.getUser_description()) ? "未设置" : info.getUser_description());
	}

	/**
	 * 性别："1" 女，"2" 男
	 */
	private static String sexText(String sex) {
		if ("1".equals(sex)) {
			return "女";
		}
		if ("2".equals(sex)) {
			return "男";
		}
		return "未设置";
	}

	/**
	 * 进入修改昵称、性别、地区或签名的页面
	 */
	private void openModify(int layoutid) {
		MineInfo info = getMineinfo();
		Intent intent = new Intent(this, ModifyMineInfoActivity.class);
		intent.putExtra("layoutid", layoutid);
		if (layoutid == R.id.main_mine2) {
			intent.putExtra("nickname", info.getNikename() == null ? "" : info.getNikename());
		} else if (layoutid == R.id.main_mine3) {
			// Integer.parseInt also throws NumberFormatException for null, so a missing sex, like
			// a non-numeric one, sends -1.
			int sexValue = -1;
			try {
				sexValue = Integer.parseInt(info.getSex());
			} catch (NumberFormatException e) {
				// 没有设置性别
			}
			intent.putExtra("sex", sexValue);
		} else if (layoutid == R.id.main_mine5) {
			// The region is passed as province, city and area codes, not names.
			intent.putExtra("Provincecode", info.getProvincecode());
			intent.putExtra("Citycode", info.getCitycode());
			intent.putExtra("AreaCode", info.getArea_code());
		} else if (layoutid == R.id.main_mine6) {
			intent.putExtra("signature", info.getUser_description());
		}
		startActivity(intent);
		nextPage();
	}

	/**
	 * 用三个滚轮选生日，确定后提交（类型 4，成功后本页刷新，不关闭）
	 */
	private void showBirthdayDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_birthday, null);
		final WheelMain wheelMain = new WheelMain((WheelView) view.findViewById(R.id.wheel_year),
				(WheelView) view.findViewById(R.id.wheel_month), (WheelView) view.findViewById(R.id.wheel_day));
		String old = getMineinfo().getBirthday();
		if (!StringUtil.isEmpty(old)) {
			// 生日是 yyyy-MM-dd
			try {
				// A stored "1990-05-20" presets the wheels to 1990, 5 and 20. A day part longer
				// than two characters, such as "20 00:00", is cut to "20". Number parse errors and
				// missing parts are both RuntimeExceptions, so the single catch covers both.
				String[] parts = old.trim().split("-");
				wheelMain.initDateTimePicker(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
						Integer.parseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]));
			} catch (RuntimeException e) {
				// 格式不对时从今天开始选
			}
		}
		new AlertDialog.Builder(this).setTitle("选择生日").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ModifyUserInfoAsyncTask(loading, MineInfoActivity.this, 4,
								PageState.getInstance().getUserInfo().getUserId(), wheelMain).execute();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 底部弹出“拍照 / 相册 / 取消”
	 */
	private void showAddImageDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_add_img, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The taken or picked image is read back in onActivityResult through
				// getPicFileOnResult.
				GetPicFromPhoneUtil.camera(MineInfoActivity.this, 300, 300);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPicFromPhoneUtil.Album(MineInfoActivity.this, 300, 300);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height pins the dialog to the bottom edge, and a MATCH_PARENT
		// width makes it a full-width sheet. onWindowAttributesChanged applies these settings
		// before show.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 拍照或相册裁好的头像上传（类型 2，成功后本页刷新，不关闭）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null or missing file leaves the page unchanged.
		File file = GetPicFromPhoneUtil.getPicFileOnResult(requestCode, resultCode, data, this);
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// decodeFile returns null for a file that is not a readable image, so the upload is
			// skipped and a message is shown instead.
			if (bitmap == null) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			new ModifyUserInfoAsyncTask(bitmap, loading, this, 2,
					PageState.getInstance().getUserInfo().getUserId(), "").execute();
		}
	}
}
