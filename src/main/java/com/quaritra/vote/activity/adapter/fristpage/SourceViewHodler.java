/*
 * Holds the views of one first-page list row: the constructor stores the row's root view and at
 * once looks up the name, image, content, three count text views and body layout, so adapter code
 * can fill them through the public fields.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritra.vote.R;

public class SourceViewHodler extends SuperViewHolder {
	public TextView nameListText;
	public ImageView image;
	public TextView content;
	public TextView peopleCount;
	public TextView commenceCount;
	public TextView likeCount;
	public View body_layout;
	public SourceViewHodler(View convertView) {
		// convertView must be set before initView runs, because every lookup reads from it.
		this.convertView = convertView;
		initView();
	}

	@Override
	public void initView() {
		Log.i("FristPageAdapter", "initView");
		nameListText = (TextView) convertView.findViewById(R.id.textView2);
		image = (ImageView) convertView.findViewById(R.id.imageView2);
		content = (TextView) convertView.findViewById(R.id.textView7);
		peopleCount = (TextView) convertView.findViewById(R.id.textView3);
		commenceCount = (TextView) convertView.findViewById(R.id.textView4);
		likeCount = (TextView) convertView.findViewById(R.id.textView6);
		body_layout = convertView.findViewById(R.id.body_layout);
	}

}
