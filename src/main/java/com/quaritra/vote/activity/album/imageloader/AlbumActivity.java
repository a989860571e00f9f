/*
 * Lets the user pick up to maxCount local images, grouped into albums by folder. onCreate seeds
 * MyAdapter2's static selection with the passed paths and starts ScanTask. ScanTask collects image
 * files off the main thread and returns the folders largest first. The first folder is shown, and
 * tapping the album name opens a chooser for the others. MyAdapter2 reports each add or remove
 * through SelectImageListencer, which here only refreshes the done button; done and cancel both
 * clear the shared selection before finishing.
 */
package com.quaritra.vote.activity.album.imageloader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从本机相册选图片。
 * 传入：maxCount（int，最多选几张，默认 9），selected（ArrayList&lt;String&gt;，已选的图片路径，可不传）。
 * 完成时 RESULT_OK，img_paths（ArrayList&lt;String&gt;）是按选择先后排列的全部已选路径；取消时结果码为 4。
 * 图片按所在目录分成相册，一次显示一个相册，点底栏的相册名换相册。
 */
public class AlbumActivity extends BaseActivity implements MyAdapter2.SelectImageListencer {
	/** 取消选择时的结果码 */
	public static final int RESULT_CANCEL_SELECT = 4;

	private static final int DEFAULT_MAX_COUNT = 9;

	private int maxCount = DEFAULT_MAX_COUNT;

	private GridView gridView;

	private TextView doneView;

	private TextView dirView;

	private TextView countView;

	private TextView emptyView;

	/** 相册目录 -> 其中图片的文件名（新的在前），目录按图片数从多到少 */
	private List<Folder> folders = new ArrayList<Folder>();

	private ScanTask scanTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

		Intent intent = getIntent();
		maxCount = intent.getIntExtra("maxCount", DEFAULT_MAX_COUNT);
		// A missing extra gives 9, and 0 or a negative value also becomes 9.
		if (maxCount <= 0) {
			maxCount = DEFAULT_MAX_COUNT;
		}
		// 选择记录是 MyAdapter2 的静态表，先清掉上次的，再放入传来的已选图片
		MyAdapter2.clearSelect();
		ArrayList<String> selected = intent.getStringArrayListExtra("selected");
		if (selected != null) {
			for (String path : selected) {
				// Null paths and duplicates are skipped, so each path appears once however often
				// it was passed.
				if (path != null && !MyAdapter2.mSelectedImage.contains(path)) {
					MyAdapter2.mSelectedImage.add(path);
				}
			}
		}

		gridView = (GridView) findViewById(R.id.album_grid);
		doneView = (TextView) findViewById(R.id.album_done);
		dirView = (TextView) findViewById(R.id.album_dir);
		countView = (TextView) findViewById(R.id.album_count);
		emptyView = (TextView) findViewById(R.id.album_empty);

		findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		dirView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFolderChooser();
			}
		});
		// Shows the seeded count right away, e.g. "完成(2/9)" when two paths were passed and no cap
		// was given.
		updateDoneText();

		scanTask = new ScanTask();
		scanTask.execute();
	}

	@Override
	protected void onDestroy() {
		if (scanTask != null) {
			// Interrupts the scan; its loops check isCancelled, and AsyncTask does not call
			// onPostExecute for a cancelled task.
			scanTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onKeyBack() {
		cancel();
	}

	@Override
	public void addSelected(String str) {
		// Both callbacks only refresh the done label; the path argument is not used here.
		updateDoneText();
	}

	@Override
	public void removeSelected(String str) {
		updateDoneText();
	}

	private void updateDoneText() {
		doneView.setText("完成(" + MyAdapter2.mSelectedImage.size() + "/" + maxCount + ")");
	}

	/**
	 * 返回全部已选图片
	 */
	private void done() {
		// An empty selection keeps the page open with a hint instead of returning an empty list.
		if (MyAdapter2.mSelectedImage.isEmpty()) {
			Toast.makeText(this, "还没有选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		// The new ArrayList copies the paths into the result before clearSelect runs below.
		data.putStringArrayListExtra("img_paths", new ArrayList<String>(MyAdapter2.mSelectedImage));
		setResult(RESULT_OK, data);
		MyAdapter2.clearSelect();
		finish();
		prePage();
	}

	private void cancel() {
		// No data Intent is set, so the caller gets only code 4.
		setResult(RESULT_CANCEL_SELECT);
		MyAdapter2.clearSelect();
		finish();
		prePage();
	}

	/**
	 * 显示一个相册的图片
	 */
	private void showFolder(Folder folder) {
		dirView.setText(folder.getName());
		countView.setText(folder.names.size() + "张");
		// A new MyAdapter2 is built for each album from its folder path and file names, with this
		// activity as listener.
		gridView.setAdapter(new MyAdapter2(this, folder.names, R.layout.album_grid_item, folder.dir, this, maxCount));
	}

	private void showFolderChooser() {
		// With zero or one album there is nothing to choose, so the tap is ignored.
		if (folders.size() < 2) {
			return;
		}
		String[] items = new String[folders.size()];
		for (int i = 0; i < folders.size(); i++) {
			// Each entry reads name then count, e.g. "Camera（12）".
			items[i] = folders.get(i).getName() + "（" + folders.get(i).names.size() + "）";
		}
		new AlertDialog.Builder(this).setTitle("选择相册").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showFolder(folders.get(which));
				dialog.dismiss();
			}
		}).show();
	}

	/** 一个相册：目录和其中的图片文件名 */
	private static class Folder {
		/**
		 * dir is the folder's absolute path and also its map key; names holds bare file names in
		 * the order found.
		 */
		String dir;

		List<String> names = new ArrayList<String>();

		Folder(String dir) {
			this.dir = dir;
		}

		String getName() {
			return new File(dir).getName();
		}
	}

	/**
	 * 在后台找出本机的图片：先查媒体库，查不到时直接看 DCIM 和 Pictures 目录
	 */
	private class ScanTask extends AsyncTask<Void, Void, List<Folder>> {
		@Override
		protected List<Folder> doInBackground(Void... params) {
			// The LinkedHashMap keeps folders in the order first seen; Collections.sort is stable,
			// so folders with equal counts keep that order.
			Map<String, Folder> map = new LinkedHashMap<String, Folder>();
			queryMediaStore(map);
			// Directories are scanned only when the media store gave nothing at all, never to add
			// to its results.
			if (map.isEmpty()) {
				scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), map, 3);
				scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), map, 3);
			}
			List<Folder> list = new ArrayList<Folder>(map.values());
			Collections.sort(list, new Comparator<Folder>() {
				@Override
				public int compare(Folder lhs, Folder rhs) {
					// Descending by image count; e.g. folders of 5 and 12 images sort as 12, then
					// 5.
					return rhs.names.size() - lhs.names.size();
				}
			});
			return list;
		}

		@Override
		protected void onPostExecute(List<Folder> result) {
			// No view updates once the activity is finishing.
			if (isFinishing()) {
				return;
			}
			folders = result;
			// With no images, the empty hint replaces the grid and both labels are blanked.
			if (folders.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				dirView.setText("");
				countView.setText("");
				return;
			}
			emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			showFolder(folders.get(0));
		}

		/**
		 * 媒体库中的 jpg、png，新的在前
		 */
		private void queryMediaStore(Map<String, Folder> map) {
			Cursor cursor = null;
			try {
				// Only DATA, the file path, is read, for jpeg and png rows with newest
				// modification first, so each folder's names end up newest first.
				cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA },
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				if (cursor == null) {
					return;
				}
				while (cursor.moveToNext() && !isCancelled()) {
					String path = cursor.getString(0);
					if (path == null) {
						continue;
					}
					File file = new File(path);
					// Rows whose file no longer exists are skipped, as are paths without a parent.
					if (file.isFile() && file.getParentFile() != null) {
						add(map, file);
					}
				}
			} catch (RuntimeException e) {
				// 没有媒体库或没有读取权限时改为直接看目录
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		/**
		 * 目录及其 depth 层以内子目录中的图片，新的在前
		 */
		private void scanDir(File dir, Map<String, Folder> map, int depth) {
			// depth counts down per level and stops below 0. A call with 3 reads the folder and
			// three levels beneath it, e.g. DCIM/a/b/c but not DCIM/a/b/c/d.
			if (dir == null || depth < 0 || isCancelled()) {
				return;
			}
			File[] files = dir.listFiles();
			// listFiles returns null for an unreadable path or a non-directory.
			if (files == null) {
				return;
			}
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					long l = lhs.lastModified();
					long r = rhs.lastModified();
					// Sorts newest first by lastModified, comparing the longs instead of
					// subtracting them into an int.
					return l == r ? 0 : (l < r ? 1 : -1);
				}
			});
			for (File file : files) {
				if (file.isDirectory()) {
					// Folders whose name starts with a dot are not entered.
					if (!file.getName().startsWith(".")) {
						scanDir(file, map, depth - 1);
					}
				} else if (isImage(file.getName())) {
					add(map, file);
				}
			}
		}

		private void add(Map<String, Folder> map, File file) {
			// Images are grouped under their parent folder's absolute path.
			String dir = file.getParentFile().getAbsolutePath();
			Folder folder = map.get(dir);
			if (folder == null) {
				folder = new Folder(dir);
				map.put(dir, folder);
			}
			folder.names.add(file.getName());
		}

		private boolean isImage(String name) {
			String lower = name.toLowerCase();
			// The check ignores case, so .JPG, .Jpeg and .png all match; other formats are left
			// out.
			return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
		}
	}
}
