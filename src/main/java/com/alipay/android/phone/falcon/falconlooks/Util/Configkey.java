/*
 * String constants naming the keys of a sticker material's config entries, kept in one place so
 * readers and writers of the file agree on spelling.
 */
package com.alipay.android.phone.falcon.falconlooks.Util;

/** The keys of a sticker material's entries in its FalconPara.txt. */
public final class Configkey {
    public static final String TYPE = "type";
    public static final String RESOURCE_NAME = "resourceName";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String FRAME_INTERVAL = "frameInterval";
    public static final String FRAME_COUNT = "frameCount";
    public static final String LOOP_COUNT = "loopCount";
    public static final String ALIGN_X = "alignX";
    public static final String ALIGN_Y = "alignY";
    public static final String SCALE_MODE = "scaleMode";
    public static final String OFFSET_X = "offsetX";
    public static final String OFFSET_Y = "offsetY";
    public static final String FACE_POINTS = "facePoints";

    /**
     * Private constructor: the class is never instantiated and is used only through its static
     * keys.
     */
    private Configkey() {
    }
}
