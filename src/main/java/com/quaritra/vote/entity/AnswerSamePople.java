package com.quaritra.vote.entity;

/**
 * One person who gave the same public answer; only the head image is read.
 */
public class AnswerSamePople {
	private String headimage;

	public String getHeadimage() {
		return headimage;
	}
}
