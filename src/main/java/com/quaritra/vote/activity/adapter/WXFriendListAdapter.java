/*
 * Shows WXUser entries as cells, each with a nickname and a head image loaded through the shared
 * ImageLoader with ImageloaderUtil's circle head options. The constructor routes the list through
 * setArrayList, so the backing list is never null after construction.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.WXUser;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 微信好友列表adapter
 */
public class WXFriendListAdapter extends BaseAdapter {
	private ArrayList<WXUser> arrayList;
	private Context context;
	private LayoutInflater inflater;
	
	
	public ArrayList<WXUser> getArrayList() {
		return arrayList;
	}


	/**
	 * A null argument becomes a new empty list, so getCount and getItem see an empty list instead
	 * of null.
	 */
	public void setArrayList(ArrayList<WXUser> arrayList) {
		if(arrayList!=null){
			this.arrayList = arrayList;
		}else{
			this.arrayList =new ArrayList<WXUser>();
		}
	}


	public WXFriendListAdapter(Context context, ArrayList<WXUser> arrayList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.setArrayList(arrayList);
	}


	@Override
	public int getCount() {
		return arrayList==null?0:arrayList.size();
	}

	@Override
	public WXUser getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh cell on every call without reusing convertView. The position must be
		// below getCount, because getItem indexes the list directly.
		View view=inflater.inflate(R.layout.item_head_grid, null);
		ImageView imageView=(ImageView)view.findViewById(R.id.head);
		TextView textView=(TextView)view.findViewById(R.id.nikename);
		WXUser cu=getItem(position);
		textView.setText(cu.getNickname());
		ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(cu.getHeadimgurl()), 
				imageView, ImageloaderUtil.getCircleHeadrOptions());
		return view;
	}

}
