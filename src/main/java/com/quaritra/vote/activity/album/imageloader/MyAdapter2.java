/*
 * Binds a grid of image file names from one directory to album cells, loading each thumbnail
 * through ImageLoader and letting taps toggle selection. Selected images are kept as full paths in
 * a static list shared by every adapter instance, so selections persist when a new adapter is
 * built for another directory, and clearSelect must be called to start afresh. Each add or remove
 * is also reported to the SelectImageListencer passed in.
 */
package com.quaritra.vote.activity.album.imageloader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.util.ImageloaderUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Shared by all instances and keyed by full path (dirPath + "/" + name), so the cap counts
	 * picks from every directory, and one file name in two directories is two entries.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private List<String> mDatas;
	/**
	 * Overwritten by the constructor; caps the total size of mSelectedImage.
	 */
	private int selectMax = 9;
	private String mDirPath;
	private SelectImageListencer selectImageListencer;
	public MyAdapter2(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath,SelectImageListencer selectImageListencer,int selectMax) {
		this.mDatas = mDatas;
		this.context = context;
		this.selectMax = selectMax;
		this.mDirPath = dirPath;
		this.selectImageListencer = selectImageListencer;
	}
	@Override
	public int getCount() {
		// A null list yields an empty grid, so no cell is bound against null data.
		return mDatas == null ? 0 : mDatas.size();
	}
	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled cells reuse their holder from the tag, so the click listener and selection
		// styling below are reapplied on every bind, not only at inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.album_grid_item, null);
			holder.item_parent = convertView.findViewById(R.id.item_parent);
			holder.id_item_image = (ImageView) convertView
					.findViewById(R.id.id_item_image);
			holder.id_item_select = (ImageView) convertView
					.findViewById(R.id.id_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(mDirPath+"/"+ mDatas.get(position), holder.id_item_image, ImageloaderUtil.getAlbumOptions());
		holder.item_parent.setTag(mDirPath+"/"+ mDatas.get(position));
		final ImageView mImageView = holder.id_item_image;
		final ImageView mSelect = holder.id_item_select;
		holder.id_item_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle: a stored path is removed and its overlay cleared; otherwise it is added
				// only while fewer than selectMax paths are stored. With selectMax 9 and 9 stored,
				// a tap only shows the dialog and nothing changes.
				if (mSelectedImage.contains(mDirPath + "/"
						+ getItem(position))) {
					mSelectedImage.remove(mDirPath + "/"
							+ getItem(position));
					mSelect.setVisibility(View.GONE);
					mImageView.setColorFilter(null);
					selectImageListencer.removeSelected(mDirPath + "/"
							+ getItem(position));
				} else {
					if (mSelectedImage.size() >= selectMax) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("最多只能选取"+selectMax+"张图片!");
						builder.setTitle("提示");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog ad = builder.create();
						ad.setCanceledOnTouchOutside(true);
						ad.show();
					}else{
						mSelectedImage.add(mDirPath + "/"
								+ getItem(position));
						mSelect.setVisibility(View.VISIBLE);
						mImageView.setColorFilter(Color.parseColor("#77ffffff"));
						selectImageListencer.addSelected(mDirPath + "/"
								+ getItem(position));
					}
				}

			}
		});
		// Resyncs the check mark and translucent white filter with the shared list, since a
		// recycled cell may still show the state of the image it held before.
		if (mSelectedImage.contains(mDirPath + "/" + getItem(position))) {
			mSelect.setVisibility(View.VISIBLE);
			mImageView.setColorFilter(Color.parseColor("#77ffffff"));
		} else {
			mSelect.setVisibility(View.GONE);
			mImageView.setColorFilter(null);
		}
		return convertView;
	}

	
	class ViewHolder{
		View item_parent;
		ImageView id_item_image;
		ImageView id_item_select;
	}
	
	/**
	 * Empties the shared list in place, keeping the same object; a null list is replaced with a
	 * new one.
	 */
	public static void clearSelect(){
		if(mSelectedImage!=null){
			mSelectedImage.clear();
		}else{
			mSelectedImage = new ArrayList<String>();
		}
	}
	
	public interface SelectImageListencer{
		public void addSelected(String str);
		public void removeSelected(String str);
	}
	
}
