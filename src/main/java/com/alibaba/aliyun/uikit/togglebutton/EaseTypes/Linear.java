/*
 * Identity easing: getOffset returns its input unchanged and never solves the curve.
 */
package com.alibaba.aliyun.uikit.togglebutton.EaseTypes;

/**
 * 线性变化，又叫基线或标准线
 *
 */
public class Linear extends CubicBezier {

    public Linear() {
        super();
        init(0f, 0f, 1.0f, 1.0f);
    }

    @Override
    public float getOffset(float x) {
        return x;
    }

}
