// Stand-in for the transport SDK's response headers: the first value of a header by its exact name.
package com.alipay.mobile.common.transport.http;

import java.util.List;
import java.util.Map;

public class HttpUrlHeader {
    private final Map<String, List<String>> fields;

    public HttpUrlHeader(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    public String getHead(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
