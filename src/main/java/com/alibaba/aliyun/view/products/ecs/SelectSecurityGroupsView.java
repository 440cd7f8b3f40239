/*
 * Callbacks to confirm a security group by index or go back.
 */
package com.alibaba.aliyun.view.products.ecs;

public interface SelectSecurityGroupsView {
    void onConfirm(int sgIndex);
    void onBack();
}
