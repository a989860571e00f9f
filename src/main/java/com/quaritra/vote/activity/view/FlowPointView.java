/*
 * Floats a red rounded text badge over a bound view, inside an overlay added to a root container.
 * getFlowPointView keeps one overlay per bound view in a static map; for a repeat request it
 * unregisters the old overlay's focus listener, detaches it and builds a new one. The constructor
 * finds the root and registers a focus listener that repositions the badge 200 ms after focus
 * changes. The first show() builds the label, attaches the overlay full-size to the root and
 * positions the badge; later calls only make it visible.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;

import java.util.HashMap;

public class FlowPointView extends RelativeLayout {
	private static final String TAG = "FlowLayout";
	/**
	 * Starts at MODEL_ACTIVITY and nothing here changes it, so init uses the activity's content
	 * view as the root.
	 */
	private int mModel = 1;
	private View mView;
	private Activity mActivity;
	private ViewGroup mRoot;
	private TextView mBoundView;
	private String mBoundText = "";
	/**
	 * Maps each bound view to its current overlay; entries are only replaced, never removed
	 * without a new one being put.
	 */
	private static HashMap<View, FlowPointView> cache = new HashMap<View, FlowPointView>();
	private boolean fristShow = true;
	private ViewTreeObserver.OnWindowFocusChangeListener mWindowFocusListener;
	private ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusListener;
	public final static int MODEL_ACTIVITY = 1;
	public final static int MODEL_PARENT = 2;
	/**
	 * Id that getParentRoot looks for among the bound view's ancestors in MODEL_PARENT mode.
	 */
	public final static int ROOT_ID = 0x09F5ADB4;

	/**
	 * init runs here, so construction throws RootViewNotFoundException when no root container is
	 * found.
	 */
	public FlowPointView(Activity activity, View bindView, int bondRoot) {
		super(activity);
		this.mActivity = activity;
		this.mView = bindView;
		init();
	}

	public static FlowPointView getFlowPointView(Activity activity,View bindView, int bondRoot) {
		if (!cache.containsKey(bindView)) {
			return createRedPointView(activity, bindView, bondRoot);
		} else {// 如果缓存中有View 则先将其从父view 中取出 再重新调用一次。
			// Listeners are removed before detaching, so the replaced overlay no longer reacts to
			// focus changes on the bound view.
			cache.get(bindView).removeFocusListeners();
			ViewGroup v = (ViewGroup) cache.get(bindView).getParent();
			v.removeView(cache.remove(bindView));
			return createRedPointView(activity, bindView, bondRoot);
		}
	}

	@SuppressLint("NewApi")
	private void removeFocusListeners() {
		ViewTreeObserver vto = mView.getViewTreeObserver();
		// Calling remove on a ViewTreeObserver that is no longer alive throws
		// IllegalStateException, hence the early return.
		if (!vto.isAlive()) {
			return;
		}
		if (mWindowFocusListener != null) {
			vto.removeOnWindowFocusChangeListener(mWindowFocusListener);
		}
		if (mGlobalFocusListener != null) {
			vto.removeOnGlobalFocusChangeListener(mGlobalFocusListener);
		}
	}

	private static FlowPointView createRedPointView(Activity activity,View bindView, int bondRoot) {
		FlowPointView fpv = new FlowPointView(activity, bindView, bondRoot);
		cache.put(bindView, fpv);
		Log.i(TAG, "new FlowPointView");
		return fpv;
	}

	public String getText() {
		return mBoundText;
	}

	/**
	 * Before the first show() the text is only stored; show() applies it when it creates the
	 * label.
	 */
	public void setText(String text) {
		this.mBoundText = text;
		if (mBoundView != null) {
			mBoundView.setText(text);
		}
	}

	@SuppressLint("NewApi")
	private void init() {
		switch (mModel) {
		case MODEL_ACTIVITY:
			mRoot = (ViewGroup) mActivity.findViewById(android.R.id.content);
			break;
		case MODEL_PARENT:
			mRoot = getParentRoot(mView);
			break;
		}
		if (mRoot == null) {
			throw new RootViewNotFoundException("not found parent rootView!");
		}
		// Window focus listeners need API 18, so older versions listen for global focus changes
		// instead.
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
		}
		// 窗口焦点监听需要 API 18 及以上
		if (version >= 18) {
			mView.getViewTreeObserver().addOnWindowFocusChangeListener(mWindowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
				@Override
				public void onWindowFocusChanged(boolean hasFocus) {
					// The reposition runs on the bound view's message queue 200 ms after each
					// focus change.
					mView.postDelayed(new Runnable() {
						@Override
						public void run() {
							reSetlocation();
						}
					}, 200);
				}
			});
		} else {
			mView.getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
				@Override
				public void onGlobalFocusChanged(View oldFocus, View newFocus) {
					Log.e(TAG, "onGlobalFocusChanged");
					mView.postDelayed(new Runnable() {
						@Override
						public void run() {
							reSetlocation();
						}
					}, 200);
				}
			});
		}
	}

	/**
	 * Converts the bound view's window position into the overlay's coordinates. For a view at x =
	 * 300 that is 80 wide, in an overlay at x = 0, the left margin is 300 + 80*5/8 = 350. The
	 * badge's top aligns with the view.
	 */
	protected void reSetlocation() {
		if (mBoundView == null) {
			return;
		}
		int currentPosition[];
		int rootPosition[];
		currentPosition = new int[2];
		mView.getLocationInWindow(currentPosition);
		rootPosition = new int[2];
		getLocationInWindow(rootPosition);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mBoundView.setLayoutParams(lp);
		lp.setMargins(currentPosition[0] - rootPosition[0]+mView.getWidth()*5/8,
		currentPosition[1] - rootPosition[1],0,0);
		mBoundView.setVisibility(VISIBLE);

		Log.i(TAG, "mView.getWidth()*5/8" + mView.getWidth() * 5 / 8);
		Log.i(TAG, "location1:x--> " + currentPosition[0]);
		Log.i(TAG, "location1:y--> " + currentPosition[1]);
		Log.i(TAG, "location2:x--> " + rootPosition[0]);
		Log.i(TAG, "location2:y--> " + rootPosition[1]);
	}

	/**
	 * 获取父窗口
	 */
	private ViewGroup getParentRoot(View v) {
		// Climbs through ancestors until one has ROOT_ID; returns null if the chain ends first.
		ViewParent parent = v.getParent();
		while (parent != null && parent instanceof ViewGroup) {
			if (ROOT_ID == ((View) parent).getId()) {
				return (ViewGroup) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	public class RootViewNotFoundException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public RootViewNotFoundException() {
		}

		public RootViewNotFoundException(String msg) {
			super(msg);
		}
	}

	@SuppressLint("NewApi")
	public void show() {
		setVisibility(VISIBLE);
		// The flag ensures the overlay is added to mRoot only once; adding a view that already has
		// a parent throws IllegalStateException.
		if (fristShow) {
			mBoundView = new TextView(mActivity);
			mBoundView.setGravity(Gravity.CENTER);
			mBoundView.setText(mBoundText);
			mBoundView.setTextColor(Color.WHITE);
			mBoundView.setTextSize(10);
			mBoundView.setBackgroundResource(R.drawable.background_view_rounded_red);
			mBoundView.setPadding(10, 5, 10, 5);
			android.widget.RelativeLayout.LayoutParams lp2 = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(lp2);
			addView(mBoundView);
			mRoot.addView(this);
			reSetlocation();
			fristShow = false;
		}
	}

	/**
	 * GONE keeps the overlay attached, so a later show() just makes it visible again.
	 */
	public void hide() {
		this.setVisibility(View.GONE);
	}
}
