/*
 * One-way RoboBinding view attribute that applies a bound Drawable as the background of any view.
 */
package com.alibaba.aliyun.uikit.databinding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

/**
 *
 * RoboBinding定制化Android控件Background属性
 *
 */
public class BackgroundAttribute implements OneWayPropertyViewAttribute<View, Drawable> {

    @Override
    public void updateView(View view, Drawable newValue) {
        // setBackground exists from API 16 onward; older releases need the older
        // setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(newValue);
        } else {
            view.setBackgroundDrawable(newValue);
        }
    }
}
