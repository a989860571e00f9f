/*
 * Read-only holder for one movie's detail page: name, score and its source, director, cast, type,
 * release and showing times, background and description.
 */
package com.quaritra.vote.entity;

/**
 * The detail page of one movie.
 */
public class MovieDetail {
	/**
	 * No field has a setter or is assigned here, so each stays null unless filled from outside the
	 * class.
	 */
	private String name;
	/**
	 * score is held as text, not a number, and is returned unchanged.
	 */
	private String score;
	private String scoreSource;
	private String director;
	private String staring;
	private String type;
	private String releaseTime;
	private String showingTime;
	private String background;
	private String description;

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getScoreSource() {
		return scoreSource;
	}

	public String getDirector() {
		return director;
	}

	public String getStaring() {
		return staring;
	}

	public String getType() {
		return type;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getShowingTime() {
		return showingTime;
	}

	public String getBackground() {
		return background;
	}

	public String getDescription() {
		return description;
	}
}
