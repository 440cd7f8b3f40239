/*
 * Contract for a view that shows a titled loading message and later ends it.
 */
package com.alibaba.aliyun.uikit.databinding.view;

public interface ProgressDialogView {
    void startLoading(CharSequence title, CharSequence message);
    void overLoading();
}
