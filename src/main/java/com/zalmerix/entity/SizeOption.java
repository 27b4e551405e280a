/*
 * Holds one size choice: a display name, an int value, and in options the name of its group.
 * ShopCalls builds one with options "size" and a value to add a sized product to the cart.
 */
package com.zalmerix.entity;

import java.io.Serializable;

/**
 * One size of a product: its name, its value and the name of the size group (selectName) that the
 * cart form sends it under.
 */
public class SizeOption implements Serializable {
	private String optionName;
	/**
	 * This is a primitive int, so an unset value reads as 0.
	 */
	private int optionValue;
	private String options;

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public int getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(int optionValue) {
		this.optionValue = optionValue;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
