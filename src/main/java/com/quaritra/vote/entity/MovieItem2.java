/*
 * Carries a chosen movie's id, name, poster and user-written description as a Serializable value.
 * Each of these four fields can be both set and read.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * One movie chosen for a see-a-movie vote: id, name, poster and the description the user gave it.
 */
public class MovieItem2 implements Serializable {
	/**
	 * A fixed version id keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String background;
	/**
	 * description starts as an empty string rather than null.
	 */
	private String description = "";
	/**
	 * selected can be set but has no getter here, so this class never reads it back.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
