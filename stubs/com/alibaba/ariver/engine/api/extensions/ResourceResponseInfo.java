// Stand-in for the mini-app engine's resource response: URL, status, MIME type and the request's headers.
package com.alibaba.ariver.engine.api.extensions;

import java.util.Map;

public class ResourceResponseInfo {
    public String mUrl;
    public int mStatusCode;
    public String mMimeType;
    public Map<String, String> mRequestHeaders;
}
