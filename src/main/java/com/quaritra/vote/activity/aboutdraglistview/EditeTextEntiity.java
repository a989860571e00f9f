/*
 * Holds the text of one option in the draggable option list, written through setContent.
 */
package com.quaritra.vote.activity.aboutdraglistview;

/**
 * 可拖动排序的选项列表里的一条文字选项
 */
public class EditeTextEntiity {
	private String content;

	public EditeTextEntiity() {
	}

	public void setContent(String content) {
		this.content = content;
	}
}
