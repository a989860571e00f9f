/*
 * Pages through a fixed list of views. Each page's view is added to the container when the page is
 * created and removed when it is destroyed. The last view gets the click listener that ends the
 * guide.
 */
package com.quaritra.vote.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器：点最后一页离开引导
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPagerAdapter(List<View> views, View.OnClickListener finishListener) {
		this.views = views;
		// views must hold at least one view, or reading the last index throws.
		views.get(views.size() - 1).setOnClickListener(finishListener);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison matches
		// a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
