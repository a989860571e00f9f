package com.quaritra.vote.entity;

/**
 * One date option of a pick-a-date vote: the whole text, its year, time and weekday parts and a
 * description.
 */
public class DateObject {
	private String allStr;
	private String yearStr;
	private String timeStr;
	private String weeks;
	private String discription = "";

	public String getAllStr() {
		return allStr;
	}

	public void setAllStr(String allStr) {
		this.allStr = allStr;
	}

	public String getYearStr() {
		return yearStr;
	}

	public void setYearStr(String yearStr) {
		this.yearStr = yearStr;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}
}
