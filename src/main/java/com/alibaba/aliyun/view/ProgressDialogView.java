/*
 * Contract for a view that can show and then dismiss a loading dialog.
 */
package com.alibaba.aliyun.view;

public interface ProgressDialogView {
    void startLoading(CharSequence title, CharSequence message);

    void overLoading();
}
