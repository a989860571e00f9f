/*
 * Holds one restaurant's id, name, photo link and page link as a Serializable value that can be
 * written out and read back as one object.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * One restaurant picked from Dianping: id, name, photo and page link.
 */
public class DzObject implements Serializable {
	/**
	 * A fixed version id keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * business_id has no setter, so it stays 0 unless it is set from outside this class.
	 */
	private int business_id;
	private String name;
	private String s_photo_url;
	private String business_url;

	public int getBusiness_id() {
		return business_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getS_photo_url() {
		return s_photo_url;
	}

	public void setS_photo_url(String s_photo_url) {
		this.s_photo_url = s_photo_url;
	}

	public String getBusiness_url() {
		return business_url;
	}

	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}
}
