/*
 * Shows the update library's toast messages through the app's own toast helper.
 */
package com.alibaba.aliyun.component.update;

import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.taobao.update.adapter.UIToast;

public class UpdateToastImpl implements UIToast {
    @Override
    public void toast(String message) {
        AliyunUI.showNewToast(message, 3);
    }
}
