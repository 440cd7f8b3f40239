// Stand-in for the mini-app canvas SDK's TinyImageLoadParams: which image to load, for which page session.
package com.alibaba.mobile.tinycanvas.plugin;

public class TinyImageLoadParams {
    public String sessionId;
    public String path;
}
