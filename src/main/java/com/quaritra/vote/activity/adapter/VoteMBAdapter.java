/*
 * A two-page ViewPager adapter for choosing a vote template, where each page inflates the same
 * four-slot layout: page 0 holds the single-picture templates and page 1 the multi-picture ones.
 * The picture count given to the constructor decides which page is usable. Below 2, page 0 is
 * usable; at 2 or more, page 1 is. The same count also picks each slot's drawable. A tap on a
 * usable slot passes that slot's vote type code to VoteTypeSelectedCallback, while a tap on the
 * other page shows a tip listener instead. Most long presses open PreviewActivity through
 * showPreviewByVoteType with the slot's code.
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

public class VoteMBAdapter extends PagerAdapter {
	/**
	 * Returned by getCount; instantiateItem treats position 0 as the first page and every other
	 * position as the second, so raising this without adding branches would just repeat the second
	 * page.
	 */
	private static final int PAGESIZE = 2;
	private static final String TAG = "VoteMBAdapter";
	private LayoutInflater inflater;
	private VoteTypeSelectedCallback callback;
	private Context context;
	/**
	 * Fixed at construction with no setter, so a different selection needs a new adapter; every
	 * branch compares it against the threshold 2.
	 */
	private int picCount;// 选择的照片数

	/**
	 * Receives the integer code of the tapped slot; the codes sent are the literals written in
	 * instantiateItem.
	 */
	public interface VoteTypeSelectedCallback {
		public void VoteTypeSelected(int voteType);
	}

	public VoteMBAdapter(VoteTypeSelectedCallback callback, Context context,
			int picCount) {
		this.callback = callback;
		this.context = context;
		this.picCount = picCount;
		// Built once from the context and reused for every page this adapter inflates.
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Works because instantiateItem returns the page view itself as the key object, so the key can
	 * be removed from the pager directly.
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
	 * Builds a fresh page on every call with no caching; the listeners capture picCount and
	 * context from the adapter instance.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public Object instantiateItem(View contentView, int position) {
		Log.i(TAG, "position: " + position);

		// Inflated with no parent so it is not attached yet; it is added to the pager only after
		// all listeners are set.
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

		// With picCount 1, page 0 gets the mb_*1 drawables and its taps reach the callback; with
		// picCount 3, it gets the *2 drawables and its taps show PicsMoreTipOnClick.
		if (position == 0) {
			imageView1.setImageResource(picCount < 2 ? R.drawable.mb_dui1
					: R.drawable.mb_dui2);
			imageView2.setImageResource(picCount < 2 ? R.drawable.mb_zan1
					: R.drawable.mb_zan2);
			imageView3.setImageResource(picCount < 2 ? R.drawable.mb_xing1
					: R.drawable.mb_xing2);
			imageView4.setImageResource(picCount < 2 ? R.drawable.mb_zdy
					: R.drawable.mb_zdy2);
			tv1.setText("对或错");
			tv2.setText("赞不赞");
			tv3.setText("星级评比");
			tv4.setText("自定义");

			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time, but since picCount never changes it always agrees with
					// the drawable chosen above.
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

			// Shows the preview whatever picCount is; returning true consumes the press so no
			// click fires after it.
			layout1.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPreviewByVoteType(1001003);
					return true;
				}
			});

			layout2.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPreviewByVoteType(1001001);
					return true;
				}
			});

			layout3.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPreviewByVoteType(1002001);
					return true;
				}
			});

			// Unlike the other long presses, this one calls the callback with 24 when picCount is
			// below 2 and does nothing otherwise, yet still consumes the event.
			layout4.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (picCount < 2) {
						callback.VoteTypeSelected(24);
					}
					return true;
				}
			});
		} else {
			// The ternaries are reversed from page 0: picCount below 2 gives the *2 drawables
			// here, so exactly one page shows the enabled set.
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
					// Opposite test to page 0: at 2 or more pictures these slots report codes,
					// below that PicLessTipOnClick runs.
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

			layout1.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPreviewByVoteType(1003001);
					return true;
				}
			});

			layout2.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPreviewByVoteType(1003002);
					return true;
				}
			});

			layout3.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPreviewByVoteType(1003003);
					return true;
				}
			});

			layout4.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPreviewByVoteType(1003004);
					return true;
				}
			});
		}

		((ViewPager) contentView).addView(v, 0);
		// The view doubles as the key object that destroyItem and isViewFromObject receive.
		return v;
	}

	/**
	 * Identity comparison, matching instantiateItem returning the view itself.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * No state is kept, so after a restore the pages are rebuilt from picCount alone.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	/**
	 * The fade override applies to the transition just started, so it must follow startActivity;
	 * the cast requires the constructor's context to be an Activity.
	 */
	protected void showPreviewByVoteType(int typePicYesOrNot) {
		Intent intent = new Intent(context, PreviewActivity.class);
		intent.putExtra("voteType", typePicYesOrNot);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
