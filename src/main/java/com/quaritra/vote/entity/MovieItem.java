package com.quaritra.vote.entity;

import android.view.View;

/**
 * One movie in the movie picker lists, whether it is picked and the view that shows it in the
 * picked row.
 */
public class MovieItem {
	private int id;
	private String name;
	private String background;
	private String director;
	private String staring;
	private String showingTime;
	private String releaseTime;
	private boolean selected;
	/**
	 * Transient so that Gson leaves it out when it reads or writes a movie.
	 */
	private transient View view;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBackground() {
		return background;
	}

	public String getDirector() {
		return director;
	}

	public String getStaring() {
		return staring;
	}

	public String getShowingTime() {
		return showingTime;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
