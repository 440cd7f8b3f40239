// Stand-in for the GCanvas engine's image data: RGBA pixels of a width x height area.
package com.taobao.gcanvas.view;

public class GImageData {
    public int width;
    public int height;
    public byte[] pixels;
}
