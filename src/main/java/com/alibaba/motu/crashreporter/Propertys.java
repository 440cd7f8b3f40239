/*
 * Holds key/value Property entries in the Options map and exposes them as strings. copyTo exports
 * only entries whose value is a String, and getValue casts the stored value to String.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;

import java.util.Map;
import java.util.Set;

public class Propertys extends Options<Propertys.Property> {

	public static class Property extends Options.Option {
		public Property(String key, String value, boolean ref) {
			super(key, value, ref);
		}

		public Property(String key, String value) {
			super(key, value);
		}
	}

	public Context context;

	public Propertys() {
		super(true);
	}

	public void copyTo(Map<String, String> dest) {
		// Entries whose value is not a String, including null values, are skipped rather than
		// converted.
		Set<String> keys = mData.keySet();
		for (String key : keys) {
			Property prop = mData.get(key);
			Object value = prop.value;
			if (value instanceof String) {
				dest.put(key, (String) value);
			}
		}
	}

	@Override
	public String getValue(String key) {
		// Throws ClassCastException if the stored value is not a String or null.
		return (String) super.getValue(key);
	}

}
