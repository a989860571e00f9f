/*
 * Lists saved vote drafts, each row showing a type icon, a preview picture, the title and the save
 * time. setDraftsList must be given a list before the adapter is attached, because getCount and
 * getView read it without a null check. getView inflates a new row every time and picks the
 * preview source and loader from the draft's vote type and model type.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.album.utils.ImageLoader;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.DateUtils;

import java.util.ArrayList;

public class DraftAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<VoteModel> draftsList;
	
	public ArrayList<VoteModel> getDraftsList() {
		return draftsList;
	}

	/**
	 * Keeps the caller's list as it is; remove() below changes that same list.
	 */
	public void setDraftsList(ArrayList<VoteModel> draftsList) {
		this.draftsList = draftsList;
	}

	public DraftAdapter(Context context){
		this.context = context;
	}

	/**
	 * Throws if setDraftsList has not been called or was given null.
	 */
	@Override
	public int getCount() {
		return draftsList.size();
	}

	public void remove(int position){
		draftsList.remove(position);
	}
	
	@Override
	public Object getItem(int arg0) {
		return draftsList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is ignored, so no state carries over
		// between rows.
		View view = LayoutInflater.from(context).inflate(R.layout.drafts_item_layout, null);
		ImageView icon = (ImageView) view.findViewById(R.id.imageView1);
		TextView titile = (TextView) view.findViewById(R.id.textView1);
		TextView enddata = (TextView) view.findViewById(R.id.textView2);
		ImageView pic = (ImageView) view.findViewById(R.id.imageView2);
		boolean isworldvote = false;
		// Drafts with either of these two vote-type codes get the cg_word icon and their
		// description image as the preview. Every other type gets cg_image and the first item
		// image.
		if(draftsList.get(position).getmVoteType()== 1000002 || draftsList.get(position).getmVoteType()== 1000001){
			isworldvote = true;
		}else{
			isworldvote = false;
		}
		draftsList.get(position).getmVoteType();
		Log.i("postion", position+":"+draftsList.get(position).getVoteDescImage());
		if(isworldvote == true){
			icon.setImageResource(R.drawable.cg_word);
			String picpath = null;
			picpath = draftsList.get(position).getVoteDescImage();
			if(picpath != null && !"".equals(picpath)){
				ImageLoader.getInstance().loadImage(picpath,pic);
			}else{
				pic.setVisibility(View.GONE);
			}
		}else{
			icon.setImageResource(R.drawable.cg_image);
			draftsList.get(position).getmVoteType();
			String picpath = null;
			String pics = draftsList.get(position).getVoteItemImages();
			if(pics != null && !"".equals(pics)){
				// Item images are stored as one string joined by "#wyfgf#". Only the first entry
				// is shown, and an empty first entry hides the preview.
				String[] picarray = pics.split("#wyfgf#");
				if(picarray !=  null){
					if(picarray[0] != null && !"".equals(picarray[0])){
						picpath = picarray[0];
					}
				}
			}
			if(picpath != null && !"".equals(picpath)){
				int mVoteModle = draftsList.get(position).getmModelType();
				// Model type 0 loads through the app's album ImageLoader; any other model type
				// uses Universal Image Loader.
				if(mVoteModle == 0){
					ImageLoader.getInstance().loadImage(picpath,pic);
				}else{
					com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
					imageLoader.displayImage(picpath, pic);
				}
			}else{
				pic.setVisibility(View.GONE);
			}
		}
		String title = draftsList.get(position).getVoteTitle();
		String time = DateUtils.format(draftsList.get(position).getDraftsavetime(),"yyyy-MM-dd HH:mm:ss");
		Log.i("infotime", time+"");
		// A null or empty title shows the "编辑中..." placeholder.
		if( title != null && !"".equals(title)){
			titile.setText(title+"");
		}else{
			titile.setText("编辑中...");
		}
		// A save time of 0 leaves the date field as the layout set it. Otherwise it shows in
		// yyyy-MM-dd HH:mm:ss.
		if( draftsList.get(position).getDraftsavetime() != 0){
			enddata.setText(time+"");
			Log.i("infotime", time+"");
		}
		return view;
	}

}
