package com.smart.smartutils.model;

/**
 * Wraps one string value, which stays null until setValue.
 */
public class ConfigItem {
	private String value;

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
