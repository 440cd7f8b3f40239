// Stand-in for the mini-app runtime's page size (com.taobao.windmill.rt.util.PageSize): width and height of a page in pixels.
package com.taobao.windmill.rt.util;

public class PageSize {
    public int width;
    public int height;

    public PageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
