/*
 * Declares an empty final class with only a public no-argument constructor.
 */
package com.alibaba.aliyun.uikit.filepicker;

public final class FilePickerHolder {
    public FilePickerHolder() {
    }
}
