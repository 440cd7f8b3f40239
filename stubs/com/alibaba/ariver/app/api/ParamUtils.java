// Stand-in for the mini-app kernel's start-parameter helpers: the options an address carries in its
// "__webview_options__" query parameter ("key=value&..." encoded once more), decoded into a map.
package com.alibaba.ariver.app.api;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ParamUtils {
    private ParamUtils() {
    }

    public static Map<String, String> parseMagicOptions(String url, boolean decode) {
        Map<String, String> options = new LinkedHashMap<>();
        if (url == null) {
            return options;
        }
        String value;
        try {
            value = Uri.parse(url).getQueryParameter("__webview_options__");
        } catch (RuntimeException e) {
            return options;
        }
        if (value == null) {
            return options;
        }
        for (String pair : value.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                options.put(decode ? URLDecoder.decode(key, "UTF-8") : key, decode ? URLDecoder.decode(v, "UTF-8") : v);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                options.put(key, v);
            }
        }
        return options;
    }

    /** Stores the start parameter under the key as its text, whatever type it came as (URL-decoded when asked). */
    public static void unify(android.os.Bundle params, String key, boolean decode) {
        Object value = params == null ? null : params.get(key);
        if (value == null) {
            return;
        }
        String text = String.valueOf(value);
        if (decode) {
            try {
                text = URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // kept as it came
            }
        }
        params.putString(key, text);
    }
}
