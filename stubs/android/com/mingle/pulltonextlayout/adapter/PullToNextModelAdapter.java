// Stand-in for PullToNextLayout's PullToNextModelAdapter (not served by a registry): the models, each created once, binding and unbinding pages.
package com.mingle.pulltonextlayout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class PullToNextModelAdapter {
	private final Context mContext;
	private final List<PullToNextModel> mModels;
	private final Set<PullToNextModel> mCreated =
			Collections.newSetFromMap(new IdentityHashMap<PullToNextModel, Boolean>());

	public PullToNextModelAdapter(Context context, List<PullToNextModel> models) {
		mContext = context;
		mModels = models == null ? new ArrayList<PullToNextModel>() : models;
	}

	public int getCount() {
		return mModels.size();
	}

	public PullToNextModel getItem(int position) {
		return mModels.get(position);
	}

	/** Creates the model on first use, inflates its layout into the page and binds it. */
	public void bindPage(int position, PullToNextView page) {
		PullToNextModel model = getItem(position);
		if (mCreated.add(model)) {
			model.onCreate(mContext);
		}
		View content = LayoutInflater.from(mContext).inflate(model.getLayoutViewId(), page, false);
		page.setContentView(content);
		model.onBindView(position, content, page);
	}

	public void unbindPage(int position, PullToNextView page) {
		getItem(position).onUnBindView(position, page.getContentView(), page);
	}
}
