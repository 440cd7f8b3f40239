// Stand-in for the SLS log producer SDK: one log record, its fields as text.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, Object value) {
        if (key != null) {
            content.put(key, value == null ? "null" : String.valueOf(value));
        }
    }

    public Map<String, String> getContent() {
        return content;
    }
}
