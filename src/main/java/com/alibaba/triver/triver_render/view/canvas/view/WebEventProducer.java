/*
 * Turns Android touch input on a bound view into web-style touch and gesture events for a canvas
 * and passes them to a WebEventHandler. Down, move, up and cancel actions become touchStart,
 * touchMove, touchEnd and touchCancel, and a GestureDetector fed the same events adds tap and
 * longTap. The view either gets touchListener directly or gets hitTestTouchListener through
 * TouchBinder. The hit-test listener forwards only touches inside the canvas container and records
 * the container's offset. Coordinates are made relative to that offset and converted from px to
 * dip. TouchPoint objects and the two JSON objects are pooled and reused, so each dispatched
 * event's JSON is overwritten when the next one is built.
 */
package com.alibaba.triver.triver_render.view.canvas.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.view.canvas.util.CanvasUtils;

import java.util.ArrayList;
import java.util.List;

public class WebEventProducer {

    public interface WebEventHandler {
        void dispatchWebEvent(String eventType, MotionEvent motionEvent, JSONObject eventDetailJson);
    }

    private Context context;
    private View boundView;
    private GestureDetector gestureDetector;
    /**
     * Offset of the canvas container, last written by a touch listener; tap and longTap reuse it
     * because GestureDetector callbacks do not receive it.
     */
    private float offsetX, offsetY;
    /**
     * Pool of TouchPoint objects backing currentTouches, indexed by pointer index; it grows as
     * needed and is never shrunk.
     */
    private List<TouchPoint> pointCache;
    /**
     * Pool backing the snapshot in lastTouches.
     */
    private List<TouchPoint> prevTouches;
    /**
     * Pool backing the entries of changedTouches.
     */
    private List<TouchPoint> changedPointCache;
    /**
     * The previous event's touches, compared against on touchMove to decide which pointers
     * changed.
     */
    private List<TouchPoint> lastTouches;
    private ArrayList<TouchPoint> currentTouches;
    private WebEventHandler eventHandler;
    private ArrayList<TouchPoint> changedTouches;
    private JSONObject eventDetailJson;
    private JSONObject touchEventJson;
    private OffsetHolder offsetHolder;
    private List<String> bindEvents;

    private View.OnTouchListener touchListener;
    private View.OnTouchListener hitTestTouchListener;

    private String touchMoveEvent = "touchMove";
    private String touchStartEvent = "touchStart";
    private String touchEndEvent = "touchEnd";
    private String touchCancelEvent = "touchCancel";

    private String tapEvent = "tap";
    private String longTapEvent = "longTap";
    /**
     * Set from enableBoundary at binding; chooses the listener and how unbindTouchEvent detaches
     * it.
     */
    private boolean cubeMode;

    private MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
    private MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
    private Rect hitRect = new Rect();
    private boolean cubeRequested = false;

    public WebEventProducer(Context context, WebEventHandler eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
        pointCache = new ArrayList<>();
        prevTouches = new ArrayList<>();
        changedPointCache = new ArrayList<>();
        lastTouches = new ArrayList<>();
        currentTouches = new ArrayList<>();
        changedTouches = new ArrayList<>();
        eventDetailJson = new JSONObject();
        touchEventJson = new JSONObject();
        offsetHolder = new OffsetHolder(0, 0);
        bindEvents = new ArrayList<>();

        gestureDetector = new GestureDetector(context,new GestureDetector.OnGestureListener(){

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes the detector report ACTION_DOWN as handled. In cube mode
                // that value is returned from onTouch, so the view keeps receiving the rest of the
                // gesture.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dispatchGestureEvent("onTap", tapEvent, e);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dispatchGestureEvent("onLongTap", longTapEvent, e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Cube mode zeroes the shared offset, so later gestures also use zero, and returns
                // the detector's result. The other branch forwards the event but returns false,
                // leaving the view's own handling in place.
                if (cubeMode) {
                    offsetX = 0;
                    offsetY = 0;
                    return dispatchTouchAction(event, offsetX, offsetY);
                } else {
                    dispatchTouchAction(event, 0, 0);
                }
                return false;
            }
        };

        hitTestTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed2 = false;
                View canvasContainer = getCanvasContainer();
                if (canvasContainer != null) {
                    // Example: the container's hit rect starts at left 100, top 200, and v is
                    // scrolled by (0, 50). A touch at (150, 180) maps to content point (150, 230)
                    // for the containment test. The offset becomes (100, 150), so the emitted
                    // position is (50, 30) px before dip conversion.
                    canvasContainer.getHitRect(hitRect);
                    int offsetX1 = v.getScrollX();
                    int offsetY1 = v.getScrollY();
                    offsetX = hitRect.left - offsetX1;
                    offsetY = hitRect.top - offsetY1;
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x = x + offsetX1;
                    y = y + offsetY1;
                    if (hitRect.contains(x, y)) {
                        dispatchTouchAction(event, offsetX, offsetY);
                        consumed2 = true;
                    }
                }
                // True only for touches inside the container, so touches elsewhere are not
                // consumed here.
                return consumed2;
            }
        };
    }

    public void setBindEvents(List<String> bindEvents) {
        this.bindEvents = bindEvents;
    }

    /**
     * Passes viewGroup as true, so the embedded mix-render branch in bindTouchListener is skipped.
     */
    public boolean bindTouchEventForCube(View view, boolean enableBoundary) {
        cubeRequested = true;
        return bindTouchListener(view, enableBoundary, true);
    }

    public boolean bindTouchEvent(View view, boolean enableBoundary) {
        return bindTouchListener(view, enableBoundary, false);
    }

    /**
     * enableBoundary, or an embedded mix-render view on the non-cube path, attaches touchListener
     * directly. Otherwise TouchBinder attaches the hit-test listener, and only that path can
     * return false.
     */
    private boolean bindTouchListener(View view, boolean enableBoundary, boolean viewGroup) {
        boolean success = true;
        boundView = view;
        cubeMode = enableBoundary;

        if (!viewGroup && CanvasUtils.isEmbedMixRender(boundView)) {
            view.setOnTouchListener(touchListener);
        } else if (enableBoundary) {
            view.setOnTouchListener(touchListener);
        } else {
            success = TouchBinder.getInstance().bindTouchEvent(boundView, hitTestTouchListener);
        }

        return success;
    }

    private View getCanvasContainer() {
        if (boundView != null) {
            return CanvasUtils.findCanvasViewContainer(boundView);
        }
        return null;
    }

    /**
     * Must mirror the binding choice: cube mode clears the listener set directly, otherwise
     * TouchBinder detaches it.
     */
    public void unbindTouchEvent(View view) {
        if (cubeMode) {
            view.setOnTouchListener(null);
        } else {
            TouchBinder.getInstance().unbindTouchEvent(view);
        }
    }

    /**
     * Only these four actions emit touch events; pointer down and up emit nothing, though later
     * move events carry every pointer. The detector is fed afterwards, so for an up that completes
     * a tap, touchEnd is emitted before tap.
     */
    private boolean dispatchTouchAction(MotionEvent event, float offsetX, float offsetY) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                emitEvent("onTouchStart", touchStartEvent, event, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_UP:
                emitEvent("onTouchEnd", touchEndEvent, event, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_MOVE:
                emitEvent("onTouchMove", touchMoveEvent, event, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_CANCEL:
                emitEvent("onTouchCancel", touchCancelEvent, event, offsetX, offsetY);
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void dispatchGestureEvent(String eventName, String eventType, MotionEvent event) {
        // Uses the offset fields last set by a listener, not a value passed with the event.
        emitEvent(eventName, eventType, event, offsetX, offsetY);
    }

    private void emitEvent(String eventName, String eventType, MotionEvent event, float offsetX, float offsetY) {
        if (eventHandler != null) {
            JSONObject eventJson = buildEventJson(eventType, event, offsetX, offsetY);
            eventHandler.dispatchWebEvent(eventName, event, eventJson);
        }
    }

    private JSONObject buildEventJson(String eventType, MotionEvent event, float offsetX, float offsetY) {
        JSONObject eventJson;
        if (TextUtils.equals(eventType, longTapEvent) || TextUtils.equals(eventType, tapEvent)) {
            // Gestures report one position, the first pointer's x and y, relative to the offset
            // and in dip.
            eventJson = buildDetailJson(eventType, CanvasUtils.px2dip(context, diff(event.getX(), offsetX)), CanvasUtils.px2dip(context, diff(event.getY(), offsetY)));
        } else {
            currentTouches.clear();
            changedTouches.clear();
            // Pointer index i reuses pointCache slot i instead of allocating a new point per
            // event.
            for (int i = 0; i < event.getPointerCount(); ++i) {
                event.getPointerProperties(i, pointerProperties);
                event.getPointerCoords(i, pointerCoords);
                if (pointCache.size() < i + 1) {
                    pointCache.add(new TouchPoint());
                }
                TouchPoint curPoint = pointCache.get(i);
                curPoint.pointerId = event.getPointerId(i);
                curPoint.posX = CanvasUtils.px2dip(context, diff(pointerCoords.x, offsetX));
                curPoint.posY = CanvasUtils.px2dip(context, diff(pointerCoords.y, offsetY));
                currentTouches.add(curPoint);
            }

            // On touchStart every current pointer counts as changed. On touchEnd and touchCancel
            // the changed list holds the pointers still in the event and touches is emptied.
            if (TextUtils.equals(eventType, touchStartEvent)) {
                copyTouches(changedTouches, currentTouches, changedPointCache);
            } else if (TextUtils.equals(eventType, touchCancelEvent)) {
                copyTouches(changedTouches, currentTouches, changedPointCache);
                currentTouches.clear();
            } else if (TextUtils.equals(eventType, touchEndEvent)) {
                copyTouches(changedTouches, currentTouches, changedPointCache);
                currentTouches.clear();
            } else if (TextUtils.equals(eventType, touchMoveEvent)) {
                // A pointer counts as changed when it is absent from lastTouches or its dip
                // coordinates differ by exact float comparison. Example: last {0:(10,10),
                // 1:(20,20)} and current {0:(10,10), 1:(25,20)} give changedTouches {1:(25,20)}.
                // With no previous snapshot, all pointers count as changed.
                if (lastTouches != null && lastTouches.size() > 0) {
                    for (int i = 0; i < currentTouches.size(); ++i) {
                        TouchPoint curPoint = currentTouches.get(i);
                        boolean changed = true;
                        for (int j = 0; j < lastTouches.size(); ++j) {
                            TouchPoint preTouch = lastTouches.get(j);
                            if (curPoint.pointerId == preTouch.pointerId) {
                                if (curPoint.posX == preTouch.posX && curPoint.posY == preTouch.posY) {
                                    changed = false;
                                }
                                break;
                            }
                        }
                        if (changed) {
                            changedTouches.add(obtainTouch(curPoint, changedTouches.size()));
                        }
                    }
                } else {
                    copyTouches(changedTouches, currentTouches, changedPointCache);
                }
            }

            // After touchEnd or touchCancel the snapshot is empty, so the next touchMove treats
            // every pointer as changed.
            lastTouches.clear();
            copyTouches(lastTouches, currentTouches, prevTouches);

            eventJson = buildTouchJson(eventType, currentTouches, changedTouches);
        }
        return eventJson;
    }

    /**
     * Appends copies of source1's points to target, taking the copies from source2 as a pool
     * indexed by position and growing it when needed. target is not cleared here; callers clear it
     * first.
     */
    private void copyTouches(List<TouchPoint> target, List<TouchPoint> source1, List<TouchPoint> source2) {
        for (int i = 0; i < source1.size(); ++i) {
            TouchPoint curPoint = source1.get(i);
            if (source2.size() < i + 1) {
                source2.add(new TouchPoint());
            }
            TouchPoint tempPoint = source2.get(i);
            tempPoint.pointerId = curPoint.pointerId;
            tempPoint.posX = curPoint.posX;
            tempPoint.posY = curPoint.posY;
            target.add(tempPoint);
        }
    }

    /**
     * Copies source into slot targetpos of changedPointCache, growing the pool by one when that
     * slot is missing.
     */
    private TouchPoint obtainTouch(TouchPoint source, int targetpos) {
        if (changedPointCache.size() < targetpos + 1) {
            changedPointCache.add(new TouchPoint());
        }
        TouchPoint tempPoint = changedPointCache.get(targetpos);
        tempPoint.pointerId = source.pointerId;
        tempPoint.posX = source.posX;
        tempPoint.posY = source.posY;
        return tempPoint;
    }
    
    private float diff(float a, float b) {
        return a - b;
    }

    /**
     * The same JSONObject and the live currentTouches and changedTouches lists are returned each
     * time, so a handler that keeps them sees them change on the next event.
     */
    private JSONObject buildTouchJson(String eventType, List<TouchPoint> currentTouches, List<TouchPoint> changedTouches) {
        touchEventJson.put("eventType", eventType);
        touchEventJson.put("touches", currentTouches);
        touchEventJson.put("changedTouches", changedTouches);
        return touchEventJson;
    }

    /**
     * The detail holds the gesture position in dip, relative to the container, in offsetX and
     * offsetY.
     */
    private JSONObject buildDetailJson(String eventType, float offsetX, float offsetY) {
        offsetHolder.setOffset(offsetX, offsetY);
        eventDetailJson.put("eventType", eventType);
        eventDetailJson.put("detail", offsetHolder);
        return eventDetailJson;
    }

    private class TouchPoint {
        public int pointerId;
        public float posX;
        public float posY;
    }

    private class OffsetHolder {
        public float offsetX;
        public float offsetY;

        public OffsetHolder(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public void setOffset(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
