/*
 * A two-page template pager like VoteMBAdapter, with the same picCount rule deciding which page's
 * slots report vote codes and which show tips. Page 0 keeps only its first slot's image and text.
 * That slot's label comes from singlePiscTitle when it is non-empty, or a fixed fallback
 * otherwise. Both pages register tap listeners only. The title has to be set before page 0 is
 * instantiated, because instantiateItem reads it while building the page.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.fqvote.PreviewActivity;
import com.quaritra.vote.listencer.PicLessTipOnClick;
import com.quaritra.vote.listencer.PicsMoreTipOnClick;
import com.quaritra.vote.util.StringUtil;

public class VoteMBAdapter2 extends PagerAdapter {
	/**
	 * Returned by getCount; position 0 builds the first page and any other position builds the
	 * second.
	 */
	private static final int PAGESIZE = 2;
	private static final String TAG = "VoteMBAdapter";
	private LayoutInflater inflater;
	private VoteTypeSelectedCallback callback;
	private Context context;
	private int picCount;// 选择的照片数
	/**
	 * Read only when page 0 is instantiated; changing it later has no effect on a page already
	 * built.
	 */
	private String singlePiscTitle;// 单张图标题

	public interface VoteTypeSelectedCallback {
		public void VoteTypeSelected(int voteType);
	}

	/**
	 * @return the singlePiscTitle
	 */
	public String getSinglePiscTitle() {
		return singlePiscTitle;
	}

	/**
	 * @param singlePiscTitle
	 *            the singlePiscTitle to set
	 */
	public void setSinglePiscTitle(String singlePiscTitle) {
		// Nothing here refreshes the pager, so the new title shows only when page 0 is next
		// inflated.
		this.singlePiscTitle = singlePiscTitle;
	}

	public VoteMBAdapter2(VoteTypeSelectedCallback callback, Context context,
			int picCount) {
		this.callback = callback;
		this.context = context;
		this.picCount = picCount;
		// Created once and shared by every page inflation.
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Removes the page view directly, since instantiateItem returns the view as its key object.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return PAGESIZE;
	}

	/**
	 * Inflates a new page per call; page 0 and page 1 differ in drawables, labels, visibility and
	 * which picCount range reports codes.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public Object instantiateItem(View contentView, int position) {
		Log.i(TAG, "position: " + position);

		View v = inflater.inflate(R.layout.item_mb_selects, null);
		View layout1 = v.findViewById(R.id.layout1);
		View layout2 = v.findViewById(R.id.layout2);
		View layout3 = v.findViewById(R.id.layout3);
		View layout4 = v.findViewById(R.id.layout4);

		ImageView imageView1 = (ImageView) v.findViewById(R.id.mb_img1);
		TextView tv1 = (TextView) v.findViewById(R.id.mb_tv1);
		ImageView imageView2 = (ImageView) v.findViewById(R.id.mb_img2);
		TextView tv2 = (TextView) v.findViewById(R.id.mb_tv2);
		ImageView imageView3 = (ImageView) v.findViewById(R.id.mb_img3);
		TextView tv3 = (TextView) v.findViewById(R.id.mb_tv3);
		ImageView imageView4 = (ImageView) v.findViewById(R.id.mb_img4);
		TextView tv4 = (TextView) v.findViewById(R.id.mb_tv4);

		if (position == 0) {
			imageView1.setImageResource(picCount < 2 ? R.drawable.mb_dui1
					: R.drawable.mb_dui2);
			imageView2.setImageResource(picCount < 2 ? R.drawable.mb_zan1
					: R.drawable.mb_zan2);
			imageView3.setImageResource(picCount < 2 ? R.drawable.mb_xing1
					: R.drawable.mb_xing2);
			imageView4.setImageResource(picCount < 2 ? R.drawable.mb_zdy
					: R.drawable.mb_zdy2);

			// 只显示第一项
			imageView2.setVisibility(View.GONE);
			// Only the image and text views are set GONE; the layouts containing them keep their
			// click listeners.
			imageView3.setVisibility(View.GONE);
			imageView4.setVisibility(View.GONE);

			// A null or empty title, as judged by StringUtil.isEmpty, falls back to the fixed
			// label.
			if (!StringUtil.isEmpty(singlePiscTitle)) {
				tv1.setText(singlePiscTitle);
			} else {
				tv1.setText("去不去");
			}
			tv2.setText("赞不赞");
			// Each text is still set before being hidden, so making a view visible again shows a
			// meaningful label.
			tv2.setVisibility(View.GONE);
			tv3.setText("星级评比");
			tv3.setVisibility(View.GONE);
			tv4.setText("自定义");
			tv4.setVisibility(View.GONE);

			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picCount < 2) {
						callback.VoteTypeSelected(1001003);
					} else {
						new PicsMoreTipOnClick(context).onClick(v);
					}
				}
			});

			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picCount < 2) {
						callback.VoteTypeSelected(1001001);
					} else {
						new PicsMoreTipOnClick(context).onClick(v);
					}
				}
			});

			layout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picCount < 2) {
						callback.VoteTypeSelected(1002001);
					} else {
						new PicsMoreTipOnClick(context).onClick(v);
					}
				}
			});

			layout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picCount < 2) {
						callback.VoteTypeSelected(24);
					} else {
						new PicsMoreTipOnClick(context).onClick(v);
					}
				}
			});
		} else {
			// The ternaries are reversed from page 0: picCount below 2 gives the *2 drawables
			// here.
			imageView1.setImageResource(picCount < 2 ? R.drawable.mb_danp2
					: R.drawable.mb_danp1);
			imageView2.setImageResource(picCount < 2 ? R.drawable.mb_duoxuan2
					: R.drawable.mb_duoxuan1);
			imageView3.setImageResource(picCount < 2 ? R.drawable.mb_paixu2
					: R.drawable.mb_paixu1);
			imageView4.setImageResource(picCount < 2 ? R.drawable.mb_pk2
					: R.drawable.mb_pk1);

			tv1.setText("多图单选");
			tv2.setText("多图多选");
			tv3.setText("多图排序");
			tv4.setText("多图PK");

			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At 2 or more pictures the tap reports 1003001–1003004 by slot; below that
					// PicLessTipOnClick runs instead.
					if (picCount >= 2) {
						callback.VoteTypeSelected(1003001);
					} else {
						new PicLessTipOnClick(context).onClick(v);
					}
				}
			});

			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picCount >= 2) {
						callback.VoteTypeSelected(1003002);
					} else {
						new PicLessTipOnClick(context).onClick(v);
					}
				}
			});

			layout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picCount >= 2) {
						callback.VoteTypeSelected(1003003);
					} else {
						new PicLessTipOnClick(context).onClick(v);
					}
				}
			});

			layout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picCount >= 2) {
						callback.VoteTypeSelected(1003004);
					} else {
						new PicLessTipOnClick(context).onClick(v);
					}
				}
			});
		}

		((ViewPager) contentView).addView(v, 0);
		// The returned view is the key object compared by identity in isViewFromObject.
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Nothing is saved, so restored pages are rebuilt from picCount and singlePiscTitle as they
	 * stand.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	/**
	 * Starts PreviewActivity with the code in the "voteType" extra; the fade override must follow
	 * startActivity, and the cast requires the context to be an Activity.
	 */
	protected void showPreviewByVoteType(int typePicYesOrNot) {
		Intent intent = new Intent(context, PreviewActivity.class);
		intent.putExtra("voteType", typePicYesOrNot);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
