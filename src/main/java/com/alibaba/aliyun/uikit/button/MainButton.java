/*
 * Builds a button from an inflated layout that holds a title and a loading image, styled from MB_*
 * XML attributes that the constructors read before initView runs. initView picks the background
 * and applies the text, color and pixel size to the title. startLoading and stopLoading toggle a
 * spinning loading image and set the background alpha to 150 and back to 255.
 */
package com.alibaba.aliyun.uikit.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class MainButton extends RelativeLayout {
    public String text;
    public int style = 1;

    public int textSize;
    public int textColor;
    public int version = 1;

    public TextView titleView;
    public ImageView loadingView;
    public Animation loadingAnimation;

    public MainButton(Context context) {
        super(context);
        // No attributes are read here, so initView sees text null, textSize 0 and textColor 0,
        // which is fully transparent.
        initView(context);
    }

    public MainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainButton);

        // Defaults are style 1, version 1 and the text_always_white color resource.
        style = typedArray.getInt(R.styleable.MainButton_MB_Style, 1);
        text = typedArray.getString(R.styleable.MainButton_MB_Text);
        // DEFAULT_TEXT_SIZE is in sp and is converted to pixels here; with a scaled density of 2,
        // 16sp becomes 32px.
        textSize = typedArray.getDimensionPixelSize(R.styleable.MainButton_MB_TextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
                        getContext().getResources().getDisplayMetrics()));

        textColor = typedArray.getColor(R.styleable.MainButton_MB_TextColor,
                ContextCompat.getColor(getContext(), R.color.text_always_white));

        version = typedArray.getInt(R.styleable.MainButton_MB_Version, 1);
        // 回收TypedArray对象
        typedArray.recycle();

        initView(context);
    }

    public MainButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Same reads as the two-argument constructor, but values can also come from the
        // defStyleAttr theme attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainButton, defStyleAttr, 0);

        style = typedArray.getInt(R.styleable.MainButton_MB_Style, 1);
        text = typedArray.getString(R.styleable.MainButton_MB_Text);
        textSize = typedArray.getDimensionPixelSize(R.styleable.MainButton_MB_TextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
                        getContext().getResources().getDisplayMetrics()));
        textColor = typedArray.getColor(R.styleable.MainButton_MB_TextColor,
                ContextCompat.getColor(getContext(), R.color.text_always_white));
        version = typedArray.getInt(R.styleable.MainButton_MB_Version, 1);
        typedArray.recycle();

        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_main_button, this);
        titleView = this.findViewById(R.id.title_textView);
        loadingView = this.findViewById(R.id.loading_imageView);

        // Set background
        if (version == 2) {
            this.setBackgroundResource(R.drawable.bg_button_normal_v2);
        } else {
            if (style == 1) {
                this.setBackgroundResource(R.drawable.bg_primary_button);
            } else {
                this.setBackgroundResource(R.drawable.bg_secondary_button);
            }
        }

        titleView.setText(text);
        titleView.setTextColor(textColor);
        // textSize already holds pixels, so the unit must be PX.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Makes the whole button take clicks.
        setClickable(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only forwards to the superclass; the title color stays the same when disabled.
        super.setEnabled(enabled);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        titleView.setTextColor(textColor);
    }

    /**
     * Here the caller picks the unit, and the textSize field is not updated.
     */
    public void setTitleTextSize(int unit, int size) {
        titleView.setTextSize(unit, size);
    }

    /**
     * Shows the spinner and hides the title when asked; the animation is loaded once and reused,
     * and the linear interpolator keeps the spin speed constant.
     */
    public void startLoading(boolean hideTitle) {
        if (hideTitle) {
            titleView.setVisibility(GONE);
        }

        loadingView.setVisibility(VISIBLE);
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_in_center);
            LinearInterpolator interpolator = new LinearInterpolator();
            loadingAnimation.setInterpolator(interpolator);
        }

        // Dims the background to 150 of 255 while loading; stopLoading restores 255.
        getBackground().setAlpha(150);
        loadingView.startAnimation(loadingAnimation);
    }

    public void stopLoading() {
        loadingView.setVisibility(GONE);
        // Shows the title again, whether or not startLoading hid it.
        titleView.setVisibility(VISIBLE);

        loadingView.clearAnimation();
        getBackground().setAlpha(255);
    }

    /**
     * In sp; the constructors convert it to pixels.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;
}
