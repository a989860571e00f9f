package com.quaritra.vote.entity.city;

/**
 * District (area) record seen through PI. getCode returns area_code and getName returns
 * area_name.
 */
public class PI_B_AREA implements PI{

	private int city_code;// 所属城市代码
	private int area_code;// 区县代码
	private String area_name;// 区县名称

	public PI_B_AREA() {
		super();
	}

	/**
	 * Sets only the codes. area_name stays null, so getName returns null for objects built
	 * this way.
	 */
	public PI_B_AREA(int city_code, int area_code) {
		super();
		this.city_code = city_code;
		this.area_code = area_code;
	}

	public int getCity_code() {
		return city_code;
	}

	public void setCity_code(int city_code) {
		this.city_code = city_code;
	}

	public int getArea_code() {
		return area_code;
	}

	public void setArea_code(int area_code) {
		this.area_code = area_code;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	@Override
	public int getCode() {
		return area_code;
	}

	@Override
	public String getName() {
		return area_name;
	}

}
