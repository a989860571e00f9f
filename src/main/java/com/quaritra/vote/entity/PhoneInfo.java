package com.quaritra.vote.entity;

/**
 * The phone number bound to the account ("0" when none is).
 */
public class PhoneInfo {
	private String phoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
