/*
 * Defines the strategy contract that animates four anchor points by mutating them in place: leftA
 * and leftB carry horizontal handles, and rightA and rightB carry vertical ones. changeOffset
 * applies the overall travel through an easing curve, and changeShape applies the deformation for
 * the current progress. extractLength lets each style adjust the distance used. No mutator returns
 * a value, so every result lives only in the point objects passed in.
 */
package com.alibaba.aliyun.uikit.togglebutton.JellyTypes;

import com.alibaba.aliyun.uikit.togglebutton.EaseTypes.EaseType;
import com.alibaba.aliyun.uikit.togglebutton.PointWithHorizontalPoints;
import com.alibaba.aliyun.uikit.togglebutton.PointWithVerticalPoints;
import com.alibaba.aliyun.uikit.togglebutton.State;

/**
 * LazyStiffSlimJim keeps no instance fields and takes every input per call, so all of its state
 * lives in the points it receives.
 */
public abstract class JellyStyle {

    /**
     * 改变razr的位置，这里所说的位置，是额外变化的
     * 它是指，在整个动画过程中，除了本身流逝的距离以外的，
     * 可能存在的额外改变的距离。
     *
     * @param length      总的变化长度
     * @param height      按钮的高度
     * @param currentTime 当前动画过程中的时间段比例
     */
    public abstract void changeOffset(PointWithHorizontalPoints leftA,
                                      PointWithVerticalPoints rightA,
                                      PointWithHorizontalPoints leftB,
                                      PointWithVerticalPoints rightB,
                                      float length,
                                      float height,
                                      float currentTime,
                                      State state, EaseType easeType);

    /**
     * 抽取length长度
     * 这里由于每个继承此类的Style不同,因此实现也不不同
     * 例如简单的slimJim只需要直接返回length即可
     *
     * @param length      原定的总体待改变长度
     * @param height      按钮的高度
     * @param currentTime 当前动画过程中的时间段比例
     */
    public abstract float extractLength(float length, float height, float currentTime, float duration);

    /**
     * 改变razr的形状
     *
     * @param length          原定的总体待改变长度
     * @param height          按钮的高度
     * @param currentTime     当前动画过程中的时间段比例
     * @param elapsedTimeNano 动画进度比例，决定当前所处的形变阶段
     */
    public abstract void changeShape(PointWithHorizontalPoints leftA,
                                     PointWithVerticalPoints rightA,
                                     PointWithHorizontalPoints leftB,
                                     PointWithVerticalPoints rightB,
                                     float length,
                                     float height,
                                     float currentTime,
                                     float duration,
                                     float elapsedTimeNano,
                                     State state);
}
