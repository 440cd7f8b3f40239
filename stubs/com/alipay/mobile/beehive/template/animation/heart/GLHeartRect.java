// Stands in for the GL heart renderer's drawing area (absent from the tree): the sizes, in dp, that
// GLPraiseView sets when its surface changes.
package com.alipay.mobile.beehive.template.animation.heart;

public class GLHeartRect {
    public static int WIDTH;
    public static int HEIGHT;
    public static int WIDTH_BY_2;
    public static int HEIGHT_BY_2;
    public static int FADE_OUT_HEIGHT;
}
