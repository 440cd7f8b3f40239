// Stand-in for the image editor's sticker view (com.taobao.android.pissarro.view.SinglePointTouchView): a bitmap placed
// around a centre point that one finger drags; while editable it shows a frame and a delete corner, and it reports
// whether a touch landed in its area.
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class SinglePointTouchView extends View {
    public interface OnRegionDetectListener {
        void onDetectInArea();

        void onDetectOutArea();
    }

    public interface OnDeleteListener {
        void onDelete(View view);
    }

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private final Point leftTop = new Point();
    private boolean editable;
    private float lastX;
    private float lastY;
    private OnRegionDetectListener regionDetectListener;
    private OnDeleteListener deleteListener;

    public SinglePointTouchView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap, Point center) {
        this.bitmap = bitmap;
        leftTop.set(center.x - bitmap.getWidth() / 2, center.y - bitmap.getHeight() / 2);
        updateMatrix();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public Matrix getImageMatrix() {
        return new Matrix(matrix);
    }

    public Point getLeftTopCoordinate() {
        return new Point(leftTop);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return editable;
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        regionDetectListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    private void updateMatrix() {
        matrix.setTranslate(leftTop.x, leftTop.y);
    }

    private RectF area() {
        return bitmap == null ? new RectF() : new RectF(leftTop.x, leftTop.y, leftTop.x + bitmap.getWidth(),
                leftTop.y + bitmap.getHeight());
    }

    private boolean inDeleteCorner(float x, float y) {
        RectF a = area();
        float r = 24 * getResources().getDisplayMetrics().density;
        return Math.abs(x - a.left) <= r && Math.abs(y - a.top) <= r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (editable) {
            canvas.drawRect(area(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (editable && inDeleteCorner(x, y)) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(this);
                    }
                    return true;
                }
                boolean inside = area().contains(x, y);
                if (regionDetectListener != null) {
                    if (inside) {
                        regionDetectListener.onDetectInArea();
                    } else {
                        regionDetectListener.onDetectOutArea();
                    }
                }
                lastX = x;
                lastY = y;
                return inside;
            case MotionEvent.ACTION_MOVE:
                leftTop.offset((int) (x - lastX), (int) (y - lastY));
                lastX = x;
                lastY = y;
                updateMatrix();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
