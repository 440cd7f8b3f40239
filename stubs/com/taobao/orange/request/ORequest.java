// Stand-in for the config centre's request base (com.taobao.orange.request.ORequest): one synchronous fetch, its
// outcome and error, and the charset of an answer.
package com.taobao.orange.request;

import anetwork.channel.Response;

import java.util.List;
import java.util.Map;

public abstract class ORequest<T> {
    public boolean mIsSucess;
    public int mErrorCode;
    public String mErrorMsg;

    public abstract T syncRequest();

    /** The charset the answer's Content-Type names; UTF-8 when it names none. */
    protected String getContentType(Response response) {
        Map<String, List<String>> headers = response.getConnHeadFields();
        if (headers != null) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase("Content-Type") && e.getValue() != null) {
                    for (String value : e.getValue()) {
                        for (String part : value.split(";")) {
                            String p = part.trim();
                            if (p.toLowerCase(java.util.Locale.US).startsWith("charset=")) {
                                return p.substring(8).replace("\"", "");
                            }
                        }
                    }
                }
            }
        }
        return "UTF-8";
    }
}
