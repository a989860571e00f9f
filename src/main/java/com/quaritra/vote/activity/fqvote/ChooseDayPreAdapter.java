/*
 * A list adapter that turns each title string into one row by splitting it into four display
 * fields. An optional parallel array adds a tappable description row that opens a dialog. Each
 * call to getView inflates a fresh row and fills it from scratch, so no state carries over between
 * positions.
 */
package com.quaritra.vote.activity.fqvote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.util.StringUtil;

public class ChooseDayPreAdapter extends BaseAdapter {
	/* year-month day x */
	private String[] titles;
	
	// 可以是NULL
	private String[] decs;
	private LayoutInflater inflater;
	private Context context;

	public ChooseDayPreAdapter(Context context, String[] titles, String[] decs) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.titles = titles;
		this.decs = decs;
	}

	@Override
	public int getCount() {
		// A null titles array yields an empty list instead of throwing.
		return titles == null ? 0 : titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is ignored and each row is inflated anew, which is why the ViewHolder lint
		// warning is suppressed.
		view = inflater.inflate(R.layout.item_choose_day, null);
		RelativeLayout yearLayout;
		TextView mYear_tv, mDay_tv;
		RelativeLayout itemLine, itemLayout,mDesc_layout;
		ImageView mSelect_iv;
		TextView xq_tv, hour_item_tv, item_desc;
		ProgressCircleView progressCircleView;
		yearLayout = (RelativeLayout) view.findViewById(R.id.year_layout);
		mYear_tv = (TextView) view.findViewById(R.id.year_tv);
		mDay_tv = (TextView) view.findViewById(R.id.day_tv);
		itemLine = (RelativeLayout) view.findViewById(R.id.item_line);
		itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
		mDesc_layout = (RelativeLayout) view.findViewById(R.id.desc_layout);
		mSelect_iv = (ImageView) view.findViewById(R.id.select_iv);
		xq_tv = (TextView) view.findViewById(R.id.xq_tv);
		hour_item_tv = (TextView) view.findViewById(R.id.hour_item_tv);
		item_desc = (TextView) view.findViewById(R.id.item_desc);
		progressCircleView = (ProgressCircleView) view.findViewById(R.id.progressCircleView);
		String title = getItem(position);
		// Worked example: for "A-B C D", yearStr is "A", dayStr is "B", pStr is "C" and xStr is
		// "D". For "A-B C1 C2 D", pStr becomes "C1 C2", because it spans from the first space to
		// the last.
		String yearStr = title.substring(0, title.indexOf("-"));
		String dayStr = title.substring(title.indexOf("-") + 1,
				title.indexOf(" "));
		String pStr = title.substring(title.indexOf(" ") + 1,
				title.lastIndexOf(" "));
		String xStr = title.substring(title.lastIndexOf(" ") + 1);
		mYear_tv.setText(yearStr);
		mDay_tv.setText(dayStr);
		xq_tv.setText(xStr);
		hour_item_tv.setText(pStr);
		// The description row is shown only when the array exists, covers this position and holds
		// a non-empty entry. Otherwise it is hidden with GONE, so it takes no space.
		if(decs != null
				&& position < decs.length
				&&!StringUtil.isEmpty(decs[position])){
			item_desc.setText(decs[position]);
			mDesc_layout.setVisibility(View.VISIBLE);
		    mDesc_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					IOSDialog dialog = new IOSDialog(R.layout.day_select_desc_dialog_layout, R.style.dialog, context);
					View root = dialog.getRootView();
					TextView title = (TextView) root.findViewById(R.id.title);
					TextView desc =(TextView) root.findViewById(R.id.tv2);
					// The dialog title shows the whole unsplit title string. It uses the final
					// position captured when the row was built.
					title.setText(getItem(position));
					desc.setText(decs[position]);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			});
		}else{
			mDesc_layout.setVisibility(View.GONE);
		}
		// Every row hides the progress view and shows the same selection icon, whatever its
		// position.
		progressCircleView.setVisibility(View.GONE);
		mSelect_iv.setVisibility(View.VISIBLE);
		mSelect_iv.setImageResource(R.drawable.choose_day);
		return view;
	}

}
