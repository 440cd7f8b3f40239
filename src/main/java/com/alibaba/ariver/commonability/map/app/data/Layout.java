/*
 * Describes panel content either as inline data or as a source plus parameters, and can turn the
 * second form into a query URL.
 */
package com.alibaba.ariver.commonability.map.app.data;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Layout {
    public String src;
    public String data;
    public JSONObject params;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check lets instances of a Layout subclass compare equal to a Layout.
        if (o == null || !(o instanceof Layout)) return false;

        Layout layout = (Layout) o;

        if (src != null ? !src.equals(layout.src) : layout.src != null) return false;
        if (params != null ? !params.equals(layout.params) : layout.params != null) return false;
        return data != null ? data.equals(layout.data) : layout.data == null;

    }

    /**
     * Hashes data if set, else src, else params.
     */
    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : src != null ? src.hashCode() : params != null ? params.hashCode() : 0;
    }

    /**
     * Returns null when data is set or src is missing. Otherwise it appends each non-null
     * parameter as key=value, so src "a" with {x:1} gives "a?x=1". If every value is null, the
     * result ends in a bare '?'.
     */
    public String toURL() {
        if (data != null) {
            return null;
        }
        if (src == null) {
            return null;
        }
        if (params == null || params.isEmpty()) {
            return src;
        }
        StringBuilder sb = new StringBuilder(src);
        boolean first = true;
        sb.append('?');
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                // first suppresses the '&' before the first pair actually written, so skipped null
                // values never leave a leading separator.
                if (first) {
                    first = false;
                } else {
                    sb.append('&');
                }
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(value.toString());
            }
        }

        return sb.toString();
    }
}
