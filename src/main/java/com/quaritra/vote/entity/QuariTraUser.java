package com.quaritra.vote.entity;

/**
 * One user found by a user search: id, nickname and head image.
 */
public class QuariTraUser {
	private String id;
	private String nikename;
	private String headimage;

	public String getId() {
		return id;
	}

	public String getNikename() {
		return nikename;
	}

	public String getHeadimage() {
		return headimage;
	}
}
