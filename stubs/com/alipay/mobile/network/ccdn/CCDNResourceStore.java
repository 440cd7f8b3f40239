// Stand-in for the CDN cache engine's resource store: which resources (by kind and URL) are held, and the
// resources written to it (in memory: a response of status 200 with its headers and content, kept on close).
package com.alipay.mobile.network.ccdn;

import com.alipay.mobile.network.ccdn.api.Resource;
import com.alipay.mobile.network.ccdn.api.ResourceContent;
import com.alipay.mobile.network.ccdn.api.ResourceInfo;
import com.alipay.mobile.network.ccdn.api.ResourceWriter;
import com.alipay.mobile.network.ccdn.jni.ResourceDescriptor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CCDNResourceStore {
    private final Set<String> keys = ConcurrentHashMap.newKeySet();
    private final Map<String, Resource> resources = new ConcurrentHashMap<>();

    public Resource getResource(ResourceDescriptor rd, String bizId, Map<String, String> stats) {
        return rd == null ? null : resources.get(key(rd));
    }

    public ResourceWriter openWriter(final ResourceDescriptor rd, Map<String, String> stats) {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        final HttpResponse[] header = new HttpResponse[1];
        return new ResourceWriter() {
            @Override
            public StreamContentWriter openStreamContentWriter() {
                return content::write;
            }

            @Override
            public void writeResourceHeader(HttpResponse response) {
                header[0] = response;
            }

            @Override
            public void close() {
                HttpResponse response = header[0];
                if (response == null || response.getStatusLine().getStatusCode() != 200) {
                    return;
                }
                Map<String, ResourceInfo.Header> headers = new LinkedHashMap<>();
                for (Header h : response.getAllHeaders()) {
                    String name = h.getName().toLowerCase(Locale.ROOT);
                    ResourceInfo.Header kept = headers.get(name);
                    if (kept == null) {
                        kept = new ResourceInfo.Header(h.getName(), new ArrayList<>());
                        headers.put(name, kept);
                    }
                    kept.values.add(h.getValue());
                }
                Header etag = response.getFirstHeader("ETag");
                Header modified = response.getFirstHeader("Last-Modified");
                ResourceInfo info = new ResourceInfo(ResourceInfo.State.VALID, content.size(),
                        etag == null ? null : etag.getValue(), modified == null ? null : modified.getValue(), headers);
                resources.put(key(rd), new Resource(info, new ResourceContent(content.toByteArray())));
                keys.add(key(rd));
            }
        };
    }

    private static String key(ResourceDescriptor rd) {
        return rd.getType() + ":" + rd.getUrl();
    }

    public void put(ResourceDescriptor rd) {
        keys.add(key(rd));
    }

    public boolean contains(ResourceDescriptor rd) {
        return rd != null && keys.contains(key(rd));
    }

    public boolean remove(ResourceDescriptor rd) {
        return rd != null && keys.remove(key(rd));
    }

    long clear() {
        long n = keys.size();
        keys.clear();
        resources.clear();
        return n;
    }
}
