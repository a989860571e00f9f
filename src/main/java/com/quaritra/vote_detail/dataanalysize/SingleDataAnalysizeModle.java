/*
 * Base class for builders of one pager page. The adapter sets the pager and listener fields first.
 * It then calls setUpSinleAnalysizeModle with a null view, the page's FriendDataItem passed as an
 * Object, and the page position, and adds the returned view to the pager.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class SingleDataAnalysizeModle
{

	public ViewPager viewPager;
	public SingleDataAnalysizeAdapter.ViewPagerPosChangeLisener changeLisener;
	
	public ViewPager getViewPager()
	{
		return viewPager;
	}
	public void setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
	}
	public SingleDataAnalysizeAdapter.ViewPagerPosChangeLisener getChangeLisener()
	{
		return changeLisener;
	}
	public void setChangeLisener(SingleDataAnalysizeAdapter.ViewPagerPosChangeLisener changeLisener)
	{
		this.changeLisener = changeLisener;
	}


	/**
	 * 作用：生成每一个页面
	 */
	public abstract View setUpSinleAnalysizeModle(View view ,Object obj, int pos);
	
}
