/*
 * Feeds the front-page list, choosing a layout, holder and renderer per row from the entry's
 * showtype. On a new row it inflates the layout and stores a fresh holder as the view's tag; on a
 * reused row it reads the holder back from the tag. The matching AbstractModle subclass then binds
 * the entry into that holder, and the divider is hidden on the last row. Types 1, 3 and 5 share
 * the vote setup layout and holder, 2 uses the answer layout and 4 the source layout.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaritra.vote.R;
import com.quaritra.vote.entity.FristPageListItem;

import java.util.ArrayList;

public class FristPageAdapter extends BaseAdapter {
	/**
	 * Replaced with a new renderer on every getView call; it keeps no state between rows.
	 */
	AbstractModle modle;
	private final static String TAG = "FristPageAdapter";
	private Activity act;
	private ArrayList<FristPageListItem> objs = new ArrayList<FristPageListItem>();
	private OperateCallback operateCallback;

	public FristPageAdapter(Activity act, ArrayList<FristPageListItem> objs, OperateCallback operateCallback) {
		this.act = act;
		this.operateCallback = operateCallback;
		// Stores the caller's list itself; this adapter never calls notifyDataSetChanged, so after
		// a later setObjs the owner must refresh the list view.
		setObjs(objs);
	}
	
	public ArrayList<FristPageListItem> getObjs() {
		return objs;
	}

	public void setObjs(ArrayList<FristPageListItem> objs) {
		this.objs = objs;
	}

	@Override
	public int getCount() {
		return objs == null ? 0 : objs.size();
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids can't tell entries apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		int type = getItemViewType(position);
		Object v = null;
		AnswerViewHodler answerholder = null;
		VoteSetUpViewHodler setupholder = null;
		SourceViewHodler sourcehodler = null;
		// A type outside 1 to 5 creates no holder here and falls through to the default branch
		// below, which returns a blank View.
		if (convertView == null) {
			Log.i(TAG, "新建模板");
			switch (type) {
			case 1:
				convertView = View.inflate(act.getApplicationContext(),
						R.layout.setupvote_modle_layout, null);
				setupholder = new VoteSetUpViewHodler(convertView);
				convertView.setTag(setupholder);
				break;
			case 2:
				if (act == null) {
					Log.e(TAG, "act == null !");
				} else if (act.getApplicationContext() == null) {
					Log.e(TAG, "act.getApplicationContext == null !");
				}
				convertView = View.inflate(act.getApplicationContext(),
						R.layout.answer_modle_layout, null);
				answerholder = new AnswerViewHodler(convertView);
				convertView.setTag(answerholder);
				break;
			case 3:
				convertView = View.inflate(act.getApplicationContext(),
						R.layout.setupvote_modle_layout, null);
				setupholder = new VoteSetUpViewHodler(convertView);
				convertView.setTag(setupholder);
				break;
			case 4:
				convertView = View.inflate(act.getApplicationContext(),
						R.layout.source_modle_layout, null);
				sourcehodler = new SourceViewHodler(convertView);
				convertView.setTag(sourcehodler);
				break;
			case 5:
				convertView = View.inflate(act.getApplicationContext(),
						R.layout.setupvote_modle_layout, null);
				setupholder = new VoteSetUpViewHodler(convertView);
				convertView.setTag(setupholder);
				break;
			}
		} else {
			Log.i(TAG, "复用模板");
			// The list view hands back a recycled row only with the same view type, which is why
			// the tag can be cast to the holder class of this type.
			switch (type) {
			case 1:
				setupholder = (VoteSetUpViewHodler) convertView.getTag();
				break;
			case 2:
				answerholder = (AnswerViewHodler) convertView.getTag();
				break;
			case 3:
				setupholder = (VoteSetUpViewHodler) convertView.getTag();
				break;
			case 4:
				sourcehodler = (SourceViewHodler) convertView.getTag();
				break;
			case 5:
				setupholder = (VoteSetUpViewHodler) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 1:
			modle = new VoteSetUpModle();
			v = modle.getShowContentView(setupholder, act, objs.get(position),operateCallback);
			isShowDivider((View)v, position);
			break;
		case 2:
			modle = new AnswerModle();
			v = modle.getShowContentView(answerholder, act, objs.get(position),operateCallback);
			isShowDivider((View)v, position);
			break;
		case 3:
			modle = new VoteSetUpModle();
			v = modle.getShowContentView(setupholder, act, objs.get(position),operateCallback);
			isShowDivider((View)v, position);
			break;
		case 4:
			modle = new SourceModle();
			v = modle.getShowContentView(sourcehodler, act, objs.get(position),operateCallback);
			isShowDivider((View)v, position);
			break;
		case 5:
			modle = new VoteSetUpModle();
			v = modle.getShowContentView(setupholder, act, objs.get(position),operateCallback);
			isShowDivider((View)v, position);
			break;
		default:
			v = new View(act);
			break;
		}
		return (View) v;
	}
	
	/**
	 * Hides the divider only on the last row (position == getCount() - 1) and shows it on every
	 * other row, so recycled rows don't keep a stale state; rows without a divider view are left
	 * alone.
	 */
	private void isShowDivider(View v, int position) {
		if (v != null) {
			View divider = v.findViewById(R.id.divider);
			if (divider != null) {
				if (position == getCount()-1) {
					divider.setVisibility(View.GONE);
				} else {
					divider.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return objs.get(position).getShowtype();
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * 操作回调。
	 * */
	public interface OperateCallback {
		public void voteMoreOpreate(FristPageListItem item);
	}
}
