/*
 * Loading goes through loadPage. It is called once from onCreateView, with page 1 on pull-down and
 * with the next page on pull-up. Its callback either replaces or extends the adapter's list, then
 * finishLoading stops whichever refresh indicator matches the page. Selection state lives on each
 * MovieItem and is capped by counters held statically in SelectMoviesActivity. The listener hears
 * about selection changes, the end of the first load and successful pull-down refreshes.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.SelectMoviesActivity;
import com.quaritra.vote.activity.adapter.PullToRefrehAdapter;
import com.quaritra.vote.asyncTasks.GetMovieListAsyncTask;
import com.quaritra.vote.entity.MovieItem;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 选电影页(SelectMoviesActivity)的一个标签页：position 0 正在上映，1 即将上映。
 * 从服务器分页取电影列表(androidapp/voteCreate/getMovieList，status 1 正在上映 / 2 即将上映，
 * 每页 20 条)，显示在 PullToRefrehAdapter 里，并把 adapter 放到 SelectMoviesActivity.adapter1/adapter2。
 * 点一行选中/取消选中该电影，通过 MovieItemSelectLisner 通知页面。
 */
public class SuperAwesomeCardFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private static final String ARG_POSITION = "position";
	private static final int PAGE_SIZE = 20;
	/** 服务器的电影状态：正在上映 */
	private static final int STATUS_SHOWING = 1;
	/** 服务器的电影状态：即将上映 */
	private static final int STATUS_COMING = 2;

	private int position;
	/**
	 * Last page merged into the list; a pull-up requests pageNow + 1. It advances only when a
	 * later page returns rows.
	 */
	private int pageNow = 1;
	/**
	 * Set by the first finishLoading call. It makes loadFinish fire once and limits the
	 * placeholder cleanup in fail to the first load.
	 */
	private boolean firstLoadDone = false;

	private PullToRefrehAdapter adapter;
	private PullToRefreshView pullToRefreshView;
	private MovieItemSelectLisner itemSelectLisner;

	/**
	 * @param position 标签页序号，0 正在上映，1 即将上映
	 */
	public static SuperAwesomeCardFragment newInstance(int position) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	public void setItemSelectLisner(MovieItemSelectLisner itemSelectLisner) {
		this.itemSelectLisner = itemSelectLisner;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the tab defaults to 0, the now-showing list.
		position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.movie_list_fragment_layout, container, false);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		ListView listView = (ListView) view.findViewById(R.id.listview);

		// 电影详情页的结果回到 Activity，所以 adapter 用 Activity 启动详情
		adapter = new PullToRefrehAdapter(getActivity().getApplicationContext(),
				getActivity(), position);
		// Any position other than 0 counts as the coming-soon tab, both here and in the status
		// chosen in loadPage.
		if (position == 0) {
			SelectMoviesActivity.adapter1 = adapter;
		} else {
			SelectMoviesActivity.adapter2 = adapter;
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				toggleItem(pos);
			}
		});

		// Paging restarts from page 1 whenever the view is built, because a fresh adapter is
		// created above.
		pageNow = 1;
		loadPage(1, false);
		return view;
	}

	/** 点一行：选中或取消选中 */
	private void toggleItem(int pos) {
		// Positions outside the adapter's rows are ignored.
		if (pos < 0 || pos >= adapter.getCount()) {
			return;
		}
		MovieItem item = (MovieItem) adapter.getItem(pos);
		// 还没加载到数据时的空白占位行
		if (item.getId() == 0 && StringUtil.isEmpty(item.getName())) {
			return;
		}
		boolean select = !item.isSelected();
		// Only selecting is capped; deselecting always goes through. This method reads the count
		// but never changes it.
		if (select && SelectMoviesActivity.selectReultCount >= SelectMoviesActivity.canInput) {
			Toast.makeText(getActivity(), "最多只能添加" + SelectMoviesActivity.canInput + "个选项",
					Toast.LENGTH_SHORT).show();
			return;
		}
		item.setSelected(select);
		adapter.notifyDataSetChanged();
		if (itemSelectLisner != null) {
			// The listener receives both the row position and this fragment's tab index.
			itemSelectLisner.itemSelect(adapter, pos, position, select);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadPage(1, true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the page after the last merged one; pageNow itself changes only when that page
		// returns rows.
		loadPage(pageNow + 1, false);
	}

	/**
	 * 取第 page 页。第 1 页替换列表，之后的页追加到列表后面。
	 * refresh 为 true 表示下拉刷新，成功后通知页面去掉本标签原来选中的电影。
	 */
	private void loadPage(final int page, final boolean refresh) {
		// The application context is captured once, so the asynchronous callbacks below never call
		// getActivity().
		final Context appContext = getActivity().getApplicationContext();
		int status = position == 0 ? STATUS_SHOWING : STATUS_COMING;
		GetMovieListAsyncTask task = new GetMovieListAsyncTask(appContext, status, PAGE_SIZE, page);
		task.setMovieResultLisener(new GetMovieListAsyncTask.MovieResultLisener() {
			@Override
			public void success(String jsonString) {
				ArrayList<MovieItem> list = parseMovies(jsonString);
				// Page 1 replaces the whole list and resets pageNow, for both the initial load and
				// a pull-down.
				if (page == 1) {
					adapter.setDatalist(list);
					pageNow = 1;
					if (list.isEmpty()) {
						Toast.makeText(appContext, "暂无电影", Toast.LENGTH_SHORT).show();
					}
				} else if (list.isEmpty()) {
					// An empty later page appends nothing and leaves pageNow as it was, so the
					// next pull-up asks for the same page again.
					Toast.makeText(appContext, "没有更多了", Toast.LENGTH_SHORT).show();
				} else {
					// Rows are appended to the adapter's own list in place rather than through
					// setDatalist.
					adapter.getDatalist().addAll(list);
					pageNow = page;
				}
				adapter.notifyDataSetChanged();
				finishLoading(page);
				// Only a pull-down passes refresh = true, so the initial load never reports
				// reFureshSuccess.
				if (refresh && itemSelectLisner != null) {
					itemSelectLisner.reFureshSuccess(position);
				}
			}

			@Override
			public void fail(String errorMessage) {
				// After the first load has finished, a failed refresh keeps the rows already
				// shown.
				if (page == 1 && !firstLoadDone) {
					// 第一次就失败：去掉空白占位行
					adapter.setDatalist(new ArrayList<MovieItem>());
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
				// Both success and failure end in finishLoading, so the refresh indicator always
				// stops.
				finishLoading(page);
			}
		});
		task.execute("");
	}

	private void finishLoading(int page) {
		// Page 1 ends the header indicator even for the initial load, which was not started by a
		// pull.
		if (page == 1) {
			pullToRefreshView.onHeaderRefreshComplete();
		} else {
			pullToRefreshView.onFooterRefreshComplete();
		}
		// loadFinish is reported once per fragment instance, after the first load whether it
		// succeeded or failed.
		if (!firstLoadDone) {
			firstLoadDone = true;
			if (itemSelectLisner != null) {
				itemSelectLisner.loadFinish();
			}
		}
	}

	/**
	 * 返回的 JSON 可以是电影数组，也可以是 {"movieList":[...]}；解析不了时为空列表
	 */
	private static ArrayList<MovieItem> parseMovies(String json) {
		// The result is never null: empty input, an unexpected JSON shape or a parse error all
		// give an empty list.
		ArrayList<MovieItem> result = new ArrayList<MovieItem>();
		if (StringUtil.isEmpty(json)) {
			return result;
		}
		try {
			// Malformed JSON, or elements that don't map onto MovieItem, throw Gson runtime
			// exceptions that are caught below.
			JsonElement root = JsonParser.parseString(json);
			JsonArray array = null;
			if (root.isJsonArray()) {
				array = root.getAsJsonArray();
			} else if (root.isJsonObject()) {
				JsonObject obj = root.getAsJsonObject();
				// An object without an array under "movieList" leaves array null, so the result
				// stays empty.
				if (obj.has("movieList") && obj.get("movieList").isJsonArray()) {
					array = obj.getAsJsonArray("movieList");
				}
			}
			if (array != null) {
				ArrayList<MovieItem> list = new Gson().fromJson(array,
						new TypeToken<ArrayList<MovieItem>>() {
						}.getType());
				if (list != null) {
					result = list;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 选电影页关心的事件
	 */
	public interface MovieItemSelectLisner {
		/**
		 * 选中或取消选中一部电影
		 *
		 * @param baseAdapter 该标签页的 adapter
		 * @param postion 电影在 adapter 里的位置
		 * @param index 标签页，0 正在上映，1 即将上映
		 * @param isselect true 选中，false 取消
		 */
		void itemSelect(PullToRefrehAdapter baseAdapter, int postion, int index, boolean isselect);

		/** 第一次加载结束(成功或失败) */
		void loadFinish();

		/** 下拉刷新成功，tab 标签页原来选中的电影已不在列表里 */
		void reFureshSuccess(int tab);
	}
}
