/*
 * Callbacks to confirm a chosen int duration or go back.
 */
package com.alibaba.aliyun.view.products.ecs;

public interface SelectDurationView {
    void onConfirm(int duration);
    void onBack();
}
