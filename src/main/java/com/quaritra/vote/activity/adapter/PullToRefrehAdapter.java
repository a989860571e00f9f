/*
 * Lists movies, each with a poster, name, director, stars, running time, release time and a
 * checkbox that mirrors the item's selected flag. The constructor seeds twenty empty MovieItem
 * placeholders, which stay until setDatalist swaps in real data. Tapping a poster starts
 * MovieDetailActivity for a result on the host activity. It passes the movie id, the outer
 * position given at construction, the row index and the checkbox's current state. The checkbox
 * here is only displayed; this class never writes its state back to the item.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.MovieDetailActivity;
import com.quaritra.vote.entity.MovieItem;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class PullToRefrehAdapter  extends BaseAdapter{
	
	private Context context;
	
	  private  Activity  act ;
	  
	/**
	 * The outer position given at construction, sent as the "position" extra. It is separate from
	 * the row index sent as "index".
	 */
	private int postion;

	private ArrayList<MovieItem> datalist = new ArrayList<MovieItem>();

	public PullToRefrehAdapter(Context context,Activity act,int position) {
		super();
		this.context =context;
		this.act = act;
		this.postion =position;
		setUpData();
	}

	public ArrayList<MovieItem> getDatalist() {
		return datalist;
	}

	/**
	 * Only the reference is replaced. The adapter does not notify itself, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setDatalist(ArrayList<MovieItem> datalist) {
		this.datalist = datalist;
	}

	private void setUpData() {
		// The do-while adds one placeholder per pass until i reaches 20, giving twenty rows.
		int i=0, size =20;
		do{
			i++;
			datalist.add(new MovieItem());
			
		}while(i<size);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflated anew on every call, so setters that are skipped below leave the layout
		// defaults, not values from an earlier row.
		View movieView =View.inflate(context, R.layout.movie_item_layout, null);
		final CheckBox checkBox = (CheckBox) movieView.findViewById(R.id.checkBox1);
		TextView name =(TextView) movieView.findViewById(R.id.textView1);
		TextView director =(TextView) movieView.findViewById(R.id.textView6);
		TextView mianRole =(TextView) movieView.findViewById(R.id.textView7);
		TextView time =(TextView) movieView.findViewById(R.id.textView8);
		TextView showTime =(TextView) movieView.findViewById(R.id.textView9);
		ImageView pic =(ImageView)movieView.findViewById(R.id.imageView1);
		
		final MovieItem itme=datalist.get(position);
		
		String picstr=itme.getBackground();
		
		String namestr=itme.getName();
		
		String directorstr =itme.getDirector();
		
		String roles =itme.getStaring();
		
		String timestr=itme.getShowingTime();
		
		String  showtimestr =itme.getReleaseTime();
		
		// The click listener is attached only when a poster URL exists, so rows without one do not
		// open details.
		if (!StringUtil.isEmpty(picstr)) {
			ImageLoader imageLoader=ImageLoader.getInstance();
			imageLoader.displayImage(picstr, pic);
			
			pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context, MovieDetailActivity.class);
					intent.putExtra("movieId", String.valueOf(itme.getId()));
					intent.putExtra("position", postion);
					intent.putExtra("index", Integer.valueOf(position));
					// The checkbox is read at click time, so the detail screen gets the state
					// currently on screen.
					intent.putExtra("isSelected", checkBox.isChecked());
					intent.putExtra("fromSelectMovies", true);
					// The result arrives in act under request code 200.
					act.startActivityForResult(intent, 200);
				}
			});
			
		}
		
		if (!StringUtil.isEmpty(namestr)) {
			name.setText(namestr);
		}
		
		if (!StringUtil.isEmpty(directorstr)) {
			director.setText(directorstr);
		}
		
		if (!StringUtil.isEmpty(roles)) {
			mianRole.setText(roles);
		}
		
		if (!StringUtil.isEmpty(timestr)) {
			time.setText(timestr);
		}
		
		if (!StringUtil.isEmpty(showtimestr)) {
			showTime.setText(showtimestr);
		}
		
		// Both branches set the state explicitly, so the row always matches the item's flag.
		if (itme.isSelected()) {
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		
		
		return movieView;
	}
	

}
