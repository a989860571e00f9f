/*
 * Lets the user start a picture vote from one camera shot or from several images chosen in the
 * in-app album. Either way, the chosen paths are stored on PageState's shared VoteModel, then
 * EditPicActivity is started and this screen finishes. imgPath holds the camera output file name
 * between launching the camera and receiving its result, and it is saved in the instance state in
 * case the activity is recreated. Leaving by the finish button or the back key closes the screen.
 * Unless the model's isFromJCsetUp flag is set, it also clears the shared model and opens
 * SetUpVoteActivity.
 */
package com.quaritra.vote.activity.fqvote;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.SetUpVoteActivity;
import com.quaritra.vote.activity.album.imageloader.AlbumActivity;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class MakePicVoteActivity extends BaseActivity implements
		OnClickListener {
	private View finish;
	private View paizhao;
	private View xiangce;
	/**
	 * Camera output file name, relative to Consts.IMG_DRAFT_DIR_; reset to null after every
	 * result.
	 */
	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file name when the activity is recreated.
		if (savedInstanceState != null) {
			imgPath = savedInstanceState.getString("imgPath");
		}

		setContentView(R.layout.activity_make_pic_vote);
		setupView();
		addListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imgPath", imgPath);
	}

	/**
	 * Empty; click listeners are attached in setupView instead.
	 */
	private void addListener() {

	}

	private void setupView() {
		finish = findViewById(R.id.btn_finish);
		paizhao = findViewById(R.id.paizhao);
		xiangce = findViewById(R.id.xiangce);
		finish.setOnClickListener(this);
		paizhao.setOnClickListener(this);
		xiangce.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			boolean fromCj = PageState.getInstance().getVoteModel()
					.isFromJCsetUp();
			// With the flag set it only closes; otherwise it clears the shared VoteModel and opens
			// SetUpVoteActivity, the same as onKeyBack.
			if (fromCj) {
				finish();
			} else {
				finish();
				Intent intent = new Intent(getApplicationContext(),
						SetUpVoteActivity.class);
				PageState.getInstance().setVoteModel(null);
				startActivity(intent);
				prePage();
			}
			break;
		case R.id.paizhao:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			long t = System.currentTimeMillis();
			// The capture file is named after the current time in milliseconds, with the wyimg
			// suffix.
			imgPath = new StringBuilder(String.valueOf(t)).append(".")
					.append("wyimg").toString();
			// Asks the camera to write the full image to this draft file rather than returning it
			// in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Consts.IMG_DRAFT_DIR_, imgPath)));
			// Request code 100 is matched in onActivityResult; 8888 below is the album request.
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.xiangce:
			Intent albumIntent = new Intent(this, AlbumActivity.class);
			startActivityForResult(albumIntent, 8888);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.getData() != null) {
						// A content URI has no direct file path, so it is resolved through the
						// content resolver's _data column; other URIs give their path directly.
						filePath = "content".equals(data.getData().getScheme()) ? null
								: data.getData().getPath();
						if (filePath == null) {
							Cursor cursor = getContentResolver().query(
									data.getData(), null, null, null, null);
							if (cursor.moveToFirst()) {
								filePath = cursor.getString(cursor
										.getColumnIndex("_data"));
							}
							cursor.close();
						}
					} else {
						// With no URI in the result, the file written under imgPath in the draft
						// directory is used.
						filePath = Consts.IMG_DRAFT_DIR_ + imgPath;
					}
				} else {
					filePath = Consts.IMG_DRAFT_DIR_ + imgPath;
				}
				// Goes on to the editor only while imgPath is set; the single path is wrapped in a
				// list to match the album flow.
				if (!StringUtil.isEmpty(imgPath)) {
					ArrayList<String> paths = new ArrayList<String>();
					paths.add(filePath);
					if (paths != null && paths.size() != 0) {
						Intent intent = new Intent(this, EditPicActivity.class);
						PageState.getInstance().getVoteModel()
								.setStringPaths(paths);
						startActivity(intent);
						nextPage();
						finish();
					}
				}
			} else {
				Toast.makeText(this, "获取图像失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 8888:
			if (resultCode == RESULT_OK) {
				// AlbumActivity returns the selected file paths under the img_paths extra.
				ArrayList<String> paths = data.getStringArrayListExtra(
						"img_paths");
				Log.i("tag", "paths:" + paths.toString());
				if (paths != null && paths.size() != 0) {
					Intent intent = new Intent(this, EditPicActivity.class);
					PageState.getInstance().getVoteModel().setStringPaths(paths);
					startActivity(intent);
					nextPage();
					finish();
				}
			}else if(resultCode == 4){
				Log.i("tag", "取消了选择");
			}
			break;
		}
		// Runs after every request code, so a later result cannot reuse an old camera file name.
		imgPath = null;
	}

	@Override
	public void onKeyBack() {
		// Same exit rule as the finish button.
		boolean fromCj = PageState.getInstance().getVoteModel()
				.isFromJCsetUp();
		if (fromCj) {
			finish();
		} else {
			finish();
			Intent intent = new Intent(getApplicationContext(),
					SetUpVoteActivity.class);
			PageState.getInstance().setVoteModel(null);
			startActivity(intent);
			prePage();
		}
	}
}
