/*
 * Row renderer that returns the holder's row view as is, binding nothing from the entry or the
 * callback.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.app.Activity;
import android.view.View;

public class EditerModle extends AbstractModle{


	@Override
	View getShowContentView(final SuperViewHolder viewHolder, final Activity act,final Object object, FristPageAdapter.OperateCallback operateCallback) { 
		return viewHolder.convertView;
	}


}
