/*
 * Lets the user paint over the image in MOSAIC mode to reveal a pixelated version of it. On the
 * first touch after the cached bitmaps are cleared, it builds a block-pixelated copy of the
 * source, scaled to the view width, plus an empty composite bitmap of the same size. Every move
 * and finger-up redraws all segments and the live path into a mask. It then keeps only the mosaic
 * pixels under that mask in the composite, which afterDispatchDraw paints at the origin. Segment
 * batches behave as in graffiti: completeCurrent commits them, while undoCurrent and resetCurrent
 * work only on uncommitted strokes. A new source bitmap or detaching from the window releases the
 * cached bitmaps, and they are rebuilt lazily on the next touch.
 */
package com.taobao.android.pissarro.view.feature.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.android.pissarro.view.feature.BitmapCallback;
import com.taobao.android.pissarro.view.feature.CanvasCallback;
import com.taobao.android.pissarro.view.feature.Feature2;
import com.taobao.android.pissarro.view.feature.LifecycleCallback;
import com.taobao.android.pissarro.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：马赛克特性
 */
public class MosaicFeature extends Feature2<FeatureGPUImageView>
        implements BitmapCallback, CanvasCallback, LifecycleCallback, TouchEventCallback {
    /**
     * Converted to pixels in constructor; sets the width of the revealed band.
     */
    public static final int DEFAULT_TOUCH_STROKE_WIDTH = 20; // dp

    /**
     * Side of each square mosaic block before conversion to pixels; a larger value gives coarser
     * blocks.
     */
    public static final int DEFAULT_MOSAIC_GRID_WIDTH = 15; // dp
    // 已完成的马赛克条目列表(包括已对外版本化和未对外版本化的部分)
    private List<MosaicSegment> segments;

    // 当前操作的路径
    private Path currentPath;
    // 当前操作的未对外版本化的马赛克条目列表
    private List<MosaicSegment> currentSegments;

    /**
     * Set by afterSetBitmap; createMosaicBitmap may replace it with a copy scaled to the view
     * width.
     */
    private Bitmap sourceBitmap;
    // 源图像的马赛克化版
    private Bitmap mosaicBitmap;
    // 马赛克化图像与用户已绘制路径的交集, 在Touch绘制时复用
    private Bitmap compositeBitmap;
    // 已绘制路径的临时遮罩
    private Bitmap maskBitmap;
    // 划笔
    private Paint paint;

    // 马赛克的格宽
    private int gridWidth;
    private OnMosaicChangeListener mosaicChangeListener;

    public MosaicFeature() {
        this.segments = new ArrayList<>();
        this.currentPath = new Path();
        this.currentSegments = new ArrayList<>();
    }

    /**
     * 监听马赛克条目变化动作
     */
    public void setOnMosaicChangeListener(OnMosaicChangeListener mosaicChangeListener) {
        this.mosaicChangeListener = mosaicChangeListener;
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int style) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the sharp joints that successive lineTo calls produce, using a 10-pixel radius.
        paint.setPathEffect(new CornerPathEffect(10));

        paint.setStrokeWidth(ActivityUtils.dp2px(context, DEFAULT_TOUCH_STROKE_WIDTH));
        // The colour does not reach the output: DST_IN keeps mosaic pixels by the mask's alpha,
        // not by its colour.
        paint.setColor(Color.BLUE);

        // Block size in pixels, used by createMosaicBitmap to divide the scaled source into cells.
        gridWidth = ActivityUtils.dp2px(context, DEFAULT_MOSAIC_GRID_WIDTH);
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
        // Do nothing
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        // Drawn unscaled at the origin. This lines up because the mosaic, and therefore the
        // composite, was scaled to the view width.
        if (compositeBitmap != null && !compositeBitmap.isRecycled()) {
            canvas.drawBitmap(compositeBitmap, 0, 0, null);
        }
    }

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {
        // Do nothing
    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        if (getHost().getMode() == FeatureGPUImageView.Mode.MOSAIC) {
            // Built lazily; it can stay null when the view has no size yet or on OutOfMemoryError,
            // and renderMosaic then does nothing.
            if (isBitmapInvalid(mosaicBitmap)) {
                mosaicBitmap = createMosaicBitmap();
            }
            if (isBitmapInvalid(compositeBitmap)) {
                // This must run after the mosaic is created, because createMosaicBitmap may swap
                // sourceBitmap for the scaled copy whose size the composite has to match.
                compositeBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // To handle the case when the previous stroke has not been finished properly in UP or CANCEL event
                    currentPath.reset();
                    currentPath.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    Path path = new Path();
                    path.addPath(currentPath);
                    Paint fillPaint = new Paint(paint); // 复制当前画笔, 之后改变线宽不影响已完成的条目
                    MosaicSegment segment = new MosaicSegment(path, fillPaint);
                    segments.add(segment);
                    currentSegments.add(segment);

                    notifyMosaicChange(currentSegments);
                    currentPath.reset();
                    // Passing true frees the mask once the stroke ends. Move events pass false so
                    // one mask is reused across the whole drag.
                    renderMosaic(true);
                    getHost().postInvalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentPath.lineTo(x, y);
                    // Each move re-renders every stored segment, so the cost grows with the number
                    // of strokes.
                    renderMosaic(false);
                    getHost().postInvalidate();
                    break;
            }
        }
    }

    @Override
    public void afterSetBitmap(Bitmap bitmap) {
        // A new source makes the old mosaic and strokes stale. The bitmaps are rebuilt on the next touch.
        this.sourceBitmap = bitmap;
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        // The batch is emptied and reported before reset so listeners see no pending strokes.
        // reset then recycles the composite.
        if (!currentSegments.isEmpty()) {
            currentSegments.clear();
            notifyMosaicChange(currentSegments);
        }
        reset();
    }

    /**
     * 重绘当前表面的马赛克, 该方法成本比较高
     * @param recycleCachedMask 绘制后是否释放遮罩位图
     */
    private void renderMosaic(boolean recycleCachedMask) {
        if (isBitmapInvalid(mosaicBitmap)) {
            return;
        }
        if (isBitmapInvalid(maskBitmap)) {
            // Sized from the mosaic, which is the same size as the composite, so the mask and the
            // composite align pixel for pixel.
            maskBitmap = Bitmap.createBitmap(mosaicBitmap.getWidth(), mosaicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas maskCanvas = new Canvas(maskBitmap);
        // 把所有条目及当前路径画到遮罩上
        for (MosaicSegment segment : segments) {
            maskCanvas.drawPath(segment.path, segment.paint);
        }
        maskCanvas.drawPath(currentPath, paint);

        // The same Canvas is pointed at the composite instead of creating another one.
        maskCanvas.setBitmap(compositeBitmap);
        maskCanvas.drawARGB(0, 0, 0, 0);
        // The composite first receives the whole mosaic, and DST_IN with the mask then keeps only
        // pixels where the mask has alpha. A pixel outside every stroke ends up transparent, so
        // the unblurred image shows through.
        maskCanvas.drawBitmap(mosaicBitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // 取交集
        maskCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        // The transfer mode must be cleared, because the same paint draws the live path into the
        // mask on the next render. Left set, that path would be drawn with DST_IN.
        paint.setXfermode(null);

        maskCanvas.save();

        // Freeing the mask trades memory for a full re-allocation on the next render.
        if (recycleCachedMask) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * 针对当前未版本化的马赛克条目撤回
     */
    public void undoCurrent() {
        if (!currentSegments.isEmpty()) {
            MosaicSegment segment = currentSegments.remove(currentSegments.size() - 1);
            // Remaining segments are re-rendered into a fresh mask, so the removed stroke
            // disappears from the composite.
            segments.remove(segment);
            renderMosaic(true);
            getHost().postInvalidate();
            notifyMosaicChange(currentSegments);
        }
    }

    /**
     * 针对当前未版本化的马赛克条目重置
     */
    public void resetCurrent() {
        if (!currentSegments.isEmpty()) {
            // Every uncommitted stroke is dropped together, and the composite is rebuilt from the
            // committed ones.
            segments.removeAll(currentSegments);
            currentSegments.clear();
            renderMosaic(true);
            getHost().postInvalidate();
            notifyMosaicChange(currentSegments);
        }
    }

    /**
     * 通知当前未对外版本化的细节列表已生效
     */
    public void completeCurrent() {
        currentSegments.clear();
        notifyMosaicChange(currentSegments);
    }

    /**
     * 按照Stack的方式出栈
     */
    public void undo() {
        // Pops the newest segment whether or not it is committed; currentSegments is untouched and
        // no listener is notified.
        if (!segments.isEmpty()) {
            segments.remove(segments.size() - 1);
            renderMosaic(true);
            getHost().postInvalidate();
        }
    }

    /**
     * 设置涂画大小
     */
    public void setStrokeWidth(int width) {
        // Takes pixels rather than dp. The new width affects the live path and later strokes only,
        // because finger-up copies the paint.
        paint.setStrokeWidth(width);
    }

    private boolean isBitmapInvalid(Bitmap bitmap) {
        return null == bitmap || bitmap.isRecycled();
    }

    /**
     * 重置马赛克
     */
    public void reset() {
        // The composite is recycled, but the mosaic is kept, so the next touch only reallocates
        // the composite.
        segments.clear();
        if (compositeBitmap != null) {
            compositeBitmap.recycle();
            compositeBitmap = null;
        }
        getHost().postInvalidate();
    }

    /**
     * 获取马赛克后的当前绘制
     */
    public Bitmap getCompositeBitmap() {
        // Returns null when nothing has been drawn, even if a composite exists. It can also be
        // null after reset or detach.
        if (segments.isEmpty()) {
            return null;
        }
        return compositeBitmap;
    }

    // 通知版本变更
    private void notifyMosaicChange(List<MosaicSegment> currentsegments) {
        if (null != mosaicChangeListener) {
            mosaicChangeListener.onMosaicChange(currentsegments);
        }
    }

    /**
     * 马赛克图与原图应保持同分辨率
     */
    private Bitmap createMosaicBitmap() {
        Bitmap bitmap = null;
        try {
            // 按view宽度缩放源图
            int viewWidth = getHost().getWidth();
            int viewHeight = getHost().getHeight();
            if (viewWidth > 0 && viewHeight > 0 && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // For example, a view 1080 wide and a source 2160 wide give a ratio of 0.5. Both
                // axes are halved, which keeps the aspect ratio and makes the width equal to the
                // view's.
                float ratio = viewWidth * 1.0f / sourceBitmap.getWidth(); // view宽度/源图宽度
                if (ratio != 1) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(ratio, ratio);
                    sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
                }

                int bw = sourceBitmap.getWidth();
                int bh = sourceBitmap.getHeight();
                bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);

                Canvas canvas = new Canvas(bitmap);
                // For example, bw 1000 with gridWidth 45 gives ceil(22.2) = 23 columns, and the
                // last column is clamped by the next lines to 10 pixels wide.
                int colSize = (int) Math.ceil(bw * 1.0f / gridWidth);
                int rowSize = (int) Math.ceil(bh * 1.0f / gridWidth);

                // 根据上面计算的数值画出马赛克效果
                for (int i = 0; i < colSize; i++) {
                    for (int j = 0; j < rowSize; j++) {
                        int l = i * gridWidth;
                        int t = j * gridWidth;
                        int r = l + gridWidth;
                        r = r > bw ? bw : r;
                        int b = t + gridWidth;
                        b = b > bh ? bh : b;

                        // Because i is below colSize = ceil(bw / gridWidth), l is always below bw,
                        // and t is likewise below bh, so getPixel stays in bounds.
                        int pix = sourceBitmap.getPixel(l, t); // 取格子左上角像素的颜色
                        Rect rect = new Rect(l, t, r, b);
                        mPaint.setColor(pix);
                        canvas.drawRect(rect, mPaint);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // Allocation failure yields null, which leaves mosaic rendering disabled until a later
            // touch retries.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            bitmap = null;
            //OOM时不需制作马赛克图
        }
        return bitmap;
    }

    @Override
    public void onAttachedToWindow() {
        // Do nothing
    }

    @Override
    public void onDetachedFromWindow() {
        // Segments and the source are kept. The mosaic and the composite are recreated on the next
        // touch, and the composite stays empty until the next render.
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (compositeBitmap != null) {
            compositeBitmap.recycle();
            compositeBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    public class MosaicSegment {
        public Path path;
        public Paint paint;

        public MosaicSegment(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    public interface OnMosaicChangeListener {
        void onMosaicChange(List<MosaicSegment> currentSegments);
    }
}
