/*
 * Declares one method that builds a View for a given type and data object.
 */
package com.quaritra.vote.showstratergy;

import android.content.Context;
import android.view.View;

public interface AdaterShowStrategy {

	public View showContent(Context context,int type,Object object);
}
