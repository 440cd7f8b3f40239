/*
 * Inflates a row with a left caption, an optional tip line and a LabelEditText, then configures
 * them once from the InputTwo styleable attributes during construction. The three-argument
 * constructor obtains the attributes and hands them to setupViews. setupViews must run before any
 * other method, because every accessor uses the child views it finds. After that, the public
 * methods pass text, listeners, the enabled state and backgrounds straight to the edit field.
 */
package com.alibaba.aliyun.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.edittext.LabelEditText;
import com.alibaba.aliyun.uikit.toolkit.KViewUtils;

public class InputTwo extends LinearLayout{

    public TextView leftTextView;
    public TextView tipsTextView;
    public LabelEditText editText;
    public String leftText;
    public String tipText;
    public String contentText;
    /**
     * Default cap on typed characters, used when IT_EDMaxLength is absent. It is applied as a
     * filter only when IT_LimitMaxLength is true.
     */
    public int maxLength = 5;

    public InputTwo(Context context) {
        this(context, null);
    }

    public InputTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The theme-level lookup lets defStyleAttr supply values. The array is recycled right
        // after setupViews returns, so setupViews must not keep a reference to it.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputTwo, defStyleAttr, 0);
        setupViews(context, array);
        array.recycle();
    }

    public final void setupViews(Context context, TypedArray array) {
        // Passing this as the parent attaches the layout directly into this LinearLayout, so root
        // is this view and the lookups search its children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_input_two, this);
        leftTextView = (TextView) root.findViewById(R.id.left_text);
        tipsTextView =  (TextView) root.findViewById(R.id.tips_text);
        editText = (LabelEditText) root.findViewById(R.id.editText);
        KViewUtils.INSTANCE.setCursorDrawableColor(editText, ContextCompat.getColor(context, R.color.bg_primary));

        leftText = array.getString(R.styleable.InputTwo_IT_LeftText);
        tipText = array.getString(R.styleable.InputTwo_IT_TipText);
        contentText = array.getString(R.styleable.InputTwo_IT_EDText);

        // 左侧标签是否是长宽
        if (array.getBoolean(R.styleable.InputTwo_IT_LabelTextLongWidth, false)) {
            // The cast assumes the edit field's parent in view_input_two is a RelativeLayout.
            // Setting MATCH_PARENT stretches the field across the row.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            editText.setLayoutParams(lp);
        }

        // 输入框最大内容长度
        maxLength = array.getInt(R.styleable.InputTwo_IT_EDMaxLength, maxLength);

        int lefttextColor = array.getColor(R.styleable.InputTwo_IT_LeftTextColor, Color.parseColor("#999ba4"));
        leftTextView.setTextColor(lefttextColor);
        leftTextView.setText(leftText);

        // A missing or empty tip hides the tips view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(tipText)) {
            tipsTextView.setText(tipText);
        } else {
            tipsTextView.setVisibility(View.GONE);
        }
        // 是否需要限制输入
        if (array.getBoolean(R.styleable.InputTwo_IT_LimitMaxLength, true)) {
            // A non-negative value installs a LengthFilter; with the default of 5, input past five
            // characters is cut off. A negative value installs an empty array, which clears every
            // filter. When IT_LimitMaxLength is false, the filters are left as the layout defined
            // them.
            if(maxLength >= 0){
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            } else {
                editText.setFilters(new InputFilter[]{});
            }
        }

        // Without the attribute, the field opens a plain numeric keyboard.
        int inputType = array.getInt(R.styleable.InputTwo_IT_ContentInputType, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        editText.setInputType(inputType);
        //设置EditText的左标签相关属性
        String labeltext = array.getString(R.styleable.InputTwo_IT_LabelText);
        // The default of 20 is returned unchanged by getDimensionPixelSize, so it is 20 pixels,
        // not 20 dp.
        int labelTextSize = array.getDimensionPixelSize(R.styleable.InputTwo_IT_LabelTextSize, 20);
        int labelColor = array.getColor(R.styleable.InputTwo_IT_LabelTextColor, Color.BLACK);
        if(!TextUtils.isEmpty(labeltext)) {
            editText.setLabelText(labeltext);
            // The 18 dp are converted to pixels to leave room on the left for the label text. This
            // call also sets the other three paddings to zero, and it happens only when label text
            // exists.
            int labelPaddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, getResources().getDisplayMetrics());
            editText.setPadding(labelPaddingH, 0, 0, 0);
        }
        // Size and color are set whether or not label text was given.
        editText.setLabelTextSize(labelTextSize);
        editText.setLabelTextColor(labelColor);

        // The content is set after the filters, and TextView.setText runs the installed filters,
        // so an IT_EDText longer than maxLength is truncated.
        editText.setText(contentText);

    }

    // add editText的TextWatcher
    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public LabelEditText getEditText() {
        return editText != null ? editText:null;
    }

    // 获取editText的Text
    public CharSequence getText() {
        return editText.getText();
    }

    public void setEDEnabled(boolean enable) {
        editText.setEnabled(enable);
    }

    /**
     * true applies the selector line drawable through setETDefaultBg; false applies the red
     * divider drawable.
     */
    public void setETBackground(boolean isError) {
        if (isError) {
            setETDefaultBg();
        } else {
            editText.setBackgroundResource(R.drawable.bg_bottom_divider_red_600);
        }
    }

    public void setETDefaultBg() {
        editText.setBackgroundResource(R.drawable.selector_edittext_line);
    }

    public void setEditTextBackgroundColor(int color) {
        editText.setBackgroundColor(color);
    }

    // 设置editText的内容
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }
}
