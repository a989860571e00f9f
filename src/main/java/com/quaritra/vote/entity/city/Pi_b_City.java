package com.quaritra.vote.entity.city;

/**
 * City record seen through PI. getCode returns city_code and getName returns city_name.
 */
public class Pi_b_City implements PI{

	private int city_code;// 城市代码
	private String city_name;// 城市名称
	private String city_pinyin;// 城市名称拼音
	private int city_level;// 城市级别：1 省会或直辖市，2 其他
	private int province_code;// 所属省份代码

	public Pi_b_City() {
		super();
	}

	/**
	 * Sets only the codes. city_name stays null, so getName returns null for objects built
	 * this way.
	 */
	public Pi_b_City(int province_code, int city_code) {
		super();
		this.province_code = province_code;
		this.city_code = city_code;
	}

	public int getCity_code() {
		return city_code;
	}

	public void setCity_code(int city_code) {
		this.city_code = city_code;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_pinyin() {
		return city_pinyin;
	}

	public void setCity_pinyin(String city_pinyin) {
		this.city_pinyin = city_pinyin;
	}

	public int getCity_level() {
		return city_level;
	}

	public void setCity_level(int city_level) {
		this.city_level = city_level;
	}

	public int getProvince_code() {
		return province_code;
	}

	public void setProvince_code(int province_code) {
		this.province_code = province_code;
	}

	@Override
	public int getCode() {
		return city_code;
	}

	@Override
	public String getName() {
		return city_name;
	}

}
