/*
 * Draws a round tap marker for one scanned code and places it centered on a point in its parent.
 * The owner calls attachPos with the point and then showAtPos, which posts the placement so the
 * view's size is known, keeps the marker from going past the parent's left or top edge and makes
 * the hidden view visible. Clicks go to the listener given at construction, and that listener can
 * read the stored result back through getMaScanResult.
 */
package com.alibaba.aliyun.component.qrcode.scan.widget.v2ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alipay.mobile.mascanengine.MaScanResult;

public class BreatheView extends View {
    public Paint paint;
    public float ringWidth = 6;
    public RectF bounds;
    /**
     * Center of the marker in the parent's coordinates; it is set by attachPos and read only when
     * showAtPos runs.
     */
    public int posX;
    public int posY;
    public MaScanResult scanResult;

    public BreatheView(Context context, MaScanResult maScanResult,
            View.OnClickListener onClickListener) {
        super(context);
        scanResult = maScanResult;
        setOnClickListener(onClickListener);
        initPaint();
    }

    public MaScanResult getMaScanResult() {
        return scanResult;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBreath(canvas);
    }

    /**
     * The bounds always span the whole measured view, so drawBreath sizes all three circles from
     * its height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.left = 0;
        bounds.top = 0;
        bounds.bottom = getMeasuredHeight();
        bounds.right = getMeasuredWidth();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Markers start hidden and only become visible in showAtPos, once they have been placed.
        setVisibility(View.INVISIBLE);
    }

    public void attachPos(int x, int y) {
        posX = x;
        posY = y;
    }

    public void showAtPos() {
        post(new Runnable() {
            @Override
            public void run() {
                // getWidth is 0 until layout, which is why this runs in a post. For example, posX
                // 30 with width 96 gives -18, which is clamped to 0 so the marker stays inside the
                // left edge.
                int width = getWidth();
                int organPosX = posX - width / 2;
                setX(organPosX <= 0 ? 0 : posX - width / 2);
                int height = getHeight();
                int organPosY = posY - height / 2;
                setY(organPosY > 0 ? posY - height / 2 : 0);
                setVisibility(View.VISIBLE);
            }
        });
    }

    public final void drawBreath(Canvas canvas) {
        canvas.save();

        paint.setColor(Color.WHITE);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2, paint);

        // With height 96, the white disc has radius 48 and the colored disc 48 - 6 = 42, leaving a
        // white ring 6 wide, and the white center dot has radius 12.
        ringWidth = bounds.height() / 16;
        paint.setColor(Color.parseColor("#E61677FF"));
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2 - ringWidth,
                paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 8, paint);
        canvas.restore();
    }
}
