/*
 * Shows a record as an int code and a name, so callers can treat implementations such as
 * pi_b_province the same way.
 */
package com.quaritra.vote.entity.city;

public interface PI {
	
	public int getCode();
	
	public String getName();

}
