/*
 * Edit text that ignores every touch while it is not focusable.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ClickableEditText extends AppCompatEditText {

    public ClickableEditText(Context context) {
        super(context);
    }

    public ClickableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unhandled here, so the parent's own touch handling
        // receives it.
        if (!this.isFocusable()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

}
