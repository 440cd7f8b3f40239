// Stand-in for the network SDK's contract of a cached HTTP entry: its state, length, headers, validators
// and content.
package com.alipay.mobile.common.netsdkextdependapi.nwcache;

import org.apache.http.Header;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

public interface NwCacheEntry {

    enum NwCacheState {
        VALID, EXPIRED, NOTFOUND, INCONSISTENT_SIZE
    }

    NwCacheState getState();

    int getContentLength();

    Collection<Header> getHeaders();

    String getEtag();

    String getLastModified();

    InputStream getContentInputStream();

    byte[] getContent();

    void readContent(OutputStream outputStream);
}
