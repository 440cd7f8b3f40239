/*
 * Draws a full-view overlay in backgroundColor with a transparent circular hole, plus three rings
 * of short guidance arcs on the right, bottom and left of that hole. The circle's center and
 * radius come from ScreenUtils when the view is constructed. startScaleAnimation sets the
 * animation fields, and getCurrentScale reads them on every onDraw to grow or shrink the hole;
 * onDraw keeps calling invalidate until getCurrentScale reports -1, and fires the
 * AnimationCallback on the first animated frame and on the first frame after the animation. The
 * amplitude setters only store levels, and drawAmplitudeGuidance turns each level into paints from
 * getWavePaint and arcs from createArcPath on the next draw.
 */
package com.alibaba.security.biometrics.logic.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.security.biometrics.build.ColorParser;
import com.alibaba.security.biometrics.build.ConfigProvider;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.utils.ScreenUtils;

public class MaskView extends View {

    public static final String TAG = "MaskView";
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    /**
     * Marks an unset amplitude or animation field. Any amplitude level outside 0 to 3, including
     * this one, makes drawAmplitudeGuidance skip that side entirely.
     */
    public static final int NO_VALUE = -1;
    /**
     * 圆形动画的callback
     */
    public AnimationCallback animationCallback;
    /**
     * With the default 0.4 and a 1000 ms animation, the hole interpolates for the first 400 ms and
     * then holds the end scale for the remaining 600 ms.
     */
    public float scaleMagicValue = 0.4f; // 进度超过该值后直接使用结束缩放因子
    public int circleRadius = 0; // 圆的半径
    public int circleDiameter = -1; // 圆直径
    public int screenWidth;
    public int centerY = -1; // 圆在屏幕中的位置
    /**
     * Derived from the screen width, not the view's measured width, so the hole is horizontally
     * centered only when the view spans the screen from its left edge.
     */
    public int centerX = -1; // 圆在屏幕中的位置
    public long animStartTime = -1L; // 动画开始时间
    public long animDuration = -1L; // 动画持续时间
    public float animStartScale = -1f; // 动画初始动画因子
    public float animEndScale = -1f; // 动画结束动画因子
    /**
     * Lets onAnimationStart fire only once per animation; startScaleAnimation resets it to false.
     */
    public boolean hasAnimScaleStarted = false;
    public Paint waveBgPaint; // 遮罩曲线画笔
    public Paint waveDetectingPaint;
    public Paint wavePaint;
    public int backgroundColor; // 最外围背景颜色
    public Paint clearPaint; // 圆内部画笔
    public Path circlePath; // 遮罩范围
    public boolean hideAmplitudeGuidance; // 是否隐藏振幅引导，默认是显示
    public int leftAmplitude = NO_VALUE;
    public int rightAmplitude = NO_VALUE;
    public int downAmplitude = NO_VALUE;
    /**
     * Center angles in degrees, indexed by createArcPath's angleLevel. Canvas angles start at 3
     * o'clock and run clockwise, so 0, 90 and 180 are the right, bottom and left of the circle.
     */
    public int[] arcAngles = {0, 90, 180};
    /**
     * Sweep in degrees, indexed by sweepLevel from the inner arc (1) to the outer arc (3);
     * drawAmplitudeGuidance never passes index 0.
     */
    public int[] arcSweeps = {0, 30, 16, 10};

    public MaskView(Context context) {
        super(context);
        initView();
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by all three constructors. The software layer gives the view its own bitmap, so the
     * CLEAR draw in onDraw erases pixels in that layer and leaves the circle transparent. Circle
     * geometry is read only here, so later size changes do not update it.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        screenWidth = ScreenUtils.getWidth(getContext());
        centerX = screenWidth / 2;
        centerY = ScreenUtils.getDisplayCenterY(getContext());
        circleRadius = ScreenUtils.getDisplayCircleRadius(getContext());
        circleDiameter = circleRadius * 2;
        // Default fill around the hole; the setBackgroundColor override replaces it.
        backgroundColor = Color.WHITE;
        hideAmplitudeGuidance = false;
    }

    /**
     * 获取当前时间缩放因子
     * @return 当前缩放量，-1表示缩放已经完成或未开始
     */
    private float getCurrentScale() {
        // Uses the same uptimeMillis clock that startScaleAnimation records, so elapsed time is
        // measured consistently between the two.
        long curTime = SystemClock.uptimeMillis();
        // A value of -1 in any of the four fields means no animation is configured, so a start or
        // end scale of exactly -1 passed to startScaleAnimation cannot be told apart from an unset
        // one.
        if (animDuration == NO_VALUE || animStartTime == NO_VALUE || animEndScale == -1 ||
                animStartScale == -1) {
            return -1;
        }
        // The comparison is strictly greater, so a frame at exactly animDuration still returns a
        // scale.
        if (curTime - animStartTime > animDuration) {
            return -1;
        }
        // With a duration of 0 and a frame in the same millisecond as the start, this is 0/0 =
        // NaN. NaN fails the next comparison, so NaN is returned, and onDraw falls back to the
        // unscaled radius.
        float ratio = (float) (curTime - animStartTime) / animDuration; // 完成的进度
        if (ratio > scaleMagicValue) {
            return animEndScale;
        }
        // Example with start 1.2, end 1.0, 1000 ms and scaleMagicValue 0.4: at 200 ms the ratio is
        // 0.2 and the result is 1.2 + (1.0 - 1.2) * 0.2 = 1.16. At 500 ms the ratio of 0.5 exceeds
        // 0.4, so 1.0 is returned. After 1000 ms the result is -1.
        return animStartScale + (animEndScale - animStartScale) * ratio;
    }

    /**
     * 开始缩放动画
     * @param startScale 开始的scale
     * @param endScale 结束的scale
     * @param duration   缩放动画时长
     * @param callback   回调
     */
    public void startScaleAnimation(float startScale, float endScale, long duration,
                                    AnimationCallback callback) {
        // Replaces any running animation and its callback; the previous callback never receives
        // onAnimationEnd.
        animStartScale = startScale;
        animEndScale = endScale;
        animDuration = duration;
        animationCallback = callback;
        hasAnimScaleStarted = false;
        animStartTime = SystemClock.uptimeMillis();
        // Schedules the first frame; from there, onDraw keeps invalidating itself until the
        // animation ends.
        invalidate();
    }

    /**
     * 获取圆的直径
     */
    public int getCircleDiameter() {
        return circleDiameter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Created lazily and reused. Its color does not affect the erase, because CLEAR
            // discards the source color.
            if (clearPaint == null) {
                clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                clearPaint.setColor(Color.WHITE);
            }
            float scale = getCurrentScale();
            // The path is rebuilt on the first draw and on every animated frame. Once the
            // animation ends, the last path is kept, so the hole stays at its last animated size
            // (the end scale once progress has passed scaleMagicValue) rather than snapping back
            // to circleRadius.
            if (circlePath == null || scale != -1) {
                circlePath = new Path();
                // A NaN scale, which a zero-duration animation can produce, falls back to the
                // unscaled radius.
                float radius = (scale != -1 && !Float.isNaN(scale)) ? circleRadius * scale
                        : circleRadius;
                circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            }
            // The fill must come before the erase; in the other order, the background would be
            // painted over the hole.
            canvas.drawColor(backgroundColor);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(circlePath, clearPaint);
            // Removes the mode so the cached paint carries no CLEAR mode into the next frame's
            // setup.
            clearPaint.setXfermode(null);
            // Each animated frame requests the next one, so the view redraws continuously until
            // getCurrentScale returns -1.
            if (scale != -1) {
                invalidate();
                // If the first frame drawn already lies past animDuration, this branch never runs,
                // and the callback receives onAnimationEnd without onAnimationStart.
                if (!hasAnimScaleStarted && animationCallback != null) {
                    animationCallback.onAnimationStart();
                    hasAnimScaleStarted = true;
                }
            } else {
                // The first frame without a scale ends the animation. Clearing the callback in
                // finally makes onAnimationEnd fire at most once even if it throws; the outer
                // catch then swallows that exception and skips the guidance arcs for that frame.
                if (animationCallback != null) {
                    try {
                        animationCallback.onAnimationEnd();
                    } finally {
                        animationCallback = null;
                    }
                }
            }
            // Drawn after the erase, so the arcs stay visible even where a scaled-up hole reaches
            // their radius.
            if (!hideAmplitudeGuidance) {
                drawAmplitudeGuidance(canvas);
            }
        } catch (Throwable e) {
            // 不能让其抛出异常
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the view's own background is left unchanged. The color is only
        // stored and appears on the next onDraw, which this method does not request.
        backgroundColor = color;
    }

    /**
     * 设置向下的振幅
     * @param downAmplitude 振幅等级
     */
    public void setDownAmplitudeGuidance(int downAmplitude) {
        // Like the other amplitude setters, this only stores the level; the arcs change on the
        // next draw, which this does not request.
        this.downAmplitude = downAmplitude;
    }

    public void setHasAnimScaleStarted(boolean hasAnimScaleStarted) {
        this.hasAnimScaleStarted = hasAnimScaleStarted;
    }

    /**
     * 设置是否隐藏振幅引导
     * @param hideAmplitudeGuidance 是否隐藏
     */
    public void setHideAmplitudeGuidance(boolean hideAmplitudeGuidance) {
        this.hideAmplitudeGuidance = hideAmplitudeGuidance;
    }

    /**
     * 设置左侧的振幅
     * @param leftAmplitude 振幅等级
     */
    public void setLeftAmplitudeGuidance(int leftAmplitude) {
        this.leftAmplitude = leftAmplitude;
    }

    /**
     * 设置右侧边的振幅
     * @param rightAmplitude 振幅等级
     */
    public void setRightAmplitudeGuidance(int rightAmplitude) {
        this.rightAmplitude = rightAmplitude;
    }

    /**
     * Values of 1 or more make the animation interpolate over its whole duration. At 0, only a
     * frame with zero progress uses the start scale, and every later frame uses the end scale.
     */
    public void setScaleMagicValue(float scaleMagicValue) {
        this.scaleMagicValue = scaleMagicValue;
    }

    /**
     * 重置振幅
     */
    public void resetAmplitude() {
        // NO_VALUE makes drawAmplitudeGuidance draw nothing on all three sides, unlike LEVEL_NONE,
        // which draws every arc in the background paint.
        leftAmplitude = NO_VALUE;
        rightAmplitude = NO_VALUE;
        downAmplitude = NO_VALUE;
    }

    /**
     * 获取振幅Paint
     * @param level 振幅等级
     * @return 对应等级的画笔
     */
    private Paint getWavePaint(int level) {
        // Uses integer arithmetic before widening to float: a 1080 px screen gives 6480 / 750 = 8,
        // so the stroke is 8.0 px.
        float strokeWidth = screenWidth * 6 / 750;
        // Levels 1 and 2 share one paint and level 3 has its own; every other value, including 0,
        // NO_VALUE, 4 and 5, gets the background paint.
        switch (level) {
            case LEVEL_ONE:
            case LEVEL_TWO:
                // Each paint is created once and cached, so its color and stroke width are fixed
                // on first use; later config changes do not reach it.
                if (waveDetectingPaint == null) {
                    waveDetectingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    int config = 0xFF4E6AF0;
                    ALBiometricsConfig colorBuilder = ConfigProvider.getInstance().getConfig();
                    if (colorBuilder != null
                            && !TextUtils.isEmpty(colorBuilder.getWavesDetectingColor())) {
                        int color = ColorParser.parseColor(colorBuilder.getWavesDetectingColor());
                        // A parse result of 0 is treated as failure and keeps the default, so an
                        // ARGB value of 0 cannot be configured here.
                        if (color != 0) {
                            config = color;
                        }
                    }
                    waveDetectingPaint.setColor(config);
                    waveDetectingPaint.setStrokeWidth(strokeWidth);
                    waveDetectingPaint.setStyle(Paint.Style.STROKE);
                    waveDetectingPaint.setStrokeCap(Paint.Cap.ROUND);
                }
                return waveDetectingPaint;
            case LEVEL_THREE:
                if (wavePaint == null) {
                    wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    int config = 0xFF64CE7C;
                    ALBiometricsConfig colorBuilder = ConfigProvider.getInstance().getConfig();
                    if (colorBuilder != null
                            && !TextUtils.isEmpty(colorBuilder.getWavesColor())) {
                        int color = ColorParser.parseColor(colorBuilder.getWavesColor());
                        if (color != 0) {
                            config = color;
                        }
                    }
                    wavePaint.setColor(config);
                    wavePaint.setStrokeWidth(strokeWidth);
                    wavePaint.setStyle(Paint.Style.STROKE);
                    wavePaint.setStrokeCap(Paint.Cap.ROUND);
                }
                return wavePaint;
            default:
                if (waveBgPaint == null) {
                    waveBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    int config = 0xFFDFE1DF;
                    ALBiometricsConfig colorBuilder = ConfigProvider.getInstance().getConfig();
                    if (colorBuilder != null
                            && !TextUtils.isEmpty(colorBuilder.getWavesBgColor())) {
                        int color = ColorParser.parseColor(colorBuilder.getWavesBgColor());
                        if (color != 0) {
                            config = color;
                        }
                    }
                    waveBgPaint.setColor(config);
                    waveBgPaint.setStrokeWidth(strokeWidth);
                    waveBgPaint.setStyle(Paint.Style.STROKE);
                    waveBgPaint.setStrokeCap(Paint.Cap.ROUND);
                }
                return waveBgPaint;
        }
    }

    /**
     * 根据角度和等级获取Path
     * @param canvas 画布
     * @param angleLevel 角度索引
     * @param sweepLevel 弧长等级
     * @return 弧线Path
     */
    private Path createArcPath(Canvas canvas, int angleLevel, int sweepLevel) {
        Path arcPath = new Path();
        // Levels 1 to 3 use smaller divisors in turn, giving larger radii. For circleRadius 300,
        // levels 1, 2 and 3 give 347, 368 and 391 px; any other level uses circleDiameter / 2, the
        // hole's own radius.
        int semiDiameter = circleDiameter / 2;
        if (sweepLevel == 1) {
            semiDiameter = circleRadius * 750 / 648;
        } else if (sweepLevel == 2) {
            semiDiameter = circleRadius * 750 / 610;
        } else if (sweepLevel == 3){
            semiDiameter = circleRadius * 750 / 574;
        }
        RectF rectF =
                new RectF(centerX - semiDiameter, centerY - semiDiameter, centerX + semiDiameter,
                        centerY + semiDiameter);
        // The arc is centered on its angle: angleLevel 0 with sweepLevel 1 starts at -15 degrees
        // and sweeps 30. An index beyond either array throws, and onDraw's catch absorbs it.
        int sweep = arcSweeps[sweepLevel];
        arcPath.addArc(rectF, arcAngles[angleLevel] - sweep / 2.0f, sweep);
        return arcPath;
    }

    /**
     * 绘制振幅引导
     * @param canvas 画布
     */
    private void drawAmplitudeGuidance(Canvas canvas) {
        // For each side, level N draws the N innermost arcs in that level's paint and the
        // remaining arcs in the background paint. LEVEL_NONE draws all three arcs in the
        // background paint, while NO_VALUE, 4, 5 or any other value draws nothing. For example,
        // leftAmplitude 2 draws the inner two arcs on the left (angle index 2, 180 degrees) in the
        // detecting paint and the outer arc in the background paint.
        switch (leftAmplitude) {
            case LEVEL_NONE:
                canvas.drawPath(createArcPath(canvas, 2, 1), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 2, 2), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 2, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_ONE:
                canvas.drawPath(createArcPath(canvas, 2, 1), getWavePaint(leftAmplitude));
                canvas.drawPath(createArcPath(canvas, 2, 2), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 2, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_TWO:
                canvas.drawPath(createArcPath(canvas, 2, 1), getWavePaint(leftAmplitude));
                canvas.drawPath(createArcPath(canvas, 2, 2), getWavePaint(leftAmplitude));
                canvas.drawPath(createArcPath(canvas, 2, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_THREE:
                canvas.drawPath(createArcPath(canvas, 2, 1), getWavePaint(leftAmplitude));
                canvas.drawPath(createArcPath(canvas, 2, 2), getWavePaint(leftAmplitude));
                canvas.drawPath(createArcPath(canvas, 2, 3), getWavePaint(leftAmplitude));
                break;
            default:
                break;
        }
        // The right side uses angle index 0, at 0 degrees.
        switch (rightAmplitude) {
            case LEVEL_NONE:
                canvas.drawPath(createArcPath(canvas, 0, 1), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 0, 2), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 0, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_ONE:
                canvas.drawPath(createArcPath(canvas, 0, 1), getWavePaint(rightAmplitude));
                canvas.drawPath(createArcPath(canvas, 0, 2), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 0, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_TWO:
                canvas.drawPath(createArcPath(canvas, 0, 1), getWavePaint(rightAmplitude));
                canvas.drawPath(createArcPath(canvas, 0, 2), getWavePaint(rightAmplitude));
                canvas.drawPath(createArcPath(canvas, 0, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_THREE:
                canvas.drawPath(createArcPath(canvas, 0, 1), getWavePaint(rightAmplitude));
                canvas.drawPath(createArcPath(canvas, 0, 2), getWavePaint(rightAmplitude));
                canvas.drawPath(createArcPath(canvas, 0, 3), getWavePaint(rightAmplitude));
                break;
            default:
                break;
        }
        // The down side uses angle index 1, at 90 degrees, the bottom of the circle.
        switch (downAmplitude) {
            case LEVEL_NONE:
                canvas.drawPath(createArcPath(canvas, 1, 1), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 1, 2), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 1, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_ONE:
                canvas.drawPath(createArcPath(canvas, 1, 1), getWavePaint(downAmplitude));
                canvas.drawPath(createArcPath(canvas, 1, 2), getWavePaint(LEVEL_NONE));
                canvas.drawPath(createArcPath(canvas, 1, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_TWO:
                canvas.drawPath(createArcPath(canvas, 1, 1), getWavePaint(downAmplitude));
                canvas.drawPath(createArcPath(canvas, 1, 2), getWavePaint(downAmplitude));
                canvas.drawPath(createArcPath(canvas, 1, 3), getWavePaint(LEVEL_NONE));
                break;
            case LEVEL_THREE:
                canvas.drawPath(createArcPath(canvas, 1, 1), getWavePaint(downAmplitude));
                canvas.drawPath(createArcPath(canvas, 1, 2), getWavePaint(downAmplitude));
                canvas.drawPath(createArcPath(canvas, 1, 3), getWavePaint(downAmplitude));
                break;
            default:
                break;
        }
    }

    /**
     * Both methods are called from onDraw on the UI thread: start on the first frame with a valid
     * scale, end on the first frame after the animation. After onAnimationEnd, the view drops the
     * callback.
     */
    public interface AnimationCallback {

        public abstract void onAnimationStart();

        public abstract void onAnimationEnd();
    }

}
