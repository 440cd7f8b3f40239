package com.alibaba.aliyun.uikit.togglebutton.EaseTypes;

/** An easing curve: the share of the way covered at a share of the time (both 0..1). */
public interface EaseType {
    float getOffset(float x);
}
