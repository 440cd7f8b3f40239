/*
 * Adapts a cached Resource to the network SDK's NwCacheEntry view. The constructor reads the
 * resource once, copying length, ETag, Last-Modified, state and headers into fields. The content
 * object is kept and only read later by the three content accessors. A missing resource, resource
 * info or header map aborts construction with a CCDNException.
 */
package com.alipay.mobile.network.ccdn.api.nwcache;

import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheEntry;
import com.alipay.mobile.network.ccdn.api.CCDNException;
import com.alipay.mobile.network.ccdn.api.Resource;
import com.alipay.mobile.network.ccdn.api.ResourceContent;
import com.alipay.mobile.network.ccdn.api.ResourceInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class NwCacheEntryImpl implements NwCacheEntry {
    private ResourceContent content;
    private NwCacheState state;
    private int contentLength;
    private String etag;
    private String lastModified;
    private Collection<Header> headers;

    public NwCacheEntryImpl(Resource resource) {
        if (resource == null) {
            throw new CCDNException("resource instance is null");
        }

        ResourceInfo resourceInfo = resource.getResourceInfo();
        if (resourceInfo == null) {
            throw new CCDNException("resource info is null");
        }

        Map<String, ResourceInfo.Header> resHeaders = resourceInfo.getHeaders();
        if (resHeaders == null) {
            throw new CCDNException("resource header is null");
        }

        this.contentLength = resourceInfo.getContentLength();
        this.etag = resourceInfo.getEtag();
        this.lastModified = resourceInfo.getLastModified();
        this.content = resource.getContent();

        // Maps each known ResourceState to the NwCacheState of the same name; UNKNOWN falls to the
        // default branch and leaves state null.
        switch (resourceInfo.getState()) {
            case VALID:
                state = NwCacheState.VALID;
                break;
            case EXPIRED:
                state = NwCacheState.EXPIRED;
                break;
            case NOTFOUND:
                state = NwCacheState.NOTFOUND;
                break;
            case INCONSISTENT_SIZE:
                state = NwCacheState.INCONSISTENT_SIZE;
                break;
            default:
                break;
        }

        // Flattens the multi-valued header map into one BasicHeader per value, so a Set-Cookie
        // header with two values yields two entries; headers whose values are null are skipped.
        headers = new ArrayList<>();
        for (ResourceInfo.Header header : resHeaders.values()) {
            if (header.values != null) {
                for (String hVal : header.values) {
                    headers.add(new BasicHeader(header.name,
                            hVal));
                }

            }
        }
    }

    @Override
    public NwCacheState getState() {
        return state;
    }

    @Override
    public int getContentLength() {
        return contentLength;
    }

    @Override
    public Collection<Header> getHeaders() {
        return headers;
    }

    @Override
    public String getEtag() {
        return etag;
    }

    @Override
    public String getLastModified() {
        return lastModified;
    }

    @Override
    public InputStream getContentInputStream() {
        // Null when the resource carried no content.
        return content != null ? content.getInputStream() : null;
    }

    @Override
    public byte[] getContent() {
        // Returns the array behind the content's data, or null when the resource had no content.
        return content != null ? content.getData().array() : null;
    }

    @Override
    public void readContent(OutputStream outputStream) {
        // Does nothing when either the content or the target stream is null.
        if (content != null && outputStream != null) {
            content.output(outputStream);
        }
    }
}
