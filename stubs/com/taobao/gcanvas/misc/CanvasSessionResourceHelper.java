// Stand-in for the GCanvas engine's session resources: preloaded images per session kept here; canvas pixels live in the native engine, which this build lacks, so canvases have none.
package com.taobao.gcanvas.misc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CanvasSessionResourceHelper {
    private static final Map<String, Map<String, CanvasImageResource>> IMAGES = new ConcurrentHashMap<>();

    public static void putImages(String sessionKey, List<CanvasImageResource> images) {
        Map<String, CanvasImageResource> m = IMAGES.get(sessionKey);
        if (m == null) {
            m = new ConcurrentHashMap<>();
            IMAGES.put(sessionKey, m);
        }
        for (CanvasImageResource r : images) {
            m.put(r.getId(), r);
        }
    }

    /** Keeps one image for the session; false when the image has no id or no bitmap. */
    public static boolean putImage(String sessionKey, CanvasImageResource image) {
        if (sessionKey == null || image == null || image.getId() == null || image.getBitmap() == null) {
            return false;
        }
        Map<String, CanvasImageResource> m = IMAGES.get(sessionKey);
        if (m == null) {
            m = new ConcurrentHashMap<>();
            IMAGES.put(sessionKey, m);
        }
        m.put(image.getId(), image);
        return true;
    }

    public static CanvasImageResource getImage(String sessionId, String imageId, int scale) {
        Map<String, CanvasImageResource> m = IMAGES.get(sessionId);
        return m == null ? null : m.get(imageId);
    }

    public static byte[] getCanvasImageData(CanvasQuery query) { return null; }
    public static int getCanvasWidth(CanvasQuery query) { return 0; }
    public static int getCanvasHeight(CanvasQuery query) { return 0; }
    public static String getCanvasViewFrameToken(CanvasQuery query) { return null; }
    public static boolean isCanvasValid(CanvasQuery query) { return false; }
}
