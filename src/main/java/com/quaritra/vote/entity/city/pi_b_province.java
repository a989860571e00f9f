/*
 * A province record with an int code, a name, an int region and a pinyin name. It implements PI by
 * mapping getCode and getName to the code and name fields.
 */
package com.quaritra.vote.entity.city;

public class pi_b_province implements PI{
	
	    private int province_code;// 省份代码
	    private String province_name;// 省份名称
	    private int provincE_region;
	    private String province_pinyin;// 省份名称拼音
	    
	    public pi_b_province() {
			super();
		}
	    
	    /**
	     * Sets only the code; name and pinyin stay null and the region stays 0, so getName returns
	     * null on such an instance.
	     */
	    public pi_b_province(int province_code) {
			super();
			this.province_code = province_code;
		}


		public int getProvince_code() {
	        return province_code;
	    }
	    
	    public void setProvince_code(int province_code) {
	        this.province_code = province_code;
	    }
	    
	    public String getProvince_name() {
	        return province_name;
	    }
	    
	    public void setProvince_name(String province_name) {
	        this.province_name = province_name;
	    }
	    
	    public int getProvincE_region() {
	        return provincE_region;
	    }
	    
	    public void setProvincE_region(int provincE_region) {
	        this.provincE_region = provincE_region;
	    }
	    
	    public String getProvince_pinyin() {
	        return province_pinyin;
	    }
	    
	    public void setProvince_pinyin(String province_pinyin) {
	        this.province_pinyin = province_pinyin;
	    }

		@Override
		public int getCode() {
			// Returns the same value as getProvince_code.
			return province_code;
		}

		@Override
		public String getName() {
			// Returns the same value as getProvince_name.
			return province_name;
		}

	
}
