// Stand-in for PullToNextLayout's OnItemSelectListener (not served by a registry): told which page a PullToNextLayout shows each time that changes.
package com.mingle.pulltonextlayout;

import android.view.View;

public interface OnItemSelectListener {
	void onSelectItem(int position, View view);
}
