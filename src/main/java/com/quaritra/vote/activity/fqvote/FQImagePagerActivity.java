/*
 * A full-screen pager over image paths or URLs received by intent, where the user can delete the
 * current image, rotate it by 90 degrees, or crop it to a square. onCreate runs setupView, getData
 * (which reads the extras and finishes when there are none), init (adapter and page counter) and
 * addListener, in that order. The adapter holds the same list objects as the activity fields, so
 * deletions and replacements are made in place and returned by finish as the activity result.
 * While rotateImage is set, the back button, the back key, crop and any drag first show a
 * save/cancel dialog that runs rotateCallback.
 */
package com.quaritra.vote.activity.fqvote;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.soundcloud.android.crop.Crop;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler.OnDialogBtnClickListener;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.bitmaputil.BitmaptoCard;
import com.quaritra.vote.util.bitmaputil.ImageToolsUtil;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FQImagePagerActivity extends BaseActivity {
	private static final String TAG = "ImagePagerActivity";
	private ArrayList<String> imageUrls;
	private ArrayList<String> imageTags;

	/**
	 * Static and set in setupView. The adapter's instantiateItem inflates pages with it, and
	 * onDestroy clears it only when the destroyed activity is the one that set it.
	 */
	private static LayoutInflater inflater;
	/**
	 * Read from the "first_index" extra (default 0). It sets the starting page and the first
	 * counter text.
	 */
	private static int firstIndex;
	private ViewPager mViewPager;
	private SamplePagerAdapter adapter;
	private ImageLoader imageLoader;
	private TextView descrip_tv;
	private View back;
	private View rotation_layout;
	private View delete_layout;
	private View crop_layout;
	/**
	 * Prevents stacked dialogs, because dispatchTouchEvent can call showRotateDialog on every move
	 * event.
	 */
	private boolean dialogIsShowwing;
	/**
	 * True from the first rotation until save, cancel or delete. While true, dispatchTouchEvent
	 * intercepts drags and crop is blocked.
	 */
	private boolean rotateImage;
	/**
	 * Replaced on each rotation click. The rotate dialog's buttons call it.
	 */
	private rotateImageCallback rotateCallback;
	/**
	 * Crop destination. It is kept in the instance state so onActivityResult can still read it
	 * after the activity is recreated during the crop.
	 */
	private Uri out;
	private static Activity instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before setup so a crop result arriving after recreation finds its output
			// path.
			out = savedInstanceState.getParcelable("crop_out");
		}
		setContentView(R.layout.activity_fa_img_edit);
		setupView();
		getData();
		// no images: the activity is already finishing
		if (imageUrls == null || imageUrls.size() == 0) {
			return;
		}
		init();
		addListener();
	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rotateImage) {
					showRotateDialog(true);
				} else {
					finish();
				}
			}
		});

		delete_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}

			private void showDeleteDialog() {
				IOSDialogBuidler buidler = new IOSDialogBuidler(FQImagePagerActivity.this);
				buidler.setContent("您确定要删除这张图片?");
				buidler.setNegativeButton("取消", new OnDialogBtnClickListener() {
					
					@Override
					public void OnDialogBtnClickListener(IOSDialog dialog) {
						dialog.dismiss();
					}
				});
				buidler.setPositiveButton("确定", new OnDialogBtnClickListener() {
					
					@Override
					public void OnDialogBtnClickListener(IOSDialog dialog) {
						// Removes by pager index from both lists. These are the activity's own
						// lists, because the adapter stores the references it was given.
						int position = mViewPager.getCurrentItem();
						adapter.imageUrls.remove(position);
						if (adapter.imageTags != null) {
							adapter.imageTags.remove(position);
						}
						// Deleting the last image dismisses the dialog and finishes at once.
						if (adapter.imageUrls.size() == 0) {
							dialog.dismiss();
							FQImagePagerActivity.this.finish();
						} else {
							// Deleting discards any pending rotation without saving it.
							rotateImage = false;
							// This override resets mChildCount, so getItemPosition returns
							// POSITION_NONE and every live page is rebuilt from the shortened
							// list.
							adapter.notifyDataSetChanged();
							dialog.dismiss();
							// The counter is recomputed after the refresh so it reflects the
							// pager's position after removal.
							descrip_tv.setText((mViewPager.getCurrentItem() + 1)
									+ "/" + adapter.imageUrls.size());
						}
					}
				});
				buidler.setBtnSize(16);
				buidler.setBtn1Color(0xFF0076FF);
				buidler.setBtn2Color(0xFF0076FF);
				buidler.build().show();
				
			}
		});

		rotation_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rotateImage = true;
				int index = mViewPager.getCurrentItem();
				// Only the displayed bitmap is rotated, and each click turns what is on screen by
				// another 90 degrees. The path list changes only when saveOperat runs. The cast
				// requires the PhotoView to already hold a BitmapDrawable.
				PhotoView photoView = (PhotoView) adapter.getCurrentView()
						.findViewById(R.id.photo_view);
				Bitmap newb = ImageToolsUtil.rotateImage(
						((BitmapDrawable) photoView.getDrawable()).getBitmap(),
						90);
				photoView.setImageBitmap(newb);
				// Each rotation replaces the callback. Its save action reads the rotated bitmap
				// back from the current page.
				rotateCallback = new rotateImageCallback() {

					@Override
					public void saveOperat(boolean finishActivity) {
						int index = mViewPager.getCurrentItem();
						PhotoView photoView = (PhotoView) adapter
								.getCurrentView().findViewById(R.id.photo_view);
						Bitmap b = ((BitmapDrawable) photoView.getDrawable())
								.getBitmap();
						// A new file name is built from the current millisecond in the draft
						// directory. On success the current list entry points to it; on failure a
						// toast is shown and the old path is kept.
						String newImgPath = Consts.IMG_DRAFT_DIR_
								+ System.currentTimeMillis() + ".temp";
						if (BitmaptoCard.saveBmpToSd(newImgPath, b, 100)) {
							adapter.imageUrls.set(index, newImgPath);
						} else {
							Toast.makeText(getApplicationContext(), "保存图片失败",
									Toast.LENGTH_SHORT).show();
						}
						if (finishActivity) {
							FQImagePagerActivity.this.finish();
						}

					}

					@Override
					public void cancelOperat(boolean finishActivity) {
						// The path was never changed, so rebuilding the pages reloads the
						// unrotated image from it.
						adapter.notifyDataSetChanged();
						if (finishActivity) {
							FQImagePagerActivity.this.finish();
						}
					}
				};

			}
		});

		crop_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!rotateImage) {
					int index = mViewPager.getCurrentItem();
					String url = adapter.imageUrls.get(index);
					// Only local file paths can be cropped; remote URLs get a toast instead.
					if(url.startsWith("http")){
						Toast.makeText(FQImagePagerActivity.this, "请重新选择图片进行裁剪~", Toast.LENGTH_SHORT).show();
					}else{
						 Uri inu = Uri.fromFile(new File(url));
				         out =Uri.fromFile(new File(Consts.IMG_DRAFT_DIR_+ System.currentTimeMillis() + ".temp"));
				         // Request code 321 is matched in onActivityResult, which writes out's
				         // path into the list.
				         Crop.of(inu, out).asSquare().start(FQImagePagerActivity.this,321);
					}
				} else {
					// A pending rotation must be saved or cancelled before cropping.
					// finishActivity is false so the screen stays open.
					showRotateDialog(false);
				}
			}
		});

	}

	private void init() {
		// An existing adapter is reused instead of being replaced.
		if (adapter == null) {
			adapter = new SamplePagerAdapter(imageUrls, imageTags);
		}
		// Assigned before setAdapter, so instantiateItem finds a loader when the pages are built.
		imageLoader = ImageLoader.getInstance();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(firstIndex);
		// The counter is 1-based: firstIndex 0 with 5 images shows "1/5".
		descrip_tv.setText((firstIndex + 1) + "/" + imageUrls.size());

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// Reads the adapter's current size, so the total follows deletions.
				int tatolCount = adapter.imageUrls.size();
				descrip_tv.setText((index + 1) + "/" + tatolCount);
			}
		});
	}

	private void setupView() {
		instance = this;
		inflater = LayoutInflater.from(this);
		back = findViewById(R.id.back);
		descrip_tv = (TextView) findViewById(R.id.descrip_tv);
		rotation_layout = findViewById(R.id.rotation_layout);
		delete_layout = findViewById(R.id.delete_layout);
		crop_layout = findViewById(R.id.crop_layout);
		mViewPager = (ViewPager) findViewById(R.id.hackyViewPager);
	}
	
	private void getData() {
		imageUrls = getIntent().getStringArrayListExtra("imageUrls");
		imageTags = getIntent().getStringArrayListExtra("imageTags");
		if (imageUrls == null || imageUrls.size() == 0) {
			Toast.makeText(this, "图片地址获取失败!", Toast.LENGTH_SHORT).show();
			// The activity finishes with adapter still null, so finish returns the launching
			// intent without writing the lists back.
			this.finish();
			this.prePage();
		} else {
			// Tags are optional, but when present they must match the URLs one to one, since
			// delete removes the same index from both lists.
			if (imageTags != null && imageUrls.size() != imageTags.size()) {
				throw new RuntimeException("图片路径 和 描述 长度不一样");
			} else {
				firstIndex = getIntent().getIntExtra("first_index", 0);
			}
		}
	}

	@Override
	public void finish() {
		// The launching intent is reused as the result data, with its list extras overwritten by
		// the edited lists.
		Intent data = getIntent();
		if (adapter != null) {
			data.putStringArrayListExtra("imageUrls", adapter.imageUrls);
			// An empty tag list is not written, so any tag extra already in the intent stays as it
			// was.
			if (adapter.imageTags != null && adapter.imageTags.size() != 0) {
				data.putStringArrayListExtra("imageTags", adapter.imageTags);
			}
		}
		// RESULT_OK is returned even when nothing was edited.
		setResult(Activity.RESULT_OK, data);
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("crop_out", out);
	}

	@Override
	protected void onDestroy() {
		// The statics are cleared only if no newer instance has replaced them.
		if (instance == this) {
			instance = null;
			inflater = null;
		}
		super.onDestroy();
	}

	class SamplePagerAdapter extends PagerAdapter {
		private ArrayList<String> imageUrls;
		private ArrayList<String> imageTags;
		/**
		 * Counts down the getItemPosition calls that should answer POSITION_NONE after a data
		 * change.
		 */
		private int mChildCount = 0;

		/**
		 * Updated in setPrimaryItem. The rotate and save handlers use it to find the visible
		 * PhotoView.
		 */
		private View currentView;

		public View getCurrentView() {
			return currentView;
		}

		public SamplePagerAdapter(ArrayList<String> imageUrls,
				ArrayList<String> imageTags) {
			this.imageUrls = imageUrls;
			this.imageTags = imageTags;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View contentView = inflater.inflate(R.layout.item_fq_img_layout,
					null);
			PhotoView photoView = (PhotoView) contentView
					.findViewById(R.id.photo_view);
			TextView descripTv = (TextView) contentView
					.findViewById(R.id.descrip_tv);
			
			// The decode target is twice the screen size, for example a 1080x1920 screen loads at
			// up to 2160x3840, which leaves detail for zooming.
			ImageSize imageSize = new ImageSize(VoteApplication.mScreenWidth*2, VoteApplication.mScreenHeight*2);
			imageLoader.displayImage(imageUrls.get(position),new ImageViewAware(photoView), ImageloaderUtil.getAlbumOptions(),imageSize,null,null);
			container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			photoView
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {

						}
					});
			photoView
					.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
						@Override
						public void onPhotoTap(View view, float x, float y) {
						}
					});

			return contentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		// forces existing pages to be recreated after a data change
		@Override
		public int getItemPosition(Object object) {
			// Worked example: after a change to 3 items, mChildCount is 3. The next up to 3 calls
			// return POSITION_NONE, which makes ViewPager destroy and re-instantiate those pages.
			// Later calls fall back to the default answer.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			View view = (View) object;
			currentView = view;
			Log.i("setPrimaryItem", "position: " + position);
		}
	}

	/**
	 * Holds the save and cancel actions for the latest rotation. The boolean says whether to
	 * finish afterwards.
	 */
	abstract class rotateImageCallback {
		public abstract void saveOperat(boolean finishActivity);

		public abstract void cancelOperat(boolean finishActivity);
	}

	/**
	 * Coordinates of the last ACTION_DOWN, used to measure drag distance while a rotation is
	 * pending.
	 */
	private float tx, ty;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are only inspected while a rotation is pending. Otherwise they pass straight
		// through.
		if (rotateImage) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tx = ev.getX();
				ty = ev.getY();
				Log.i(TAG, "ACTION_DOWN: (" + tx + "," + ty + ")");
				break;
			case MotionEvent.ACTION_MOVE:
				final int dx = (int) (ev.getX() - tx);
				final int dy = (int) (ev.getY() - ty);
				Log.i(TAG, "ACTION_MOVE: (" + dx + "," + dy + ")");
				// Worked example: a down at (100,100) then a move to (120,105) gives dx = 20 > 15.
				// The dialog is shown and the event is consumed, so the pager never swipes away
				// from the rotated page.
				if (Math.abs(dx) > 15) {
					showRotateDialog(false);
					return true;
				} else if (Math.abs(dy) > 15) {
					showRotateDialog(false);
					return true;
				}

				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showRotateDialog(final boolean finishActivity) {
		if (!dialogIsShowwing) {
			IOSDialogBuidler buidler = new IOSDialogBuidler(
					FQImagePagerActivity.this);
			buidler.setContent("是否保存旋转后的图片?");
			// The positive button is wired to cancelOperat and the negative button to saveOperat.
			buidler.setPositiveButton("取消",
					new OnDialogBtnClickListener() {

						@Override
						public void OnDialogBtnClickListener(IOSDialog dialog) {
							// rotateImage is reset only when a callback exists to act on.
							if (rotateCallback != null) {
								rotateCallback.cancelOperat(finishActivity);
								rotateImage = false;
							}
							dialog.dismiss();
						}
					});
			buidler.setNegativeButton("保存",
					new OnDialogBtnClickListener() {

						@Override
						public void OnDialogBtnClickListener(IOSDialog dialog) {
							if (rotateCallback != null) {
								rotateCallback.saveOperat(finishActivity);
								rotateImage = false;
							}
							dialog.dismiss();
						}
					});
			Dialog dialog = buidler.build();
			// The flag is cleared however the dialog closes, including a tap outside it, so a
			// later drag can show it again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogIsShowwing = false;
				}
			});
			dialogIsShowwing = true;
			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a pending rotation, the back key is consumed and the dialog is shown with
			// finishActivity true, so either choice then closes the screen.
			if (rotateImage) {
				showRotateDialog(true);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop output path replaces the current entry, and the refresh rebuilds the page so it
		// shows the cropped file.
		if (resultCode == Activity.RESULT_OK && requestCode == 321) {
			int currentIndex = mViewPager.getCurrentItem();
			adapter.imageUrls.set(currentIndex, out.getPath());
			adapter.notifyDataSetChanged();
		}
	}
}
