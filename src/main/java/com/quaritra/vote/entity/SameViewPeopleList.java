package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * Friends who gave the same answer: a result code (1 = ok) and the people.
 */
public class SameViewPeopleList {
	private int result;
	private ArrayList<SameViewPeople> personList;

	public int getResult() {
		return result;
	}

	public ArrayList<SameViewPeople> getPersonList() {
		return personList;
	}
}
