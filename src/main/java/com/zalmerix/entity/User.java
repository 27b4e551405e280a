/*
 * Holds the logged-in user's profile fields and points, plus an address list. The list is created
 * empty and returned live by getAddressList, so callers add to and remove from it in place, and it
 * is never null.
 */
package com.zalmerix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user. The address list starts empty and is filled from the server or the address
 * screens.
 */
public class User {
	private String email;
	private String firstName;
	private String lastName;
	private String nickname;
	private String password;
	/**
	 * Points is an int, so it is 0 until set.
	 */
	private int points;
	private List<Address> addressList = new ArrayList<Address>();

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public List<Address> getAddressList() {
		return addressList;
	}
}
