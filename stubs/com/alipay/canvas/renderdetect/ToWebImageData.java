// Stand-in for the canvas render detector's image handed to the web page: id, size, base64 data and where it came from.
package com.alipay.canvas.renderdetect;

public class ToWebImageData {
    public static final String SOURCE_CANVAS = "canvas";
    public static final String SOURCE_IMAGE = "image";

    public String id;
    public int width;
    public int height;
    public String base64;
    public String source;

    public ToWebImageData(String id, int width, int height, String base64, String source) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.base64 = base64;
        this.source = source;
    }
}
