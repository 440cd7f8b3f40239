// Stand-in for the Phenix image library's WebP error (com.taobao.phenix.decode.WebPFormatException): thrown when a WebP header gives no size.
package com.taobao.phenix.decode;

public class WebPFormatException extends Exception {
    public WebPFormatException() {
        super("WebP header has neither width nor height");
    }
}
