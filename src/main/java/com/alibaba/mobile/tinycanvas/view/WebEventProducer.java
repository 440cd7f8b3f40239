/*
 * Turns Android touch input on a canvas view into web-style touch and gesture events handed to a
 * WebEventHandler. A bind call either sets a listener on the view directly or registers one with
 * CanvasViewTouchManager. Either listener works out a pixel offset and calls handleMotionEvent,
 * which dispatches touchStart, touchMove, touchEnd or touchCancel and also feeds the
 * GestureDetector that raises tap and longTap. buildTouchEvent converts pointer positions to dip
 * relative to the canvas and compares them with the previous event to find which pointers changed.
 * Touch points and both JSON objects are pooled, so the next event overwrites what a handler was
 * given.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;

import java.util.ArrayList;
import java.util.List;

public class WebEventProducer {

    /**
     * Receives each built event. eventName is the on-prefixed name, or the lowercased event type
     * under cube binding.
     */
    public interface WebEventHandler {
        void dispatchWebEvent(String eventName, MotionEvent event, JSONObject params);
    }

    /**
     * buildTouchEvent compares against these names to pick its branch, so changing one changes
     * both the type written to JSON and the matching.
     */
    public String touchMoveName = "touchMove";
    public String touchStartName = "touchStart";
    public String touchEndName = "touchEnd";
    public String touchCancelName = "touchCancel";
    public String tapName = "tap";
    public String longTapName = "longTap";

    /**
     * Pointer snapshot in dip relative to the canvas; instances come from the pools and are reused
     * across events.
     */
    public class TouchPoint {
        public int pointerId;
        public float x;
        public float y;
    }

    public class DetailPoint {
        public float x;
        public float y;

        public DetailPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Scratch holders filled for each pointer, reused so no objects are allocated per event.
     */
    public MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
    public MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();

    /**
     * Pixel offset of the canvas within the touched view, last set by a listener; tap and long-tap
     * dispatch read these because the detector callbacks get no offset.
     */
    public float offsetX;
    public float offsetY;
    public boolean embedded;
    public WebEventHandler handler;
    public Rect hitRect = new Rect();
    public View boundView;
    public Context context;
    public GestureDetector gestureDetector;
    public View.OnTouchListener embedTouchListener;
    public View.OnTouchListener managerTouchListener;
    /**
     * Index i of a pool backs entry i of its list: touchPool for currentTouches, prevPool for
     * prevTouches, changedPool for changedTouches.
     */
    public List<TouchPoint> touchPool;
    public List<TouchPoint> prevPool;
    public List<TouchPoint> changedPool;
    public List<TouchPoint> prevTouches;
    public ArrayList<TouchPoint> currentTouches;
    public ArrayList<TouchPoint> changedTouches;

    public JSONObject gestureJson;
    public JSONObject touchJson;
    public DetailPoint detail;
    public List<String> bindEvents;
    public boolean cubeBinding = false;

    public WebEventProducer(Context context, WebEventHandler handler) {
        this.context = context;
        this.handler = handler;
        touchPool = new ArrayList<TouchPoint>();
        prevPool = new ArrayList<TouchPoint>();
        changedPool = new ArrayList<TouchPoint>();
        prevTouches = new ArrayList<TouchPoint>();
        currentTouches = new ArrayList<TouchPoint>();
        changedTouches = new ArrayList<TouchPoint>();
        gestureJson = new JSONObject();
        touchJson = new JSONObject();
        detail = new DetailPoint(0, 0);
        bindEvents = new ArrayList<String>();

        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true makes the detector report ACTION_DOWN as handled, which lets an
                // embedded view keep receiving the rest of the gesture.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Fires on the up event of a quick down and up with no scroll, so the tap follows
                // the touchEnd for that up.
                dispatchGesture("onTap", tapName, motionEvent);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                dispatchGesture("onLongTap", longTapName, motionEvent);
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                return false;
            }
        });

        embedTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Embedded views get events in their own coordinates, so no offset is applied and
                // the detector's result decides whether the view keeps the gesture.
                if (embedded) {
                    offsetX = 0;
                    offsetY = 0;
                    return handleMotionEvent(event, offsetX, offsetY);
                }

                // Events are still translated here, but false leaves the view's own touch handling
                // running.
                handleMotionEvent(event, 0, 0);
                return false;
            }
        };

        managerTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View containerView = findBoundView();
                if (containerView == null) {
                    return false;
                }

                // getHitRect gives the container's bounds in its parent's coordinates, and the
                // touch plus v's scroll is tested against them. Example: left 100 and scrollX 20
                // give offsetX 80; a touch at x 90 becomes eventX 110, inside the rect, and the
                // canvas sees x 10.
                containerView.getHitRect(hitRect);
                int scrollX = v.getScrollX();
                int scrollY = v.getScrollY();
                offsetX = hitRect.left - scrollX;
                offsetY = hitRect.top - scrollY;
                int eventX = (int)event.getX() + scrollX;
                int eventY = (int)event.getY() + scrollY;
                if (hitRect.contains(eventX, eventY)) {
                    handleMotionEvent(event, offsetX, offsetY);
                    return true;
                }
                return false;
            }
        };
    }

    public boolean bindTouchEvent(View existedView, boolean embedded) {
        return bindTouchInternal(existedView, embedded, false);
    }

    /**
     * The flag is never cleared by the shown code, so all later dispatches stay filtered.
     */
    public boolean bindTouchEventForCube(View existedView, boolean embedded) {
        cubeBinding = true;
        return bindTouchInternal(existedView, embedded, true);
    }

    /**
     * Mixed-render views (non-cube only) and embedded views get embedTouchListener and always
     * report success; otherwise the manager's result is returned.
     */
    public final boolean bindTouchInternal(View existedView, boolean embedded, boolean cube) {
        boundView = existedView;
        this.embedded = embedded;
        boolean boundResult;
        // 混合渲染直接onTouch
        if (!cube && TinyCanvasUtil.isEmbedMixRender(existedView)) {
            existedView.setOnTouchListener(embedTouchListener);
            boundResult = true;
        }
        else {
            if (embedded) {
                existedView.setOnTouchListener(embedTouchListener);
                boundResult = true;
            }
            else {
                boundResult = CanvasViewTouchManager.getInstance().bindTouchEvent(boundView, managerTouchListener, cube);
            }
        }
        return boundResult;
    }

    /**
     * Chooses by the embedded flag from the last bind, without re-checking mixed render.
     */
    public void unbindTouchEvent(View existedView) {
        if (embedded) {
            existedView.setOnTouchListener(null);
        }
        else {
            CanvasViewTouchManager.getInstance().unbindTouchEvent(existedView);
        }
    }

    /**
     * Only these four actions produce touch events; other actions, such as an extra pointer going
     * down or up, only reach the detector.
     */
    public final boolean handleMotionEvent(MotionEvent event, float offsetX, float offsetY) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dispatchEvent("onTouchStart", touchStartName, event, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_MOVE:
                dispatchEvent("onTouchMove", touchMoveName, event, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_CANCEL:
                dispatchEvent("onTouchCancel", touchCancelName, event, offsetX, offsetY);
                break;
            case MotionEvent.ACTION_UP:
                dispatchEvent("onTouchEnd", touchEndName, event, offsetX, offsetY);
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    public final void dispatchGesture(String eventName, String eventType, MotionEvent motionEvent) {
        dispatchEvent(eventName, eventType, motionEvent, offsetX, offsetY);
    }

    public final void dispatchEvent(String eventName, String eventType, MotionEvent event, float offsetX, float offsetY) {
        if (handler == null) {
            return;
        }

        // Example: touchStart goes out as touchstart only if bindEvents contains touchstart, and
        // the JSON is built only when it will be sent.
        if (cubeBinding) {
            if (bindEvents.contains(eventType.toLowerCase())) {
                JSONObject params = buildTouchEvent(eventType, event, offsetX, offsetY);
                handler.dispatchWebEvent(eventType.toLowerCase(), event, params);
            }

        }
        else {
            JSONObject params = buildTouchEvent(eventType, event, offsetX, offsetY);
            handler.dispatchWebEvent(eventName, event, params);
        }
    }

    public final View findBoundView() {
        return boundView == null ? null : TinyCanvasUtil.findCanvasViewContainer(boundView);
    }

    public final JSONObject buildTouchEvent(String eventType, MotionEvent event, float offsetX, float offsetY) {
        // Taps send one point from the event's primary pointer, while touch events list every
        // pointer.
        if (TextUtils.equals(eventType, longTapName) || TextUtils.equals(eventType, tapName)) {
            return buildGestureJson(eventType, TinyCanvasUtil.px2dip(context, subtractOffset(event.getX(), offsetX)),
                    TinyCanvasUtil.px2dip(context, subtractOffset(event.getY(), offsetY)));
        }

        // Clearing first keeps list indices aligned with pool slots.
        currentTouches.clear();
        changedTouches.clear();

        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            event.getPointerProperties(i, pointerProperties);
            event.getPointerCoords(i, pointerCoords);
            TouchPoint point;
            // The pool grows by one slot whenever an event has more pointers than any before;
            // slots are never removed.
            if (touchPool.size() < i + 1) {
                touchPool.add(new TouchPoint());
            }
            point = touchPool.get(i);
            point.pointerId = event.getPointerId(i);
            point.x = TinyCanvasUtil.px2dip(context, subtractOffset(pointerCoords.x, offsetX));
            point.y = TinyCanvasUtil.px2dip(context, subtractOffset(pointerCoords.y, offsetY));
            currentTouches.add(point);
        }
        if (TextUtils.equals(eventType, touchStartName)) {
            // onDown, add all touch points to changedTouches.
            copyPoints(changedTouches, currentTouches, changedPool);
        }
        else if (TextUtils.equals(eventType, touchCancelName)) {
            // End and cancel report every pointer as changed and leave touches empty, which also
            // empties prevTouches, so the next move treats all pointers as changed.
            copyPoints(changedTouches, currentTouches, changedPool);
            currentTouches.clear();
        }
        else if (TextUtils.equals(eventType, touchEndName)) {
            copyPoints(changedTouches, currentTouches, changedPool);
            currentTouches.clear();
        }
        else if (TextUtils.equals(eventType, touchMoveName)) {
            if (prevTouches == null || prevTouches.size() <= 0) {
                copyPoints(changedTouches, currentTouches, changedPool);
            }
            else {
                for (int i = 0; i < currentTouches.size(); i++) {
                    TouchPoint current = currentTouches.get(i);
                    boolean moved = true;

                    // A pointer counts as unchanged only if a previous point has the same id and
                    // exactly the same dip position. Example: previous id 0 at (10, 20); current
                    // id 0 at (10, 20) is skipped, while id 1 at (30, 40) is added.
                    for (int j = 0; j < prevTouches.size(); j++) {
                        TouchPoint prev = prevTouches.get(j);
                        if (current.pointerId == prev.pointerId
                                && current.x == prev.x && current.y == prev.y) {
                            moved = false;
                            break;
                        }
                    }

                    if (moved) {
                        changedTouches.add(obtainChangedPoint(current, changedTouches.size()));
                    }
                }
            }
        }
        prevTouches.clear();
        // prevTouches gets its own copies from prevPool because the touchPool objects are
        // overwritten by the next event.
        copyPoints(prevTouches, currentTouches, prevPool);
        return buildTouchJson(eventType, currentTouches, changedTouches);
    }

    /**
     * Appends to the end of to but takes pool slots from index 0, so to must start empty or two
     * entries would share one slot.
     */
    public final void copyPoints(List<TouchPoint> to, List<TouchPoint> from, List<TouchPoint> pool) {
        TouchPoint from_point;
        TouchPoint to_point;
        for (int i = 0; i < from.size(); i++) {
            from_point = from.get(i);
            if (pool.size() < i + 1) {
                pool.add(new TouchPoint());
            }
            to_point = pool.get(i);
            to_point.pointerId = from_point.pointerId;
            to_point.x = from_point.x;
            to_point.y = from_point.y;
            to.add(to_point);
        }
    }

    /**
     * Callers pass the current size of changedTouches, so each added point takes the next free
     * slot.
     */
    public final TouchPoint obtainChangedPoint(TouchPoint touch, int index) {
        if (changedPool.size() < index + 1) {
            changedPool.add(new TouchPoint());
        }

        TouchPoint changed_point = changedPool.get(index);
        changed_point.pointerId = touch.pointerId;
        changed_point.x = touch.x;
        changed_point.y = touch.y;
        return changed_point;
    }

    /**
     * The list is kept as given; dispatch looks up lowercased types, so entries must be lowercase
     * to match.
     */
    public void setBindEvents(List<String> events) {
        bindEvents = events;
    }

    public final float subtractOffset(float pixelValue, float offsetValue) {
        return pixelValue - offsetValue;
    }

    public final JSONObject buildGestureJson(String eventType, float x, float y) {
        detail.setPosition(x, y);
        gestureJson.put("eventType", eventType);
        gestureJson.put("detail", detail);
        return gestureJson;
    }

    /**
     * Puts the live lists into the one shared JSON, so their content changes when the next event
     * is built.
     */
    public final JSONObject buildTouchJson(String eventType, List<TouchPoint> touches, List<TouchPoint> changedTouches) {
        touchJson.put("eventType", eventType);
        touchJson.put("touches", touches);
        touchJson.put("changedTouches", changedTouches);
        return touchJson;
    }
}
