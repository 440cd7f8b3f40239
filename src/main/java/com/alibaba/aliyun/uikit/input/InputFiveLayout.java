/*
 * Builds a row from the input_five_layout layout with a description label, a content label and a
 * check box. Styling comes from the InputFiveLayout XML attributes, which are read once in the
 * three-argument constructor that the other two constructors chain into. initView stores those
 * values in the public fields and applies them straight to the child views. The fields are not
 * read again afterwards, so assigning them later restyles nothing; callers use the setters, which
 * act on the child views directly.
 */
package com.alibaba.aliyun.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

/**
 * <p>
 * 输入框的第五种形式
 * <p>
 * 左边是一个描述textview，右边是个复选框，并且复选框可以点击加注册、或者切换选择，具体查看checkbox。
 */
public class InputFiveLayout extends LinearLayout {


    /**
     *  选择框
     */
    public CheckBox checkBox;
    /**
     * 描述Title
     */
    public TextView descView;
    /** 内容
     */
    public TextView contentView;
    /**
     * desc text color
     */
    public int descTextColor;
    /**
     * Text color of the content label; it falls back to Color.RED when the attribute is absent.
     */
    public int contentTextColor;
    /**
     * desc text string
     */
    public String descText;
    public String contentText;
    /**
     * desc text Size
     */
    public int descTextSize;
    /**
     * Pixel size of the content label, taken from contentTextSize or the same 15sp default that
     * descTextSize uses.
     */
    public int contentTextSize;

    public InputFiveLayout(Context context) {
        this(context, null);
    }

    public InputFiveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputFiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styleable set is resolved through the theme with defStyleAttr, so a theme style can
        // supply values the layout XML leaves out. The array stays live until initView has read it
        // and is recycled only afterwards.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputFiveLayout, defStyleAttr, 0);
        initView(context, a);
        a.recycle();
    }

    /**
     * Inflates the row into this view and then reads every attribute from a, so a must not have
     * been recycled yet.
     */
    public final void initView(Context context, TypedArray a) {
        View root = LayoutInflater.from(context).inflate(R.layout.input_five_layout, this);
        checkBox = (CheckBox) root.findViewById(R.id.checkSwitch);
        descView = (TextView) root.findViewById(R.id.desc);
        contentView = (TextView)root.findViewById(R.id.content);
        /**
         *
         * <item>#333333</item>
         */
        descTextColor = a.getColor(R.styleable.InputFiveLayout_descTextColor, Color.parseColor("#333333"));
        contentTextColor = a.getColor(R.styleable.InputFiveLayout_contentTextColor, Color.RED);
        descText = a.getString(R.styleable.InputFiveLayout_descText);
        contentText = a.getString(R.styleable.InputFiveLayout_contentText);

        /**
         *  <item name="android:textSize">15sp</item>
         */
        int defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics());
        // defaultTextSize is 15sp converted to pixels, for example 45 px at a scaled density of 3.
        // getDimensionPixelSize also yields pixels, so the sizes below are set with
        // COMPLEX_UNIT_PX and are not scaled a second time.
        descTextSize = a.getDimensionPixelSize(R.styleable.InputFiveLayout_descTextSize, defaultTextSize);
        contentTextSize = a.getDimensionPixelSize(R.styleable.InputFiveLayout_contentTextSize, defaultTextSize);
        // The check box is shown unless checkBoxVisibility is false. Hiding it uses GONE, so the
        // box takes no space.
        boolean checkBoxVisiblity = a.getBoolean(R.styleable.InputFiveLayout_checkBoxVisibility, true);
        /*设置值*/
        descView.setText(descText);
        descView.setTextColor(descTextColor);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);

        contentView.setText(contentText);
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);

        checkBox.setVisibility(checkBoxVisiblity ? VISIBLE : GONE);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (checkBox != null) {
            // The listener runs whenever the checked state changes, which includes calls to
            // setChecked below as well as taps.
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public boolean isChecked() {

        if (checkBox != null) {
            return checkBox.isChecked();
        }
        // With no check box the row reports unchecked.
        return false;
    }

    public void setChecked(boolean isChecked) {

        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }

    public void setContentText(String str) {
        if (contentView != null) {
            contentView.setText(str);
        }
    }

    public void setContentVisibility(int visibility) {
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }


    public void setCheckBoxVisibility(int visibility) {
        if (checkBox != null) {
            checkBox.setVisibility(visibility);
        }
    }

    public void setDescText(String str) {
        if (descView != null) {
            descView.setText(str);
        }
    }

    public void setCheckOnClickListener(OnClickListener onClickListener) {
        // A click listener is separate from the checked-change listener, and a tap on the box
        // triggers both.
        checkBox.setOnClickListener(onClickListener);
    }

    public void setCheckFocusable(boolean flag) {
        checkBox.setFocusable(flag);
    }

    public void setPerformUnToggleClick() {

    }

    public void setCheckFocusableInTouchMode(boolean inTouchMode) {
        checkBox.setFocusableInTouchMode(inTouchMode);
    }
}
