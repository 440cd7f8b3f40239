// Stand-in for the image adapter's load options: loader extras and a trace context, kept as given.
package com.taobao.android;

import java.util.HashMap;
import java.util.Map;

public class AliImageOptions {
    public final Map<String, String> loaderExtras = new HashMap<>();
    public Object openTraceContext;

    public void addLoaderExtra(String key, String value) {
        loaderExtras.put(key, value);
    }

    public void setOpenTraceContext(Object context) {
        openTraceContext = context;
    }
}
