/*
 * An EditText that draws a fixed label string at its left, vertically centered, beneath the typed
 * text. It shows a clear icon while there is text and deletion is enabled. An ACTION_UP in the
 * rightmost 80 px clears the text. setFilters adds new input filters after the ones already set
 * instead of replacing them.
 */
package com.alibaba.aliyun.uikit.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

/**
 * 文本中夹杂输入字段情况
 */

public class LabelEditText extends EditText {

    /**
     * The label size is in pixels. It is the fallback for the labelTextSize attribute and is
     * passed to Paint unchanged.
     */
    public int labelTextSize = 20;
    public int labelTextColor;
    public int labelTextMargin = 10;
    public String labelText;

    /**
     * 默认右侧绑定删除Icon
     */
    public boolean deleteEnabled = true;

    public LabelEditText(Context context) {
        super(context);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the attributes and installs the text watcher. With the
        // one-argument constructor labelTextColor stays 0 and the icon is not refreshed as text
        // changes.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.LabelEditText);

        labelText = attributes.getString(R.styleable.LabelEditText_labelText);
        labelTextSize = attributes.getDimensionPixelSize(R.styleable.LabelEditText_labelTextSize, labelTextSize);
        labelTextColor = attributes.getColor(R.styleable.LabelEditText_labelTextColor, Color.BLACK);

        attributes.recycle();
        initTextWatcher();
    }

    public final void initTextWatcher(){
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshClearIcon(LabelEditText.this);
            }
        });
        updateClearDrawable();
    }

    public final void updateClearDrawable() {
        if (getText().length() < 1 || !isDeleteEnabled()) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(this.getContext(), R.drawable.ic_delete_circle_gray),
                    null);
        }
    }

    public final boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        //绘制label
        if (!TextUtils.isEmpty(labelText)) {
            // A new Paint is created on every draw, so changes from the label setters apply on the
            // next invalidate.
            Paint paint = new Paint();
            paint.setTextSize(labelTextSize);
            paint.setColor(labelTextColor);
            paint.setAntiAlias(true);

            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // The font box is centered in the view's height. With a height of 100, top -30 and
            // bottom 8, the baseline is 61.
            int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(labelText, labelTextMargin, baseline, paint);
        }

        // The label is drawn first, so the superclass's text and drawables paint over it. No
        // padding is changed here to make room for it.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteEnabled && event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            LabelEditText.this.getGlobalVisibleRect(rect);
            // The global visible rect is narrowed to its rightmost 80 px and compared with the raw
            // pointer position.
            rect.left = rect.right-80;
            if(rect.contains((int)event.getRawX(), (int)event.getRawY())){
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        try {
            InputFilter[] defaultFilters = getFilters();
            InputFilter[] mergedFilters;
            // Existing filters come first and the new ones follow. For example, existing [A] plus
            // new [B, C] gives [A, B, C], and a second call with [B] would give [A, B, C, B].
            if (defaultFilters != null && defaultFilters.length > 0 && filters != null && filters.length > 0) {
                mergedFilters = new InputFilter[filters.length + defaultFilters.length];
                for(int i = 0; i < defaultFilters.length; ++i){
                    mergedFilters[i] = defaultFilters[i];
                }

                for (int j = defaultFilters.length; j < defaultFilters.length + filters.length; j++) {
                    mergedFilters[j] = filters[j - defaultFilters.length];
                }
            } else {
                // If either side is null or empty, the new array is passed through unchanged,
                // which also allows clearing with an empty array.
                mergedFilters = filters;
            }

            super.setFilters(mergedFilters);
        } catch (Exception e) {
            // Any failure while merging falls back to setting only the filters that were passed
            // in.
            e.printStackTrace();
            super.setFilters(filters);
        }

    }

    public void setLabelText(String labelText) {
        // The label setters do not invalidate the view, so the change shows on the next redraw.
        this.labelText = labelText;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setLabelTextMargin(int labelTextMargin) {
        this.labelTextMargin = labelTextMargin;
    }

    public void setLabelTextSize(int labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    /**
    * 更新del
    */
    public static void refreshClearIcon(LabelEditText editText){
        //需要根据输入内容更新drawable
        editText.updateClearDrawable();
    }

    public void showDel(boolean enabled){
        // Only the flag changes here. The icon updates on the next edit, and the tap-to-clear
        // check reads the flag directly.
        deleteEnabled = enabled;
    }
}
