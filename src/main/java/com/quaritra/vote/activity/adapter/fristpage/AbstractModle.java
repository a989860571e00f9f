/*
 * Base for front-page row renderers: each binds one list entry and a view holder and returns the
 * row view to show.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.app.Activity;
import android.view.View;

abstract class AbstractModle {
	
	
	abstract View getShowContentView(final SuperViewHolder viewHolder, final Activity act, Object object, FristPageAdapter.OperateCallback operateCallback);
	
}
