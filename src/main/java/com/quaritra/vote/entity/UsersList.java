/*
 * Wraps a list of QuariTraUser entries, shared by reference and null until set.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class UsersList {

	private ArrayList<QuariTraUser> users;

	public ArrayList<QuariTraUser> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<QuariTraUser> users) {
		this.users = users;
	}

}
