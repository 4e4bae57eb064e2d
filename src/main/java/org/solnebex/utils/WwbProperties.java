/*
 * Properties with typed getters: each one-argument getter returns null when the key is absent or
 * its value cannot be parsed, and each two-argument getter returns its default in exactly those
 * cases.
 */
package org.solnebex.utils;

import java.util.Properties;

public class WwbProperties extends Properties {
	private static final long serialVersionUID = 1L;
	
	public Integer getPropertyInteger(String key) {
        String value = getProperty(key);
        if (value != null) {
		try {
			// Integer.valueOf rejects surrounding whitespace and decimals, so "5 " or "5.0" gives
			// null.
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
        }
        return null;
	}
	public Integer getPropertyInteger(String key, Integer defaultValue) {
        Integer value = getPropertyInteger(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
	}



	public Double getPropertyDouble(String key) {
        String value = getProperty(key);
        if (value != null) {
		try {
			// Double.valueOf trims whitespace and accepts forms such as "1e3", "NaN" and
			// "Infinity".
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
        }
        return null;
	}
	public Double getPropertyDouble(String key, Double defaultValue) {
        Double value = getPropertyDouble(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
	}


	public Boolean getPropertyBoolean(String key) {
        String value = getProperty(key);
        if (value != null) {
		// Any value other than "true", ignoring case, gives false, so the default applies only
		// when the key is absent.
		return Boolean.parseBoolean(value);
        }
        return null;
	}
	public Boolean getPropertyBoolean(String key, Boolean defaultValue) {
        Boolean value = getPropertyBoolean(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
	}

}
