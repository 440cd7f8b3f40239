package com.alibaba.aliyun.uikit.toast;

import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

/**
 * The toast and action-sheet helpers under the name many screens use: the same static members as
 * AliyunUI (init, showToast, showNewToast, cancelToast, makeActionSheet, makeExtendActionSheet).
 */
public class ToastUtil extends AliyunUI {
}
