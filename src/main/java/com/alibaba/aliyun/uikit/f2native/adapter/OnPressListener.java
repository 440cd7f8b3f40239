/*
 * Callback the chart adapter calls when a press on the chart starts.
 */
package com.alibaba.aliyun.uikit.f2native.adapter;

public interface OnPressListener {
    void onPress();
}
