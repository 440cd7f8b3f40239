// Stand-in for the runtime kit's response body (missing from the tree).
package com.alibaba.doraemon.request;

import java.io.InputStream;

public interface ResponseBody {
    InputStream getInputStream();

    byte[] getBytes();
}
