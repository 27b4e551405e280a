/*
 * Holds a country's id and display name for the picker. CountryAdapter reads only the name, to
 * label each row.
 */
package com.zalmerix.entity;

/**
 * A country of the country picker.
 */
public class Country {
	private String countryId;
	private String countryName;
	private String imageUrl;

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
