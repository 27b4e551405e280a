/*
 * Holds one address book record as plain strings, including the id and country id, just as they
 * were set. Nothing here checks, trims or converts a value, so empty or malformed input is stored
 * unchanged.
 */
package com.zalmerix.entity;

/**
 * One address book entry of the user.
 */
public class Address {
	private String addressBookId;
	private String entryGender;
	private String entryFirstname;
	private String entryLastname;
	/**
	 * The street is one string with no second line, so any extra address parts must be folded into
	 * it.
	 */
	private String entryStreetAddress;
	private String entryPostcode;
	private String entryCity;
	private String entryState;
	/**
	 * The country is stored as an id string, the same form Country uses for countryId, not as a
	 * name.
	 */
	private String entryCountryId;
	/**
	 * The phone is free text, and no format is enforced.
	 */
	private String entryPhone;
	private String customersEmailAddress;

	public String getAddressBookId() {
		return addressBookId;
	}

	public void setAddressBookId(String addressBookId) {
		this.addressBookId = addressBookId;
	}

	public void setEntryGender(String entryGender) {
		this.entryGender = entryGender;
	}

	public String getEntryFirstname() {
		return entryFirstname;
	}

	public void setEntryFirstname(String entryFirstname) {
		this.entryFirstname = entryFirstname;
	}

	public String getEntryLastname() {
		return entryLastname;
	}

	public void setEntryLastname(String entryLastname) {
		this.entryLastname = entryLastname;
	}

	public String getEntryStreetAddress() {
		return entryStreetAddress;
	}

	public void setEntryStreetAddress(String entryStreetAddress) {
		this.entryStreetAddress = entryStreetAddress;
	}

	public String getEntryPostcode() {
		return entryPostcode;
	}

	public void setEntryPostcode(String entryPostcode) {
		this.entryPostcode = entryPostcode;
	}

	public String getEntryCity() {
		return entryCity;
	}

	public void setEntryCity(String entryCity) {
		this.entryCity = entryCity;
	}

	public String getEntryState() {
		return entryState;
	}

	public void setEntryState(String entryState) {
		this.entryState = entryState;
	}

	public String getEntryCountryId() {
		return entryCountryId;
	}

	public void setEntryCountryId(String entryCountryId) {
		this.entryCountryId = entryCountryId;
	}

	public String getEntryPhone() {
		return entryPhone;
	}

	public void setEntryPhone(String entryPhone) {
		this.entryPhone = entryPhone;
	}

	public void setCustomersEmailAddress(String customersEmailAddress) {
		this.customersEmailAddress = customersEmailAddress;
	}
}
