/*
 * Turns each vote Item into an analysis view by handing it to a model object. The model class
 * comes from myvoteType, so one adapter shows a single vote kind for all of its rows. Each getView
 * call builds a fresh model and returns whatever view that model produces.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quaritra.vote.entity.Item;

public class DataAnalysizeItemAdapter extends ArrayAdapter<Item> {
	/**
	 * Holds one of the DataAnalysizType codes; the default 1 is TEXT. Call setMyvoteType before
	 * the list first draws, because getView reads it on every call.
	 */
	private int myvoteType=1; //默认投票项类型为文字投票项
	public DataAnalysizeItemAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public int getMyvoteType() {
		return myvoteType;
	}

	public void setMyvoteType(int myvoteType) {
		this.myvoteType = myvoteType;
	}

	@Override
	public int getCount() {
		
		return super.getCount();
	}
	
	private int getVoteType() {
		return myvoteType;
	}

	@SuppressLint({ "ViewHolder", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// A new model is built on every call; the recycled convertView is passed along, and the
		// model decides whether to use it.
		int voteType = getVoteType();
		DataAnalysizeModle analysizeModle = null;
		//利用投票类型来获得选工厂类创建对应数据分析模式对象
		switch (voteType) {
		case DataAnalysizType.TEXT:
			analysizeModle= new TextDataAnalysizeModle(getContext());
			break;
		case DataAnalysizType.SINGLE_PIC:
			analysizeModle = new SingLPicDataAnalysizeModle(getContext());
			break;
		case DataAnalysizType.STARS:
			analysizeModle = new StarsDataAnalysizeModle(getContext());
			break;
		case DataAnalysizType.PICS:
			analysizeModle = new PicsDataAnalysizeModle(getContext());
			break;
		case DataAnalysizType.PICS_SORT:
			analysizeModle = new PicsSortDataAnalysizeModle(getContext());
			break;
		}
		//调用分析模式的方法，得到对应的数据分析视图
		return analysizeModle.setUpAnalysizeModle(convertView, getItem(position), position);
	}
	
	
}
