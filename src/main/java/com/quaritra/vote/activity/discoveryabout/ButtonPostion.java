/*
 * Mutable holder for a card's question id and an X/Y pair written through setters; callers fill it
 * and nothing here computes a value.
 */
package com.quaritra.vote.activity.discoveryabout;

/**
 * 卡片上按钮最近一次被按下的位置(屏幕坐标)，以及该卡片的问题 id
 */
public class ButtonPostion {
	private float postionX;
	private float postionY;
	private String id;

	public void setPostionX(float postionX) {
		this.postionX = postionX;
	}

	public void setPostionY(float postionY) {
		this.postionY = postionY;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
