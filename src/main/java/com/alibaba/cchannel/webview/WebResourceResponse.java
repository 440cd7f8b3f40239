/*
 * Extends the platform WebResourceResponse so that the body can be read into a string at
 * construction and exposed through getStringData, while the response still serves the same
 * content.
 */
package com.alibaba.cchannel.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebResourceResponse extends android.webkit.WebResourceResponse {
    private static final String TAG = ":WebResourceResponse";
    private String bodyText;

    public WebResourceResponse(String mimeType, String encoding,
                               InputStream data, boolean readBody) {
        super(mimeType, encoding, data);
        // Reads the whole stream with the response's encoding, then replaces the consumed stream
        // with bytes re-encoded from the text, so the WebView can still read the body.
        if (readBody) {
            try {
                InputStreamReader reader = new InputStreamReader(data, this.getEncoding());
                // available() is only an estimate and just sizes the builder; with 500 bytes
                // available the initial capacity is 1000 chars.
                StringBuilder stringBuilder = new StringBuilder(data.available() * 2);
                char[] buffer = new char[1024];
                int readCount = 0;
                while ((readCount = reader.read(buffer)) != -1) {
                    stringBuilder.append(buffer, 0, readCount);
                }
                bodyText = stringBuilder.toString();
                setData(new ByteArrayInputStream(bodyText.getBytes(this.getEncoding())));
            } catch (Exception e) {
                Log.e(TAG, "fail to read response body ", e);
            }
        }
    }

    public String getStringData() {
        return bodyText;
    }
}
