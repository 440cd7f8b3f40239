/*
 * Process-wide registry mapping ids to RenderDetector instances behind synchronized methods,
 * creating detectors on demand through getSafe.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class RenderDetectorManager {

    /**
     * Created lazily by getInstance.
     */
    public static RenderDetectorManager instance;
    public Map<String, RenderDetector> detectors;

    private RenderDetectorManager() {
        this.detectors = new HashMap<>();
    }

    public static synchronized RenderDetectorManager getInstance() {
        if (instance == null) {
            instance = new RenderDetectorManager();
        }
        return instance;
    }

    public synchronized void add(String id, RenderDetector detector) {
        if (detector == null || TextUtils.isEmpty(id)) {
            return;
        }
        detectors.put(id, detector);
    }

    public synchronized void clear() {
        detectors.clear();
    }

    public synchronized RenderDetector get(String id) {
        return detectors.get(id);
    }

    /**
     * Returns the registered detector or builds and registers one; with an empty id, add ignores
     * it, so every call returns a fresh unregistered detector.
     */
    public synchronized RenderDetector getSafe(ViewGroup gCanvasView, String id) {
        RenderDetector detector = detectors.get(id);
        if (detector != null) {
            return detector;
        }
        detector = new RenderDetector(gCanvasView, id);
        add(id, detector);
        return detector;
    }

    public synchronized void remove(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        detectors.remove(id);
    }
}
