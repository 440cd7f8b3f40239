// Stand-in for the update SDK's test-platform fetcher (com.taobao.update.test.PatchUpdateFetcher): the address's path
// and query are asked of this machine (setting anet.base, default http://localhost), never of the named host; a
// 200 answer's body is the update answer, anything else gives null.
package com.taobao.update.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PatchUpdateFetcher {
    public PatchUpdateData getUpdateData(String url) {
        String body = get(url);
        if (body == null) {
            return null;
        }
        PatchUpdateData data = new PatchUpdateData();
        data.newUpdateJson = body;
        return data;
    }

    /** The body of a 200 answer from this machine for the address's path and query, else null. */
    static String get(String url) {
        try {
            URL named = new URL(url);
            String file = named.getFile();
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("anet.base", "http://localhost") + file).openConnection();
            c.setRequestProperty("Host", named.getHost());
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try {
                if (c.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
