/*
 * Holds one chosen item as Strings matching the keys shown in the field comments, plus otherValue
 * and item_type, and can be serialized.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

public class SelectedItem implements Serializable {

	/**
	 * Fixed value; Java serialization requires writer and reader to agree on it.
	 */
	private static final long serialVersionUID = 1L;
	// "item_image_description":"",
	private String item_image_description;
	// "item_image_url":"",
	private String item_image_url;
	// "item_index":"1",
	private String item_index;

	// "item_title":"第一个选项"
	private String item_title;
	/**
	 * Has no sample key noted beside it and, like the other fields, is null until set.
	 */
	private String otherValue;

	// 1代表有其它值
	private String item_type;

	/**
	 * Returns text, so the value noted on the field is compared as "1", not as the int 1.
	 */
	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public String getOtherValue() {
		return otherValue;
	}

	public void setOtherValue(String otherValue) {
		this.otherValue = otherValue;
	}

	public String getItem_image_description() {
		return item_image_description;
	}

	public void setItem_image_description(String item_image_description) {
		this.item_image_description = item_image_description;
	}

	public String getItem_image_url() {
		return item_image_url;
	}

	public void setItem_image_url(String item_image_url) {
		this.item_image_url = item_image_url;
	}

	/**
	 * Returns the index as text, for example "1"; callers convert it if they need a number.
	 */
	public String getItem_index() {
		return item_index;
	}

	public void setItem_index(String item_index) {
		this.item_index = item_index;
	}

	public String getItem_title() {
		return item_title;
	}

	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}
}
