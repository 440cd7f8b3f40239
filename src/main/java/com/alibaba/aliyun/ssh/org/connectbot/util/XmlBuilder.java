/*
 * Builds XML text in one StringBuilder: each append adds raw text or one element and returns the
 * builder for chaining, and toString gives all appended so far.
 */
package com.alibaba.aliyun.ssh.org.connectbot.util;

import com.trilead.ssh2.crypto.Base64;

public class XmlBuilder {

	private StringBuilder sb = new StringBuilder();

	public XmlBuilder append(String element) {
		sb.append(element);
		return this;
	}

	/**
	 * A null value writes <key/>; a value of a type not tested below appends nothing.
	 */
	public XmlBuilder append(String key, Object value) {
		if (value == null) {
			sb.append(String.format("<%s/>", key));
		} else if (value instanceof String) {
			String str = (String) value;
			boolean isBase64Needed = false;
			/*
			 * Strings containing bytes outside printable ASCII are written
			 * Base64-encoded.
			 */
			for (byte b : str.getBytes()) {
				// Bytes are signed, so non-ASCII bytes are negative and fail b < 0x20; tabs and
				// newlines also force Base64.
				if (b < 0x20 || b > 0x7e) {
					isBase64Needed = true;
					break;
				}
			}
			sb.append(String.format("<%s>%s</%s>", key, isBase64Needed ? new String(Base64.encode(str.getBytes())) : str, key));
		} else if (value instanceof Integer) {
			sb.append(String.format("<%s>%d</%s>", key, (Integer) value, key));
		} else if (value instanceof Long) {
			sb.append(String.format("<%s>%d</%s>", key, (Long) value, key));
		} else if (value instanceof byte[]) {
			sb.append(String.format("<%s>%s</%s>", key, new String(Base64.encode((byte[]) value)), key));
		} else if (value instanceof Boolean) {
			sb.append(String.format("<%s>%s</%s>", key, (Boolean) value, key));
		}
		return this;
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
