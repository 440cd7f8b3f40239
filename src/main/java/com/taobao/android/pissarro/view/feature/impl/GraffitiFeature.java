/*
 * Records freehand strokes drawn while the host is in GRAFFITI mode and paints them over the host
 * view after its children have drawn. Touch events build the live currentPath. On finger-up, a
 * copy of the path and the brush becomes a segment. That segment is appended both to segments,
 * which holds everything drawn, and to currentSegments, the batch not yet committed.
 * completeCurrent commits the batch, undoCurrent and resetCurrent remove only batch members, and
 * undo and reset act on the full list without touching currentSegments. The listener is handed the
 * live currentSegments list after each batch change.
 */
package com.taobao.android.pissarro.view.feature.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.android.pissarro.view.feature.CanvasCallback;
import com.taobao.android.pissarro.view.feature.Feature2;
import com.taobao.android.pissarro.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：涂鸦特性
 */
public class GraffitiFeature extends Feature2<FeatureGPUImageView>
        implements CanvasCallback, TouchEventCallback {
    // 已完成的涂鸦条目列表(包括已对外版本化和未对外版本化的部分)
    private List<GraffitiSegment> segments;
    // 当前操作的路径
    private Path currentPath;
    // 当前操作的未对外版本化的涂鸦条目列表
    private List<GraffitiSegment> currentSegments;
    /**
     * Live brush for the stroke in progress. It is created in constructor, so setColor needs that
     * callback to have run first; finished segments keep their own copies.
     */
    private Paint paint;
    /**
     * Optional; while null, batch changes are simply not reported.
     */
    private OnSegmentChangeListener segmentChangeListener;

    /**
     * Only the collections are built here; the Paint waits for the constructor callback because it
     * is configured there.
     */
    public GraffitiFeature() {
        this.segments = new ArrayList<>();
        this.currentPath = new Path();
        this.currentSegments = new ArrayList<>();
    }

    /**
     * 监听涂鸦条目变化动作
     */
    public void setOnSegmentChangeListener(OnSegmentChangeListener segmentChangeListener) {
        this.segmentChangeListener = segmentChangeListener;
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int style) {
        // The stroke width of 12 is in raw pixels, with no density conversion.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {
        // Do nothing
    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        // Events in any other mode are ignored entirely, so strokes only accumulate in GRAFFITI
        // mode.
        if (getHost().getMode() == FeatureGPUImageView.Mode.GRAFFITI) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // To handle the case when the previous stroke has not been finished properly in UP or CANCEL event
                    currentPath.reset();
                    currentPath.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // A fresh Path is required because currentPath is reset a few lines below and
                    // reused. Storing currentPath itself would empty the saved segment.
                    Path path = new Path();
                    path.addPath(currentPath);
                    Paint fillPaint = new Paint(paint); // 复制当前画笔, 之后改色不影响已完成的条目
                    GraffitiSegment segment = new GraffitiSegment(fillPaint, path);
                    segments.add(segment);
                    currentSegments.add(segment);

                    // The listener receives the same list object that later calls mutate, not a
                    // snapshot.
                    notifySegmentChange(currentSegments);
                    currentPath.reset();
                    getHost().postInvalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentPath.lineTo(x, y);
                    getHost().postInvalidate();
                    break;
            }
        }
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
        // Do nothing
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        // Segments are drawn in insertion order, so later strokes cover earlier ones. The live
        // path goes on top with the current brush; after finger-up it is empty and draws nothing.
        canvas.save();
        for (GraffitiSegment segment : segments) {
            canvas.drawPath(segment.getPath(), segment.getPaint());
        }
        canvas.drawPath(currentPath, paint);
        canvas.restore();
    }

    /**
     * 通知当前未对外版本化的细节列表已生效
     */
    public void completeCurrent() {
        // Committed segments stay in segments, so they are still drawn and undo() can still pop
        // them, but undoCurrent and resetCurrent no longer reach them.
        currentSegments.clear();
        notifySegmentChange(currentSegments);
    }

    /**
     * 针对当前未版本化的涂鸦条目撤回
     */
    public void undoCurrent() {
        if (!currentSegments.isEmpty()) {
            // The newest batch stroke is removed. List.remove(Object) then finds the same instance
            // in segments, since GraffitiSegment keeps Object equality.
            GraffitiSegment segment = currentSegments.remove(currentSegments.size() - 1);
            segments.remove(segment);
            getHost().postInvalidate();
            notifySegmentChange(currentSegments);
        }
    }

    /**
     * 针对当前未版本化的涂鸦条目重置
     */
    public void resetCurrent() {
        if (!currentSegments.isEmpty()) {
            // removeAll drops every batch member wherever it sits in segments, so committed
            // strokes keep their order.
            segments.removeAll(currentSegments);
            currentSegments.clear();
            getHost().postInvalidate();
            notifySegmentChange(currentSegments);
        }
    }

    // 通知版本变更
    private void notifySegmentChange(List<GraffitiSegment> currentsegments) {
        if (null != segmentChangeListener) {
            segmentChangeListener.onSegmentChange(currentsegments);
        }
    }

    /**
     * 按照Stack的方式出栈
     */
    public void undo() {
        // Pops the most recently drawn segment whether or not it is committed. currentSegments is
        // left unchanged and no listener is notified.
        if (!segments.isEmpty()) {
            segments.remove(segments.size() - 1);
            getHost().postInvalidate();
        }
    }

    /**
     * 重置所有绘制痕迹
     */
    public void reset() {
        // Only the finished segments are cleared; currentSegments and the in-progress path are
        // left as they are.
        segments.clear();
        getHost().postInvalidate();
    }

    /**
     * Returns the live list, so changes made by the caller alter what afterDispatchDraw paints.
     */
    public List<GraffitiSegment> getSegments() {
        return segments;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public interface OnSegmentChangeListener {
        void onSegmentChange(List<GraffitiSegment> currentSegments);
    }

    public class GraffitiSegment {
        public Paint paint;
        public Path path;

        public GraffitiSegment(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

        public Paint getPaint() {
            return paint;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }
}
