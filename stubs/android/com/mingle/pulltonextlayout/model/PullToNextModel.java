// Stand-in for PullToNextLayout's PullToNextModel (not served by a registry): one page, with the hooks the layout calls through its life.
package com.mingle.pulltonextlayout.model;

import android.content.Context;
import android.view.View;

import com.mingle.pulltonextlayout.PullToNextView;

public abstract class PullToNextModel {
	protected Context mContext;

	public PullToNextModel() {
	}

	/** Called once, before the model's first page is bound. */
	public void onCreate(Context context) {
		mContext = context;
	}

	/** The layout resource of the page. */
	public abstract int getLayoutViewId();

	/** The page at this position was inflated from getLayoutViewId(); view is its root. */
	public abstract void onBindView(int position, View view, PullToNextView pullToNextView);

	/** The page is dropped by the layout. */
	public void onUnBindView(int position, View view, PullToNextView pullToNextView) {
	}

	/** The page became the one shown. */
	public void onResumeView(int position, View view, PullToNextView pullToNextView) {
	}

	/** The page stopped being the one shown. */
	public void onPauseView(int position, View view, PullToNextView pullToNextView) {
	}

	/** Whether the page is the one the user sees. */
	public void setUserVisibleHint(boolean userVisibleHint) {
	}
}
