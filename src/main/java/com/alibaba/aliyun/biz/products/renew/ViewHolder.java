/*
 * Caches a row's child views so recycled rows skip lookups; fields a layout lacks stay null.
 */
package com.alibaba.aliyun.biz.products.renew;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public TextView descInfo;
    public ImageView icon;
    public TextView label;
    public TextView warning;
    public TextView entryNameTV;
    public TextView entryCountTV;
}
