/*
 * Evaluates a cubic Bezier easing curve from (0,0) to (1,1), with startPoint and endPoint as its
 * two control points. getOffset turns elapsed progress x into a y value in two steps. First,
 * solveForT runs Newton's method on sampleX to find the parameter t whose x equals the input. Then
 * sampleY evaluates y at that t. The coefficient fields are shared scratch state that every sample
 * call rewrites, so derivativeX is only correct right after sampleX has run for the same curve.
 */
package com.alibaba.aliyun.uikit.togglebutton.EaseTypes;

import android.graphics.PointF;

public abstract class CubicBezier implements EaseType {

    public PointF startPoint;
    public PointF endPoint;

    /**
     * For control values p1 and p2 on an axis the coefficients are c = 3p1, b = 3(p2 - p1) - c and
     * a = 1 - c - b, so every curve gives 0 at t = 0 and a + b + c = 1 at t = 1.
     */
    public PointF cubicCoefficient;
    public PointF quadraticCoefficient;
    public PointF linearCoefficient;

    //region 构造相关
    public CubicBezier() {
        cubicCoefficient = new PointF();
        quadraticCoefficient = new PointF();
        linearCoefficient = new PointF();
    }

    public void init(float startX, float startY, float endX, float endY) {
        setStart(new PointF(startX, startY));
        setEnd(new PointF(endX, endY));
    }

    public void init(double startX, double startY, double endX, double endY) {
        init((float) startX, (float) startY, (float) endX, (float) endY);
    }
    //endregion

    //region 获取贝塞尔曲线上的数据
    public PointF getEnd() {
        return endPoint;
    }

    /**
     * 返回当前数值对应的纵向偏移量
     *
     * @param x 当前流逝的时间
     * @return y 纵向偏移量
     */
    public float getOffset(float x) {
        return sampleY(solveForT(x));
    }

    public PointF getStart() {
        return startPoint;
    }
    //endregion

    //region 用t计算贝塞尔曲线上的点
    public final float sampleX(float t) {
        linearCoefficient.x = 3.0f * startPoint.x;
        quadraticCoefficient.x = 3.0f * (endPoint.x - startPoint.x) - linearCoefficient.x;
        cubicCoefficient.x = 1.0f - linearCoefficient.x - quadraticCoefficient.x;
        return ((cubicCoefficient.x * t + quadraticCoefficient.x) * t + linearCoefficient.x) * t;
    }

    public final float sampleY(float t) {
        linearCoefficient.y = 3.0f * startPoint.y;
        quadraticCoefficient.y = 3.0f * (endPoint.y - startPoint.y) - linearCoefficient.y;
        cubicCoefficient.y = 1.0f - linearCoefficient.y - quadraticCoefficient.y;
        return ((cubicCoefficient.y * t + quadraticCoefficient.y) * t + linearCoefficient.y) * t;
    }
    //endregion

    //region 牛顿法求曲线微分
    private static final int NEWTON_ITERATIONS = 14;
    private static final double NEWTON_MIN_SLOPE = 0.001;

    public final float derivativeX(float t) {
        return linearCoefficient.x + t * (2.0f * quadraticCoefficient.x + 3.0f * cubicCoefficient.x * t);
    }
    //endregion

    //region 通过x求解t
    // 传入float x属于当前调用
    // 则solveForT的作用：通过给出的x(即本程序当前流逝的时间)
    // 及由系数反推出的sampleX，求出t
    public final float solveForT(float x) {
        // Starts from t = x and stops once |sampleX(t) - x| < 0.001, or after 13 steps; with start
        // (0,0) and end (1,1), x = 0.5 gives sampleX(0.5) = -0.25 + 0.75 = 0.5, so it returns 0.5
        // at once.
        float t = x;
        for (int i = 1; i < NEWTON_ITERATIONS; i++) {
            float error = (sampleX(t) - x);
            if (Math.abs(error) < NEWTON_MIN_SLOPE) {
                break;
            }
            t -= error / derivativeX(t);
        }
        return t;
    }
    //endregion

    //region getter setter
    public void setEnd(PointF end) {
        endPoint = end;
    }

    public void setStart(PointF start) {
        startPoint = start;
    }
    //endregion


}
