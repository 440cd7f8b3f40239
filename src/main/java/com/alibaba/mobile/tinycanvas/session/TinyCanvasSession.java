package com.alibaba.mobile.tinycanvas.session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TinyCanvasSession {

    /**
     * canvasView 对象列表
     */
    public List<Object> canvasViews;
    /**
     * 存放session相关的数据
     */
    public Map<String, Object> sessionData;

    public String sessionId;

    public TinyCanvasSession(String sessionId) {
        this.sessionId = sessionId;
        this.canvasViews = new ArrayList<>();
    }

    /**
     * A view already in the list (by equals) is skipped, so each view is held at most once.
     */
    public synchronized void addCanvasView(Object view) {
        if (!canvasViews.contains(view)) {
            canvasViews.add(view);
        }
    }

    public Map<String, Object> getSessionData() {
        return sessionData;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * When the last view goes, this session unregisters itself from the manager by its id, unless
     * a newer session with that id has taken its place. Adding a view later does not register it
     * again.
     */
    public synchronized void removeCanvasView(Object view) {
        canvasViews.remove(view);
        if (canvasViews.size() <= 0) {
            //可以删除session
            TinyCanvasSessionManager manager = TinyCanvasSessionManager.getInstance();
            synchronized (manager) {
                if (manager.getCanvasSession(this.sessionId) == this) {
                    manager.removeCanvasSession(this.sessionId);
                }
            }
        }
    }

    public void setSessionData(Map<String, Object> sessionData) {
        this.sessionData = sessionData;
    }
}
