/*
 * Shows a full-screen, swipeable set of images from the "imageUrls" list extra, with optional
 * captions from "imageDescriptions", opening on the "first_index" page. onCreate reads the extras
 * first, then stores the instance, inflater and image loader in static fields that the static
 * adapter reads, so the adapter can only work after onCreate has run. Each page loads its image
 * through the image loader and shows a caption with an "(n/total)" counter. Tapping the view or
 * the photo finishes the activity through the static instance.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.util.ImageloaderUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

//点击图片时关闭
public class ImagePagerActivity extends BaseActivity {

	private static final String TAG = "ImagePagerActivity";

	/**
	 * Static, so it keeps the last value read by getData.
	 */
	private static int firstIndex;

	private static LayoutInflater inflater;
	private static ImageLoader imageLoader;

	private ViewPager mViewPager;
    private ArrayList<String> imageUrls;
    private ArrayList<String> imageDescriptions;
    static Activity instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getData();
		
        instance=ImagePagerActivity.this;
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		
		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);
		// The "imageUrls" extra must be present, because getCount calls size() on it.
		mViewPager.setAdapter(new SamplePagerAdapter(imageUrls,imageDescriptions));
		mViewPager.setCurrentItem(firstIndex);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Static fields are cleared only if no newer instance has replaced this one.
		if (instance == this) {
			instance = null;
			inflater = null;
		}
	}

	private void getData(){
		imageUrls = getIntent().getStringArrayListExtra("imageUrls");
		imageDescriptions = getIntent().getStringArrayListExtra("imageDescriptions");
		firstIndex=getIntent().getIntExtra("first_index", 0);
	}

	static class SamplePagerAdapter extends PagerAdapter {

		private ArrayList<String> imageUrls;
		private ArrayList<String> imageDescriptions;
		public SamplePagerAdapter(ArrayList<String> imageUrls,ArrayList<String> imageDescriptions) {
			this.imageUrls = imageUrls;
			this.imageDescriptions=imageDescriptions;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View contentView = inflater.inflate(R.layout.item_photo_layout, null);
			PhotoView photoView=(PhotoView) contentView.findViewById(R.id.photo_view);
			TextView descriptionView=(TextView) contentView.findViewById(R.id.descrip_tv);
			
			imageLoader.displayImage(imageUrls.get(position), photoView, ImageloaderUtil.getImageloaderOptions());
			
			String suffix="";
			// The counter is 1-based and shown only with more than one image: position 0 of 3
			// gives "(1/3)".
			if (getCount()>1) {
				//拼接后缀
				StringBuffer  sb= new StringBuffer();
				int pageCount=position+1;
				sb.append("(").append(pageCount).append("/").append(getCount()).append(")");
				suffix= sb.toString();
			}
			
			// A null or empty list, a null entry, or the literal string "null" leaves only the
			// counter; otherwise the caption is text plus counter, e.g. "Sunset(2/2)".
			if (imageDescriptions==null ||imageDescriptions.size()==0||imageDescriptions.get(position)==null||imageDescriptions.get(position).equals("null")) {
				descriptionView.setText(suffix);
			} else {
				String str=imageDescriptions.get(position);
				descriptionView.setText(str+suffix);
			}
			
			// The inflated page is both added to the container and returned as the page key, which
			// is what the identity check in isViewFromObject compares against.
			container.addView(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					instance.finish();
				}
			});
			
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

				@Override
				public void onPhotoTap(View view, float x, float y) {
					instance.finish();
				}
				
			});
			return contentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned as the key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
}
