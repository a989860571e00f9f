/*
 * Pager adapter that shows one page for each FriendDataItem in items. For each page it picks a
 * page builder by dataAnalysizeType (1 text, 2 pictures, 3 ranked pictures, as in
 * SingleDataAnalysizeType) and hands it the pager and the page-change listener. It then builds the
 * page view and records it in views by position until the page is destroyed. The type, pager,
 * listener and items must therefore be set before the pager asks for pages.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quaritra.vote.entity.FriendDataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleDataAnalysizeAdapter extends PagerAdapter
{

	private Context context;
	/**
	 * Chooses which builder instantiateItem creates. The default of 0 matches no case.
	 */
	private int dataAnalysizeType = 0;
	/**
	 * Public and replaceable through setItems. getCount reads its size, so the pager needs
	 * notifyDataSetChanged after the list changes.
	 */
	public ArrayList<FriendDataItem> items = new ArrayList<FriendDataItem>();

	/**
	 * Page views keyed by position, held from instantiateItem until destroyItem.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();

	/**
	 * Replaced on each instantiateItem when the type is 1, 2 or 3; any other type keeps whichever
	 * builder the field already holds.
	 */
	private SingleDataAnalysizeModle analysizeModle = null;

	private ViewPager viewPager;
	private ViewPagerPosChangeLisener changeLisener;

	public HashMap<Integer, View> getViews()
	{
		return views;
	}

	public void setViews(HashMap<Integer, View> views)
	{
		this.views = views;
	}

	public SingleDataAnalysizeModle getAnalysizeModle()
	{
		return analysizeModle;
	}

	public void setAnalysizeModle(SingleDataAnalysizeModle analysizeModle)
	{
		this.analysizeModle = analysizeModle;
	}

	public ArrayList<FriendDataItem> getItems()
	{
		return items;
	}

	public void setItems(ArrayList<FriendDataItem> items)
	{
		this.items = items;
	}


	/**
	 * Only the context is kept; the two int arguments are not stored.
	 */
	public SingleDataAnalysizeAdapter(Context context, int resource,
			int textViewResourceId)
	{
		this.context = context;
	}

	public ViewPager getViewPager()
	{
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
	}

	public ViewPagerPosChangeLisener getChangeLisener()
	{
		return changeLisener;
	}

	public void setChangeLisener(ViewPagerPosChangeLisener changeLisener)
	{
		this.changeLisener = changeLisener;
	}

	public int getDataAnalysizeType()
	{
		return dataAnalysizeType;
	}

	public void setDataAnalysizeType(int dataAnalysizeType)
	{
		this.dataAnalysizeType = dataAnalysizeType;
	}

	@Override
	public int getItemPosition(Object object)
	{
		return super.getItemPosition(object);
	}

	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
		// Removing the position keeps views limited to the pages the pager still has attached.
		views.remove(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{

		// A new builder is created for every page rather than shared between pages.
		switch (dataAnalysizeType)
		{
		case 1:
			analysizeModle = new TextSingleDataAnalysizeModle(context);
			break;
		case 2:
			analysizeModle = new PicSingleDataAnalysizeModle(context);
			break;
		case 3:
			analysizeModle = new PicSorrtSingleDataAnalysizeMolde(context);
			break;
		default:
			break;
		}

		// The listener and pager are copied into the builder each time a page is created, so
		// changing them affects only pages created afterwards.
		analysizeModle.setChangeLisener(changeLisener);
		analysizeModle.setViewPager(viewPager);

		// Passing a null view makes the builder create a fresh page, because pages are never
		// recycled here.
		View childrenView = analysizeModle.setUpSinleAnalysizeModle(null,
				items.get(position), position);

		views.put(position, childrenView);

		container.addView(childrenView);
		// The page view itself is the key object, which isViewFromObject compares by identity.
		return childrenView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		super.destroyItem(container, position, object);
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	/**
	 * Page-move callback passed to each builder; nextPage and proPage each receive a position.
	 */
	public static interface ViewPagerPosChangeLisener
	{
		public void nextPage(int position);

		public void proPage(int position);
	}

}
