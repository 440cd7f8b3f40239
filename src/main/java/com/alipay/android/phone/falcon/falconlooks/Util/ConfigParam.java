package com.alipay.android.phone.falcon.falconlooks.Util;

/** One entry of a sticker material: "V" a plain sticker, else a face sticker with its marked points. */
public class ConfigParam {
    public String type;
    public String resourceName;
    public int width;
    public int height;
    public int frameInterval;
    public int frameCount;
    public int loopCount;
    public int alignX;
    public int alignY;
    public int scaleMode;
    public int offsetX;
    public int offsetY;
    public String facePointList;
}
