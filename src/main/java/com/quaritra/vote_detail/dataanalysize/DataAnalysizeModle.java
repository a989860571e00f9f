package com.quaritra.vote_detail.dataanalysize;

import android.view.View;

import com.quaritra.vote.entity.Item;

/**
 * Base for the per-type analysis views that DataAnalysizeItemAdapter builds for each position.
 */
public  abstract class DataAnalysizeModle  {

	/**
	 *	统计分析模块的建造方法，子类重写并提供具体的分析表现
	 * @param convertView 子视图
	 * @param item 数据分析投票项
	 * @param pageitem 数据分析视图所在ViewPager中的位置号
	 * @return
	 */
	public abstract View setUpAnalysizeModle(View convertView,Item item,final int pageitem);

	
}
